package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.Task;

import java.util.List;

/**
 * TaskManager under the names the newer models use: the stored download tasks of the comics. (The
 * comic files themselves are in saf.ComicStorage.) Each method names the one it equals.
 */
public class ComicStorage extends TaskManager {

    private static ComicStorage instance;

    private ComicStorage() {
    }

    public static synchronized ComicStorage getInstance() {
        if (instance == null) {
            instance = new ComicStorage();
        }
        return instance;
    }

    /** Same as list. */
    public List<Task> getTasks(long comicId) {
        return list(comicId);
    }

    /** Same as list. */
    public List<Task> listTasks(long comicId) {
        return list(comicId);
    }

    /** Same as list. */
    public List<Task> loadTasks(long comicId) {
        return list(comicId);
    }

    /** Same as insert. */
    public void saveTask(Task task) {
        insert(task);
    }

    /** Same as delete: removes the task with that id. */
    public void removeTask(long id) {
        delete(id);
    }
}
