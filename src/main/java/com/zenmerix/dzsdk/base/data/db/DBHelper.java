/*
 * Lazily opens one SQLite database per instance and creates its file and tables on first use.
 * getDb opens the database on demand through openOrCreateDB and returns null on failure. close
 * releases it, after which the next getDb reopens it. Subclasses supply the base name and the
 * CREATE statements, and getFile joins the name with the configured suffix.
 */
package com.zenmerix.dzsdk.base.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class DBHelper {

    /**
     * Cached connection; null means closed, and openOrCreateDB then reopens it.
     */
    private SQLiteDatabase m_db = null;

    /**
     * Holds the text of the last file-creation failure and stays empty until one occurs.
     */
    String m_last_err_s = "";

    private boolean openOrCreateDB(){
        if(this.m_db != null){
            return true;
        }
        File file = getFile();
        //仅在新建数据库文件时建表
        boolean needCreateTable = false;
        // Tables are built only when the file did not exist, so a later change in onCreateTable
        // never reaches files already on disk.
        if (!file.exists()) {
            needCreateTable = true;
            try {
                file.getParentFile().mkdirs();
                if (!file.createNewFile()) {
                    m_last_err_s = "create database file failed";
                    L.e(m_last_err_s);
                    return false;
                }
            } catch (IOException e) {
                this.m_last_err_s = ("create database file failed(" + e.getMessage() + ")");
                L.e(m_last_err_s);
                return false;
            }
        }
        this.m_db = SQLiteDatabase.openOrCreateDatabase(file, null);
        if(needCreateTable){
            List<String> list = new ArrayList<>();
            onCreateTable(list);
            for (String s : list) {
                this.m_db.execSQL(s);
            }
        }
        return true;
    }

    /**
     * 获取数据库名
     */
    public abstract String getDBName();

    /**
     * 新建数据Table
     */
    public abstract void onCreateTable(List<String> list);

    public File getFile(){
        String suffix = GameConfig.getDbSuffix();
        // A null or empty suffix falls back to "0"; for example, GameScoreHelper with no suffix
        // uses the file game_score_0.
        if(TextUtils.isEmpty(suffix)){
            suffix = "0";
        }
        return SDKContext.getApp().getDatabasePath(getDBName() + "_" + suffix);
    }

    public void close(){
        if(m_db != null) {
            this.m_db.close();
        }
        this.m_db = null;
    }



    public SQLiteDatabase getDb() {
        if(!openOrCreateDB()){
            return null;
        }
        return m_db;
    }
}
