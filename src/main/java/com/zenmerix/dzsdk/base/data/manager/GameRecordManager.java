package com.zenmerix.dzsdk.base.data.manager;

import com.zenmerix.dzsdk.base.data.bean.GameRecord;
import com.zenmerix.dzsdk.base.data.db.GameRecordHelper;
import com.zenmerix.dzsdk.base.data.db.GameScoreHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every record goes to the record database; status 1 records also go to the score database.
 */
public final class GameRecordManager {
    static GameScoreHelper scoreHelper = new GameScoreHelper();
    static GameRecordHelper recordHelper = new GameRecordHelper();

    public static void saveRecord(final GameRecord record){
        // Each save runs on a new single-thread executor, so saveRecord returns before the row is
        // written; the executor is shut down, so its thread ends after the save.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                recordHelper.addGameRecord(record);
                //status为1的记录同时写入分数库
                if(record.status == 1){
                    scoreHelper.addGameRecord(record);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Reads only the score database: newest status 1 record of the current user, or null.
     */
    public static GameRecord getLastRecord(){
        List<GameRecord> list = scoreHelper.lastRecordList(1);
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

}
