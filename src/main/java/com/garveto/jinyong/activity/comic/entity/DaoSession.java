/*
 * Holds one DAO per entity for a single session over the database given by DaoMaster. The
 * constructor copies each shared DaoConfig, attaches an identity scope of the requested type to
 * the copy, builds the DAO on it and registers the DAO under its entity class. That registration
 * lets the session's generic entity methods find the right DAO. Because the configs are copies,
 * each session's entity cache stays separate from other sessions, and clear empties only this
 * session's caches.
 */
package com.garveto.jinyong.activity.comic.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; they carry this session's identity scopes.
     */
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig comicDaoConfig;
    private final DaoConfig imageUrlDaoConfig;
    private final DaoConfig markDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig tagRefDaoConfig;
    private final DaoConfig taskDaoConfig;

    private final ChapterDao chapterDao;
    private final ComicDao comicDao;
    private final ImageUrlDao imageUrlDao;
    private final MarkDao markDao;
    private final TagDao tagDao;
    private final TagRefDao tagRefDao;
    private final TaskDao taskDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone comes before initIdentityScope so the scope lands on this session's copy, not on
        // the map entry shared with DaoMaster and later sessions. If the map has no ChapterDao
        // entry, get returns null and this line throws a NullPointerException.
        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        comicDaoConfig = daoConfigMap.get(ComicDao.class).clone();
        comicDaoConfig.initIdentityScope(type);

        imageUrlDaoConfig = daoConfigMap.get(ImageUrlDao.class).clone();
        imageUrlDaoConfig.initIdentityScope(type);

        markDaoConfig = daoConfigMap.get(MarkDao.class).clone();
        markDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        tagRefDaoConfig = daoConfigMap.get(TagRefDao.class).clone();
        tagRefDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO is bound to
        // the config passed in.
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        comicDao = new ComicDao(comicDaoConfig, this);
        imageUrlDao = new ImageUrlDao(imageUrlDaoConfig, this);
        markDao = new MarkDao(markDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        tagRefDao = new TagRefDao(tagRefDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);

        // Maps each entity class to its DAO, which the inherited entity-based methods such as
        // insert, update, delete and load by class use to dispatch.
        registerDao(Chapter.class, chapterDao);
        registerDao(Comic.class, comicDao);
        registerDao(ImageUrl.class, imageUrlDao);
        registerDao(Mark.class, markDao);
        registerDao(Tag.class, tagDao);
        registerDao(TagRef.class, tagRefDao);
        registerDao(Task.class, taskDao);
    }
    
    public void clear() {
        // Empties every identity scope, so later loads read rows from the database again instead
        // of returning cached objects.
        chapterDaoConfig.clearIdentityScope();
        comicDaoConfig.clearIdentityScope();
        imageUrlDaoConfig.clearIdentityScope();
        markDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        tagRefDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public ComicDao getComicDao() {
        return comicDao;
    }

    public ImageUrlDao getImageUrlDao() {
        return imageUrlDao;
    }

    public MarkDao getMarkDao() {
        return markDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TagRefDao getTagRefDao() {
        return tagRefDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

}
