/*
 * Reuses GameScoreHelper's schema and record table, but in a separate database file named from
 * game_record.
 */
package com.zenmerix.dzsdk.base.data.db;

public class GameRecordHelper extends GameScoreHelper {


    public GameRecordHelper() {
        super();
    }

    @Override
    public String getGameRecordTable() {
        return "record";
    }

    @Override
    public String getDBName() {
        return "game_record";
    }
}
