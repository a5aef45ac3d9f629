/*
 * Receives push messages, turns data payloads into system notifications that open MainActivity,
 * and shows each message as a custom toast near the top of the screen. Data fields are URL-decoded
 * first. The payload is then stored in FcmPushValue, and its index both keys the PendingIntent and
 * selects the extra handed to MainActivity. Toast text goes through a Handler so the toast is
 * shown on the main thread, and a single FcmToast is reused for later messages.
 */
package com.welvano.kbo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvano.kbo.util.Say;
import com.welvano.kbo.util.SharedSet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private FcmToast m_fcmToast = null;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // from
        Say.d(TAG, "From: " + remoteMessage.getFrom());

        // Only a data payload produces a notification. A notification payload in the same message
        // adds a second toast with its body.
        if (remoteMessage.getData().size() > 0)
        {
            Say.d(TAG, "Message data payload: " + remoteMessage.getData());

            String title = remoteMessage.getData().get("title");
            String msg = remoteMessage.getData().get("msg");
            String url = remoteMessage.getData().get("url");


            SharedSet sets = new SharedSet();
            sets.init(this);
            try
            {
                // Each field is decoded only when it is present, so a missing key stays null and
                // is passed on as null.
                if(msg != null && msg.length() > 0) {
                    msg = URLDecoder.decode(msg, "UTF-8");
                }
                if(title != null && title.length() > 0) {
                    title = URLDecoder.decode(title, "UTF-8");
                }
                if(url != null && url.length() > 0) {
                    url = URLDecoder.decode(url, "UTF-8");
                }

            	// 메시지의 # 문자를 % 로 치환
            	if(msg != null) {
            	    // This runs after decoding, so a '%' made here is never decoded: "50#" is
            	    // shown as "50%".
            	    msg = msg.replace("#", "%");
            	}
            }
            catch(UnsupportedEncodingException e)
            {
            }

            _show_notification(this, sets, title, msg, url);
            showToast(this, msg);
        }
        
        if (remoteMessage.getNotification() != null)
        {
            Say.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showToast(this, remoteMessage.getNotification().getBody());
        }
    }

    private void showToast(Context context, final String pushMessage)
    {
        // onMessageReceived does not run on the main thread, so the text is sent as a Message to
        // the handler below instead of building the toast here.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run () {
                Message m = new Message();
                m.obj = pushMessage;

                handler.sendMessage(m);
            }

        });
        t.start();
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the service,
     * which is the main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Context context = getApplicationContext();

            // A data message without msg, or a notification with no body, arrives with a null obj
            // and shows no toast.
            if(msg.obj == null) return;

            String str = msg.obj.toString();

            // The first message creates the FcmToast from the application context. Later messages
            // reuse it and replace its text.
            if(m_fcmToast == null)
            {
                m_fcmToast =  new FcmToast(context);
            }

            m_fcmToast.showToast(str, Toast.LENGTH_SHORT);
        }
    };

    private void _show_notification(Context context, SharedSet sets, String title, String msg, String url)
    {
        long when         = System.currentTimeMillis();
        int smallicon     = R.drawable.ic_launcher;
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // 알림을 설정한다.
        Notification notification = new Notification(smallicon, context.getString(R.string.app_name), when);

        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already at the top receives the intent
        // through onNewIntent instead of a new instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using the stored index as the request code gives every push its own PendingIntent. With
        // one shared code, FLAG_UPDATE_CURRENT would overwrite the extra of earlier notifications.
        int idx = FcmPushValue.getInstance().setPushValue(title, msg, url);
        intent.putExtra("PUSH_SE", FcmPushValue.getInstance().getPushValue(idx));

        // ONE_SHOT lets each notification's intent be sent only once; Android 12 asks for IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, idx, intent, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // 설정된 모드가 진동일 경우 진동 설정
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Normal mode adds the default sound; silent mode adds neither sound nor vibration.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Casting the millisecond time to int keeps its low 32 bits, so notifications posted in
        // different milliseconds usually get different ids and do not replace each other.
        int notyid = (int) System.currentTimeMillis();


        NotificationCompat.Builder notificationBuilder;
        // From Android O a notification needs a channel, so the MESSAGE channel is registered
        // before its id is given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "KBO";
            String channelDescription = "KBO PUSH";
            String CHANNEL_ID = "MESSAGE";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.

            manager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }else{
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        NotificationCompat.Builder builder = notificationBuilder
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setDefaults(notification.defaults)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg)
                        .setBigContentTitle(title));
        Notification buildNoti = builder.build();

        manager.notify(notyid, buildNoti);
    }

    public class FcmToast extends Toast
    {
        private View m_view = null;
        private TextView m_txt_msg = null;
        private Context m_context = null;

        public FcmToast(Context context)
        {
            super(context);
            m_context = context;

            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_view = inflater.inflate(R.layout.layout_fcm_toast, null);
            m_txt_msg = (TextView) m_view.findViewById(R.id.message);
        }

        public void showToast(String message, int duration)
        {
            if(m_view == null || m_txt_msg == null) return;

            // The pattern matches a literal backslash followed by n, and the replacement produces
            // a real newline. Text sent as a\nb with a literal backslash therefore shows on two
            // lines.
            m_txt_msg.setText(message.replaceAll("\\\\n", "\\\n"));

            show(this, m_view, duration);
        }

        private void show(Toast toast, View view, int duration)
        {
            // Places the toast at the top, 100 pixels down, and swaps the default toast view for
            // the inflated layout_fcm_toast view.
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        }
    }

}
