/*
 * Builds the my-page panel: it inflates view_mypage, wires its controls in init, then reads the
 * user's settings from the push web service through a chain of AsyncTasks. GetUserSetup fetches
 * the setup rows. When the agreement row is true, it shows the push section and starts GetUserPush
 * to show the push choice. The push popup's buttons run InsertPush or DeletePush, and a successful
 * insert may send the device token through SetDeviceToken. Each task does its network call on the
 * worker thread and touches views only in onPostExecute; init must run after construction, since
 * every view field is null until then.
 */
package com.welvano.kbo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvano.kbo.api.APICall;
import com.welvano.kbo.api.JContainer;
import com.welvano.kbo.api.WSComp;
import com.welvano.kbo.util.SharedSet;
import com.welvano.kbo.util.Utils;

public class MyPageView extends LinearLayout {

	/**
	 * Overwritten by each constructor call, so it refers to the most recently built panel, not
	 * necessarily the one on screen.
	 */
	public static MyPageView _this;
	
    //layout
	FrameLayout layout_block;
	LinearLayout layout_close;
	LinearLayout layout_container;
	LinearLayout layout_push;
	
	//item
	TextView tv_id;
	TextView tv_logout;
	LinearLayout layout_check_push;
	LinearLayout layout_check_agree;
	ImageView iv_check_push;
	ImageView iv_check_agree;
	
	//view
	AgreeView view_agree;
	
	/**
	 * Agreement state last read by GetUserSetup and passed to each new AgreeView; stays false
	 * until a row with setup_sc "1" and setup_ck "true" arrives.
	 */
	boolean isAgreeCk;
	
	public MyPageView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated layout to this view, which is what lets the
		// findViewById calls in init find their children.
		inflater.inflate(R.layout.view_mypage, this, true);
		
