package dalvivex.forums801;

import static dalvivex.forums801.ForumTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
  static config open() {
    return Robolectric.buildActivity(config.class).setup().get();
  }

  // Taps the preference, as the settings screen's list does.
  static void tap(config screen, Preference preference) {
    preference.performClick(screen.getPreferenceScreen());
    shadowOf(Looper.getMainLooper()).idle();
  }

  // Opens the preference's dialog, types the text and closes it with OK.
  static void enter(config screen, EditTextPreference preference, String text) {
    tap(screen, preference);
    preference.getEditText().setText(text);
    ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  // The needreload warnings shown so far.
  static int warnings() {
    int count = 0;
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if ("Warning".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
        assertEquals("Restart the app for this change to take effect.", ((ShadowAlertDialog) shadowOf(dialog)).getMessage());
        count++;
      }
    }
    return count;
  }

  @Test
  public void usernameIsStoredAndShownUnlessBlank() {
    config screen = open();
    assertEquals("-", screen.user.getSummary());
    enter(screen, screen.user, "Tig");
    assertEquals("Tig", prefs().getString("prefUsername", null));
    assertEquals("Tig", screen.user.getSummary());

    enter(screen, screen.user, "   ");
    assertEquals("Tig", prefs().getString("prefUsername", null));
    assertEquals("Tig", screen.user.getSummary());
    assertEquals("Tig", open().user.getSummary());
  }

  @Test
  public void defaultPageShowsThePageSetFromTheMainScreen() {
    assertEquals(ForumTest.FORUMS, open().findPreference("prefPage").getSummary());
    forum main = ForumTest.start();
    main.browser.loadUrl(ForumTest.TOPIC);
    main.defaultPageCall();
    assertEquals(ForumTest.TOPIC, open().findPreference("prefPage").getSummary());
  }

  @Test
  public void updateDelayStoresPositiveMinutesAndWarns() {
    config screen = open();
    assertEquals("Every 5 minutes", screen.uDelay.getSummary());
    enter(screen, screen.uDelay, "10");
    assertEquals(10, prefs().getInt("prefUpdateDelay", 0));
    assertEquals("Every 10 minutes", screen.uDelay.getSummary());
    assertEquals(1, warnings());
    assertEquals(10, ForumTest.start().delay);

    enter(screen, screen.uDelay, "0");
    enter(screen, screen.uDelay, "");
    assertEquals(10, prefs().getInt("prefUpdateDelay", 0));
    assertEquals("Every 10 minutes", screen.uDelay.getSummary());
    assertEquals(1, warnings());
  }

  @Test
  public void autoUpdateToggleIsStoredAndWarns() {
    config screen = open();
    tap(screen, screen.uDelayBool);
    assertTrue(prefs().getBoolean("prefAutoUpdate", false));
    assertEquals(1, warnings());
    assertTrue(ForumTest.start().update);
    tap(screen, screen.uDelayBool);
    assertFalse(prefs().getBoolean("prefAutoUpdate", true));
    assertEquals(2, warnings());
  }

  @Test
  public void animationDurationStoresUpTo5000() {
    config screen = open();
    assertEquals("500 ms", screen.aDuration.getSummary());
    enter(screen, screen.aDuration, "5000");
    assertEquals(5000, prefs().getInt("prefAnimateDuration", 0));
    assertEquals("5000 ms", screen.aDuration.getSummary());

    enter(screen, screen.aDuration, "5001");
    assertEquals(5000, prefs().getInt("prefAnimateDuration", 0));
    assertEquals("5000 ms", screen.aDuration.getSummary());

    enter(screen, screen.aDuration, "");
    assertEquals(0, prefs().getInt("prefAnimateDuration", -1));
    assertEquals("0 ms", screen.aDuration.getSummary());
  }
}
