/*
 * Runs the app's main screen: a WebView showing the league site, with native overlays, dialogs and
 * background web-service calls around it. onCreate initialises SharedSet, registers the FCM token,
 * and either unregisters the device and clears stored data (logged out) or re-checks the stored
 * credentials (logged in). It then configures the WebView, loads a deep-linked page or the home
 * page, and shows either a permission dialog over a black cover or the intro view. Closing the
 * intro triggers the update check and the agreement check. Push payloads arrive as the "PUSH_SE"
 * intent extra and become dialogs that can load their URL.
 */
package com.welvano.kbo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.welvano.kbo.api.APICall;
import com.welvano.kbo.api.JContainer;
import com.welvano.kbo.api.WSComp;
import com.welvano.kbo.util.SharedSet;
import com.welvano.kbo.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
	/**
	 * Shared by requestPermissions and onRequestPermissionsResult; the result handler acts only
	 * when the code matches.
	 */
	public static final int REQUEST_PERMISSION_CODE = 0;
	private AgreeView view_agree;
	private MyPageView view_mypage;
	private IntroView view_intro;
	private FrameLayout btn_login;
	private WebView wv_contents;
	private ImageView iv_logo;
	/**
	 * getPushMsg appends one entry per push intent, and the handler message's what field is an
	 * index into this list, so entries are never removed and earlier indices stay valid.
	 */
	private List<PushData> pushDatas = new ArrayList();
	/**
	 * Set in onCreate to the current instance so other classes can reach this activity statically.
	 */
	public static MainActivity _this;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms
	 * finishes the activity.
	 */
	private long time= 0;
	/**
	 * Set only by showBlackBGView; removeBlackBGView reads it, so the permission result path
	 * relies on it having been created first.
	 */
	private View blackBgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		// Must run before every other SharedSet call below, because they read stored values.
		SharedSet.getInstance().init(this);

		registerFcmToken();

        // For a logged-out state, any stored user serial is unregistered on the server first; the
        // serial is passed to execute before setDataClear wipes it.
        if(SharedSet.getInstance().loginYn().equals("N")){
			if(SharedSet.getInstance().userSe().length()>0){
				new DeleteUserDevice().execute(SharedSet.getInstance().userSe());
			}
			SharedSet.getInstance().setDataClear();
		}
		// Re-validates the stored credentials in the background; GetLogin clears the stored data
		// if the server rejects them.
		if(SharedSet.getInstance().loginYn().equals("Y")){
			new GetLogin(SharedSet.getInstance().userId(), SharedSet.getInstance().userPass()).execute();
		}

		_this = this;
		wv_contents = (WebView) findViewById(R.id.wv_contents);
		btn_login = (FrameLayout) findViewById(R.id.btn_login);

		wv_contents.setWebViewClient(new WebClient());
		wv_contents.getSettings().setJavaScriptEnabled(true);
		wv_contents.setVerticalScrollBarEnabled(true);
		wv_contents.getSettings().setDomStorageEnabled(true);
		wv_contents.getSettings().setBuiltInZoomControls(true);
		wv_contents.getSettings().setTextZoom(100);
		wv_contents.getSettings().setAllowFileAccess(true);

		// Downloads are handed to DownloadManager instead of the WebView.
		wv_contents.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Download the file using the default download manager
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				// Copies the WebView's cookies and user agent so the download request carries the
				// same session as the page.
				request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// The name guessed from URL, content disposition and MIME type is used both as the
				// title and as the file name in the public Downloads directory.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
				DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
			}
		});

		// Captured so the alert builder inside the anonymous client gets the activity, since this
		// there refers to the client.
		final Context myApp = this;
		wv_contents.setWebChromeClient(new WebChromeClient(){
			// 새 창 요청은 화면에 붙지 않은 별도 웹뷰로 넘긴다
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// The new WebView is never attached to the layout; handing it back through the
				// transport and sending the message completes the window request, and returning
				// true reports that a window was created.
				WebView newWebView = new WebView(view.getContext());
				WebView.WebViewTransport transport  = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			// alert 창 관련
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The dialog cannot be cancelled, so OK is the only way out; it confirms the
				// JsResult that the page's alert() is waiting on.
				new android.app.AlertDialog.Builder(myApp)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setCancelable(false)
						.create()
						.show();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Both the cancel button and dismissing with back call cancel, so the JsResult is
				// always resolved and confirm() in the page returns true only for 확인.
				new AlertDialog.Builder(view.getContext())
						.setMessage(message)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						})
						.show();
				return true;
			}
		});

		Intent intent = getIntent();
		String action = intent.getAction();
		boolean isUrlSet = false;

		if (Intent.ACTION_VIEW.equals(action)) {
			Uri intentUri = intent.getData();
			String data = intentUri.getQueryParameter("url");
			if ( data != null && (data.startsWith("http://") || data.startsWith("https://") )) {
				String url = intentUri.toString().replace("kboapp://com.welvano.kbo?url=","");
				if (isAppPage(url)) {
					wv_contents.loadUrl(url);
					isUrlSet = true;
				}
			}
		}

		if (!isUrlSet) {
			wv_contents.loadUrl("https://leagueapp.fieldstats.example");
		}
		// An empty user serial means not logged in, so LoginActivity opens with request 1000;
		// otherwise MyPageActivity opens with 2000. onActivityResult branches on these codes.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SharedSet.getInstance().userSe().equals("")){
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivityForResult(intent,1000);
					overridePendingTransition(0, 0);
				}
				else{
					Intent intent = new Intent(MainActivity.this, MyPageActivity.class);
					startActivityForResult(intent,2000);
					overridePendingTransition(0, 0);
				}
			}
		});

		iv_logo = (ImageView)findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_contents.loadUrl("https://leagueapp.fieldstats.example");
			}
		});

		// On first launch a black cover and an explanation dialog appear. OK stores the flag
		// before requesting, so the dialog is not shown again even if permissions are denied. The
		// intro appears only once the system reports the permission result.
		if (!SharedSet.getInstance().permissionYn()) {
			showBlackBGView();

			PermissionDialog dialog = new PermissionDialog(this, new PermissionDialog.Listener() {
				@Override
				public void onOk() {
					SharedSet.getInstance().permissionYn(true);

					requestPermissions();
				}
			});
			dialog.show();

		} else {
			showIntroView();
		}
	}

	// 권한 요청 동안 뒤 화면을 가려주는 검은색 뷰를 표시한다.
	private void showBlackBGView() {
		// Added full screen on top of everything through addContentView; removeBlackBGView
		// detaches it.
		blackBgView = new View(this);
		blackBgView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

		addContentView(blackBgView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// 검은색으로 가려진 화면 제거
	private void removeBlackBGView() {
		// Detaches only while still attached, so a repeated call does nothing.
		if (blackBgView.getParent() != null) {
			((ViewGroup) blackBgView.getParent()).removeView(blackBgView);
		}
	}

	private void requestPermissions() {
		// API 33 and above ask for notifications and image media; older versions ask for external
		// storage read. Both use the same request code, so one result handler covers either.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.POST_NOTIFICATIONS,
					Manifest.permission.READ_MEDIA_IMAGES,
			}, REQUEST_PERMISSION_CODE);
		} else {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
			}, REQUEST_PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The grant results are not inspected; the cover is removed and the intro shown whatever
		// the user chose.
		if (requestCode == REQUEST_PERMISSION_CODE) {
			removeBlackBGView();
			showIntroView();
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Handles intents delivered to the running activity with the same deep-link rules as
		// onCreate. Otherwise a push payload is shown at once through onNotification.
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri intentUri = intent.getData();
			String data = intentUri.getQueryParameter("url");
			if ( data != null && (data.startsWith("http://") || data.startsWith("https://") )) {
				String url = intentUri.toString().replace("kboapp://com.welvano.kbo?url=", "");
				if (isAppPage(url)) wv_contents.loadUrl(url);
			}
		}
		else if(intent.getSerializableExtra("PUSH_SE") != null )
		{
			PushData pushData = (PushData)intent.getSerializableExtra("PUSH_SE");
			onNotification(pushData.url(),pushData.msg(),0);
		}
	}

	public void showIntroView(){
		// Full-screen overlay built with the application context; closeIntroView removes it.
		view_intro = new IntroView(getApplicationContext());
		addContentView(view_intro, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	public void closeIntroView(){
		// May be called repeatedly (onNotification calls it too). The null and parent checks make
		// removal a no-op after the first call, but every call reruns the update check and
		// possibly the agreement check.
		if(view_intro != null && view_intro.getParent() != null) ((ViewGroup)view_intro.getParent()).removeView(view_intro);
		view_intro = null;
		CheckUpdate();
		// The agreement query runs only for a logged-in user with a stored serial and no stored
		// agreement answer.
		if(SharedSet.getInstance().userSe().length()>0&&SharedSet.getInstance().loginYn().equals("Y")&&SharedSet.getInstance().agreeYn().equals("")){
			new GetCheckAgree().execute();
		}
	}
	public void CheckUpdate(){
		try {
			// Sends the installed versionName to the server; a NameNotFoundException for the app's
			// own package is ignored.
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			new GetAppUpdateCheck().execute(i.versionName);
		} catch (PackageManager.NameNotFoundException e) { }
	}
	public void removeMyPageView(){
		((ViewGroup)view_mypage.getParent()).removeView(view_mypage);
	}
	public void removeAgreeView(){
		((ViewGroup)view_agree.getParent()).removeView(view_agree);
	}

	/**
	 * Passes login state to the page's SetLogin script function, plus the URL the page wants next.
	 * Logged out with url "/x" gives SetLogin('false','','','/x'); logged in sends "true" with the
	 * encoded serial and id.
	 */
	public void loginCall(String _url){
		if(SharedSet.getInstance().userSe().equals("")){
			wv_contents.loadUrl(String.format("javascript:SetLogin('%s','%s','%s','%s')","false","","",_url));
		}
		else{
			wv_contents.loadUrl(String.format("javascript:SetLogin('%s','%s','%s','%s')","true", SharedSet.getInstance().userSeEncoder(),SharedSet.getInstance().userIdEncoder(),_url));
		}
	}

    public void onBackPressed() {
		// On the home page or a listed top-level section, back never walks history. Elsewhere it
		// goes back in WebView history and uses the exit rule only when none is left. Exit rule:
		// presses at 0 and 1500 ms finish the activity (1500 < 2000); presses at 0 and 2500 ms
		// show the toast again and reset the time.
		if (wv_contents.getUrl() != null && (wv_contents.getUrl().equals("https://leagueapp.fieldstats.example") ||
				wv_contents.getUrl().equals("https://leagueapp.fieldstats.example/")
				|| wv_contents.getUrl().contains("/Kbo/Schedule.aspx")
				|| wv_contents.getUrl().contains("/Futures/Schedule.aspx")
				|| wv_contents.getUrl().contains("/News/Preview/List.aspx")
				|| wv_contents.getUrl().contains("/KboTv/Highlight/List.aspx")
				|| wv_contents.getUrl().contains("/About/TeamInfo.aspx"))
		) {
			if (System.currentTimeMillis() - this.time >= 2000L) {
				this.time = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "뒤로 버튼을 한번 더 누르면 종료합니다.", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - this.time < 2000L) {
				finish();
			}
		} else {
			if (wv_contents.canGoBack()) {
				wv_contents.goBack();
			} else {
				if (System.currentTimeMillis() - this.time >= 2000L) {
					this.time = System.currentTimeMillis();
					Toast.makeText(getApplicationContext(), "뒤로 버튼을 한번 더 누르면 종료합니다.", Toast.LENGTH_SHORT).show();
				} else if (System.currentTimeMillis() - this.time < 2000L) {
					finish();
				}
			}
		}
    }

	@Override
	public void onPause()
	{
		super.onPause();
		try{
			// Pauses the WebView through reflection; any exception is swallowed.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
					.invoke(wv_contents, (Object[]) null);

		}
		catch (Exception e)
		{

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the intro animation if it is showing, then checks the launch intent for a
		// pending push.
		if(view_intro != null) view_intro.onResume();
		getPushMsg();

		try{
			Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null)
					.invoke(wv_contents, (Object[]) null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void getPushMsg() {
		// A push in the launch intent is appended to pushDatas. A background thread sleeps 1500
		// ms, then posts a message whose what is the last index, delayed 500 ms, so the dialog
		// appears on the main thread about 2 s later.
		if(getIntent() != null )
		{
			if(getIntent().getExtras() != null
					&& getIntent().getSerializableExtra("PUSH_SE") != null )
			{
				pushDatas.add((PushData)getIntent().getSerializableExtra("PUSH_SE"));
				Runnable timerRunnable = new Runnable() {
					@Override
					public void run() {

						try {
							Thread.sleep (1500);
						}

						catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_notiHandler.sendEmptyMessageDelayed( pushDatas.size() - 1, 500);
					}
				};
				Thread t = new Thread(timerRunnable);
				t.start();

                // Removing the extra keeps later onResume calls from showing the same push again.
                getIntent().removeExtra("PUSH_SE");
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so messages are handled there and
	 * dialogs can be shown. It drops any queued what-0 message before showing the entry at index
	 * msg.what.
	 */
	Handler m_notiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeMessages(0);
			onNotification(pushDatas.get(msg.what).url(),pushDatas.get(msg.what).msg(),msg.what);
		}
	};

	public void onNotification(final String url, String msg, int pos)
	{
		// Closing the intro first keeps the dialog from sitting beneath the overlay.
		closeIntroView();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// An empty URL just closes the dialog; only http: and https: URLs
								// are loaded into the WebView.
								if(url.length() > 0)
								{
									if(url.startsWith("http:") || url.startsWith("https:"))
										wv_contents.loadUrl(url);
								}

								dialog.cancel();
							}
						});
		alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}


	public void registerFcmToken()
	{
		// Asynchronous: on failure the result is only logged and nothing is stored.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Log.w("", "getInstanceId failed", task.getException());
							return;
						}

						// Get new Instance ID token
						String token = task.getResult().getToken();

						// 저장된 이전 토큰과 비교하기 위해 덮어쓰기 전에 보관한다
						String savedToken = SharedSet.getInstance().deviceToken();
						SharedSet.getInstance().deviceToken(token);

						// The server is updated only for a logged-in user with a serial who has
						// agreed ("Y"), and only when the token differs from the stored one.
						if(SharedSet.getInstance().userSe().length()>0&&SharedSet.getInstance().loginYn().equals("Y")&&SharedSet.getInstance().agreeYn().equals("Y")) {
							if (!token.equals(savedToken)) {
								new SetDeviceToken().execute();
							}
						}
					}
				});
	}

	/**
	 * Finishing and then killing the process means nothing after this call runs; the forced
	 * branches of the update popups use it.
	 */
	public void destroy()
	{
		finish();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * GetAppUpdateCheck routes notice_sc 1 and 2 here. OK exits the app for 1 and only dismisses
	 * for 2.
	 */
	public void showAlertPopupButton1(JContainer container) {
		String strNoticeMe = container.getString("notice_me");
		final String strNoticeSc = container.getString("notice_sc"); // 1-강제업데이트, 2-권장

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(strNoticeMe)
				.setCancelable(false)
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (strNoticeSc.equals("1")) {
									destroy();
								}
							}
						});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Used for notice_sc 3 and 4. 이동 opens url_lk in an external app, ignoring a missing handler.
	 * For 3 the app exits after either button; for 4 it keeps running.
	 */
	public void showAlertPopupButton2(JContainer container) {
		String strNoticeMe = container.getString("notice_me");
		final String strNoticeSc = container.getString("notice_sc");
		final String strUrlLk = container.getString("url_lk");

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(strNoticeMe)
				.setCancelable(false)
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (strNoticeSc.equals("3")) {
									destroy();
								}
							}
						})
				.setNegativeButton("이동", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent intentMoveStr = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrlLk));
						try {
							startActivity(intentMoveStr);
						} catch (ActivityNotFoundException e) { }
						if(strNoticeSc.equals("3")){
							destroy();
						}
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// RESULT_FIRST_USER from the login screen registers the stored device token if one exists.
		// The same result from the my-page screen reloads the home page.
		if(requestCode==1000)
		{
			if(resultCode == RESULT_FIRST_USER) {
				if(SharedSet.getInstance().deviceToken().length()>0){
					new SetDeviceToken().execute();
				}
			}
		}
		if(requestCode==2000){
			if(resultCode == RESULT_FIRST_USER) {
				wv_contents.loadUrl("https://leagueapp.fieldstats.example");
			}
		}
	}

	public class BackPressCloseHandler {
		private long backKeyPressedTime = 0;
	}

	/**
	 * True only for http or https URLs whose host matches one of the two app hosts, ignoring case.
	 * A null URL, another scheme or a missing host gives false. It gates both deep links and the
	 * login bridge.
	 */
	private boolean isAppPage(String url) {
		if (url == null) return false;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) return false;
		return host.equalsIgnoreCase("leagueapp.fieldstats.example")
				|| host.equalsIgnoreCase("test-leagueapp.datavendor.example");
	}

	class WebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every branch returns true, so the WebView never navigates on its own; each URL is
			// either loaded explicitly or handed off. A login request is answered only when the
			// current page is on an app host, so login state reaches only those pages.
			if(url.startsWith("apploginck://"))
			{
				String tempUrl = url.replace("apploginck://?url=","");
				if (isAppPage(view.getUrl())) {
					MainActivity.this.loginCall(tempUrl);
				}
				return  true;
			}
			else if(url.contains("https://test-leagueapp.datavendor.example/Schedule/Weather.aspx?le_id=1") || url.contains("https://leagueapp.fieldstats.example/Schedule/Weather.aspx?le_id=1") ){
				String tempUrl = url +"&myteam="+SharedSet.getInstance().myTeam();
				view.loadUrl(tempUrl);
				return  true;
			}
			else if( url.startsWith("https://leagueapp") || url.startsWith("http://test-leagueapp") || url.startsWith("https://test-leagueapp") )
			{
				if(url.startsWith("http:") || url.startsWith("https:"))
					view.loadUrl(url);
				return true;
			}
			else
			{
				// Any other URL goes to an external app; if none can handle it, nothing loads.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) { }
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Persists cookies after each page so the session survives restarts: CookieSyncManager
			// below Lollipop, flush from Lollipop on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else {
				CookieManager.getInstance().flush();
			}
		}
	}

	/**
	 * params[0] is the user serial to unregister; the response is not used beyond the null check.
	 */
	protected class DeleteUserDevice extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp xc = new WSComp("Push.asmx", "DeleteUserDevice");
			xc.addParam("uSe", params[0]);
			m_jInfo = APICall.getInstance().GetWebServiceData("https://leagueapp.fieldstats.example/ws/", xc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Utils.isNull(m_jInfo))
				return;
			super.onPostExecute(result);
		}
	}

	/**
	 * Credentials are captured at construction, and the stored password is URL-decoded before
	 * sending. An unsuccessful response clears the stored data; a null response (failed call)
	 * leaves it in place.
	 */
	protected class GetLogin extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		String m_id = "";
		String m_pw = "";
		public GetLogin(String id, String pw){
			this.m_id = id;
			this.m_pw = pw;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp xc = new WSComp("UsersInfo.asmx", "CheckLogin");
			xc.addParam("userId", m_id);
			xc.addParam("pass",URLDecoder.decode(m_pw));
			m_jInfo = APICall.getInstance().GetWebServiceData("https://www.fieldstats.example/ws/", xc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Utils.isNull(m_jInfo))
				return;
			if(!m_jInfo.isSuccess())
			{
				SharedSet.getInstance().setDataClear();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * params[0] is the installed version name. On code 100 only the first list entry is read:
	 * notice_sc 1 or 2 go to the one-button popup, 3 or 4 to the two-button popup, and any other
	 * value shows nothing.
	 */
	protected class GetAppUpdateCheck extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp xc = new WSComp("Push.asmx", "GetAppUpdateCheck");
			xc.addParam("phoneTypeSc","0");
			xc.addParam("verIf", params[0]);
			m_jInfo = APICall.getInstance().GetWebServiceData("https://leagueapp.fieldstats.example/ws/", xc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Utils.isNull(m_jInfo))
				return;
			if(m_jInfo.getString("code").equals("100")) {
				if(m_jInfo.getArray("list").size()>0) {
					JContainer container = m_jInfo.getArray("list").get(0);
					if(container.getString("notice_sc").equals("1") || container.getString("notice_sc").equals("2"))
						MainActivity.this.showAlertPopupButton1(container);
					else if(container.getString("notice_sc").equals("3") || container.getString("notice_sc").equals("4"))
						MainActivity.this.showAlertPopupButton2(container);
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads the user serial and device token when the task runs, not when execute is called.
	 */
	protected class SetDeviceToken extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp xc = new WSComp("Push.asmx", "SetUserDevice");
			xc.addParam("uSe", SharedSet.getInstance().userSe());
			xc.addParam("deviceId",SharedSet.getInstance().deviceToken());
			xc.addParam("phoneTypeSc","0");
			m_jInfo = APICall.getInstance().GetWebServiceData("https://leagueapp.fieldstats.example/ws/", xc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Utils.isNull(m_jInfo))
				return;
			super.onPostExecute(result);
		}
	}

	/**
	 * Finds the first list entry with setup_sc "1" and counts as agreed only if its setup_ck is
	 * "true". With no such entry, or another value, the agreement overlay is shown. A code other
	 * than 100 shows nothing.
	 */
	protected class GetCheckAgree extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp xc = new WSComp("Push.asmx", "GetUserSetup");
			xc.addParam("uSe", SharedSet.getInstance().userSe());
			xc.addParam("setupSc","1");
			m_jInfo = APICall.getInstance().GetWebServiceData("https://leagueapp.fieldstats.example/ws/", xc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Utils.isNull(m_jInfo))
				return;
			if(m_jInfo.getString("code").equals("100")) {
				Boolean isAgree = false;
				if(m_jInfo.getArray("list").size()>0) {
					for(int i=0; i<m_jInfo.getArray("list").size(); i++){
						JContainer container = m_jInfo.getArray("list").get(i);
						if(container.getString("setup_sc").equals("1")){
							if(container.getString("setup_ck").equals("true")){
								isAgree = true;
							}
							break;
						}
					}
				}
				if(isAgree==false) {
					view_agree = new AgreeView(getApplicationContext());
					view_agree.init(false, true);
					addContentView(view_agree, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			super.onPostExecute(result);
		}
	}
}
