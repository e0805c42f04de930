/*
 * Lazily opens the database file through DevOpenHelper and keeps one writable DaoSession for every
 * caller. getInstance is synchronized, so concurrent first calls build only one instance. Since
 * DevOpenHelper drops and recreates the tables whenever the schema version rises, the stored
 * messages are lost at that point.
 */
package com.syvodor.luckfind.manager;

import com.syvodor.luckfind.BootApp;
import com.syvodor.luckfind.greendao.DaoMaster;
import com.syvodor.luckfind.greendao.DaoSession;

/**
 * 本地数据库（客服消息记录）的单例入口，首次使用时用应用的 Context 打开数据库
 */
public class GreenDaoManager {

    private static final String DB_NAME = "luck_find.db";

    private static GreenDaoManager instance;

    private final BootApp app;

    private final DaoSession session;

    private GreenDaoManager() {
        app = BootApp.getInstance();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
        // getWritableDb opens or creates the file on the calling thread, running onCreate or
        // onUpgrade as needed.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        // A new Application (a new process) opens its own database.
        if (instance == null || instance.app != BootApp.getInstance()) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
