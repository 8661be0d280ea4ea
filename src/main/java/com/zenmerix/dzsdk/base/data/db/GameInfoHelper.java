/*
 * DBHelper subclass whose database file is named from game_info plus the configured suffix.
 */
package com.zenmerix.dzsdk.base.data.db;

import java.util.List;

public class GameInfoHelper extends DBHelper{

    public GameInfoHelper() {
        super();
    }

    @Override
    public void onCreateTable(List<String> list) {
        list.add("");
    }

    @Override
    public String getDBName() {
        return "game_info";
    }
}
