/*
 * Builds one DAO per table for a session from the master's configuration map and exposes them
 * through getters. For each table the constructor clones the DAO's config and gives it an identity
 * scope of the requested type. It then creates the DAO with a back reference to this session and
 * registers it under its entity class, so the session's generic entity calls reach the right DAO.
 */
package com.belrefen.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table of the download and course database for a session.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Final and set once in the constructor, so each getter returns the same instance for the
     * session's whole life.
     */
    private final DClassHourDao dClassHourDao;
    private final DZhiboDao dZhiboDao;
    private final GClassHourDao gClassHourDao;
    private final GDownloadInfoDao gDownloadInfoDao;
    private final GMyCourseDao gMyCourseDao;
    private final GSectionDao gSectionDao;
    private final PastCourseDao pastCourseDao;
    private final StudyStateDao studyStateDao;
    private final UserDownloadDao userDownloadDao;
    private final VideoProgressDao videoProgressDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        dClassHourDao = new DClassHourDao(config(daoConfigMap, DClassHourDao.class, type), this);
        // Maps DClassHour to this DAO, which the session's entity-based calls such as
        // insert(Object) use to pick the DAO; each pair below does the same for its table.
        registerDao(DClassHour.class, dClassHourDao);
        dZhiboDao = new DZhiboDao(config(daoConfigMap, DZhiboDao.class, type), this);
        registerDao(DZhibo.class, dZhiboDao);
        gClassHourDao = new GClassHourDao(config(daoConfigMap, GClassHourDao.class, type), this);
        registerDao(GClassHour.class, gClassHourDao);
        gDownloadInfoDao = new GDownloadInfoDao(config(daoConfigMap, GDownloadInfoDao.class, type), this);
        registerDao(GDownloadInfo.class, gDownloadInfoDao);
        gMyCourseDao = new GMyCourseDao(config(daoConfigMap, GMyCourseDao.class, type), this);
        registerDao(GMyCourse.class, gMyCourseDao);
        gSectionDao = new GSectionDao(config(daoConfigMap, GSectionDao.class, type), this);
        registerDao(GSection.class, gSectionDao);
        pastCourseDao = new PastCourseDao(config(daoConfigMap, PastCourseDao.class, type), this);
        registerDao(PastCourse.class, pastCourseDao);
        studyStateDao = new StudyStateDao(config(daoConfigMap, StudyStateDao.class, type), this);
        registerDao(StudyState.class, studyStateDao);
        userDownloadDao = new UserDownloadDao(config(daoConfigMap, UserDownloadDao.class, type), this);
        registerDao(UserDownload.class, userDownloadDao);
        videoProgressDao = new VideoProgressDao(config(daoConfigMap, VideoProgressDao.class, type), this);
        registerDao(VideoProgress.class, videoProgressDao);
    }

    /**
     * Clones the shared DaoConfig so that this session's identity scope is not shared with other
     * sessions. A DAO class missing from daoConfigMap makes get return null and clone throw
     * NullPointerException.
     */
    private DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With type Session, loaded entities are cached by key for this session; with None, no
        // cache is kept.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Every call returns the same instance.
     */
    public DClassHourDao getDClassHourDao() {
        return dClassHourDao;
    }

    public DZhiboDao getDZhiboDao() {
        return dZhiboDao;
    }

    public GClassHourDao getGClassHourDao() {
        return gClassHourDao;
    }

    public GDownloadInfoDao getGDownloadInfoDao() {
        return gDownloadInfoDao;
    }

    public GMyCourseDao getGMyCourseDao() {
        return gMyCourseDao;
    }

    public GSectionDao getGSectionDao() {
        return gSectionDao;
    }

    public PastCourseDao getPastCourseDao() {
        return pastCourseDao;
    }

    public StudyStateDao getStudyStateDao() {
        return studyStateDao;
    }

    public UserDownloadDao getUserDownloadDao() {
        return userDownloadDao;
    }

    public VideoProgressDao getVideoProgressDao() {
        return videoProgressDao;
    }
}
