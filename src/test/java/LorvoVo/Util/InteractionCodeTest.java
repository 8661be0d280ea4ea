/*
 * Checks InteractionCode's description lookup and success test, and Gson round trips through
 * GsonHelper.
 */
package LorvoVo.Util;

import LorvoVo.Util.Interaction.Request_Initialize;

import org.junit.Test;

import static org.junit.Assert.*;

/** InteractionCode descriptions and success check; GsonHelper round trips. */
public class InteractionCodeTest {
    @Test
    public void codesAndJson() {
        assertEquals("正常", InteractionCode.Code2Desc(0));
        assertEquals("登录, 撤销", InteractionCode.Code2Desc(10001));
        // An unknown code throws IllegalArgumentException whose message ends with the code, here
        // ": 7".
        try {
            InteractionCode.Code2Desc(7);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().endsWith(": 7"));
        }
        // Of the codes tried, only 0 counts as success.
        assertTrue(InteractionCode.Succeed(0));
        assertFalse(InteractionCode.Succeed(10001));

        // Serialize writes Type before Contents and keeps Contents as an escaped string, so
        // Deserialize gives back the same two strings.
        String json = GsonHelper.Serialize(new InteractionData("Share", "{\"Title\":\"t\"}"));
        assertEquals("{\"Type\":\"Share\",\"Contents\":\"{\\\"Title\\\":\\\"t\\\"}\"}", json);
        InteractionData d = GsonHelper.Deserialize(json, InteractionData.class);
        assertEquals("Share", d.Type);
        assertEquals("{\"Title\":\"t\"}", d.Contents);
        // A field absent from the JSON stays null, as AppKey does here, while TestMode is read as
        // a boolean.
        Request_Initialize init = GsonHelper.Deserialize(
                "{\"Uri\":\"http://h:1\",\"GameId\":\"g\",\"TestMode\":true}", Request_Initialize.class);
        assertEquals("http://h:1", init.Uri);
        assertEquals("g", init.GameId);
        assertTrue(init.TestMode);
        assertNull(init.AppKey);
    }
}
