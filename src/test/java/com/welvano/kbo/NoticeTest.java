/*
 * Tests the update notice shown after the intro, whose buttons follow the notice.sc value served.
 * Types 1 and 2 have one button, which closes the app only for 1. Types 3 and 4 add a second
 * button that opens the store page, closing the app only for 3.
 */
package com.welvano.kbo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTestBase {
    /**
     * Serves the type, starts the app, ends the intro and checks the notice; all types share one
     * message.
     */
    private static MainActivity noticeShown(String noticeSc) throws Exception {
        serve("notice.sc", noticeSc);
        MainActivity activity = startMain(launcher());
        endIntro(activity);
        assertEquals("새 버전이 나왔습니다. 업데이트 해주세요.", shadowOf(dialog()).getMessage());
        return activity;
    }

    @Test
    public void oneButtonNoticeOneClosesTheAppTwoDoesNot() throws Exception {
        MainActivity forced = noticeShown("1");
        // Type 1 hides the negative button.
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(forced.isFinishing());

        MainActivity advised = noticeShown("2");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(advised.isFinishing());
    }

    @Test
    public void twoButtonNoticeOpensTheStoreLinkAndThreeClosesTheApp() throws Exception {
        MainActivity forced = noticeShown("3");
        assertEquals("이동", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // The store link is a market details URI for the app's package.
        Intent store = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welvano.kbo", store.getDataString());
        assertTrue(forced.isFinishing());

        MainActivity advised = noticeShown("4");
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.welvano.kbo", shadowOf(advised).getNextStartedActivity().getDataString());
        assertFalse(advised.isFinishing());

        // With checkActivities on, no app resolves the store link, yet type 3 still finishes.
        shadowOf(advised.getApplication()).checkActivities(true);
        MainActivity noStore = noticeShown("3");
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(noStore.isFinishing());

        // With version 1.12 served, the intro ends with no notice and no store intent.
        serve("version", "1.12");
        MainActivity latest = startMain(launcher());
        endIntro(latest);
        assertNull(shadowOf(latest).getNextStartedActivity());
        assertFalse(dialog().isShowing());
    }
}
