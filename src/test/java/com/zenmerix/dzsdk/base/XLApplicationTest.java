/*
 * Runs under Robolectric with XLApplication as the app. It checks that XLDzService returns one
 * LocalBinder for any intent, and how SDKFacade.saveGameRecord spreads records over per-game
 * SQLite files. setUp hands the application to SDKContext before each test. The rows helper polls
 * a database file read-only until it holds the expected count or ten seconds pass, so the
 * assertions do not depend on when the writes land.
 */
package com.zenmerix.dzsdk.base;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.zenmerix.dzsdk.base.data.bean.GameRecord;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.net.XLDzService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An app built on XLApplication: MultiDex, the bound service and the game records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class XLApplicationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SDKContext.setApp(app);
    }

    private static GameRecord record(String userId, int status, long createTime) {
        GameRecord r = new GameRecord();
        r.userId = userId;
        r.status = status;
        r.createTime = createTime;
        r.scoreDesc = "score " + createTime;
        return r;
    }

    /** The rows of the file's record table once there are as many as expected (or after 10 s). */
    private long rows(String file, long expected) throws Exception {
        File path = app.getDatabasePath(file);
        long limit = System.currentTimeMillis() + 10000;
        // -1 means no count yet, so a missing file or an unreadable table keeps the loop going.
        long n = -1;
        while (n != expected && System.currentTimeMillis() < limit) {
            if (path.exists()) {
                // Opening read-only never creates the file or the table while the code under test
                // is still writing them.
                try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                    n = DatabaseUtils.queryNumEntries(db, "record");
                } catch (RuntimeException stillCreating) {
                    n = -1;
                }
            }
            // The sleep also runs after a match, so a success costs one extra 100 ms before
            // returning.
            Thread.sleep(100);
        }
        return n;
    }

    @Test
    public void appStartsWithMultiDexAndItsServiceBindsOneBinder() {
        assertTrue(app instanceof XLApplication);
        XLDzService service = Robolectric.buildService(XLDzService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, XLDzService.class));
        assertTrue(binder instanceof XLDzService.LocalBinder);
        // A second onBind, even with an empty intent, returns the same object, so the binder is
        // not made per call.
        assertSame(binder, service.onBind(new Intent()));
    }

    @Test
    public void everyRecordIsKeptAndStatusOneAlsoAsTheUsersScore() throws Exception {
        // Game id "7" names the files game_record_7 and game_score_7.
        GameConfig.setGameId("7");
        SDKFacade.getInstance().getRoomState().setUserId(42);
        assertNull(SDKFacade.getInstance().getRoomState().getGameScore());
        // i % 2 gives status 1 for i = 1, 3, 5 and 7 and status 0 for the even i. With user 43's
        // status-1 record that makes five score rows out of nine records.
        for (int i = 1; i <= 8; i++) {
            SDKFacade.saveGameRecord(record("42", i % 2, i * 1000));
        }
        SDKFacade.saveGameRecord(record("43", 1, 9000));
        assertEquals(9, rows("game_record_7", 9));
        assertEquals(5, rows("game_score_7", 5));
        // The room state's score is user 42's latest status-1 record, createTime 7000 from i = 7;
        // the 9000 record belongs to user 43.
        GameRecord score = SDKFacade.getInstance().getRoomState().getGameScore();
        assertEquals(7000, score.createTime);
        assertEquals("score 7000", score.scoreDesc);

        // With an empty game id the record goes to game_record_0, and a status-0 record creates no
        // score file.
        GameConfig.setGameId("");
        SDKFacade.saveGameRecord(record("42", 0, 5000));
        assertEquals(1, rows("game_record_0", 1));
        assertFalse(app.getDatabasePath("game_score_0").exists());
    }
}
