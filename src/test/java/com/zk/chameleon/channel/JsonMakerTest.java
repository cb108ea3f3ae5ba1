/*
 * Pins down both kinds of JsonMaker.makeLoginResponse under Robolectric, which supplies a working
 * org.json: the session form yields null rather than throwing when the session or channel is
 * missing, while the code form throws NullPointerException on a null or empty value.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMakerTest {

    @Test
    public void loginResponseWithSession() throws Exception {
        assertNull(JsonMaker.makeLoginResponse("u1", "Ann", null, "xiaomi", true, "x"));
        assertNull(JsonMaker.makeLoginResponse("u1", "Ann", "s1", null, true, "x"));
        // guest true becomes the integer 1, and a null others leaves that key out entirely.
        JSONObject guest = JsonMaker.makeLoginResponse("u1", "Ann", "s1", "xiaomi", true, null);
        assertEquals(1, guest.getInt("guest"));
        assertFalse(guest.has("others"));
        JSONObject player = JsonMaker.makeLoginResponse("u1", "Ann", "s1", "xiaomi", false, "x");
        assertEquals(0, player.getInt("guest"));
        assertEquals("x", player.getString("others"));
    }

    @Test
    public void loginResponseWithCode() throws Exception {
        // Compared as text, so the key order, code then account, is part of what is checked.
        assertEquals("{\"code\":\"c1\",\"account\":\"Ann\"}", JsonMaker.makeLoginResponse("c1", "Ann").toString());
        assertEquals("c1", JsonMaker.makeLoginResponse("c1").getString("code"));
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponse("c1", ""));
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponse(null, "Ann"));
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponse(""));
    }
}
