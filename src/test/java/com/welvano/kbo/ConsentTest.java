/*
 * Tests the consent view that MainActivity shows after the intro clip, and what its buttons send
 * to LeagueServer.setups and save in SharedSet.agreeYn. agreeViewAfterIntro returns whatever view
 * is then on top, which is an AgreeView while fan01 has no consent on record.
 */
package com.welvano.kbo;

import android.view.View;

import com.welvano.kbo.util.SharedSet;

import org.junit.Test;

import java.util.Map;

import stub.LeagueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConsentTest extends AppTestBase {
    private static View agreeViewAfterIntro() {
        MainActivity activity = startMain(launcher());
        endIntro(activity);
        return top(activity);
    }

    @Test
    public void agreeOnMainIsSentSavedAndCloses() {
        loggedIn("Y");
        View agree = agreeViewAfterIntro();
        assertTrue(agree instanceof AgreeView);
        click(agree, R.id.tv_agree);
        // Agreeing sends option 1 as true, saves Y and removes the view.
        assertEquals(Map.of("1", true), LeagueServer.setups.get("SE1001"));
        assertEquals("Y", SharedSet.getInstance().agreeYn());
        assertFalse(shown(agree));
    }

    @Test
    public void declineIsSavedCloseOnlyClosesAndSavedConsentShowsNothing() {
        loggedIn("Y");
        View declined = agreeViewAfterIntro();
        click(declined, R.id.tv_agree_no);
        assertEquals(Map.of("1", false), LeagueServer.setups.get("SE1001"));
        assertEquals("N", SharedSet.getInstance().agreeYn());
        assertFalse(shown(declined));

        // With both records cleared the view returns; close and cancel only dismiss it, sending
        // and saving nothing.
        SharedSet.getInstance().agreeYn("");
        LeagueServer.setups.clear();
        View closed = agreeViewAfterIntro();
        click(closed, R.id.layout_close);
        assertFalse(shown(closed));
        View cancelled = agreeViewAfterIntro();
        click(cancelled, R.id.tv_cancel);
        assertFalse(shown(cancelled));
        assertNull(LeagueServer.setups.get("SE1001"));
        assertEquals("", SharedSet.getInstance().agreeYn());

        // Consent held on the server alone is enough to skip the view.
        LeagueServer.setups.put("SE1001", Map.of("1", true));
        assertFalse(agreeViewAfterIntro() instanceof AgreeView);
    }
}
