/*
 * Answers lookups against the download tasks held by DownloadManager. Each lookup calls
 * getAllDownloads to take a fresh copy of the task list and scans it linearly. Section downloads
 * match on their section key. E-book downloads match on the e-book uid and a download type of
 * "ebook". Comparing the state with DownloadManager.FINISH splits finished tasks from pending
 * ones. getFilePath reads the persisted DownloadDao records instead, and getDownloadInfos matches
 * on the book uid.
 */
package com.garveto.jinyong.helper;

import android.content.Context;

import com.lzy.okhttpserver.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import download.db.DownloadBook;
import download.db.DownloadDao;
import download.db.DownloadEBook;
import download.db.DownloadInfo;
import download.db.SectionEntity;

public class DownloadHelper {

    /**
     * Returns a new list holding the manager's current tasks, so callers can change it freely; it
     * is empty, never null, when the manager is missing or has no tasks.
     */
    public static List<DownloadInfo> getAllDownloads(Context context) {
        List<DownloadInfo> downloadLists = new ArrayList<DownloadInfo>();
        DownloadManager mDownloadManager = DownloadManager.getInstance(context);

        if (mDownloadManager != null) {
            List<DownloadInfo> downloading = mDownloadManager.getAllTask();

            if (downloading != null && downloading.size() > 0)
                downloadLists.addAll(downloading);
        }
        return downloadLists;
    }

