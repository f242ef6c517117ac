/*
 * Builds and holds the MsgDao for one session, using the configs registered by DaoMaster.
 */
package com.elralio.framework.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final MsgDao msgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The registered config is cloned, so each session gets its own identity scope instead of
        // sharing one through the master's map.
        DaoConfig msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);
        msgDao = new MsgDao(msgDaoConfig, this);
        // Registering under Msg lets the base session's generic insert, load and delete calls find
        // this DAO.
        registerDao(Msg.class, msgDao);
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }
}
