/*
 * Drives the user's settings screen. It shows the stored user id, lets the user close the screen
 * or log out, opens an agreement view, toggles two push options and picks a supporting team. Each
 * server exchange is an AsyncTask inner class: it builds a WSComp call to a method of the
 * Push.asmx service, sends it through APICall on a background thread, and handles the reply on the
 * UI thread. Most tasks act on a reply only when its "code" field is "100". The tasks share the
 * activity's views and the fields isAgreeCk, isCheckPush1, isCheckPush2, selectedTeamIdx and
 * alertTeam. GetUserPush runs only after GetUserSetup finds agreement on, and the team picker
 * exists only once GetTeamList has finished.
 */
package com.welvano.kbo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

/**
 * Handles all of its own clicks in onClick, which switches on the id of the tapped view.
 */
public class MyPageActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Each task pairs this service name with its own method name in WSComp and passes WEB_HOST to
	 * APICall.
	 */
	private static final String WEB_SERVICE = "Push.asmx";
	private static final String WEB_HOST = "https://api.example/ws/";

	LinearLayout layout_close;
	TextView tv_id;
	TextView tv_logout;
	LinearLayout layout_push;
	LinearLayout layout_push_new;
	LinearLayout layout_check_agree;
	ImageView iv_check_agree;
	/**
	 * Agreement state as last read by GetUserSetup; it is passed to AgreeView.init each time the
	 * agreement view is opened.
	 */
	boolean isAgreeCk;

	FrameLayout layout_block;
	LinearLayout layout_container;
	AgreeView view_agree;

	ImageView iv_check_push;
	LinearLayout layout_check_push;
	ImageView iv_check_push_new;
	LinearLayout layout_check_push_new;

	TextView tv_team;
	LinearLayout layout_team_select;
	AlertDialog alertTeam;
	/**
	 * One slot per team; GetTeamList sizes it to the list it gets.
	 */
	private CharSequence[] team_items;
	/**
	 * Index preselected in the team picker. GetTeamList sets it to the entry whose label equals
	 * tv_team's text, a pick in the dialog overwrites it, and it stays 0 when nothing matches.
	 */
	private int selectedTeamIdx = 0;

	/**
	 * Whether push options "1" and "2" are on. onClick reads them to choose between InsertPush and
	 * DeletePush. InsertPush, DeletePush and GetUserPush set them from successful replies, and
	 * GetUserSetup clears them when agreement is off.
	 */
	Boolean isCheckPush1 = false;
	Boolean isCheckPush2 = false;

	/**
	 * Holds the most recently created instance; onCreate sets it and nothing in this class clears
	 * it.
	 */
	public static MyPageActivity _this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage);
		_this = this;

		layout_close = (LinearLayout)findViewById(R.id.layout_close);
		tv_id = (TextView)findViewById(R.id.tv_id);
		tv_logout = (TextView)findViewById(R.id.tv_logout);
		layout_push = (LinearLayout) findViewById(R.id.layout_push);
		layout_push_new = (LinearLayout) findViewById(R.id.layout_push_new);
		layout_check_agree = (LinearLayout) findViewById(R.id.layout_check_agree);
		iv_check_agree = (ImageView) findViewById(R.id.iv_check_agree);

		// Both push rows stay hidden until GetUserSetup reports that agreement is on.
		layout_push.setVisibility(View.INVISIBLE);
		layout_push_new.setVisibility(View.INVISIBLE);

		layout_container = (LinearLayout) findViewById(R.id.layout_container);
		layout_block = (FrameLayout) findViewById(R.id.layout_block);
		iv_check_push = (ImageView) findViewById(R.id.iv_check_push);
		layout_check_push = (LinearLayout) findViewById(R.id.layout_check_push);
		iv_check_push_new = (ImageView) findViewById(R.id.iv_check_push_new);
		layout_check_push_new = (LinearLayout) findViewById(R.id.layout_check_push_new);

		// The id is read from SharedSet once at creation and is not refreshed later.
		tv_id.setText(SharedSet.getInstance().userId());

		layout_close.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		layout_check_agree.setOnClickListener(this);
		layout_check_push.setOnClickListener(this);
		layout_check_push_new.setOnClickListener(this);

		tv_team = (TextView)findViewById(R.id.tv_team);
		layout_team_select = (LinearLayout)findViewById(R.id.layout_team_select);
		layout_team_select.setOnClickListener(this);
    	
		// The three lookups start together, and GetUserSetup may start GetUserPush itself.
		// GetTeamList compares its labels with tv_team's text, so the preselected team depends on
		// GetUserTeam having filled tv_team first.
		new GetUserSetup().execute();
    	new GetUserTeam().execute();
    	new GetTeamList().execute();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.layout_close:
			closeView(RESULT_CANCELED);
        	break;

		case R.id.layout_team_select:
			// alertTeam is created only when GetTeamList finishes. A tap before that calls show()
			// on null, and the exception is caught and printed, so nothing opens.
			try
			{
				alertTeam.show();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;

		case R.id.tv_logout:
			showAlertPopup();
			break;

		case R.id.layout_check_agree:
			// A fresh AgreeView is created on each tap and laid over the container at full size;
			// it stays until removeAgreeView takes it out.
			view_agree = new AgreeView(this);
			view_agree.init(isAgreeCk, false);
			layout_container.addView(view_agree, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			break;

		// The flag picks the request and the icon keeps showing the current state; InsertPush and
		// DeletePush set both only on a "100" reply, so a failed call leaves both as they were.
		case R.id.layout_check_push:
            if(isCheckPush1 == false) // ON
            {
                iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
                new InsertPush("1").execute();
            }
            else
            {
            	iv_check_push.setBackgroundResource(R.drawable.icn_check_login_sel);
            	new DeletePush("1").execute();
            }
			break;

		case R.id.layout_check_push_new:
			if(isCheckPush2 == false) // ON
			{
				iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_nor);
				new InsertPush("2").execute();
			}
			else
			{
				iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_sel);
				new DeletePush("2").execute();
			}
			break;
		}// end switch
	}
	
	/**
	 * Sets the result code for the caller, then finishes. overridePendingTransition(0, 0) means no
	 * exit animation plays.
	 */
	public void closeView(int nResCode)
	{
		setResult(nResCode);
		finish();
		overridePendingTransition(0, 0);
	}
	
	public void showAlertPopup()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("로그아웃 하시겠습니까?").setCancelable(false)
        .setPositiveButton("로그아웃", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int id) 
        	{
	        	//로그아웃
        		dialog.cancel();

				// The user number is read here, before setDataClear runs, so the request carries
				// the value from before the clear. The task keeps running in the background after
				// the screen closes.
				new DeleteUserDevice().execute(SharedSet.getInstance().userSe());
				 
				SharedSet.getInstance().setDataClear();

        		// RESULT_FIRST_USER tells the caller that the user logged out, as distinct from a
        		// plain close with RESULT_CANCELED.
        		closeView(RESULT_FIRST_USER);
        	}
        })
        .setNegativeButton("취소", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int id) 
        	{
        		dialog.cancel();
        	}
        });

        AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * Asks about option "1" in a dialog that cannot be dismissed without a choice. Agreeing sends
	 * InsertPush("1") and declining sends DeletePush("1"); in either case the icon and flag change
	 * only when the reply code is "100".
	 */
	public void showAlertPushPopup()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("마케팅 수신 동의").setMessage("KBO에서 제공하는 이벤트 정보 동의 안내").setCancelable(false)
        .setPositiveButton("동의함", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int id) 
        	{
        		dialog.cancel();
	        	//동의
				new InsertPush("1").execute();
        	}
        })
        .setNegativeButton("동의안함", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int id) 
        	{
        		dialog.cancel();
	        	//동의안함
				new DeletePush("1").execute();
        	}
        });

        AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * Same flow as showAlertPushPopup, but for option "2": agreeing sends InsertPush("2") and
	 * declining sends DeletePush("2").
	 */
	public void showAlertPushNewPopup()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("PUSH 알림 동의").setMessage("KBO에서 제공하는 알림 동의").setCancelable(false)
        .setPositiveButton("동의함", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int id)
        	{
        		dialog.cancel();
	        	//동의
				new InsertPush("2").execute();
        	}
        })
        .setNegativeButton("동의안함", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int id)
        	{
        		dialog.cancel();
	        	//동의안함
				new DeletePush("2").execute();
        	}
        });

        AlertDialog alert = builder.create();
        alert.show();
	}

	public void removeAgreeView(boolean isAgree, boolean isModifyChecked)
	{
		// view_agree must still be attached from the agree tap, because its parent is looked up
		// here to remove it.
		ViewGroup parent = (ViewGroup) view_agree.getParent();
		parent.removeView(view_agree);

		if(isAgree)
		{
			// Reloading the setup refreshes the agreement icon and shows or hides the push rows to
			// match the server.
			new GetUserSetup().execute();
		}
	}
	
	// 동의 사용여부 조회
	protected class GetUserSetup extends AsyncTask<String, Void, Void> 
	{
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0) 
		{
			WSComp wsComp= new WSComp(WEB_SERVICE, "GetUserSetup");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			wsComp.addParam("setupSc", "1");
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			// Reads setup entry "1" for the user and scans the reply's list for the first entry
			// whose setup_sc is "1". If its setup_ck is "true", the push rows are shown, agreement
			// is marked on and GetUserPush starts. Any other value hides the rows and clears all
			// three flags. An empty list also shows agreement off. If the list has entries but
			// none with setup_sc "1", the screen keeps its current state.
			if(Utils.isNull( m_jInfo)) return;
			
			if(m_jInfo.getString("code").equals("100"))
			{
				JContainer item;
            	if(m_jInfo.getArray("list").size() > 0)
            	{
            		for (int i = 0; i < m_jInfo.getArray("list").size(); i++)
            		{
            			item =  m_jInfo.getArray("list").get(i);
            			if(item.getString("setup_sc").equals("1"))
            			{
            				if(item.getString("setup_ck").equals("true"))
							{
            					iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_sel);
            					layout_push.setVisibility(View.VISIBLE);
								layout_push_new.setVisibility(View.VISIBLE);
            					isAgreeCk = true;
            					
            					new GetUserPush().execute();
            				}
            				else
            				{
            					iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_nor);
            					layout_push.setVisibility(View.INVISIBLE);
								layout_push_new.setVisibility(View.INVISIBLE);
            					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
								iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_nor);
            					isAgreeCk = false;
            					isCheckPush1 = false;
       							isCheckPush2 = false;
            				}
            				
            				// Only the first matching entry counts; later entries with setup_sc
            				// "1" are ignored.
            				break;
            			}
            		}// end for
            	}
            	else
            	{
        			iv_check_agree.setBackgroundResource(R.drawable.icn_check_login_nor);
        			layout_push.setVisibility(View.INVISIBLE);
					layout_push_new.setVisibility(View.INVISIBLE);
        			iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
					iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_nor);
        			isAgreeCk = false;
            	}
			}

			super.onPostExecute(result);
		}
	}
	
	// 팀 조회
	protected class GetUserTeam extends AsyncTask<String, Void, Void> 
	{
		JContainer m_jInfo = null;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0) 
		{
			WSComp wsComp = new WSComp(WEB_SERVICE, "GetUserTeam");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			// An empty t_id means no team is stored, so a prompt replaces the name. Otherwise the
			// label is "first last", the same form GetTeamList builds, which lets GetTeamList find
			// the matching entry.
			if(Utils.isNull(m_jInfo)) return;
			
			if(m_jInfo.getString("code").equals("100"))
			{
				String strTeamCd = m_jInfo.getString("t_id");
				String strTeamNameFirst = m_jInfo.getString("t_first_nm");
				String strTeamNameLast = m_jInfo.getString("t_last_nm");
				
				if(strTeamCd.length() > 0)
				{
					tv_team.setText(strTeamNameFirst + " " + strTeamNameLast);
				}
				else
				{
					tv_team.setText("응원팀을 등록해주세요.");
				}
			}
			super.onPostExecute(result);
		}
	}

	// 팀 리스트 조회
	protected class GetTeamList extends AsyncTask<String, Void, Void> 
	{
		JContainer m_jInfo = null;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0) 
		{
			WSComp wsComp = new WSComp(WEB_SERVICE, "GetTeamList");
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			if(Utils.isNull(m_jInfo)) return;
		    
			// The list is kept in m_listData so the dialog listener can read the entry at the
			// chosen index. team_items is filled in the same order, so dialog position i maps to
			// m_listData entry i.
			m_jInfo.m_listData = m_jInfo.getArray("list");
        	
            String strTeamNameFirst = "";
            String strTeamNameLast = "";
            team_items = new CharSequence[m_jInfo.m_listData.size()];
            
            for(int i=0; i<m_jInfo.m_listData.size(); i++)
            {
	        	strTeamNameFirst = m_jInfo.m_listData.get(i).getString("t_first_nm");
				strTeamNameLast = m_jInfo.m_listData.get(i).getString("t_last_nm");
				
				// Labels use "%s %s", matching the text that GetUserTeam and the dialog listener
				// put in tv_team. Example: with entries "A X" and "B Y" and tv_team showing "B Y",
				// the loop sets selectedTeamIdx to 1.
				team_items[i] = String.format("%s %s", strTeamNameFirst, strTeamNameLast);
				
				if(tv_team.getText().toString().equals(team_items[i].toString()))
				{
					selectedTeamIdx = i;
				}
			}
            
            AlertDialog.Builder builder = new AlertDialog.Builder(MyPageActivity.this); 
             
             builder.setSingleChoiceItems(team_items, selectedTeamIdx,
                     new DialogInterface.OnClickListener() 
            		 {
                       public void onClick(DialogInterface dialog, int item) 
                       {
                    	   String strTeamFirst = m_jInfo.m_listData.get(item).getString("t_first_nm");
               	        	String strTeamLast = m_jInfo.m_listData.get(item).getString("t_last_nm");
               	        	
               	        	tv_team.setText(strTeamFirst + " " + strTeamLast);
               	        	
                    	   	selectedTeamIdx = item;
                    	   	String strTeamCd = m_jInfo.m_listData.get(item).getString("t_id");
                    	   	
   					 		// The label changes right away. The stored team is set only when
   					 		// SetUserTeam gets a "100" reply.
   					 		new SetUserTeam().execute(strTeamCd);
                            dialog.dismiss();
                       }
                     }
            );

            // Each time this task finishes, a new dialog replaces any earlier one.
            alertTeam = builder.create();

			super.onPostExecute(result);
		}
	}
	
	// PUSH 수신 동의
	protected class InsertPush extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		private String strPushSc = "";
		public InsertPush(String data)
		{
			strPushSc = data;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0)
		{
			// Turns on push option strPushSc, which is "1" or "2", for the user.
			WSComp wsComp= new WSComp(WEB_SERVICE, "InsertUserPush");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			wsComp.addParam("pushSc", strPushSc);
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			if(Utils.isNull( m_jInfo)) return;

			if(m_jInfo.getString("code").equals("100"))
			{
				// strPushSc picks which icon and flag change. Any other value updates neither, but
				// the token step below still runs.
				if (strPushSc.equals("1"))
				{
					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_sel);
					isCheckPush1 = true;
				}
				else if (strPushSc.equals("2"))
				{
					iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_sel);
					isCheckPush2 = true;
				}

				// After a successful insert, the stored device token is registered through
				// SetDeviceToken, but only when its length is above zero.
				if (SharedSet.getInstance().deviceToken().length() > 0)
				{
					new SetDeviceToken().execute();
				}
			}

			super.onPostExecute(result);
		}
	}

	// PUSH 수신 거부
	protected class DeletePush extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		private String strPushSc = "";
		public DeletePush(String data)
		{
			strPushSc = data;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0)
		{
			// Mirrors InsertPush. On code "100", the matching icon returns to unselected and its
			// flag is cleared; no token call follows.
			WSComp wsComp= new WSComp(WEB_SERVICE, "DeleteUserPush");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			wsComp.addParam("pushSc", strPushSc);
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			if(Utils.isNull( m_jInfo)) return;

			if(m_jInfo.getString("code").equals("100"))
			{
				if (strPushSc.equals("1"))
				{
					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
					isCheckPush1 = false;
				}
				else if (strPushSc.equals("2"))
				{
					iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_nor);
					isCheckPush2 = false;
				}

			}

			super.onPostExecute(result);
		}
	}
	
	// 응원팀 설정
	protected class SetUserTeam extends AsyncTask<String, Void, Void> 
	{
		JContainer m_jInfo = null;
		String teamCd = "";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0) 
		{
			WSComp wsComp = new WSComp(WEB_SERVICE, "SetUserTeam");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			wsComp.addParam("teamCd", arg0[0]);
			// The code is kept in a field for onPostExecute, which has no access to arg0. execute
			// must therefore be given at least one argument.
			teamCd = arg0[0];
					
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			if(Utils.isNull(m_jInfo)) return;
			
			// The team is saved locally only when the server stored it ("100").
			if(m_jInfo.getString("code").equals("100")) SharedSet.getInstance().myTeam(teamCd);
			
			super.onPostExecute(result);
		}
	}

	// 단말해제
	protected class DeleteUserDevice extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0)
		{
			WSComp wsComp= new WSComp(WEB_SERVICE, "DeleteUserDevice");
			// The user number comes from the task argument. Reading it from SharedSet here, on the
			// background thread, could happen after logout has already called setDataClear.
			wsComp.addParam("uSe", arg0[0]);
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// The reply is only checked for absence; nothing on screen depends on it.
			if(Utils.isNull( m_jInfo)) return;

			super.onPostExecute(result);
		}
	}

	// 단말등록
	protected class SetDeviceToken extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0)
		{
			// Registers the stored device token for the user. InsertPush starts this only after a
			// successful insert and only when a token exists.
			WSComp wsComp= new WSComp(WEB_SERVICE, "SetUserDevice");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			wsComp.addParam("deviceId", SharedSet.getInstance().deviceToken());
			wsComp.addParam("phoneTypeSc", "0");
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// As with DeleteUserDevice, the reply is only checked for absence and nothing is
			// updated from it.
			if(Utils.isNull( m_jInfo)) return;

			super.onPostExecute(result);
		}
	}

	// 푸시설정여부
	protected class GetUserPush extends AsyncTask<String, Void, Void>
	{
		JContainer m_jInfo = null;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... arg0)
		{
			WSComp wsComp= new WSComp(WEB_SERVICE, "GetUserPush");
			wsComp.addParam("uSe", SharedSet.getInstance().userSe());
			m_jInfo = APICall.getInstance().GetWebServiceData(WEB_HOST, wsComp);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// Each entry whose push_sc is "1" or "2" turns that option's icon and flag on. Entries
			// never turn an option off, so an option missing from a non-empty list keeps its
			// previous state. Example: a list with a single entry whose push_sc is "2" selects
			// only the second icon and leaves isCheckPush1 as it was. An empty list turns both
			// options off.
			if(Utils.isNull( m_jInfo)) return;

			if (m_jInfo.getString("code").equals("100"))
			{
				if(m_jInfo.getArray("list").size() > 0)
				{
					JContainer item = null;
					for (int i=0; i<m_jInfo.getArray("list").size(); i++)
					{
						item =  m_jInfo.getArray("list").get(i);

						String push_sc = item.getString("push_sc");
						if(push_sc.equals("1"))
						{
							iv_check_push.setBackgroundResource(R.drawable.icn_check_login_sel);
							isCheckPush1 = true;
						}
						if(push_sc.equals("2"))
						{
							iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_sel);
							isCheckPush2 = true;
						}
					}// end for
				}
				else
				{
					iv_check_push.setBackgroundResource(R.drawable.icn_check_login_nor);
					iv_check_push_new.setBackgroundResource(R.drawable.icn_check_login_nor);
					isCheckPush1 = false;
					isCheckPush2 = false;
				}
			}
			super.onPostExecute(result);
		}
	}

}
