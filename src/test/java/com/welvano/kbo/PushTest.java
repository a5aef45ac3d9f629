/*
 * Tests MyFirebaseMessagingService and what MainActivity does with a tapped notification. deliver
 * builds the MESSAGING_EVENT intent and starts the service with it. The toast appears only after
 * later looper work, so waitFor sleeps and advances the main looper until a condition holds. A tap
 * is simulated by reading the notification's PendingIntent, whose PushData extra MainActivity
 * turns into a dialog offering the message's page.
 */
package com.welvano.kbo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.welvano.kbo.util.SharedSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    private static final String PAGE = HOME + "/News/View.aspx?id=7";

    /** The app is up to date, so no update notice covers the message. */
    @Before
    public void latestVersion() throws Exception {
        serve("version", BuildConfig.VERSION_NAME);
    }

    /** Delivers a message to the app's messaging service, as the push service would. */
    private static void deliver(String... extras) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Extras come as key, value pairs; data values are URL-encoded, while notification_body
        // goes in raw.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i].equals("notification_body") ? extras[i + 1] : URLEncoder.encode(extras[i + 1], "UTF-8"));
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 300 rounds of a 10 ms sleep for background work and a 100 ms looper advance,
        // then fails if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            later(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * The toast uses a custom view, so its text is read from R.id.message.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static Intent tap(Notification notification) {
        PendingIntent content = notification.contentIntent;
        // The PendingIntent must be immutable; the intent it saves is what a tap would start.
        assertTrue((shadowOf(content).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return shadowOf(content).getSavedIntent();
    }

    @Test
    public void dataMessageNotifiesToastsAndItsTapOpensThePage() throws Exception {
        // A data message posts a notification on the MESSAGE channel with its title and text, plus
        // a top-gravity toast; the # in the message is shown as %.
        deliver("from", "league", "title", "경기 알림", "msg", "오늘 할인 50# 이벤트", "url", PAGE);
        Notification notification = notifications().get(0);
        assertEquals("MESSAGE", notification.getChannelId());
        assertEquals("경기 알림", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘 할인 50% 이벤트", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("오늘 할인 50% 이벤트", toastText());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        SharedSet.getInstance().permissionYn(true);
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        // A tap while MainActivity runs arrives through newIntent; the negative button keeps HOME,
        // and the positive loads the message's page.
        running.newIntent(tap(notification));
        idle();
        assertEquals("오늘 할인 50% 이벤트", shadowOf(dialog()).getMessage());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HOME, loaded(running.get()));
        running.newIntent(tap(notification));
        idle();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PAGE, loaded(running.get()));
    }

    @Test
    public void notificationOnlyMessageToastsAndTwoMessagesKeepTheirOwnTaps() throws Exception {
        // A notification-only message just toasts its body; no notification is posted.
        deliver("notification_body", "우천 취소 안내");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("우천 취소 안내", toastText());
        assertEquals(0, notifications().size());

        deliver("title", "1", "msg", "첫 번째", "url", PAGE);
        // The short pause separates the two deliveries; their PendingIntents must have different
        // request codes so that each keeps its own PushData.
        Thread.sleep(5);
        deliver("title", "2", "msg", "두 번째", "url", HOME);
        assertEquals(2, notifications().size());
        Notification first = notifications().get(0), second = notifications().get(1);
        assertNotEquals(shadowOf(first.contentIntent).getRequestCode(), shadowOf(second.contentIntent).getRequestCode());
        for (Notification each : notifications()) {
            assertEquals(each.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                    ((PushData) tap(each).getSerializableExtra("PUSH_SE")).msg());
        }

        // A cold start from the second tap must show that message's dialog once start-up work has
        // run.
        startMain(tap(second));
        String message = second.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        waitFor(() -> dialog() != null && dialog().isShowing() && message.contentEquals(shadowOf(dialog()).getMessage()));
    }
}
