package com.welvano.kbo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvano.kbo.util.SharedSet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Properties;

import stub.LeagueServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the web services' stand-in, with tasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String HOME = "https://leagueapp.fieldstats.example";

    @Before
    public void startServices() throws Exception {
        LeagueServer.start(LeagueServer.data());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Saves a login as LoginActivity does, for fan01 (se SE1001). */
    static void loggedIn(String autoLogin) {
        SharedSet.getInstance().userId("fan01");
        SharedSet.getInstance().userSe("SE1001");
        SharedSet.getInstance().userPass(encodedPassword("ball1234"));
        SharedSet.getInstance().loginYn(autoLogin);
    }

    /** A password as LoginActivity sends and saves it. */
    static String encodedPassword(String password) {
        return java.net.URLEncoder.encode(com.welvano.kbo.api.APICall.getInstance().AES_Encode(password).replace("\n", ""));
    }

    /** Starts MainActivity from the launcher, past the permission dialog, as on a later start. */
    static MainActivity startMain(Intent intent) {
        SharedSet.getInstance().permissionYn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wv_contents);
    }

    static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view with this id inside root, then runs what the click queued. */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void clickButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static boolean shown(View view) {
        return view != null && view.getParent() != null;
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The view on top of the activity's content. */
    static View top(Activity activity) {
        return content(activity).getChildAt(content(activity).getChildCount() - 1);
    }

    /** Ends the intro clip, as its completion does. */
    static void endIntro(MainActivity activity) {
        shadowOf(((IntroView) top(activity)).view_video).getOnCompletionListener().onCompletion(null);
        idle();
    }

    /** Serves the stand-in's data with one value changed. */
    static void serve(String key, String value) throws Exception {
        Properties data = LeagueServer.data();
        data.setProperty(key, value);
        LeagueServer.start(data);
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