		_this = this;
	}

	/**
	 * Also re-run by removeAgreeView after a successful agreement; it then re-registers listeners
	 * on the same views and starts a fresh GetUserSetup.
	 */
	public void init() {
		
		layout_close = (LinearLayout)findViewById(R.id.layout_close);
		tv_id = (TextView)findViewById(R.id.tv_id);
		tv_logout = (TextView)findViewById(R.id.tv_logout);
		layout_push = (LinearLayout)findViewById(R.id.layout_push);
		layout_check_agree = (LinearLayout)findViewById(R.id.layout_check_agree);
		iv_check_agree = (ImageView)findViewById(R.id.iv_check_agree);
		// Hidden until GetUserSetup reports that the user agreed.
		layout_push.setVisibility(View.INVISIBLE);
		
		layout_container = (LinearLayout)findViewById(R.id.layout_container);
		layout_block = (FrameLayout)findViewById(R.id.layout_block);
		iv_check_push = (ImageView)findViewById(R.id.iv_check_push);
		layout_check_push = (LinearLayout)findViewById(R.id.layout_check_push);
		
		// The id is read once per init, so a later change only shows after init runs again.
		tv_id.setText(SharedSet.getInstance().userId());
		
		layout_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeView();
			}
		});
		
		tv_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		layout_check_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new AgreeView is made on each tap and kept in view_agree, which
				// removeAgreeView later detaches.
				view_agree = new AgreeView(getContext());
				view_agree.init(isAgreeCk, false);
				// MATCH_PARENT in both directions makes the agreement view fill the container.
				layout_container.addView(view_agree, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		});
		
		// Registering a listener makes this view clickable, so taps on it are consumed here
		// instead of reaching views behind it.
		layout_block.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//block
			}
		});
		
		layout_check_push.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showAlertPushPopup();
			}
		});
		
		new GetUserSetup().execute();
	}
	
	/**
	 * The dialog can't be closed with back or an outside touch, so one of its two buttons must be
	 * chosen. The positive one starts InsertPush and the negative one DeletePush.
	 * MainActivity._this is the builder's context, so that activity must exist when this runs.
	 */
	public void showAlertPushPopup(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity._this);
		builder.setTitle("마케팅 수신 동의")
		.setMessage("KBO에서 제공하는 이벤트 정보 동의 안내")
		.setCancelable(false)
		.setPositiveButton("동의함", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog closes at once; the check mark only changes later, when the task's
				// onPostExecute runs.
				dialog.cancel();
				new InsertPush().execute();
			}
		})
		.setNegativeButton("동의안함", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new DeletePush().execute();
			}
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
			
    /**
     * isCK is not read here; view_agree must be set and attached, meaning the agree row was tapped
     * first, or getParent() cannot be used.
     */
    public void removeAgreeView(boolean isSuccess, boolean isCK){
	   	 
	   	 ((ViewGroup)view_agree.getParent()).removeView(view_agree);
	   	 
	   	 // A success reruns init, which refetches settings so the check marks follow the new
	   	 // agreement state.
	   	 if(isSuccess) init();
    }
	
    public void closeView() {
    	// Removal is handed to MainActivity._this; this view changes nothing about itself.
    	MainActivity._this.removeMyPageView();
   	}

    
    /**
     * Requests setup rows for setup code "1", then sets the agreement check mark, the push
     * section's visibility and isAgreeCk from the matching row.
     */
    protected class GetUserSetup extends AsyncTask<String, Void, Void> {
    	
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			WSComp comp = new WSComp("Push.asmx","GetUserSetup");
			comp.addParam("uSe", SharedSet.getInstance().userSe());
			comp.addParam("setupSc", "1");			
			// Runs on the worker thread; the reply is only stored here and read later in
			// onPostExecute on the UI thread.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://app.example/ws/", comp);
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// A failed call leaves the panel as it was, with no message.
			if(Utils.isNull(m_jInfo)){
				
				return;
			}
			
			// Only response code "100" updates the panel; getString yields "" for a missing key,
			// so equals never gets null here.
			if(m_jInfo.getString("code").equals("100")){
				
				// getArray returns an empty list rather than null when "list" is missing, so this
				// size check is what picks the else branch.
				if(m_jInfo.getArray("list").size()>0){
					
					// Each getArray call rebuilds the list from the JSON, so size and get read
					// fresh lists holding the same rows.
					for(int i=0; i<m_jInfo.getArray("list").size(); i++){
						
						JContainer jc = m_jInfo.getArray("list").get(i);
						
						if(jc.getString("setup_sc").equals("1")){
							
							// Example: a row {setup_sc:"1", setup_ck:"true"} checks agreement,
							// reveals the push section and chains GetUserPush; any other setup_ck,
							// such as "false", clears both marks and hides the section.
							if(jc.getString("setup_ck").equals("true")){
								
								iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_sel);
								layout_push.setVisibility(View.VISIBLE);
								isAgreeCk = true;
								
								new GetUserPush().execute();
							
							}else{
								
								iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_nor);
								layout_push.setVisibility(View.INVISIBLE);
								iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
								isAgreeCk = false;
							}
							
							// Only the first row with setup_sc "1" counts; if no row matches,
							// nothing changes.
							break;
						}
					}
					
				}else{
					
					// An empty list is treated the same as no agreement.
					iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_nor);
					layout_push.setVisibility(View.INVISIBLE);
					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
					isAgreeCk = false;
				}
			}
			super.onPostExecute(result);
		}
	}
    
    /**
     * Started only after agreement is confirmed; checks the push mark when any returned row has
     * push_sc "1".
     */
    protected class GetUserPush extends AsyncTask<String, Void, Void> {
    	
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			WSComp comp = new WSComp("Push.asmx","GetUserPush");
			comp.addParam("uSe", SharedSet.getInstance().userSe());			
			m_jInfo = APICall.getInstance().GetWebServiceData("https://app.example/ws/", comp);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(Utils.isNull(m_jInfo)){
				
				return;
			}
			
			if(m_jInfo.getString("code").equals("100")){
				
				if(m_jInfo.getArray("list").size()>0){
					
					for(int i=0; i<m_jInfo.getArray("list").size(); i++){
						
						JContainer jc = m_jInfo.getArray("list").get(i);
						
						// If rows exist but none has push_sc "1", the mark is left as it was; only
						// an empty list clears it.
						if(jc.getString("push_sc").equals("1")){
							
							iv_check_push.setBackgroundResource(R.drawable.icn_check_login_sel);
							break;
						}							
					}
					
				}else{
					
					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
				}
			}
			super.onPostExecute(result);
		}
	}
    
    /**
     * Registers the stored device token with phoneTypeSc "0"; the reply is only checked for null
     * and does not change the panel.
     */
    protected class SetDeviceToken extends AsyncTask<String, Void, Void> {
    	
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			WSComp comp = new WSComp("Push.asmx","SetUserDevice");
			comp.addParam("uSe", SharedSet.getInstance().userSe());	
			comp.addParam("deviceId", SharedSet.getInstance().deviceToken());	
			comp.addParam("phoneTypeSc", "0");	
			m_jInfo = APICall.getInstance().GetWebServiceData("https://app.example/ws/", comp);
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(Utils.isNull(m_jInfo)){
				
				return;
			}
			
			super.onPostExecute(result);
		}
	}
    
    /**
     * Records push consent with pushSc "1"; on code "100" it checks the push mark and may chain
     * SetDeviceToken.
     */
    protected class InsertPush extends AsyncTask<String, Void, Void> {
    	
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			WSComp comp = new WSComp("Push.asmx","InsertUserPush");
			comp.addParam("uSe", SharedSet.getInstance().userSe());	
			comp.addParam("pushSc", "1");	
			m_jInfo = APICall.getInstance().GetWebServiceData("https://app.example/ws/", comp);
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(Utils.isNull(m_jInfo)){
				
				return;
			}
			
			if(m_jInfo.getString("code").equals("100")){
				
				iv_check_push.setBackgroundResource(R.drawable.icn_check_login_sel);
					
				// An empty stored token skips the device registration request.
				if(SharedSet.getInstance().deviceToken().length() > 0)
					new SetDeviceToken().execute(); //디바이스 토큰 값 전송
			}
			super.onPostExecute(result);
		}
	}
    
    /**
     * Removes push consent for pushSc "1" and unchecks the mark only when the server answers
     * "100"; any other code leaves the mark as it was.
     */
    protected class DeletePush extends AsyncTask<String, Void, Void> {
    	
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			WSComp comp = new WSComp("Push.asmx","DeleteUserPush");
			comp.addParam("uSe", SharedSet.getInstance().userSe());	
			comp.addParam("pushSc", "1");			
			m_jInfo = APICall.getInstance().GetWebServiceData("https://app.example/ws/", comp);
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(Utils.isNull(m_jInfo)){
				
				return;
			}
			
			if(m_jInfo.getString("code").equals("100")){
				
				iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);

			}
			super.onPostExecute(result);
		}
	}
}
