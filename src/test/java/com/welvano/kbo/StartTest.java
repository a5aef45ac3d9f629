/*
 * Drives MainActivity under Robolectric through its start-up: the permission dialog on a first
 * start, the intro video and how it closes, the update notice, and the home page in the web view.
 * Each test launches the activity with launcher(), then moves it forward by calling the listeners
 * and callbacks that the shadows captured. It checks the result through the top view, the content
 * view's child count and the latest dialog. The permission flag in SharedSet decides whether a
 * start counts as a first start or a later one.
 */
package com.welvano.kbo;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.welvano.kbo.util.SharedSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstStartAsksPermissionsThenPlaysIntroAndChecksUpdate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionDialog && permission.isShowing());
        // While the permission dialog is up, the top view's background is fully opaque black:
        // alpha FF and RGB 0.
        assertEquals(0xFF000000, ((ColorDrawable) top(activity).getBackground()).getColor());

        permission.findViewById(R.id.textViewOk).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_PERMISSION_CODE, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES},
                request.requestedPermissions);
        // Clicking OK sets the stored permission flag before any answer to the request arrives.
        assertTrue(SharedSet.getInstance().permissionYn());

        // The intro still follows when one permission is granted and the other denied.
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(top(activity) instanceof IntroView);
        // Two children here means the intro is laid over the existing view, not put in its place.
        assertEquals(2, content(activity).getChildCount());
        ShadowVideoView video = shadowOf((FullVideoView) top(activity).findViewById(R.id.view_video));
        assertEquals("android.resource://com.welvano.kbo/" + R.raw.intro, video.getVideoURIString());

        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        // The clock moves on 300 ms before the video's start and the hidden empty view are
        // checked.
        later(300);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, top(activity).findViewById(R.id.empty_view).getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        // After completion the intro is removed, leaving one child, and an update notice dialog is
        // showing.
        idle();
        assertEquals(1, content(activity).getChildCount());
        assertEquals("새 버전이 나왔습니다. 업데이트 해주세요.", shadowOf(dialog()).getMessage());
    }

    @Test
    public void laterStartShowsIntroWhichAResumeAfterItStartedCloses() {
        SharedSet.getInstance().permissionYn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        IntroView intro = (IntroView) top(controller.get());
        // A pause and resume before the video is prepared leaves the intro showing.
        controller.pause().resume();
        assertTrue(shown(intro));

        shadowOf(intro.view_video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Once the video is prepared, the same pause and resume closes the intro.
        controller.pause().resume();
        assertFalse(shown(intro));
    }

    @Test
    public void homePageLoadsAndLogoReloadsIt() {
        MainActivity activity = startMain(launcher());
        assertEquals(HOME, loaded(activity));
        // This moves the web view off the home page, so the logo click has a page to leave.
        webView(activity).loadUrl(HOME + "/Kbo/Schedule.aspx");
        click(activity, R.id.iv_logo);
        assertEquals(HOME, loaded(activity));
    }
}
