/*
 * Tests how MainActivity's WebView handles deep links, link clicks, the page's login check,
 * JavaScript dialogs, new windows, downloads and the back key. Each test takes the WebViewClient
 * or WebChromeClient from Robolectric's WebView shadow and calls its callbacks directly. It then
 * reads back the last loaded URL, the dialog shown or the activity started. Pages on the league
 * hosts stay in the WebView; other addresses go to outside apps, and deep links to them are
 * dropped or fall back to HOME.
 */
package com.welvano.kbo;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvano.kbo.util.SharedSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends AppTestBase {
    /**
     * Puts the target page, unencoded, in the url query of the app's custom-scheme link.
     */
    private static Intent deepLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("kboapp://com.welvano.kbo?url=" + url));
    }

    private static WebViewClient client(MainActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /** A page's dialog result that records a confirm (Robolectric's shadow records a cancel). */
    private static JsResult jsResult(List<String> answers) {
        // Each completion that reaches this receiver adds one entry, so the list counts confirmed
        // dialogs.
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add("confirm");
            }
        });
    }

    @Test
    public void deepLinkOpensItsPageAtStartAndWhileRunning() {
        String page = "https://leagueapp.fieldstats.example/News/View.aspx?id=7";
        SharedSet.getInstance().permissionYn(true);
        // At first start the deep-linked page loads instead of HOME.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, deepLink(page)).setup();
        assertEquals(page, loaded(controller.get()));

        controller.newIntent(deepLink("http://leagueapp.fieldstats.example/Kbo/Schedule.aspx"));
        assertEquals("http://leagueapp.fieldstats.example/Kbo/Schedule.aspx", loaded(controller.get()));
        // While the app is running, a javascript: target and a page on another host are dropped,
        // so the schedule page stays loaded.
        controller.newIntent(deepLink("javascript:alert(1)"));
        controller.newIntent(deepLink("https://news.example/article/1"));
        assertEquals("http://leagueapp.fieldstats.example/Kbo/Schedule.aspx", loaded(controller.get()));

        // At start, a target that is not a league page loads HOME instead.
        assertEquals(HOME, loaded(startMain(deepLink("ftp://files.example/a"))));
        assertEquals(HOME, loaded(startMain(deepLink("https://news.example/article/1"))));
    }

    @Test
    public void leaguePagesStayWeatherGetsTeamOthersOpenOutside() {
        MainActivity activity = startMain(launcher());
        WebView view = webView(activity);
        // The test host counts as a league page, so it loads in the WebView and the call returns
        // true.
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "https://test-leagueapp.datavendor.example/Kbo/Schedule.aspx"));
        assertEquals("https://test-leagueapp.datavendor.example/Kbo/Schedule.aspx", loaded(activity));

        // Weather pages get the saved team appended as the myteam parameter.
        SharedSet.getInstance().myTeam("T03");
        String weather = "https://leagueapp.fieldstats.example/Schedule/Weather.aspx?le_id=1&sr_id=0";
        assertTrue(client(activity).shouldOverrideUrlLoading(view, weather));
        assertEquals(weather + "&myteam=T03", loaded(activity));

        // Another host opens outside through ACTION_VIEW while the WebView keeps its page.
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "https://news.example/article/1"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example/article/1", outside.getDataString());
        assertEquals(weather + "&myteam=T03", loaded(activity));

        // With checkActivities on, nothing handles the unknown scheme; the call still returns true
        // without failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "noapp://open"));
    }

    @Test
    public void loginCheckAnswersLeaguePagesOnly() {
        MainActivity activity = startMain(launcher());
        WebView view = webView(activity);
        // Logged out, the check loads a SetLogin call with false, an empty se and id, and the url
        // parameter passed back.
        client(activity).shouldOverrideUrlLoading(view, "apploginck://?url=/Mypage.aspx");
        assertEquals("javascript:SetLogin('false','','','/Mypage.aspx')", loaded(activity));

        loggedIn("Y");
        view.loadUrl(HOME + "/Kbo/Schedule.aspx");
        client(activity).shouldOverrideUrlLoading(view, "apploginck://?url=/Mypage.aspx");
        // Logged in on a league page, SetLogin receives true and SharedSet's encoded se and id.
        assertEquals(String.format("javascript:SetLogin('true','%s','%s','/Mypage.aspx')",
                SharedSet.getInstance().userSeEncoder(), SharedSet.getInstance().userIdEncoder()), loaded(activity));

        // A host that merely begins with the league host is not a league page, so the check is
        // consumed and nothing new loads.
        view.loadUrl("https://leagueapp.fieldstats.example.other.example/");
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "apploginck://?url=/Mypage.aspx"));
        assertEquals("https://leagueapp.fieldstats.example.other.example/", loaded(activity));
    }

    @Test
    public void pageDialogsWindowsAndDownloads() {
        MainActivity activity = startMain(launcher());
        WebView view = webView(activity);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        assertTrue(chrome.onJsAlert(view, HOME, "저장되었습니다.", jsResult(answers)));
        assertEquals("저장되었습니다.", shadowOf(dialog()).getMessage());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        JsResult declined = jsResult(answers);
        assertTrue(chrome.onJsConfirm(view, HOME, "삭제할까요?", declined));
        assertEquals("확인", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button cancels, which the shadow records; positive confirms, so the alert
        // and this confirm give two entries.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(declined).wasCancelled());
        chrome.onJsConfirm(view, HOME, "삭제할까요?", jsResult(answers));
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("confirm", "confirm"), answers);

        WebView.WebViewTransport transport = view.new WebViewTransport();
        // onCreateWindow must hand a fresh WebView to the transport, not the calling one.
        assertTrue(chrome.onCreateWindow(view, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        assertNotNull(transport.getWebView());
        assertNotSame(view, transport.getWebView());

        String file = HOME + "/files/schedule.pdf";
        CookieManager.getInstance().setCookie(file, "sid=abc");
        // The download becomes a DownloadManager request titled with the file name and carrying
        // the URL's cookie and the page's user agent.
        shadowOf(view).getDownloadListener().onDownloadStart(file, "Agent/1.0", "", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("schedule.pdf", request.getTitle());
        assertEquals(Uri.parse(file), request.getUri());
        assertTrue(request.getRequestHeaders().contains(new Pair<>("cookie", "sid=abc")));
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "Agent/1.0")));
    }

    @Test
    public void backGoesBackThenSecondPressWithinTwoSecondsCloses() throws Exception {
        MainActivity activity = startMain(launcher());
        WebView view = webView(activity);
        view.loadUrl(HOME + "/News/View.aspx?id=7");
        shadowOf(view).setCanGoBack(true);
        // With history available, back goes back instead of prompting to exit.
        activity.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        view.loadUrl(HOME + "/About/TeamInfo.aspx");
        // Without history, the first press shows the exit toast; two seconds later a press only
        // repeats it, and the next press finishes.
        activity.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르면 종료합니다.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity noHistory = startMain(launcher());
        ReflectionHelpers.setField(shadowOf(webView(noHistory)), "originalUrl", null); // no page committed yet
        // Back then takes the same toast-then-close path, giving the third toast of the test.
        noHistory.onBackPressed();
        noHistory.onBackPressed();
        assertTrue(noHistory.isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
