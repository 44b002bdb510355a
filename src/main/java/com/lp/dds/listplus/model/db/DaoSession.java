/*
 * Holds one working set of the five DAOs, bound to a single Database. The constructor copies each
 * DAO's config from the master's map, gives the copy an identity scope of the requested type,
 * builds the DAO on that copy and registers it under its entity class. Generic session calls on an
 * entity object then reach the right DAO. The getters return the same DAO instances for the whole
 * life of the session.
 */
package com.lp.dds.listplus.model.db;

import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProxyUserInfo;
import com.lp.dds.listplus.model.db.entity.User;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig proxyUserInfoDaoConfig;
    private final DaoConfig transferInfoDaoConfig;
    private final DaoConfig notifyRecentContactDaoConfig;

    private final UserDao userDao;
    private final FriendDao friendDao;
    private final ProxyUserInfoDao proxyUserInfoDao;
    private final TransferInfoDao transferInfoDao;
    private final NotifyRecentContactDao notifyRecentContactDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session its own config, so the identity scope set up next caches
        // entities for this session only. If UserDao was never registered in the map, get returns
        // null and the clone call throws.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        proxyUserInfoDaoConfig = daoConfigMap.get(ProxyUserInfoDao.class).clone();
        proxyUserInfoDaoConfig.initIdentityScope(type);

        transferInfoDaoConfig = daoConfigMap.get(TransferInfoDao.class).clone();
        transferInfoDaoConfig.initIdentityScope(type);

        notifyRecentContactDaoConfig = daoConfigMap.get(NotifyRecentContactDao.class).clone();
        notifyRecentContactDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each one receives
        // this session as its owner.
        userDao = new UserDao(userDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        proxyUserInfoDao = new ProxyUserInfoDao(proxyUserInfoDaoConfig, this);
        transferInfoDao = new TransferInfoDao(transferInfoDaoConfig, this);
        notifyRecentContactDao = new NotifyRecentContactDao(notifyRecentContactDaoConfig, this);

        // Maps each entity class to its DAO, which the session's generic insert, update, load and
        // delete calls use to pick a DAO.
        registerDao(User.class, userDao);
        registerDao(Friend.class, friendDao);
        registerDao(ProxyUserInfo.class, proxyUserInfoDao);
        // TransferTask objects are stored by TransferInfoDao, so here the entity class and the DAO
        // name differ.
        registerDao(TransferTask.class, transferInfoDao);
        registerDao(NotifyRecentContact.class, notifyRecentContactDao);
    }
    
    public UserDao getUserDao() {
        return userDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public TransferInfoDao getTransferInfoDao() {
        return transferInfoDao;
    }

    public NotifyRecentContactDao getNotifyRecentContactDao() {
        return notifyRecentContactDao;
    }

}
