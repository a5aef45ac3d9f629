/*
 * Tests login, start-up session checks and device registration by driving LoginActivity and
 * MainActivity under Robolectric. Each test then reads the saved session from SharedSet and the
 * registered tokens from LeagueServer.devices. Because click idles the main looper and AsyncTasks
 * run inline, each login round trip has finished by the time type returns.
 */
package com.welvano.kbo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvano.kbo.util.SharedSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stub.LeagueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * The current Firebase token, read synchronously; tests expect exactly this value to be
     * registered and saved.
     */
    private static String token() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    private static void type(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pw)).setText(password);
        click(login, R.id.tv_login);
    }

    @Test
    public void loginSavesTheSessionAndMainRegistersTheDevice() {
        MainActivity main = startMain(launcher());
        click(main, R.id.btn_login);
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, "fan01", "ball1234");
        // A successful login finishes with result code 1 and saves the id, the se and auto-login
        // Y; the saved password is the encoded form, not the plain text.
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("fan01", SharedSet.getInstance().userId());
        assertEquals("SE1001", SharedSet.getInstance().userSe());
        assertEquals("Y", SharedSet.getInstance().loginYn());
        assertFalse(SharedSet.getInstance().userPass().contains("ball1234"));

        // Returning result 1 to MainActivity makes it register this device's token as the only
        // entry under SE1001.
        shadowOf(main).receiveResult(toLogin, 1, null);
        idle();
        assertEquals(Set.of(token()), LeagueServer.devices.get("SE1001"));
    }

    @Test
    public void idWithSpaceAmpersandAndHangulLogsIn() throws Exception {
        // The id mixes a space, an ampersand and Hangul, so this checks that it survives the login
        // request's encoding.
        serve("user.야구 팬&1", "pitch55,SE1003");
        type(Robolectric.buildActivity(LoginActivity.class).setup().get(), "야구 팬&1", "pitch55");
        assertEquals("SE1003", SharedSet.getInstance().userSe());
    }

    @Test
    public void refusedOrEmptyLoginStaysAutoLoginToggleAndCloseReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "fan01", "wrong");
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        type(login, "fan01", "");
        assertEquals("아이디/패스워드를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the activity or saves an se.
        assertFalse(login.isFinishing());
        assertEquals("", SharedSet.getInstance().userSe());

        // The box starts checked: the first tap shows it unchecked, the second checked, and the
        // third leaves it unchecked, so fan02's login saves N.
        click(login, R.id.layout_auto_ck);
        assertEquals(R.drawable.icn_check_login_nor, background(login.findViewById(R.id.iv_check)));
        click(login, R.id.layout_auto_ck);
        assertEquals(R.drawable.icn_check_login_sel, background(login.findViewById(R.id.iv_check)));
        click(login, R.id.layout_auto_ck);
        type(login, "fan02", "homerun7");
        assertEquals("SE1002", SharedSet.getInstance().userSe());
        assertEquals("N", SharedSet.getInstance().loginYn());

        // Closing returns RESULT_CANCELED rather than the 1 that a login gives.
        LoginActivity closed = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(closed, R.id.layout_close);
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void startKeepsAnAutoLoginTheServerAcceptsAndClearsOthers() throws Exception {
        loggedIn("Y");
        startMain(launcher());
        assertEquals("SE1001", SharedSet.getInstance().userSe());

        // Changing fan01's password on the server makes the saved one stale, so the next start
        // clears the session.
        serve("user.fan01", "changed9,SE1001");
        startMain(launcher());
        assertEquals("", SharedSet.getInstance().userSe());
        assertEquals("", SharedSet.getInstance().userPass());

        // With auto-login N, start logs out even a valid session and removes SE1001's devices on
        // the server.
        LeagueServer.devices.put("SE1001", Set.of("old-device"));
        loggedIn("N");
        startMain(launcher());
        assertNull(LeagueServer.devices.get("SE1001"));
        assertEquals("", SharedSet.getInstance().userId());
    }

    @Test
    public void startSendsAChangedTokenWhenLoggedInAndConsented() {
        loggedIn("Y");
        SharedSet.getInstance().agreeYn("Y");
        SharedSet.getInstance().deviceToken("old-token");
        startMain(launcher());
        assertEquals(token(), SharedSet.getInstance().deviceToken());
        assertEquals(Set.of(token()), LeagueServer.devices.get("SE1001"));

        // The saved token now matches the current one, so the second start sends nothing.
        LeagueServer.devices.clear();
        startMain(launcher());
        assertNull(LeagueServer.devices.get("SE1001"));
    }
}
