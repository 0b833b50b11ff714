package dalvivex.forums801;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// The start command's launcher, not a test: Robolectric, the app's host, builds the launcher
// activity forum from the manifest, and this prints what its screen then shows.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  public static void main(String[] args) {
    Result result = new JUnitCore().run(Launcher.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() {
    forum activity = Robolectric.buildActivity(forum.class).setup().get();
    System.out.println("forum started; the browser loads " + shadowOf(activity.browser).getLastLoadedUrl());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog on top: " + shadowOf(dialog).getTitle());
      if (dialog instanceof AlertDialog) {
        System.out.println("  " + ((ShadowAlertDialog) shadowOf(dialog)).getMessage());
      }
    }
  }
}
