/*
 * Answers questions about download tasks by scanning task lists: counts by state, whether a
 * section or e-book is finished or still pending, and where a finished section's file lies. Nearly
 * every method takes a fresh copy of the download manager's tasks from getDownloadInfos, walks it
 * in order and returns the first match; getSectionDownloadPath alone reads tasks from DownloadDao.
 * Sections match on the task's SectionEntity key. E-books match on the DownloadEBook book uid plus
 * the download type "ebook", and whole books on the DownloadBook uid. No state is kept between
 * calls.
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

public class DownloadInfoHelper  {

    /**
     * Copies the tasks into a new list, so callers never get null and changing the result leaves
     * the manager's own list alone. The result is empty when no manager instance exists or it
     * holds no tasks.
     */
    public static List<DownloadInfo> getDownloadInfos(Context context){
        List<DownloadInfo> list=new ArrayList<>();
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        if (downloadManager != null){
            List<DownloadInfo> infos = downloadManager.getAllTask();
            if (infos!=null&&infos.size()>0)
                list.addAll(infos);
        }
        return list;
    }

    /**
     * Tasks in DOWNLOADING state; at most three run at a time.
     */
    public static int getDownloadCounts(Context context){
        int count=0;
        for (DownloadInfo downloadInfo:getDownloadInfos(context)){
            // Example: with one task each in DOWNLOADING, FINISH and some third state, this
            // returns 1 while getDownloadingCounts returns 2.
            if (downloadInfo.getState()==DownloadManager.DOWNLOADING)
                count++;
        }
        return count;
    }

    /**
     * Tasks not in FINISH state, whatever their type.
     */
    public static int getDownloadingCounts(Context context){
        int count=0;
        for (DownloadInfo downloadInfo:getDownloadInfos(context)){
            // Any state but FINISH counts, not only DOWNLOADING.
            if (downloadInfo.getState()!=DownloadManager.FINISH)
                count++;
        }
        return count;
    }

    /**
     * Book tasks not in FINISH state: the ones the download manager screen lists.
     */
    public static int getDownloadOtherCounts(Context context){
        int count=0;
        for (DownloadInfo downloadInfo:getDownloadInfos(context)){
            // Putting the constant first keeps a null download type from throwing; such a task
            // just isn't counted.
            if (downloadInfo.getState()!=DownloadManager.FINISH&&"book".equals(downloadInfo.getDownloadType()))
                count++;
        }
        return count;
    }

    /**
     * True only when a task for this section key has reached FINISH. A pending task with the same
     * key is passed over and the scan goes on. sectionId must not be null, since equals is called
     * on it.
     */
    public static boolean getSectionIsDownloaded(Context context,String sectionId){
        List<DownloadInfo> list= getDownloadInfos(context);
        if (list!=null&&list.size()>0) {
            for (DownloadInfo downloadInfo : list) {
                SectionEntity downloadSection = downloadInfo.getSection();
                if (downloadSection != null) {
                    if (sectionId.equals(downloadSection.getKey())&&downloadInfo.getState()==DownloadManager.FINISH) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches on the key alone, so it returns true for a task in any state, FINISH included.
     */
    public static boolean getSectionIsDownloading(Context context,String sectionId){
        List<DownloadInfo> list= getDownloadInfos(context);
        for (DownloadInfo downloadInfo:list){
            SectionEntity downloadSection = downloadInfo.getSection();
            if (downloadSection!=null){
                if (sectionId.equals(downloadSection.getKey())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the tasks from DownloadDao instead of the manager's task list. Returns "" rather
     * than null when no finished task matches.
     */
    public static String getSectionDownloadPath(Context context, String sectionId){
        // A new DownloadDao is built on each call. A null or empty result from getAll falls
        // through to the empty-string return.
        DownloadDao downloadDao = new DownloadDao(context);
        List<DownloadInfo> list = downloadDao.getAll();
        if (list!=null&&list.size()>0) {
            for (DownloadInfo downloadInfo : list) {
                SectionEntity downloadSection = downloadInfo.getSection();
                if (downloadSection != null) {
                    if (sectionId.equals(downloadSection.getKey())&&downloadInfo.getState()==DownloadManager.FINISH) {
                        return downloadInfo.getTargetPath();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the first task for the key whatever its state, or null when none exists.
     */
    public static DownloadInfo getSectionDownloadInfo(Context context, String sectionId){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        for (DownloadInfo downloadInfo:downloadInfos){
            if (downloadInfo.getSection()!=null&&sectionId.equals(downloadInfo.getSection().getKey())){
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Same scan as getSectionDownloadInfo, limited to FINISH; null when no finished task has this
     * key.
     */
    public static DownloadInfo getSectionFinshInfo(Context context, String sectionId){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        for (DownloadInfo downloadInfo:downloadInfos){
            if (downloadInfo.getSection()!=null&&sectionId.equals(downloadInfo.getSection().getKey())
                    &&downloadInfo.getState()==DownloadManager.FINISH){
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Complement of getSectionFinshInfo: the first task for the key whose state is anything but
     * FINISH.
     */
    public static DownloadInfo getSectionUnFinshInfo(Context context, String sectionId){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        for (DownloadInfo downloadInfo:downloadInfos){
            if (downloadInfo.getSection()!=null&&sectionId.equals(downloadInfo.getSection().getKey())
                    &&downloadInfo.getState()!=DownloadManager.FINISH){
                return downloadInfo;
            }
        }
        return null;
    }


    /**
     * All four checks must hold: an e-book is attached, the state is FINISH, the book uid matches
     * and the type is "ebook". A task that carries an e-book but has another type is skipped.
     */
    public static boolean getEbookDownloaded(Context context,String bookId){
        List<DownloadInfo> list= getDownloadInfos(context);
        for (DownloadInfo downloadInfo:list){
            DownloadEBook downloadEBook = downloadInfo.getEbook();
            if (downloadEBook!=null){
                if (downloadInfo.getState()== DownloadManager.FINISH
                        &&bookId.equals(downloadEBook.getBookUid())
                        &&"ebook".equals(downloadInfo.getDownloadType())
                ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same filter as getEbookDownloaded with the state test inverted, returning the task itself
     * instead of a flag.
     */
    public static DownloadInfo getEbookUnfinnshInfo(Context context, String bookId){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        for (DownloadInfo downloadInfo:downloadInfos){
            DownloadEBook downloadEBook = downloadInfo.getEbook();
            if (downloadEBook!=null&&downloadInfo.getState()!= DownloadManager.FINISH&&bookId.equals(downloadEBook.getBookUid())
                    &&"ebook".equals(downloadInfo.getDownloadType())){
                return downloadInfo;
            }
        }
        return null;
    }
    /**
     * Same conditions as getEbookDownloaded, but returns the finished task rather than true.
     */
    public static DownloadInfo getEbookDownloadInfo(Context context, String bookId){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        for (DownloadInfo downloadInfo:downloadInfos){
            DownloadEBook downloadEBook = downloadInfo.getEbook();
            if (downloadEBook!=null&&downloadInfo.getState()== DownloadManager.FINISH&&bookId.equals(downloadEBook.getBookUid())
                    &&"ebook".equals(downloadInfo.getDownloadType())){
                return downloadInfo;
            }
        }
        return null;
    }
    /**
     * Clears the caller's list and refills it with every finished e-book, then returns that same
     * list. Earlier contents are lost, and the list must not be null.
     */
    public static List<DownloadEBook> getfinishedEbook(Context context, List<DownloadEBook> list){
        List<DownloadInfo> downloadInfos = getDownloadInfos(context);
        list.clear();
        for (DownloadInfo downloadInfo:downloadInfos){
            DownloadEBook downloadEBook = downloadInfo.getEbook();
            if (downloadEBook!=null&&downloadInfo.getState()== DownloadManager.FINISH&& "ebook".equals(downloadInfo.getDownloadType()))
                list.add(downloadEBook);
        }
        return list;
    }
    /**
     * Matches on getBook, not getSection, and ignores state. bookUid must not be
     * null.
     */
    public static List<DownloadInfo> getSectionsDownloadInfoByBookUid(String bookUid, Context context){
        List<DownloadInfo>  downloadInfos= new ArrayList<>();
        downloadInfos.clear();
        List<DownloadInfo> allDownloadInfo = getDownloadInfos(context);
        // Results keep the manager's task order, and every match is collected, not just the first.
        for (int i = 0; i < allDownloadInfo.size(); i++) {
            DownloadBook downloadBook = allDownloadInfo.get(i).getBook();
            if (downloadBook!=null&&bookUid.equals(downloadBook.getBookUid()))
                downloadInfos.add(allDownloadInfo.get(i));
        }

        return downloadInfos;
    }
}
