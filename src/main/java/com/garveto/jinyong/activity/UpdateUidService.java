/*
 * Runs a one-shot sync that re-keys locally stored audiobooks and ebooks whose uids are numeric to
 * the ids returned by detail lookups in the repositories. Clients bind to get the UpdateBinder and
 * call syncBooks. All books, downloads and ebooks are read once up front, and every asynchronous
 * callback works on those same lists and DAO instances. Audiobooks go through BookDetailsCallback
 * and SectionCallback, which use hasNoSections to decide when the book row itself may be re-keyed;
 * ebooks are handled inline.
 */
package com.garveto.jinyong.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.repository.EbookRepository;

import java.util.Collection;
import java.util.List;

import download.db.DownloadBook;
import download.db.DownloadBookDao;
import download.db.DownloadDao;
import download.db.DownloadEBook;
import download.db.DownloadEBookDao;
import download.db.DownloadInfo;
import download.db.ReadRecordDao;
import download.db.SectionEntity;

public class UpdateUidService extends Service {

    private UpdateBinder binder = new UpdateBinder();

    class UpdateBinder extends Binder {


        public void syncBooks(final BookRepository bookRepository, final EbookRepository ebookRepository, final Context context) {
            final DownloadBookDao downloadBookDao = new DownloadBookDao(context);
            final ReadRecordDao readRecordDao = new ReadRecordDao(context);
            final DownloadEBookDao ebookDao = new DownloadEBookDao(context);
            final DownloadDao downloadDao = new DownloadDao(context);
            final List<DownloadBook> books = downloadBookDao.queryAll();
            final List<DownloadInfo> downloadList = downloadDao.queryAll();
            final List<DownloadEBook> ebooks = ebookDao.queryAll();
            if (null != books && books.size() > 0) {
                for (DownloadBook book : books) {
                    // Rows whose uid is not numeric are skipped entirely.
                    if (StringUtils.isNumeric(book.getBookUid())) {
                        bookRepository.getBookInfoAsync(book.getBookUid(), new BookDetailsCallback(this, bookRepository, context, book, downloadList, downloadDao, readRecordDao, downloadBookDao));
                    }
                }
            }
            if (null != ebooks && ebooks.size() > 0) {
                for (DownloadEBook ebook : ebooks) {
                    if (StringUtils.isNumeric(ebook.getBookUid())) {
                        // The uid is parsed with Integer.valueOf because this lookup takes an
                        // integer id.
                        ebookRepository.fetchEbookDetail(Integer.valueOf(ebook.getBookUid()), new ResultCallback<EbookDetailTo>() {
                            @Override
                            public void onSuccess(EbookDetailTo ebookDetailTo) {
                                if (null != downloadList && downloadList.size() > 0) {
                                    for (DownloadInfo downloadInfo : downloadList) {
                                        // Downloads without an ebook are skipped; matching ones
                                        // have their ebook uid changed in place and the row saved
                                        // through downloadDao.
                                        if (downloadInfo.getEbook() != null && ebook.getBookUid().equals(downloadInfo.getEbook().getBookUid())) {
                                            downloadInfo.getEbook().setBookUid(ebookDetailTo.id);
                                            downloadInfo.setEbook(downloadInfo.getEbook());
                                            downloadDao.update(downloadInfo);
                                        }
                                    }
                                }
                                // This stays after the loop, because the loop matches against
                                // ebook's uid.
                                ebookDao.updateEBook(ebook, ebookDetailTo.id);
                            }

                            // On failure nothing is changed, leaving the ebook under its old uid.
                            @Override
                            public void onFailure(Throwable throwable, Boolean isNetworkError) {

                            }
                        });
                    }
                }
            }
        }

        /**
         * Returns true only when a book row exists for the uid and its sections are null or empty,
         * so a row with 3 sections gives false and one with 0 gives true. A missing row also gives
         * false, so SectionCallback leaves a book it cannot find un-keyed.
         */
        final boolean hasNoSections(String bookUid, DownloadBookDao downloadBookDao) {
            DownloadBook unique = downloadBookDao.queryByBookUid(bookUid);
            if (null != unique) {
                Collection<SectionEntity> sections = unique.getSections();
                return null == sections || 0 == sections.size();
            }
            return false;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same UpdateBinder created with the service.
        return binder;
    }
}
