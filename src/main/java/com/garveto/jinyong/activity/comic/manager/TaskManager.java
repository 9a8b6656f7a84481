package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.entity.TaskDao;

import java.util.List;

/**
 * The TASK table of comic.db: one row per chapter download, keyed to its comic by the comic's row
 * id (Task.getKey). The application's DAO session must exist before the first getInstance call.
 */
public class TaskManager {

    private static TaskManager instance;

    private final TaskDao taskDao;

    TaskManager() {
        taskDao = MyApplication.getInstance().getDaoSession().getTaskDao();
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /** The download tasks of one comic, in the order they were added. */
    public List<Task> list(long comicId) {
        return taskDao.queryBuilder()
                .where(TaskDao.Properties.Key.eq(comicId))
                .orderAsc(TaskDao.Properties.Id)
                .list();
    }

    /** Same as list. */
    public List<Task> listInRx(long comicId) {
        return list(comicId);
    }

    /** The task with that id, or null. */
    public Task load(long id) {
        return taskDao.load(id);
    }

    /** Stores a new task; the task gets its row id. */
    public void insert(Task task) {
        taskDao.insert(task);
    }

    /** Writes the task's progress and size back to its row. */
    public void update(Task task) {
        taskDao.update(task);
    }

    public void delete(long id) {
        taskDao.deleteByKey(id);
    }

    /** Deletes all download tasks of one comic. */
    public void deleteByComicId(long comicId) {
        taskDao.queryBuilder()
                .where(TaskDao.Properties.Key.eq(comicId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
