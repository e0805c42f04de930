/*
 * Holds one greenDAO session for the MessageInfoLog entity, building its DAO from a per-session
 * copy of the shared DAO config.
 */
package com.syvodor.luckfind.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageInfoLogDaoConfig;

    private final MessageInfoLogDao messageInfoLogDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, 
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is its own and is not shared
        // through daoConfigMap.
        messageInfoLogDaoConfig = daoConfigMap.get(MessageInfoLogDao.class).clone();
        messageInfoLogDaoConfig.initIdentityScope(type);

        messageInfoLogDao = new MessageInfoLogDao(messageInfoLogDaoConfig, this);

        // Registering maps the entity class to this DAO, so generic session calls for
        // MessageInfoLog are routed to it.
        registerDao(MessageInfoLog.class, messageInfoLogDao);
    }
    
    public void clear() {
        // Empties this session's cache of loaded entities; rows in the database are not touched.
        messageInfoLogDaoConfig.clearIdentityScope();
    }

    public MessageInfoLogDao getMessageInfoLogDao() {
        return messageInfoLogDao;
    }

}
