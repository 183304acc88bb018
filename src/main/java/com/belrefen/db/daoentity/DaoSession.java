package com.belrefen.db.daoentity;

import java.util.Map;

import org.b.a.c.d_2;
import org.b.a.c_2;
import org.b.a.d.a_2;

/**
 * Holds one QuestionEntityDao per session; clear() calls c() on that DAO's config.
 */
public class DaoSession extends c_2 {

    private final a_2 questionEntityDaoConfig;

    private final QuestionEntityDao questionEntityDao;

    public DaoSession(org.b.a.b.a_2 db, d_2 type, Map<Class<? extends org.b.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // Throws NullPointerException if QuestionEntityDao was not registered in DaoMaster.
        questionEntityDaoConfig = daoConfigMap.get(QuestionEntityDao.class).a();
        questionEntityDaoConfig.a(type);

        questionEntityDao = new QuestionEntityDao(questionEntityDaoConfig, this);

        registerDao(QuestionEntity.class, questionEntityDao);
    }
    
    public void clear() {
        questionEntityDaoConfig.c();
    }

    public QuestionEntityDao getQuestionEntityDao() {
        return questionEntityDao;
    }

}
