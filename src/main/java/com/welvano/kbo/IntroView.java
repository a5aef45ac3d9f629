/*
 * Plays the bundled intro video muted over the screen and tells MainActivity to close the intro
 * when it ends. The constructor builds an android.resource URI from the raw resource's numeric id,
 * starts playback once the player is prepared, and hides a cover view shortly after. The host
 * calls onResume, which closes the intro at once if playback has already started.
 */
package com.welvano.kbo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class IntroView extends FrameLayout {
    FullVideoView view_video;
    /**
     * Set to true when the player is prepared and playback begins; onResume reads it.
     */
    private Boolean isShow = false;

    public IntroView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_intro, this, true);

        view_video = (FullVideoView) findViewById(R.id.view_video);

        int video = getRawResIdByName("intro");
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + video);
        view_video.setVideoURI(uri);

        view_video.setDrawingCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, AUDIOFOCUS_NONE stops this muted video from taking audio
            // focus, so audio that is already playing is not interrupted.
            view_video.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }

        view_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0, 0);

                isShow = true;
                view_video.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // 재생 시작 후 잠시 뒤에 가림 뷰를 숨김
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }, 300);

            }
        });
        view_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Closes the intro first, then stops the player; stopPlayback also releases the
                // underlying MediaPlayer.
                MainActivity._this.closeIntroView();
                view_video.pause();
                view_video.stopPlayback();
            }
        });
    }

    public void onResume() {
        if (isShow) {
            MainActivity._this.closeIntroView();
        }
    }

    /*
        raw Resource 가져오는 법
     */
    public int getRawResIdByName(String resName) {
        String pkgName = getContext().getPackageName();
        // getIdentifier returns 0 when no raw resource has that name, and the URI would then end
        // in /0.
        return getResources().getIdentifier(resName, "raw", pkgName);
    }
}
