/*
 * Tests MyPageActivity: the saved id, the consent switch that reveals the new-push row, both push
 * switches, the team picker built from the server's list, and logout. Tests seed state through
 * loggedIn and LeagueServer's setups, pushes and teams maps. They then check both the drawables
 * shown and what the page wrote back to those maps. open idles after setup so the page's start-up
 * calls have filled its views before any assertion.
 */
package com.welvano.kbo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvano.kbo.util.SharedSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.LeagueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPageTest extends AppTestBase {
    private static MyPageActivity open() {
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        idle();
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The consent view is added as the last child of layout_container, so its buttons are found
     * there, not in the activity layout.
     */
    private static void inAgreeView(MyPageActivity page, int id) {
        ViewGroup container = page.findViewById(R.id.layout_container);
        click(container.getChildAt(container.getChildCount() - 1), id);
    }

    @Test
    public void myPageShowsIdConsentsSwitchesPushAndPicksTeam() {
        loggedIn("Y");
        MainActivity main = startMain(launcher());
        // Once logged in, MainActivity's login button opens MyPageActivity instead of
        // LoginActivity.
        click(main, R.id.btn_login);
        assertEquals(MyPageActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        MyPageActivity page = open();
        assertEquals("fan01", text(page, R.id.tv_id));
        // With no team on the server, the text asks the user to register one, and the new-push row
        // stays invisible until consent is given.
        assertEquals("응원팀을 등록해주세요.", text(page, R.id.tv_team));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_push).getVisibility());

        click(page, R.id.layout_check_agree);
        inAgreeView(page, R.id.tv_agree);
        assertEquals(Map.of("1", true), LeagueServer.setups.get("SE1001"));
        assertEquals(R.drawable.icn_check_login_sel, background(page.findViewById(R.id.iv_check_agree)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_push_new).getVisibility());

        // Turning push on sends option 1 and also registers the saved device token under SE1001.
        click(page, R.id.layout_check_push);
        assertEquals(Set.of("1"), LeagueServer.pushes.get("SE1001"));
        assertEquals(R.drawable.icn_check_login_sel, background(page.findViewById(R.id.iv_check_push)));
        assertEquals(Set.of(SharedSet.getInstance().deviceToken()), LeagueServer.devices.get("SE1001"));
        // After the new-push option is added and push is turned off, the server holds only option
        // 2 and the push box is unchecked.
        click(page, R.id.layout_check_push_new);
        click(page, R.id.layout_check_push);
        assertEquals(Set.of("2"), LeagueServer.pushes.get("SE1001"));
        assertEquals(R.drawable.icn_check_login_nor, background(page.findViewById(R.id.iv_check_push)));

        // Items follow the server's order, so index 2 is the third team, T03; choosing it updates
        // the text, the server and SharedSet.myTeam.
        click(page, R.id.layout_team_select);
        ShadowAlertDialog teams = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("대구 라이츠", teams.getItems()[2].toString());
        teams.clickOnItem(2);
        idle();
        assertEquals("대구 라이츠", text(page, R.id.tv_team));
        assertEquals("T03", LeagueServer.teams.get("SE1001"));
        assertEquals("T03", SharedSet.getInstance().myTeam());

        click(page, R.id.layout_close);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void teamListLongerThanTenOpens() throws Exception {
        loggedIn("Y");
        // An eleventh team is served, so the picker must show more than the ten default entries;
        // index 10 is the added one.
        serve("team.11", "T11,제주,갈매기즈");
        MyPageActivity page = open();
        click(page, R.id.layout_team_select);
        assertEquals("제주 갈매기즈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[10].toString());
    }

    @Test
    public void savedChoicesShowAndConsentCanBeWithdrawn() {
        loggedIn("Y");
        // Seeds consent on, push option 2 only and team T05, as if saved on an earlier visit.
        LeagueServer.setups.put("SE1001", new HashMap<>(Map.of("1", true)));
        LeagueServer.pushes.put("SE1001", new LinkedHashSet<>(List.of("2")));
        LeagueServer.teams.put("SE1001", "T05");
        MyPageActivity page = open();
        assertEquals("광주 선즈", text(page, R.id.tv_team));
        assertEquals(R.drawable.icn_check_login_nor, background(page.findViewById(R.id.iv_check_push)));
        assertEquals(R.drawable.icn_check_login_sel, background(page.findViewById(R.id.iv_check_push_new)));

        // Withdrawing sends option 1 as false, hides the new-push row and empties the container.
        click(page, R.id.layout_check_agree);
        inAgreeView(page, R.id.tv_withdraw);
        assertEquals(Map.of("1", false), LeagueServer.setups.get("SE1001"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_push_new).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.layout_container)).getChildCount());
    }

    @Test
    public void logoutUnregistersClearsAndMainReloadsHome() {
        loggedIn("Y");
        SharedSet.getInstance().myTeam("T03");
        LeagueServer.devices.put("SE1001", Set.of("device-1"));
        MainActivity main = startMain(launcher());
        main.findViewById(R.id.btn_login).performClick();
        Intent toMyPage = shadowOf(main).getNextStartedActivityForResult().intent;
        // Moving off the home page first makes the reload of HOME after logout observable.
        webView(main).loadUrl(HOME + "/Kbo/Schedule.aspx");

        MyPageActivity page = open();
        click(page, R.id.tv_logout);
        assertEquals("로그아웃 하시겠습니까?", shadowOf(dialog()).getMessage());
        // Confirming logout removes SE1001's devices, clears the se and team, and ends with
        // RESULT_FIRST_USER, which MainActivity answers by loading HOME.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(LeagueServer.devices.get("SE1001"));
        assertEquals("", SharedSet.getInstance().userSe());
        assertEquals("", SharedSet.getInstance().myTeam());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).getResultCode());

        shadowOf(main).receiveResult(toMyPage, shadowOf(page).getResultCode(), null);
        assertEquals(HOME, loaded(main));
    }
}
