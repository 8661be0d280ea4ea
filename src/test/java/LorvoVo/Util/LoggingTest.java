/*
 * Checks that L writes only while its debug switch is on, at the level of the method used, and
 * that UserLog writes under the User tag.
 */
package LorvoVo.Util;

import android.util.Log;

import com.zenmerix.dzsdk.base.util.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.*;

/** L on and off with the wrapper's level, and UserLog's tag. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    @Test
    public void lLogsOnlyInDebugAtItsLevel() {
        // With debug off, L.d returns -1 and writes nothing under DZSDK.
        assertEquals(-1, L.d("off"));
        assertTrue(ShadowLog.getLogsForTag("DZSDK").isEmpty());
        L.setDebug(true);
        try {
            // With debug on, L.d returns the same value Log.d does. L.w and L.i take their own
            // tag, so only the d and e calls land under DZSDK, giving exactly two entries. L.i
            // still logs when handed the null message of an IOException without one.
            assertEquals(Log.d("T", "x"), L.d("on"));
            L.e("boom", new IOException("io"));
            L.w("T2", "warn");
            L.i("T3", new IOException().getMessage());
        } finally {
            // Switched off in finally, so debug does not stay on after this test.
            L.setDebug(false);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DZSDK");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("on", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("io", logs.get(1).throwable.getMessage());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("T2").get(0).type);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("T3").get(0).type);

        // Warning writes at WARN and Error at ERROR, in that order, both under User.
        UserLog.Warning("w");
        UserLog.Error("e");
        List<ShadowLog.LogItem> user = ShadowLog.getLogsForTag("User");
        assertEquals(Log.WARN, user.get(0).type);
        assertEquals("w", user.get(0).msg);
        assertEquals(Log.ERROR, user.get(1).type);
    }
}
