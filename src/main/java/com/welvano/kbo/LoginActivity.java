/*
 * Login screen that takes an id and a password, checks them with a web service in a background
 * task, and stores the result in SharedSet. The login button builds the encoded password and
 * starts GetLogin. The auto-login row toggles isCheck, and GetLogin reads it when the reply
 * arrives to set loginYn. Focus on either text field hides an image area.
 */
package com.welvano.kbo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.kbo.api.APICall;
import com.welvano.kbo.api.JContainer;
import com.welvano.kbo.api.WSComp;
import com.welvano.kbo.util.SharedSet;
import com.welvano.kbo.util.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Login screen. It finishes with RESULT_FIRST_USER after a successful login and RESULT_CANCELED
 * when closed.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Auto-login choice, true from onCreate. Clicks on the row flip it, and only GetLogin's
     * success path reads it.
     */
    Boolean isCheck;

    private ImageView iv_area;
    private ImageView iv_check;

    private EditText et_id;
    private EditText et_pw;

    private LinearLayout layout_close;
    private LinearLayout layout_auto_ck;

    private TextView tv_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //var
        isCheck = true;


        //utill
        iv_area = findViewById(R.id.iv_area);

        //et
        et_id = findViewById(R.id.et_id);
        et_pw = findViewById(R.id.et_pw);

        iv_check = findViewById(R.id.iv_check);

        //layout
        layout_close = findViewById(R.id.layout_close);
        tv_login = findViewById(R.id.tv_login);
        layout_auto_ck = findViewById(R.id.layout_auto_ck);


        //event
        et_id.setOnFocusChangeListener(this);
        et_pw.setOnFocusChangeListener(this);
        layout_close.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        layout_auto_ck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_close:
                closeView(RESULT_CANCELED);
                break;

            case R.id.tv_login:
                // Both fields must be non-empty. Whitespace counts as input, so a single space
                // passes this check.
                if (et_id.getText().toString().length() > 0 && et_pw.getText().toString().length() > 0) {
                    // The password is encrypted, stripped of newlines, then URL-encoded. This
                    // encoded form, not the typed text, is what gets stored; GetLogin sends it
                    // decoded, since APICall URL-encodes every value it sends.
                    String pw = URLEncoder.encode(APICall.getInstance().AES_Encode(et_pw.getText().toString()).replace("\n", ""));
                    new GetLogin(et_id.getText().toString(), pw).execute();
                } else {

                    Toast.makeText(this, "아이디/패스워드를 입력해주세요.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.layout_auto_ck:
                // Each click flips the flag and sets the matching icon: _sel when checked, _nor
                // when unchecked.
                if (isCheck) {
                    iv_check.setBackgroundResource(R.drawable.icn_check_login_nor);
                    isCheck = false;
                } else {
                    iv_check.setBackgroundResource(R.drawable.icn_check_login_sel);
                    isCheck = true;
                }

                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_id:
            case R.id.et_pw:
                // While a field has focus, INVISIBLE hides the image but keeps its space in the
                // layout. On losing focus, GONE also removes that space, so the form moves up.
                if (hasFocus) {
                    iv_area.setVisibility(View.INVISIBLE);
                } else {
                    iv_area.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * overridePendingTransition(0, 0) directly after finish turns off the closing animation.
     */
    public void closeView(int result) {
        setResult(result);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Checks the credentials on the server. On success it stores u_id, u_se and the encoded
     * password, sets loginYn from the checkbox, and closes with RESULT_FIRST_USER.
     */
    protected class GetLogin extends AsyncTask<String, Void, Void> {
        JContainer m_jInfo = null;
        String m_id = "";
        String m_pw = "";

        public GetLogin(String id, String pw) {
            m_id = id;
            m_pw = pw;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            WSComp ws = new WSComp("UsersInfo.asmx", "CheckLogin");
            ws.addParam("userId", m_id);
            ws.addParam("pass", URLDecoder.decode(m_pw));

            m_jInfo = APICall.getInstance().GetWebServiceData("https://www.ballclub.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // With no response the task ends without a toast, and the screen stays open.
            if (Utils.isNull(m_jInfo))
                return;

            if (m_jInfo.isSuccess()) {
                SharedSet.getInstance().userId(m_jInfo.getString("u_id"));
                SharedSet.getInstance().userSe(m_jInfo.getString("u_se"));
                SharedSet.getInstance().userPass(m_pw);

                // The checkbox is read only when the reply arrives, so a toggle made while the
                // request is running still counts.
                if (isCheck) {
                    SharedSet.getInstance().loginYn("Y");
                } else {
                    SharedSet.getInstance().loginYn("N");
                }

                closeView(RESULT_FIRST_USER);
            } else {
                // On failure the server's result_msg is shown, and the typed fields are kept so
                // the user can try again.
                Toast.makeText(getApplicationContext(), m_jInfo.getString("result_msg"), Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(v);
        }
    }
}