    /**
     * Returns the first task with this section key in any state, or null. Tasks without a section
     * are skipped, and key must not be null.
     */
    public static DownloadInfo findTaskByKey(Context context, String key) {
        for (DownloadInfo task : getAllDownloads(context)) {
            if (task.getSection() == null)
                continue;

            if (key.equals(task.getSection().getKey())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Like findTaskByKey but only a task whose state is FINISH counts.
     */
    public static DownloadInfo findFinishedTask(Context context, String key) {
        for (DownloadInfo task : getAllDownloads(context)) {
            if (task.getSection() == null)
                continue;

            if (key.equals(task.getSection().getKey()) && task.getState() == DownloadManager.FINISH) {
                return task;
            }
        }
        return null;
    }

    /**
     * Like findTaskByKey but only a task whose state is not FINISH counts.
     */
    public static DownloadInfo findUnfinishedTask(Context context, String key) {
        for (DownloadInfo task : getAllDownloads(context)) {
            if (task.getSection() == null)
                continue;

            if (key.equals(task.getSection().getKey()) && task.getState() != DownloadManager.FINISH) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns the first finished task of type "ebook" whose e-book uid equals book_uid, or null;
     * book_uid must not be null.
     */
    public static DownloadInfo getDownloadedInfo(Context context, String book_uid) {
        for (DownloadInfo task : getAllDownloads(context)) {
            DownloadEBook book = task.getEbook();
            if (book == null)
                continue;

            if (task.getState() == DownloadManager.FINISH
                    && book_uid.equals(book.getBookUid())
                    && "ebook".equals(task.getDownloadType()))
                return task;
        }
        return null;
    }

    /**
     * Same test as getDownloadedInfo, returning only whether a match exists.
     */
    public static boolean hasFinishedEbook(Context context, String book_uid) {
        for (DownloadInfo task : getAllDownloads(context)) {
            DownloadEBook book = task.getEbook();
            if (book == null)
                continue;

            if (task.getState() == DownloadManager.FINISH
                    && book_uid.equals(book.getBookUid())
                    && "ebook".equals(task.getDownloadType()))
                return true;
        }
        return false;
    }

    /**
     * Same match as getDownloadedInfo except that the state must not be FINISH.
     */
    public static DownloadInfo findUnfinishedEbook(Context context, String book_uid) {
        for (DownloadInfo task : getAllDownloads(context)) {
            DownloadEBook book = task.getEbook();
            if (book == null)
                continue;

            if (task.getState() != DownloadManager.FINISH
                    && book_uid.equals(book.getBookUid())
                    && "ebook".equals(task.getDownloadType()))
                return task;
        }
        return null;
    }
    
    /* 判断章节或电子书是否已下载完成，key为章节KEY或电子书uid */
    public static boolean isDownloaded(Context context, String key) {
        // The key is tried both as a section key and as an e-book uid, so a finished task of
        // either kind gives true.
        return hasFinishedTask(context, key) || hasFinishedEbook(context, key);
    }

    /* 根据章节KEY或电子书uid获取下载任务，已完成的优先 */
    public static DownloadInfo getDownloadInfo(Context context, String key) {
        // Tries four lookups in order and keeps the first hit: finished section, unfinished
        // section, finished e-book, unfinished e-book. For example, a key that matches only a
        // pending e-book passes three null results before findUnfinishedEbook returns it; null
        // means no task matched at all. Each step rescans the whole list.
        DownloadInfo task = findFinishedTask(context, key);
        if (task == null)
            task = findUnfinishedTask(context, key);
        if (task == null)
            task = getDownloadedInfo(context, key);
        return task != null ? task : findUnfinishedEbook(context, key);
    }

    /* 判断是否存在已下载完成的专辑或事件 */
    public static boolean hasFinishedTask(Context context, String key) {
  	  // Gives the same answer as findFinishedTask returning non-null.
  	  List<DownloadInfo> info = getAllDownloads(context);
  	  if(info!=null && info.size()>0){
  		  for (DownloadInfo item : info) {
  			  SectionEntity section = item.getSection();
  			  if (section!=null && key.equals(section.getKey())
  					  && item.getState() == DownloadManager.FINISH) {
  				  return true;
  			  }
  		  }
  	  }
  	  return false;
  }
    
    /* 判断是否存在正在下载的专辑或事件 */
    public static boolean hasTask(Context context, String key) {
    	// Matches a section key in any state, including FINISH.
    	for (DownloadInfo item : getAllDownloads(context)) {
    		SectionEntity section = item.getSection();
    		if (section!=null && key.equals(section.getKey())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /* 根据下载KEY获取本地下载路径 */
    public static String getFilePath(Context context, String key) {
    	// Reads the persisted download records instead of the manager's task list. It returns the
    	// target path of the first finished match, and "" rather than null when there is none.
    	DownloadDao downloadDao = new DownloadDao(context);
        List<DownloadInfo> info = downloadDao.getAll();
        if(info!=null && info.size()>0){
      	  for (DownloadInfo item : info) {
      		  SectionEntity section = item.getSection();
      		  if (section!=null && key.equals(section.getKey()) 
      				  && item.getState() == DownloadManager.FINISH) {
      			  return item.getTargetPath();
      		  }
      	  }
        }
        return "";
    }
    
    /* 根据下载KEY获取相关的DownloadInfo集合 */
    public static List<DownloadInfo> getDownloadInfos(String key, Context context) {
    	List<DownloadInfo> infors = new ArrayList<DownloadInfo>();
    	infors.clear();
    	List<DownloadInfo> allInfors = getAllDownloads(context);
    	for (int i = 0; i < allInfors.size(); i++) {
    		DownloadBook book = allInfors.get(i).getBook();
    		if (book!=null && key.equals(book.getBookUid())) {
    			infors.add(allInfors.get(i));
    		}
    	}
    	return infors;
    }
    
    /* 收集所有已下载完成的电子书 */
    public static List<DownloadEBook> loadEbooks(Context context, List<DownloadEBook> output) {
    	List<DownloadInfo> allInfors = getAllDownloads(context);
    	output.clear();
    	for (DownloadInfo item : allInfors) {
    		DownloadEBook ebook = item.getEbook();
    		if(ebook==null)
    			continue;
    		
			if (item.getState() == DownloadManager.FINISH && "ebook".equals(item.getDownloadType())) {
				output.add(ebook);
			}
    	}
    	return output;
    }
}
