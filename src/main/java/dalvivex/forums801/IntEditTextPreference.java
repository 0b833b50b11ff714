package dalvivex.forums801;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

// An EditTextPreference that stores its value as an int; getText() still gives it as text.
public class IntEditTextPreference extends EditTextPreference
{
	public IntEditTextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		return String.valueOf(getPersistedInt(toInt(defaultReturnValue)));
	}

	@Override
	protected boolean persistString(String value)
	{
		return persistInt(toInt(value));
	}

	// An empty entry is stored as 0.
	private static int toInt(String value)
	{
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
