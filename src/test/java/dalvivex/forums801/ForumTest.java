package dalvivex.forums801;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
  static final String FORUMS = "http://atelier801.com/forums";
  static final String TOPIC = "http://atelier801.com/topic?f=6&t=1";

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  // A returning user, so that no first-run dialog shows.
  static forum start() {
    if (!prefs().contains("prefUsername")) {
      prefs().edit().putString("prefUsername", "Tig").commit();
    }
    return Robolectric.buildActivity(forum.class).setup().get();
  }

  static ShadowWebView web(forum activity) {
    return shadowOf(activity.browser);
  }

  static WebViewClient client(forum activity) {
    return web(activity).getWebViewClient();
  }

  // Runs an animation to its end, calling its listener as a drawn view would.
  static Animation finish(Animation animation) {
    Transformation t = new Transformation();
    animation.getTransformation(0, t);
    animation.getTransformation(1000000, t);
    return animation;
  }

  static Dialog shownDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  static void click(Dialog dialog, String text) {
    ArrayList<View> found = new ArrayList<View>();
    dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
  }

  static int visibility(forum activity, int id) {
    return activity.findViewById(id).getVisibility();
  }

  @Test
  public void startLoadsDefaultPageAndTellsAdsAndAnalytics() {
    ActivityController<forum> controller = Robolectric.buildActivity(forum.class).setup();
    assertEquals(FORUMS, web(controller.get()).getLastLoadedUrl());
    assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    controller.pause().stop();
    assertEquals("activityStart dalvivex.forums801.forum", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
    assertEquals("activityStop dalvivex.forums801.forum", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
  }

  @Test
  public void firstRunAsksUsernameAndPageScriptFillsItIn() {
    forum activity = Robolectric.buildActivity(forum.class).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertFalse(shadowOf(dialog).isCancelable());
    EditText name = (EditText) shadowOf(dialog).getView();

    name.setText("  ");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(dialog.isShowing());
    assertFalse(prefs().contains("prefUsername"));

    name.setText("O'Neil");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertFalse(dialog.isShowing());
    assertEquals("O'Neil", prefs().getString("prefUsername", null));
    client(activity).onPageFinished(activity.browser, FORUMS);
    assertTrue(web(activity).getLastEvaluatedJavascript().contains("myElem.value = 'O\\'Neil';"));

    start();
    assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void rateDialogFromSixthStartUntilStopped() {
    prefs().edit().putInt("prefTimes", 4).commit();
    start();
    assertNull(shownDialog());

    start();
    Dialog rate = shownDialog();
    assertEquals("Rate Forums801", shadowOf(rate).getTitle());
    click(rate, "Later");
    assertFalse(rate.isShowing());

    start();
    rate = shownDialog();
    click(rate, "No, thanks");
    assertFalse(rate.isShowing());
    assertFalse(prefs().getBoolean("prefShowAgain", true));
    start();
    assertNull(shownDialog());
  }

  @Test
  public void rateNowOpensMarketAndStopsPrompt() {
    prefs().edit().putInt("prefTimes", 5).commit();
    forum activity = start();
    click(shownDialog(), "Rate now");
    Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=dalvivex.forums801", market.getDataString());
    assertFalse(prefs().getBoolean("prefShowAgain", true));
    assertNull(shownDialog());
  }

  @Test
  public void optionsMenuOpensSettingsReloadsAndSetsDefaultPage() {
    forum activity = start();
    Menu menu = new RoboMenu(activity);
    assertTrue(activity.onCreateOptionsMenu(menu));

    assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    assertEquals(config.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_reload)));
    assertEquals(1, web(activity).getReloadInvocations());
    assertEquals("Page reloaded.", ShadowToast.getTextOfLatestToast());

    activity.browser.loadUrl(TOPIC);
    assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_setdefaultpage)));
    assertEquals(TOPIC, prefs().getString("prefPage", null));
    assertEquals(TOPIC, web(start()).getLastLoadedUrl());
  }

  @Test
  public void appLinksDoAsTheMenu() {
    forum activity = start();
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/openSettings"));
    assertEquals(config.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/reload");
    assertEquals(1, web(activity).getReloadInvocations());
    activity.browser.loadUrl(TOPIC);
    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/setDefaultPage");
    assertEquals(TOPIC, prefs().getString("prefPage", null));
  }

  @Test
  public void copyUrlLinkPutsUrlOnClipboard() {
    forum activity = start();
    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/copyUrl");
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(FORUMS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Url copied to your clipboard.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void videoLinkOpensYoutubeOrReportsFailure() {
    forum activity = start();
    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/loadVideo:dQw4w9WgXcQ");
    assertEquals("vnd.youtube://dQw4w9WgXcQ", shadowOf(activity).getNextStartedActivity().getDataString());

    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/loadVideo:failed");
    assertEquals("Failed to get video id!", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    client(activity).shouldOverrideUrlLoading(activity.browser, "http://forums801/loadVideo:abc");
    assertEquals("Failed to open Youtube.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(1).msg.contains("ActivityNotFoundException"));
  }

  @Test
  public void linksOffTheForumOpenElsewhere() {
    forum activity = start();
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.browser, "http://example.org/page"));
    Intent other = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, other.getAction());
    assertEquals("http://example.org/page", other.getDataString());
    String foreign = "http://example.org/login?next=http://atelier801.com/forums";
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.browser, foreign));
    assertEquals(foreign, shadowOf(activity).getNextStartedActivity().getDataString());
    assertEquals(FORUMS, web(activity).getLastLoadedUrl());

    assertTrue(client(activity).shouldOverrideUrlLoading(activity.browser, TOPIC));
    assertEquals(TOPIC, web(activity).getLastLoadedUrl());
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.browser, "http://atelier801.com/index"));
    assertEquals(FORUMS, web(activity).getLastLoadedUrl());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void pageLoadHidesBrowserShowsProgressThenRunsScriptAndShowsBrowser() {
    prefs().edit().putString("prefUsername", "Tig").putInt("prefAnimateDuration", 700).commit();
    forum activity = start();
    client(activity).onPageStarted(activity.browser, FORUMS, null);
    finish(activity.browser.getAnimation());
    assertEquals(View.GONE, activity.browser.getVisibility());
    assertEquals(View.VISIBLE, activity.blank.getVisibility());

    web(activity).getWebChromeClient().onProgressChanged(activity.browser, 40);
    assertEquals("Loading… 40%", ((TextView) activity.findViewById(R.id.progressText)).getText().toString());
    assertTrue(finish(activity.progress.getAnimation()) instanceof ProgressBarAnimation);
    assertEquals(40, activity.progress.getProgress());
    assertEquals(View.VISIBLE, activity.progress.getVisibility());
    web(activity).getWebChromeClient().onProgressChanged(activity.browser, 100);
    assertEquals(View.GONE, activity.progress.getVisibility());

    client(activity).onPageFinished(activity.browser, FORUMS);
    String script = web(activity).getLastEvaluatedJavascript();
    assertTrue(script.startsWith(" {window.HTMLOUT.showHTML("));
    assertTrue(script.contains("myElem.value = 'Tig';"));
    assertTrue(script.contains("http://forums801/openSettings"));
    assertTrue(script.contains("http://forums801/setDefaultPage"));
    assertTrue(script.contains("http://forums801/reload"));
    assertTrue(script.contains("http://forums801/loadVideo:"));
    assertTrue(script.contains("http://forums801/copyUrl\">") && script.contains(" - " + FORUMS + "</a></div>"));
    assertEquals(View.INVISIBLE, visibility(activity, R.id.errorPanel));
    Animation coming = activity.browser.getAnimation();
    assertEquals(700, coming.getDuration());
    finish(coming);
    assertEquals(View.VISIBLE, activity.browser.getVisibility());
    finish(activity.blank.getAnimation());
    assertEquals(View.GONE, activity.blank.getVisibility());
  }

  @Test
  public void withoutAnimationsBrowserSwapsAtOnce() {
    prefs().edit().putBoolean("prefAnimateEnable", false).commit();
    forum activity = start();
    client(activity).onPageStarted(activity.browser, FORUMS, null);
    assertEquals(View.GONE, activity.browser.getVisibility());
    assertEquals(View.VISIBLE, activity.blank.getVisibility());
    client(activity).onPageFinished(activity.browser, FORUMS);
    assertEquals(View.VISIBLE, activity.browser.getVisibility());
    assertEquals(View.GONE, activity.blank.getVisibility());
  }

  @Test
  public void offlinePageShowsErrorPanelThatReloadsForums() {
    forum activity = start();
    activity.browser.loadUrl(TOPIC);
    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    client(activity).onPageFinished(activity.browser, TOPIC);
    assertEquals(View.VISIBLE, visibility(activity, R.id.errorPanel));
    assertEquals(activity.getString(R.string.error_desc), ((TextView) activity.findViewById(R.id.textView3)).getText().toString());
    assertNull(web(activity).getLastEvaluatedJavascript());
    activity.findViewById(R.id.errorPanel).performClick();
    assertEquals(FORUMS, web(activity).getLastLoadedUrl());
  }

  @Test
  public void loadErrorShowsDescriptionAndUrl() {
    forum activity = start();
    client(activity).onReceivedError(activity.browser, -2, "net::ERR_NAME_NOT_RESOLVED", TOPIC);
    finish(activity.browser.getAnimation());
    assertEquals(View.VISIBLE, visibility(activity, R.id.errorPanel));
    assertEquals(View.GONE, activity.blank.getVisibility());
    assertEquals("net::ERR_NAME_NOT_RESOLVED\n" + TOPIC, ((TextView) activity.findViewById(R.id.textView3)).getText().toString());
  }

  static final String ENVELOPE = "<img src=\"/img/icones/enveloppe.png\" class=\"espace-2-2 img16\" title=\"Conversations\">";

  static void showHTML(forum activity, String count, boolean envelope) throws Exception {
    Object htmlout = web(activity).getJavascriptInterface("HTMLOUT");
    Method showHTML = htmlout.getClass().getMethod("showHTML", String.class);
    showHTML.setAccessible(true);
    String page = "<head></head><body><ul class=\"nav pull-right\"><li><a href=\"conversations\">"
        + (envelope ? ENVELOPE : "") + count + "</a></li></ul></body>";
    // The page script calls the bridge on a thread of the WebView's own.
    Executors.newSingleThreadExecutor().submit(() -> showHTML.invoke(htmlout, page)).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void unreadPmRaisesNotificationAndDialog() throws Exception {
    forum activity = start();
    showHTML(activity, " 3", true);
    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(1, shadowOf(notifications).size());
    assertEquals(1000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("You have 3 unread private message(s).", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("http://atelier801.com/conversations", web(activity).getLastLoadedUrl());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void pmAlertOnlyForNewCountWithEnvelopeWhenEnabled() throws Exception {
    forum activity = start();
    showHTML(activity, "2", true);
    AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
    first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(first.isShowing());
    showHTML(activity, "2", true);
    assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
    showHTML(activity, "5", true);
    assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());

    forum plain = start();
    ShadowAlertDialog.reset();
    showHTML(plain, "4", false);
    showHTML(plain, "", true);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    prefs().edit().putBoolean("showPM", false).commit();
    forum off = start();
    showHTML(off, "4", true);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  static TimerTask refreshTask(forum activity) throws Exception {
    Field task = forum.class.getDeclaredField("task");
    task.setAccessible(true);
    return (TimerTask) task.get(activity);
  }

  @Test
  public void autoRefreshReloadsUnlessKeyboardIsUpAndStopsWithTheScreen() throws Exception {
    assertNull(refreshTask(start()));
    prefs().edit().putBoolean("prefAutoUpdate", true).commit();
    ActivityController<forum> controller = Robolectric.buildActivity(forum.class).setup();
    forum activity = controller.get();
    TimerTask task = refreshTask(activity);
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, web(activity).getReloadInvocations());
    activity.keyboard_visible = true;
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, web(activity).getReloadInvocations());

    controller.pause().stop().destroy();
    Field timer = forum.class.getDeclaredField("timerAtual");
    timer.setAccessible(true);
    try {
      ((Timer) timer.get(activity)).schedule(new TimerTask() {
        @Override
        public void run() {
        }
      }, 60000);
      fail("the refresh timer outlives the screen");
    } catch (IllegalStateException cancelled) {
    }
  }

  @Test
  public void backGoesBackInBrowserElseLeaves() {
    forum activity = start();
    web(activity).setCanGoBack(true);
    activity.onBackPressed();
    assertEquals(1, web(activity).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    web(activity).setCanGoBack(false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
