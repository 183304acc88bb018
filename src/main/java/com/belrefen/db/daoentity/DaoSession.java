/*
 * Builds a session that holds its own copy of the QuestionEntityDao configuration and one DAO
 * bound to that copy.
 */
package com.belrefen.db.daoentity;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Holds one QuestionEntityDao per session; clear() clears the identity scope of that DAO's config.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig questionEntityDaoConfig;

    private final QuestionEntityDao questionEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so each session gets its own identity scope rather than sharing the
        // master's map entry; if QuestionEntityDao was not registered, get returns null and this
        // line throws.
        questionEntityDaoConfig = daoConfigMap.get(QuestionEntityDao.class).clone();
        questionEntityDaoConfig.initIdentityScope(type);

        questionEntityDao = new QuestionEntityDao(questionEntityDaoConfig, this);

        registerDao(QuestionEntity.class, questionEntityDao);
    }
    
    public void clear() {
        // Forgets cached entities only; rows in the database are untouched.
        questionEntityDaoConfig.clearIdentityScope();
    }

    public QuestionEntityDao getQuestionEntityDao() {
        return questionEntityDao;
    }

}
