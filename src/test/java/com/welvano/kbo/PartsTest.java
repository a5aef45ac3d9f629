/*
 * Tests APICall, WSComp and JContainer without any activity. A call built from a WSComp reaches
 * LeagueServer and its JSON reply is parsed, while an unknown method, an unknown host or non-JSON
 * text gives null. It also checks that the AES helpers round-trip Hangul text and that absent keys
 * read as an empty string, zero or an empty list.
 */
package com.welvano.kbo;

import com.welvano.kbo.api.APICall;
import com.welvano.kbo.api.JContainer;
import com.welvano.kbo.api.WSComp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PartsTest extends AppTestBase {
    private static final String PUSH_HOST = "https://api.example/ws/";

    @Test
    public void apiCallSendsParamsAndParsesRepliesOrGivesNull() {
        WSComp login = new WSComp("UsersInfo.asmx", "CheckLogin");
        login.addParam("userId", "fan02");
        // The password is sent AES-encoded, as the app's login sends it.
        login.addParam("pass", APICall.getInstance().AES_Encode("homerun7"));
        JContainer reply = APICall.getInstance().GetWebServiceData("https://www.ballclub.example/ws/", login);
        assertTrue(reply.isSuccess());
        assertEquals("SE1002", reply.getString("u_se"));

        JContainer teams = APICall.getInstance().GetWebServiceData(PUSH_HOST, new WSComp("Push.asmx", "GetTeamList"));
        // The default team list has ten entries.
        assertEquals(10, teams.getArray("list").size());
        assertEquals("블루스", teams.getArray("list").get(0).getString("t_last_nm"));

        WSComp unknown = new WSComp("Push.asmx", "NoSuchMethod");
        unknown.addParam("uSe", "SE1001");
        assertNull(APICall.getInstance().GetWebServiceData(PUSH_HOST, unknown));
        assertNull(APICall.getInstance().GetWebServiceData("https://unknown.invalid/ws/", new WSComp("Push.asmx", "GetTeamList")));
        assertNull(APICall.getInstance().parse("<html>"));
    }

    @Test
    public void aesRoundTripsAndMissingValuesReadAsDefaults() throws Exception {
        String encoded = APICall.getInstance().AES_Encode("비밀 pass");
        assertNotEquals("비밀 pass", encoded);
        assertEquals("비밀 pass", APICall.getInstance().AES_Decode(encoded));

        // A result_cd of 200 does not count as success, and result_msg is absent, so resultMsg is
        // empty and reading it as a number gives 0.
        JContainer reply = APICall.getInstance().parse("{\"result_cd\":\"200\",\"count\":5}");
        assertFalse(reply.isSuccess());
        assertEquals("", reply.resultMsg());
        assertEquals(5, reply.getNumber("count"));
        assertEquals(0, reply.getNumber("result_msg"));
        assertTrue(reply.getArray("list").isEmpty());
    }
}
