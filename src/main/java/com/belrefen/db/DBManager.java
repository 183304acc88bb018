/*
 * Wraps a greenDAO database named "zqcy_db" that stores QuestionEntity rows keyed by pdid and
 * examID. A process-wide instance lazily creates one DevOpenHelper, which the readable and
 * writable getters share. Each DAO getter builds a fresh DaoMaster and session on every call. The
 * public methods search by the pdid/examID pair, list rows by pdid, delete every row of a pdid,
 * and insert or update a single answer.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.db.daoentity.DaoMaster;
import com.belrefen.db.daoentity.DaoSession;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.db.daoentity.QuestionEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @Description: 数据库management
 */
public class DBManager {
    private final static String dbName = "zqcy_db";
    private static DBManager mInstance;

    private DaoMaster.DevOpenHelper openHelper;

    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the context from the first call is kept, and contexts passed later
     * are ignored.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        // The open helper is created on the first database access, whichever getter runs first.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    private QuestionEntityDao getReadableQuestionEntityDao() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        QuestionEntityDao userDao = daoSession.getQuestionEntityDao();
        return userDao;
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    /**
     * 获取可写数据库的 QuestionEntityDao
     */
    private QuestionEntityDao getWritableQuestionEntityDao() {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        QuestionEntityDao userDao = daoSession.getQuestionEntityDao();
        return userDao;
    }


    // <editor-fold defaultstate="collapsed" desc=" question 相关">

    public void deleteQuestionList(long pdId) {
        // Loads every row for the pdid and then deletes exactly that list in one transaction.
        List<QuestionEntity> items = searchQuestionList(pdId);
        getWritableQuestionEntityDao().deleteInTx(items);
    }


    public void insertOrReplaceQuestion(QuestionEntity item) {
        // Acts as an upsert: when a row with the same pdid and examID exists, only the user answer
        // is copied onto it and updated. Otherwise the given item is inserted as a new row.
        QuestionEntity q = searchQuestion(item.getPdid(), item.getExamID());
        QuestionEntityDao qDao = getWritableQuestionEntityDao();
        if (q == null) {
            qDao.insert(item);
        } else {
            q.setPdid(item.getPdid());
            q.setExamID(item.getExamID());
            q.setUserAnswer(item.getUserAnswer());
            qDao.update(q);
        }

    }

    public QuestionEntity searchQuestion(long pdid, long examID) {
        QueryBuilder<QuestionEntity> qb = getReadableQuestionEntityDao().queryBuilder();
        // Both conditions must match, so the result is at most the rows of one question in one
        // exam.
        qb = qb.where(qb.and(QuestionEntityDao.Properties.Pdid.eq(pdid), QuestionEntityDao.Properties.ExamID.eq(examID)));

        // Returns the first matching row, or null when none matches.
        if (qb.list() != null && qb.list().size() > 0) {
            return qb.list().get(0);
        } else {
            return null;
        }
    }

    public List<QuestionEntity> searchQuestionList(long pdid) {
        return getReadableQuestionEntityDao().queryBuilder().where(QuestionEntityDao.Properties.Pdid.eq(pdid)).list();
    }

    public void updateQuestion(QuestionEntity item) {
        // Updates the row identified by the item's key.
        QuestionEntityDao qDao = getReadableQuestionEntityDao();
        qDao.update(item);
    }
    // </editor-fold>

}
