package dalvivex.forums801;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class config extends PreferenceActivity
{
	public EditTextPreference user;
	public IntEditTextPreference uDelay;
	public IntEditTextPreference aDuration;
	public CheckBoxPreference uDelayBool;
	
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        
        user = (EditTextPreference)findPreference("prefUsername");
        // getText() is null until a username has been saved, so the summary falls back to a dash.
        String summary = user.getText() == null? "-" : user.getText();
        user.setSummary(summary);
        
        user.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				boolean ReturnVal = true;
				
				// Returning false for a blank or whitespace-only name keeps the stored value and
				// the old summary.
				if(newValue.toString().trim().isEmpty())
					ReturnVal = false;
				else
					user.setSummary(newValue.toString());
				
				return ReturnVal;
			}
		});
        
        findPreference("prefPage").setSummary(((EditTextPreference)findPreference("prefPage")).getText());
        
        uDelay = ((IntEditTextPreference)findPreference("prefUpdateDelay"));
        uDelay.setSummary(String.format(getString(R.string.minutes),uDelay.getText()));
        uDelay.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final Preference preference, Object newValue) {
				
				boolean ReturnVal = false;
				
				// Null or empty input counts as 0, so the check below rejects it.
				int Val = newValue == null || newValue.toString().isEmpty() ? 0 : Integer.parseInt(newValue.toString());
				
				// Only a positive delay is stored, and each accepted change shows the needreload
				// warning.
				if(Val > 0)
				{	
					uDelay.setSummary(String.format(getString(R.string.minutes),Val));
					AlertDialog warning = new AlertDialog.Builder(preference.getContext()).setTitle(getString(R.string.warning)).setIcon(R.drawable.ic_launcher)
							.setMessage(getString(R.string.needreload)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {	dialog.dismiss(); }
								}).create();
					// show() does not block, so the value is accepted before the user presses OK.
					warning.show();
					ReturnVal = true;
				}
				
				return ReturnVal;
			}
        	
        });
        
        uDelayBool = ((CheckBoxPreference)findPreference("prefAutoUpdate"));
        uDelayBool.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// Every toggle is accepted; the dialog only shows the same needreload warning as
				// the delay setting.
				AlertDialog warning = new AlertDialog.Builder(preference.getContext()).setTitle(getString(R.string.warning)).setIcon(R.drawable.ic_launcher)
						.setMessage(getString(R.string.needreload)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {	dialog.dismiss(); }
							}).create();
				warning.show();
				
				return true;
			}
        	
        });
        
        aDuration = ((IntEditTextPreference)findPreference("prefAnimateDuration"));
        aDuration.setSummary(String.format(getString(R.string.animate_duration_summary),aDuration.getText()));
        aDuration.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean ReturnVal = true;
				
				int Val = newValue == null || newValue.toString().isEmpty() ? 0 : Integer.parseInt(newValue.toString());
				
				// The accepted range is 0 to 5000 inclusive, so an empty entry, read as 0, is
				// accepted.
				if(Val >= 0 && Val <= 5000)
					aDuration.setSummary(String.format(getString(R.string.animate_duration_summary),Val));
				else
					ReturnVal = false;
				
				return ReturnVal;
			}
        	
        });

    }
}
