/*
 * Stores game records in a SQLite table and reads back the newest ones for the current user.
 * addGameRecord and lastRecordList each open the database through getDb, do one insert or query,
 * and then close it. Both are synchronized, so calls on one instance cannot interleave on the
 * shared connection. onCreateTable builds the schema from getGameRecordTable, which subclasses can
 * override to rename the table.
 */
package com.zenmerix.dzsdk.base.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmerix.dzsdk.base.data.bean.GameRecord;
import com.zenmerix.dzsdk.common.SDKFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * gameScore数据库，管理游戏记录
 */
public class GameScoreHelper extends DBHelper {

    public GameScoreHelper() {
        super();
    }

    public String getGameRecordTable(){
        return "record";
    }

    @Override
    public String getDBName() {
        return "game_score";
    }

    @Override
    public void onCreateTable(List<String> list) {
        //用户id               userId
        //名次           rank
        //用时，或者时间s        duration
        //分数描述        scoreDesc
        //状态             status
        //胜负结果          isWin
        //扩展字段     extend
        //记录的创建时间       createTime
        StringBuilder builder = new StringBuilder();
        // The table name comes from getGameRecordTable; id auto-increments, and createTime holds
        // the long from GameRecord.
        builder.append(String.format("create table %s (id INTEGER PRIMARY KEY AUTOINCREMENT", getGameRecordTable()));
        builder.append(",userId TEXT");
        builder.append(",rank INTEGER");
        builder.append(",duration INTEGER");
        builder.append(",scoreDesc TEXT");
        builder.append(",status INTEGER");
        builder.append(",isWin INTEGER");
        builder.append(",extend TEXT");
        builder.append(",createTime timestamp");
        builder.append(")");
        list.add(builder.toString());
    }

    public synchronized void addGameRecord(GameRecord record) {
        SQLiteDatabase sqLiteDatabase = getDb();
        // If the database cannot be opened, the record is dropped silently.
        if(sqLiteDatabase == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // A null userId, scoreDesc or extend is stored as SQL NULL, so it reads back as null.
        contentValues.put("userId", record.userId);
        contentValues.put("rank", record.rank);
        contentValues.put("duration", record.duration);
        contentValues.put("scoreDesc", record.scoreDesc);
        contentValues.put("status", record.status);
        contentValues.put("isWin", record.isWin);
        contentValues.put("extend", record.extend);
        contentValues.put("createTime", record.createTime);
        sqLiteDatabase.insert(getGameRecordTable(), null, contentValues);
        // Closing after each insert means the next call reopens the file.
        close();
    }

    public synchronized List<GameRecord> lastRecordList(int limit) {
        SQLiteDatabase sqLiteDatabase = getDb();
        if(sqLiteDatabase == null) {
            // Returns null, not an empty list, when the database cannot be opened;
            // GameRecordManager.getLastRecord checks for both.
            return null;
        }
        // Rows are filtered by the room state's numeric user id turned into text, so only records
        // whose userId string is exactly that number match.
        long userId = SDKFacade.getInstance().getRoomState().getUserId();
        // Rows come newest first by createTime, capped at limit; for example, limit 1 yields only
        // the latest record.
        Cursor cursor = sqLiteDatabase.query(getGameRecordTable(),null,"userId=?",new String[]{ String.valueOf(userId) },null,null, "createTime desc",String.valueOf(limit));
        List<GameRecord> result = new ArrayList<>();
        // If no row matches, the result is an empty list.
        if (cursor.moveToFirst()) {
            do {
                GameRecord record = new GameRecord();
                record.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                record.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                record.extend = cursor.getString(cursor.getColumnIndex("extend"));
                record.isWin = cursor.getInt(cursor.getColumnIndex("isWin"));
                record.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                record.scoreDesc = cursor.getString(cursor.getColumnIndex("scoreDesc"));
                record.status = cursor.getInt(cursor.getColumnIndex("status"));
                record.userId = cursor.getString(cursor.getColumnIndex("userId"));
                result.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return result;
    }

}
