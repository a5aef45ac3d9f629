/*
 * Shows a dialog for consent to giving personal information to third parties and sends the user's
 * choice to a web service. The constructor only inflates the layout. init must be called next,
 * because it looks up the child views, picks the agree or withdraw panel and attaches the click
 * handlers. Agree, decline and withdraw each start a SetUserSetup task, which posts the choice off
 * the main thread. On a success code it saves the flag in SharedSet and asks the hosting screen to
 * remove the view, while close and cancel remove the view without any server call.
 */
package com.welvano.kbo;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.kbo.api.APICall;
import com.welvano.kbo.api.JContainer;
import com.welvano.kbo.api.WSComp;
import com.welvano.kbo.util.SharedSet;
import com.welvano.kbo.util.Utils;

public class AgreeView extends FrameLayout {
    /**
     * Copied from init's isMainYn so SetUserSetup knows whether MainActivity or MyPageActivity
     * hosts the view; the click handlers read the captured parameter instead.
     */
    boolean isMain = false;

    TextView tv_title;
    TextView tv_agree;
    TextView tv_agree_no;
    TextView tv_withdraw;
    TextView tv_cancel;

    LinearLayout layout_close;
    LinearLayout layout_agree;
    LinearLayout layout_withdraw;

    public AgreeView(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_agree, this, true);
    }

    public void init(boolean agreeYn, final boolean isMainYn){
        isMain = isMainYn;

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_agree = (TextView)findViewById(R.id.tv_agree);
        tv_agree_no = (TextView)findViewById(R.id.tv_agree_no);
        tv_withdraw = (TextView)findViewById(R.id.tv_withdraw);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);

        layout_close = (LinearLayout)findViewById(R.id.layout_close);
        layout_agree = (LinearLayout)findViewById(R.id.layout_agree);
        layout_withdraw = (LinearLayout)findViewById(R.id.layout_withdraw);

        // agreeYn true means consent is already on record, so only the withdraw panel is shown;
        // false shows only the agree/decline panel.
        if(agreeYn){
            tv_title.setText("개인정보 제 3자 제공에 대한 별도 동의 철회");
            layout_agree.setVisibility(View.GONE);
            layout_withdraw.setVisibility(View.VISIBLE);
        }else{
            tv_title.setText("개인정보 제 3자 제공에 대한 별도 동의");
            layout_agree.setVisibility(View.VISIBLE);
            layout_withdraw.setVisibility(View.GONE);
        }

        tv_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetUserSetup("1").execute();
            }
        });

        // Declining and withdrawing both send "0"; only the agree button sends "1".
        tv_agree_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetUserSetup("0").execute();
            }
        });

        tv_withdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetUserSetup("0").execute();
            }
        });

        // Close and the cancel button below behave the same: they remove the view with no server
        // call and no change to the stored flag, and MyPageActivity gets false for both arguments.
        layout_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMainYn){
                    MainActivity._this.removeAgreeView();
                }else {
                    MyPageActivity._this.removeAgreeView(false, false);
                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMainYn){
                    MainActivity._this.removeAgreeView();
                }else {
                    MyPageActivity._this.removeAgreeView(false, false);
                }
            }
        });
    }

    /**
     * Sends one consent value ("1" or "0") to the server and applies the reply on the main thread.
     * A missing response or any code other than "100" leaves the view open and the stored flag
     * unchanged, and shows the user no message.
     */
    protected class SetUserSetup extends AsyncTask<String, Void, Void> {
        JContainer m_jInfo = null;
        String strCk = "";

        public SetUserSetup(String strCk) {
            this.strCk = strCk;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            WSComp ws = new WSComp("Push.asmx", "SetUserSetup");
            // The user key comes from SharedSet, where the login flow stores it; setupSc is always
            // "1" here.
            ws.addParam("uSe", SharedSet.getInstance().userSe());
            ws.addParam("setupSc", "1");
            ws.addParam("setupCk", strCk);

            m_jInfo = APICall.getInstance().GetWebServiceData("https://app.ballclub.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (Utils.isNull(m_jInfo))
                return;

            if (m_jInfo.getString("code").equals("100")) {

                if(strCk.equals("1")){
                    // 동의 처리
                    SharedSet.getInstance().agreeYn("Y");

                    if(isMain) {
                        MainActivity._this.removeAgreeView();
                    }else{
                        // After a saved change MyPageActivity gets true as the first argument, and
                        // as the second whether the user now agrees; here both are true.
                        MyPageActivity._this.removeAgreeView(true, true);
                    }
                }else{
                    // 미동의/철회 처리
                    SharedSet.getInstance().agreeYn("N");

                    if(isMain) {
                        MainActivity._this.removeAgreeView();
                    }else{
                        // Same as above, but with false as the second argument, for a decline or a
                        // withdrawal.
                        MyPageActivity._this.removeAgreeView(true, false);
                    }
                }
            }

            super.onPostExecute(v);
        }
    }

}
