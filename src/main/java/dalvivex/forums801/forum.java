package dalvivex.forums801;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.StandardExceptionParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class forum extends Activity {

  public boolean firstload = true;
  public SharedPreferences preferences;
  public int delay = 5;
  public boolean update = false;
  public String defaultUrl = "http://atelier801.com/forums";
  public SharedPreferences.Editor pref_editor;
  public WebView browser;
  public ProgressBar progress;
  public Browser utils;
  public String html;
  final forum context = this;
  // PMs
  public int pm_lastread = 0;
  public boolean pm_readed = false;
  public boolean showPM = true;
  // Java to Html
  private static final String APP_SCHEME = "http://forums801/";
  public ImageView loader;
  // Blank page
  public FrameLayout blank;
  public boolean keyboard_visible = false;
  // AppRater
  public int times = 0;
  public boolean show_again = false;
  //Animation
  public Animation slideToLeft;
  public Animation slideToDown;
  public Map<String, String> data = new HashMap<String, String>();
  private Timer timerAtual = new Timer();
  private final Handler handler = new Handler();
  private TimerTask task;

  @Override
  protected void onStart() {
    super.onStart();
    EasyTracker.getInstance(this).activityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    timerAtual.cancel();
  }

  // Activity override's
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_forum);
    //Ads
    AdView adView = (AdView) this.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    // Animations
    slideToLeft = AnimationUtils.loadAnimation(this, R.anim.righttoleft);
    slideToDown = AnimationUtils.loadAnimation(this, R.anim.slidedown);

    utils = new Browser(this);
    // Get the blank page
    blank = (FrameLayout) findViewById(R.id.blank);
    // Get preferences
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    pref_editor = preferences.edit();

    final RelativeLayout view = ((RelativeLayout) findViewById(R.id.mainlayout));
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        int heightDiff = view.getRootView().getHeight() - view.getHeight();
        if (heightDiff > view.getRootView().getHeight() / 3) { // if more than 1/3 of the screen, its probably a keyboard...
          keyboard_visible = true;
        }
        else {
          keyboard_visible = false;
        }
      }

    });

    data.put("prefUsername", preferences.getString("prefUsername", ""));
    delay = preferences.getInt("prefUpdateDelay", 5);

    update = preferences.getBoolean("prefAutoUpdate", false);
    defaultUrl = preferences.getString("prefPage", "http://atelier801.com/forums");

    showPM = preferences.getBoolean("showPM", true);

    // AppRater
    times = preferences.getInt("prefTimes", 0) + 1;
    show_again = preferences.getBoolean("prefShowAgain", true);

    pref_editor.putInt("prefTimes", times);
    pref_editor.commit();

    if (times > 5 && show_again) {
      showRateDialog(forum.this, pref_editor);
    }

    if (data.get("prefUsername").equals("")) {

      AlertDialog.Builder newUser = new AlertDialog.Builder(this);
      newUser.setTitle(getString(R.string.new_user_title));
      newUser.setMessage(getString(R.string.new_user_desc));
      newUser.setCancelable(false);
      newUser.setIcon(R.drawable.ic_launcher);
      final EditText username = new EditText(newUser.getContext());
      username.setSingleLine(true);
      newUser.setView(username);
      newUser.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });

      final AlertDialog newuser = newUser.create();

      newuser.show();

      newuser.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View v) {

          if (!(username.getText().toString().trim().isEmpty())) {

            pref_editor.putString("prefUsername", username.getText().toString());
            data.put("prefUsername", username.getText().toString());
            pref_editor.commit();
            newuser.dismiss();
          }
        }
      });

    }

    browser = (WebView) findViewById(R.id.browser);
    progress = (ProgressBar) findViewById(R.id.progressBar);
    browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    browser.setHorizontalScrollBarEnabled(false);

    browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    browser.getSettings().setJavaScriptEnabled(true);

    browser.setBackgroundColor(Color.TRANSPARENT);

    class MyJavaScriptInterface {

      @JavascriptInterface
      public void showHTML(String html) {

        context.html = html;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (showPM) {

              final int count = utils.getPMCount();

              if (pm_readed && pm_lastread != count) {
                pm_readed = false;
              }

              if ((count > 0) && !pm_readed) {

                showNotification(getTitle().toString(), getString(R.string.pmunread_title), String.format(getString(R.string.pmunread), count));

                AlertDialog.Builder unreadpm = new AlertDialog.Builder(context);

                unreadpm.setTitle(getString(R.string.pmunread_title)).setIcon(R.drawable.enveloppe).setMessage(String.format(getString(R.string.pmunread), count)).setCancelable(false).setPositiveButton(getString(R.string.pm_go), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    browser.loadUrl("http://atelier801.com/conversations");
                    pm_readed = true;
                    pm_lastread = count;
                  }
                }).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {


                    dialogInterface.dismiss();
                    pm_readed = true;
                    pm_lastread = count;
                  }
                });

                AlertDialog pmUnread = unreadpm.create();
                pmUnread.show();
              }
            }
          }
        });

      }

    }
    browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");


    browser.setWebChromeClient(new chromeClient());
    browser.setWebViewClient(new viewClient());
    // Disable Horizontal Scrollbar (/)
    browser.setHorizontalScrollBarEnabled(false);

    browser.getSettings().setAppCacheEnabled(false);


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      browser.getSettings().setAllowUniversalAccessFromFileURLs(true);
      browser.getSettings().setAllowFileAccessFromFileURLs(true);
    }
    progress.getProgressDrawable().setColorFilter(Color.parseColor("#009D9D"), PorterDuff.Mode.SRC_IN);

    progress.setVisibility(View.INVISIBLE);

    CookieSyncManager.createInstance(this);
    CookieSyncManager.getInstance().sync();

    browser.loadUrl(defaultUrl);


    // Ativa o timer
    if (update) {
      ativaTimer();
    }
  }

  public static void showRateDialog(final forum mContext, final SharedPreferences.Editor editor) {

    final Dialog dialog = new Dialog(mContext);
    dialog.setTitle(mContext.getString(R.string.rate_title));
    // define o layout base
    LinearLayout ll = new LinearLayout(mContext);
    ll.setOrientation(LinearLayout.VERTICAL);

    // TextView de aviso para o usuário
    TextView tv = new TextView(mContext);
    tv.setText(mContext.getString(R.string.rate_desc));
    tv.setWidth(240);
    tv.setPadding(4, 0, 4, 10);
    ll.addView(tv);

    // Botão para avaliar
    Button b1 = new Button(mContext);
    b1.setText(mContext.getString(R.string.rate_btn1));
    b1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dalvivex.forums801")));
        editor.putBoolean("prefShowAgain", false);
        editor.commit();
        dialog.dismiss();
      }
    });
    ll.addView(b1);

    // Botão para mais tarde
    Button b2 = new Button(mContext);
    b2.setText(mContext.getString(R.string.rate_btn2));
    b2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    ll.addView(b2);

    // Botão para "Não lembrar mais"
    Button b3 = new Button(mContext);
    b3.setText(mContext.getString(R.string.rate_btn3));
    b3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editor.putBoolean("prefShowAgain", false);
        editor.commit();
        dialog.dismiss();
      }
    });
    ll.addView(b3);

    // Mostra o pop-up ;)
    dialog.setContentView(ll);
    dialog.show();
  }

  // Funções auxiliares
  public void reloadCall() {
    browser.reload();
    Toast reload = Toast.makeText(context, getString(R.string.reloaded), Toast.LENGTH_LONG);
    reload.show();
  }

  public void defaultPageCall() {
    pref_editor.putString("prefPage", browser.getUrl());
    pref_editor.commit();
    Toast defaulted = Toast.makeText(context, String.format(getString(R.string.newdefault), browser.getTitle()), Toast.LENGTH_LONG);
    defaulted.show();
  }

  public void settingsCall() {
    Intent i = new Intent(this, config.class);
    startActivity(i);
  }

  // Escapes text for use inside a single-quoted JavaScript string
  private static String jsEscape(String text) {
    if (text == null) {
      return null;
    }
    return text.replace("\\", "\\\\").replace("'", "\\'");
  }

  private void ativaTimer() {
    task = new TimerTask() {
      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            if(!keyboard_visible) {
              browser.reload();
            }
          }
        });
      }
    };
    timerAtual.schedule(task, delay * 60000, delay * 60000);
  }

  @Override
  public void onBackPressed() {
    if (this.browser.canGoBack()) {
      this.browser.goBack();
    } else {
      super.onBackPressed();
    }
  }

  public static boolean checkInternetConnection(Activity activity) {

    ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

    return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.forum, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_settings) {
      settingsCall();
      return true;
    } else if (id == R.id.action_reload) {
      reloadCall();
      return true;
    } else if (id == R.id.action_setdefaultpage) {
      defaultPageCall();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  protected void showNotification(String title, String location, String text) {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());

    notification.flags |= Notification.FLAG_INSISTENT;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    PendingIntent p = PendingIntent.getActivity(this, 0, getIntent(), 0);

    notification.setLatestEventInfo(this, location, text, p);
    notificationManager.notify(R.string.app_name, notification);
    Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(1000);
  }

  public void showError(final String fdesc, final String furl) {

    Animation hide = AnimationUtils.loadAnimation(this, R.anim.slidedown);

    final int duration = preferences.getInt("prefAnimateDuration", 500);

    hide.reset();
    hide.setDuration(duration);
    hide.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {

        blank.setVisibility(View.GONE);
        browser.setVisibility(View.GONE);

        findViewById(R.id.errorPanel).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textView3)).setText(fdesc + "\n" + furl);

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    browser.startAnimation(hide);
    blank.startAnimation(hide);
  }

  public void showBrowser() {
    final boolean animate = preferences.getBoolean("prefAnimateEnable", true);
    final int duration = preferences.getInt("prefAnimateDuration", 500);

    final Animation browserComing = AnimationUtils.loadAnimation(this, R.anim.righttoleft);
    browserComing.reset();
    browserComing.setDuration(duration);
    browserComing.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        browser.setVisibility(View.VISIBLE);
        Animation blankHidding = AnimationUtils.loadAnimation(forum.this, R.anim.slidedown);
        blankHidding.reset();
        blankHidding.setDuration(duration);
        blankHidding.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            blank.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        blank.startAnimation(blankHidding);
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    if (animate) {
      browser.startAnimation(browserComing);
    } else {
      browser.setVisibility(View.VISIBLE);
      blank.setVisibility(View.GONE);
    }

  }

  public void hideBrowser() {

    boolean animate = preferences.getBoolean("prefAnimateEnable", true);
    final int duration = preferences.getInt("prefAnimateDuration", 500);

    Animation browserHidding = AnimationUtils.loadAnimation(this, R.anim.slidedown);

    browserHidding.reset();
    browserHidding.setDuration(duration);
    browserHidding.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        blank.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);

        Animation blankComing = AnimationUtils.loadAnimation(forum.this, R.anim.another_show);
        blankComing.reset();
        blankComing.setDuration(duration);
        blank.startAnimation(blankComing);

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    if (animate) {
      browser.startAnimation(browserHidding);
    } else {
      browser.setVisibility(View.GONE);
      blank.setVisibility(View.VISIBLE);
    }

  }

  public class chromeClient extends WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      TextView txt = (TextView) findViewById(R.id.progressText);
      txt.setText(String.format(context.getString(R.string.loading), newProgress));
      progress.setVisibility(View.VISIBLE);
      ProgressBarAnimation anim = new ProgressBarAnimation(progress, progress.getProgress(), newProgress);
      anim.setDuration(500);
      progress.startAnimation(anim);
      if (newProgress == 100) {
        progress.setVisibility(View.GONE);
      }
    }

  }


  public class viewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      super.shouldOverrideUrlLoading(view, url);

      // For Java-HTML (openSettings, setDefaultUrl...)
      if (url.startsWith(APP_SCHEME)) {
        try {
          String command = URLDecoder.decode(url.substring(APP_SCHEME.length()), "UTF-8");
          if (command.equals("openSettings")) {
            settingsCall();
          } else if (command.equals("setDefaultPage")) {
            defaultPageCall();
          } else if (command.equals("reload")) {
            reloadCall();
          } else if (command.equals("copyUrl")) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", browser.getUrl());
            clipboard.setPrimaryClip(clip);
            Toast copied = Toast.makeText(context, "Url copied to your clipboard.", Toast.LENGTH_LONG);
            copied.show();
          } else if (command.startsWith("loadVideo")) {

            String id = command.substring(10);

            if (!(id.equals("failed"))) {
              try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + id));
                startActivity(intent);
              } catch (ActivityNotFoundException e) {

                new AlertDialog.Builder(context).setTitle("Error!").setMessage("Failed to open Youtube.").create().show();

                EasyTracker easyTracker = EasyTracker.getInstance(context);
                easyTracker.send(MapBuilder.createException(new StandardExceptionParser(context, null).getDescription(Thread.currentThread().getName(), e), false).build());

              }
            } else {
              Toast exception = Toast.makeText(context, "Failed to get video id!", Toast.LENGTH_LONG);
              exception.show();
            }
          }
        } catch (IOException e) {
          EasyTracker easyTracker = EasyTracker.getInstance(context);
          easyTracker.send(MapBuilder.createException(new StandardExceptionParser(context, null).getDescription(Thread.currentThread().getName(), e), false).build());
        }
      } else {
        view.clearView();
        if (!(url.startsWith("http://atelier801.com/"))) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(browserIntent);
          browser.stopLoading();
          return true;
        } else if (url.equals("http://atelier801.com/index")) {
          view.loadUrl("http://atelier801.com/forums");
          return true;
        } else
                if (url.contains("http://atelier801.com")) {
                  Log.d("Location", url);
                  view.loadUrl(url);
                }
      }
      return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      hideBrowser();
      progress.setVisibility(View.VISIBLE);
      progress.setProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (checkInternetConnection(forum.this)) {
        findViewById(R.id.errorPanel).setVisibility(View.INVISIBLE);

        progress.setVisibility(View.GONE);
        String[] scripts = {


                "javascript: {window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');" +


                        "var myElem = document.getElementById('auth_login_1');\n" +
                        "if (myElem != null)   myElem.value = '" + ((data.get("prefUsername") == null) ? "" : jsEscape(data.get("prefUsername"))) + "';" +

                        "var liSett = document.createElement('li');" +

                        "var liPage = document.createElement('li');" +


                        "var liReload = document.createElement('li');" +



                        "liSett.setAttribute('id', 'forums801-Settings');" +

                        "liPage.setAttribute('id', 'forums801-DefaultPage');" +


                        "liReload.setAttribute('id', 'forums801-Reload');" +




                        "liSett.innerHTML = '<a href=\\'" + APP_SCHEME + "openSettings\\'><img src=\\'http://i.imgur.com/hjAko0n.png\\' /> " + getString(R.string.action_settings) + "</a>';" +

                        "liPage.innerHTML = '<a href=\\'" + APP_SCHEME + "setDefaultPage\\'><img src=\\'http://i.imgur.com/eHgNRT6.png\\' /> " + getString(R.string.action_defaultPage) + "</a>';" +

                        "liReload.innerHTML = '<a href=\\'" + APP_SCHEME + "reload\\'><img src=\\'http://i.imgur.com/Y8JL7Xc.png\\' /> " + getString(R.string.action_reload) + "</a>';" +



                        "var checkSet = document.getElementById('forums801-Settings');" +

                        "var checkPage = document.getElementById('forums801-DefaultPage');" +

                        "var checkReload = document.getElementById('forums801-Reload');" +

                        "var checkUrl = document.getElementById('forums801-Url');" +
                        "if(checkSet == null && checkPage == null && checkReload == null)" +
                        "{" +

                        "   document.getElementsByClassName('nav ltr')[0].appendChild(liSett);" +

                        "   document.getElementsByClassName('nav ltr')[0].appendChild(liPage);" +

                        "   document.getElementsByClassName('nav ltr')[0].appendChild(liReload);" +

                        "}" +

                        "var elementArray = document.getElementsByClassName('vid-ext');" +

                        "elementArray = [].slice.call(elementArray, 0);" +
                        " for (var i = 0; i < elementArray.length; ++i) {" +

                        "   elementArray[i].style.display = 'none';" +


                        "   var url = elementArray[i].getAttribute('data');" +

                        "   var defaulturl = 'http://www.youtube.com/v/';" +

                        "   var id = 'failed';" +

                        "   if(url.indexOf(defaulturl) != -1)" +
                        "       id = elementArray[i].getAttribute('data').replace('http://www.youtube.com/v/', '');" +

                        "   var btnVideo = document.createElement('button');" +

                        "   btnVideo.setAttribute('onclick', 'window.location = \\'" + APP_SCHEME + "loadVideo:'+id+'\\'');" +

                        "   btnVideo.setAttribute('class', 'btn btn-inverse');" +

                        "   btnVideo.setAttribute('id', 'video' + i);" +


                        "   btnVideo.innerHTML = 'Youtube video';" +

                        "   if(document.getElementById('video' + i) == null)" +

                        "   elementArray[i].parentNode.insertBefore(btnVideo, elementArray[i].nextSibling);" +

                        " }" +



                        "var imagesArray = document.getElementsByClassName('img-ext');" +

                        "imagesArray = [].slice.call(imagesArray, 0);" +
                        " for (var i = 0; i < imagesArray.length; ++i) {" +

                        "   imagesArray[i].setAttribute('onclick', 'window.location = this.src');" +

                        " }" +

                        "var spanArray = document.getElementsByClassName('span12');" +
                        "var copyright = spanArray.item(spanArray.length-1);" +
                        "if(document.getElementById('forums801Bottom') == null)" +
                        "copyright.innerHTML = copyright.innerHTML + '<div id=\"forums801Bottom\"><br/><a href=\"" + APP_SCHEME + "copyUrl\">" + jsEscape(browser.getTitle()) + " - " + jsEscape(browser.getUrl()) + "</a></div>';" +

                        "};"

        };

        for (int i = 0; i < scripts.length; i++) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String script = scripts[i].substring(11);
            browser.evaluateJavascript(script, new ValueCallback<String>() {

              @Override
              public void onReceiveValue(String s) {

                Log.d("Javascript", s);

              }
            });

            Log.d("Loaded script", script);

          } else {
            browser.loadUrl(scripts[i]);
            Log.d("Loaded script comum", scripts[i]);
          }
        }


        showBrowser();
      } else {
        findViewById(R.id.errorPanel).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textView3)).setText(getString(R.string.error_desc));
        findViewById(R.id.errorPanel).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            browser.loadUrl("http://atelier801.com/forums");
          }
        });
      }
      if (firstload) {
        firstload = false;
      }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      showError(description, failingUrl);
    }


  }

}
