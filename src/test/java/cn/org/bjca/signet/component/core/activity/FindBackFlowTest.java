/*
 * Tests recovering an existing server user through SignetCoreApiActivity in four ways: by name and
 * card through the SDK facade, through a page where the user picks an ID type, through a card read
 * by the OCR stub, and by choosing the find-back page from request bundle fields. Each test seeds
 * the stub server with one user and starts a request with sdk() or start(). It then waits for the
 * expected page, plays the page's script with send() and activate(), and checks the host's or the
 * callback's result. The OCR tests read the static fields of SignetOcrApi when the request runs,
 * so readCard must be called before ocr.
 */
package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.ocr.activity.SignetOcrApi;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class FindBackFlowTest extends FlowTestBase {

    /**
     * One card number serves both the seeded user and the card the OCR stub reads, so every
     * find-back in this class matches that user.
     */
    private static final String CARD = "110101198001011111";

    /**
     * Seeds the single user each test recovers and returns its msspID, which the assertions
     * compare with the recovered ID.
     */
    private String user() {
        return server.addUser("李四", "13700000000", CARD);
    }

    /**
     * The hook stores the OCR map in got, which start() has just cleared, so ocrResult waits for
     * this request's answer only.
     */
    private void ocr(OcrOperType type) {
        start(new OcrCallBack(host, type) { public void onOcrResult(Map<String, String> r) { got = r; } });
    }

    /**
     * The cast is unchecked because got is declared as Object and only this class's OCR hook fills
     * it with a map here.
     */
    private Map<String, String> ocrResult() throws InterruptedException {
        await(() -> got != null);
        return (Map<String, String>) got;
    }

    /**
     * Sets what the next OCR call reports: the tests pass 1 with success code 0x00000000, or 0
     * with an error code that then comes back unchanged as ERR_CODE.
     */
    private void readCard(int what, String errCode) {
        SignetOcrApi.what = what;
        SignetOcrApi.result = new HashMap<>();
        SignetOcrApi.result.put("ERR_CODE", errCode);
        SignetOcrApi.result.put("USER_NAME", "李四");
        SignetOcrApi.result.put("USER_ID_CARD_NUMBER", CARD);
        SignetOcrApi.result.put("USER_ID_CARD_PERIOD", "2020.01.01-2040.01.01");
    }

    @Test
    public void findBackByNameAndCard() throws Exception {
        String id = user();
        sdk(s -> s.findBackUser(host, "李四", CARD));
        page("active_pin.html");
        activate();
        assertEquals("0000", hostResult().getStatus());
        assertEquals(id, host.result.getMsspID());

        // Once the stored card type is HK, a plain findBackUser fails with E0004,
        // findbackUserWithCredential with HK finds the user, and with XJ it fails again.
        server.users.get(id).cardType = "HK";
        sdk(s -> s.findBackUser(host, "李四", CARD));
        assertEquals("E0004", hostResult().getStatus());
        sdk(s -> s.findbackUserWithCredential(host, "李四", "HK", CARD));
        page("active_pin.html");
        activate();
        assertEquals(id, hostResult().getMsspID());

        sdk(s -> s.findbackUserWithCredential(host, "李四", "XJ", CARD));
        assertEquals("E0004", hostResult().getStatus());
    }

    @Test
    public void findBackBySignetOffersTheConfiguredIdTypes() throws Exception {
        String id = user();
        sdk(s -> s.findbackUserBySignet(host));
        String call = page("olduser.html");
        // The page's load script is a getIDType call listing the configured ID types, SF and HK
        // among them.
        assertTrue(call, call.startsWith("javascript:getIDType('") && call.contains("SF") && call.contains("HK"));
        send("{\"oper\":\"FINDBACK\",\"name\":\"李四\",\"cardType\":\"SF\",\"cardNum\":\"" + CARD + "\"}");
        page("active_pin.html");
        activate();
        assertEquals(id, hostResult().getMsspID());

        sdk(s -> s.findbackUserBySignet(host));
        page("olduser.html");
        // Cancelling from the selection page ends the request with E0006.
        send("{\"oper\":\"CANCEL\"}");
        assertEquals("E0006", hostResult().getStatus());
    }

    @Test
    public void findBackPageFollowsTypeAndMsspID() throws Exception {
        // Each row holds the find-back type, the msspID and the expected page: a
        // FINDBACK_ENTERPRISE type or an ENA_ msspID leads to the enterprise page, a plain U1 to
        // the personal one, and no values or an unknown type such as OTHER to no page.
        String[][] cases = {{"FINDBACK_ENTERPRISE", null, "olduseren.html"}, {null, "U1", "olduser.html"},
                {null, "ENA_1", "olduseren.html"}, {null, null, ""}, {"OTHER", "U1", ""}};
        for (final String[] c : cases) {
            start(new SignetBaseCallBack(host) {
                public Bundle getBundle() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUNDLE_KEY_REQ_CODE", 1011);
                    bundle.putString("BUNDLE_KEY_FINDBACK_BY_SIGNET", c[0]);
                    bundle.putString("BUNDLE_KEY_MSSP_ID", c[1]);
                    return bundle;
                }

                public void onSignetResult() {
                }
            });
            // An empty third column is compared as the empty string instead of a URL under PAGES.
            String url = c[2].isEmpty() ? "" : PAGES + c[2];
            await(() -> web() != null && url.equals(shadowOf(web()).getLastLoadedUrl()));
        }
    }

    @Test
    public void ocrInfoGivesWhatWasRead() throws Exception {
        readCard(1, "0x00000000");
        ocr(OcrOperType.GET_INFO);
        assertEquals("0x00000000", ocrResult().get("ERR_CODE"));
        assertEquals(CARD, ocrResult().get("USER_ID_CARD_NUMBER"));
    }

    @Test
    public void ocrFindBackConfirmsTheCardRead() throws Exception {
        String id = user();
        readCard(1, "0x00000000");
        ocr(OcrOperType.FIND_BACK);
        String call = page("confirmID.html");
        // The confirm page receives the read card through captureIdCardCallBack, with a trailing
        // 'false' flag that ocrRetryEndsAtTheLimit shows turning 'true' after a retry.
        assertTrue(call, call.startsWith("javascript:captureIdCardCallBack('") && call.contains(CARD) && call.endsWith(",'false')"));
        send("{\"oper\":\"FINDBACK\",\"name\":\"李四\",\"cardType\":\"SF\",\"cardNum\":\"" + CARD + "\"}");
        page("active_pin.html");
        activate();
        assertEquals("0x00000000", ocrResult().get("ERR_CODE"));
        // On success the OCR map carries the recovered user's msspID and mobile in addition to
        // what was read.
        assertEquals(id, ocrResult().get("USER_MSSPID"));
        assertEquals("13700000000", ocrResult().get("USER_MOBILE"));

        // A failed read (what 0) ends the request with its own code, and no confirm page is
        // awaited.
        readCard(0, "0x12200000");
        ocr(OcrOperType.FIND_BACK);
        assertEquals("0x12200000", ocrResult().get("ERR_CODE"));
    }

    @Test
    public void ocrRetryEndsAtTheLimit() throws Exception {
        // Lowers the retry limit from 2 to 1 by editing the config text; this only takes effect if
        // the text holds exactly "ocrRetryTime":2.
        reg.ocrConfig = reg.ocrConfig.replace("\"ocrRetryTime\":2", "\"ocrRetryTime\":1");
        readCard(1, "0x00000000");
        ocr(OcrOperType.FIND_BACK);
        assertTrue(page("confirmID.html").endsWith(",'false')"));
        // Each retry reloads the confirm page; the flag stays 'true' on the retry that goes past
        // the limit of 1, and the page still shows.
        send("{\"oper\":\"OCR_RETRY\"}");
        assertTrue(page("confirmID.html").endsWith(",'true')"));
        send("{\"oper\":\"OCR_RETRY\"}");
        assertTrue(page("confirmID.html").endsWith(",'true')"));
    }
}
