/*
 * Builds one DAO for each of three entity tables from a shared config map and hands them out
 * through getters. The constructor clones each table's DaoConfig before giving it an identity
 * scope of the requested type, so this session gets its own entity cache and the map's entries are
 * not touched. It then builds the DAOs on those clones and registers each one against its entity
 * class. clear() empties those per-session caches.
 */
package com.oblanex.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordNoticeData1DaoConfig;
    private final DaoConfig remindPointData1DaoConfig;
    private final DaoConfig wifiData1DaoConfig;

    private final RecordNoticeData1Dao recordNoticeData1Dao;
    private final RemindPointData1Dao remindPointData1Dao;
    private final WifiData1Dao wifiData1Dao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the three DAO classes; a missing one makes
        // get return null, and the clone call then throws.
        recordNoticeData1DaoConfig = daoConfigMap.get(RecordNoticeData1Dao.class).clone();
        recordNoticeData1DaoConfig.initIdentityScope(type);

        remindPointData1DaoConfig = daoConfigMap.get(RemindPointData1Dao.class).clone();
        remindPointData1DaoConfig.initIdentityScope(type);

        wifiData1DaoConfig = daoConfigMap.get(WifiData1Dao.class).clone();
        wifiData1DaoConfig.initIdentityScope(type);

        recordNoticeData1Dao = new RecordNoticeData1Dao(recordNoticeData1DaoConfig, this);
        remindPointData1Dao = new RemindPointData1Dao(remindPointData1DaoConfig, this);
        wifiData1Dao = new WifiData1Dao(wifiData1DaoConfig, this);

        // registerDao maps the entity class to its DAO in the base session, so generic calls on
        // this session can find the DAO for an entity object.
        registerDao(RecordNoticeData1.class, recordNoticeData1Dao);
        registerDao(RemindPointData1.class, remindPointData1Dao);
        registerDao(WifiData1.class, wifiData1Dao);
    }
    
    /**
     * Only drops cached entities from the three identity scopes; rows in the database stay as they
     * are.
     */
    public void clear() {
        recordNoticeData1DaoConfig.clearIdentityScope();
        remindPointData1DaoConfig.clearIdentityScope();
        wifiData1DaoConfig.clearIdentityScope();
    }

    public RecordNoticeData1Dao getRecordNoticeData1Dao() {
        return recordNoticeData1Dao;
    }

    public RemindPointData1Dao getRemindPointData1Dao() {
        return remindPointData1Dao;
    }

    public WifiData1Dao getWifiData1Dao() {
        return wifiData1Dao;
    }

}
