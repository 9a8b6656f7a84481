/*
 * Drives the second step of a uid sync for one stored book: once the book's details arrive, it
 * caches them and requests detail for every stored section, handing each reply to a
 * SectionCallback. The fields are shared state that each SectionCallback reads through its outer
 * reference, so they must stay set for as long as section requests are pending.
 */
package com.garveto.jinyong.activity;

import android.content.Context;

import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import java.util.Collection;
import java.util.List;

import download.db.DownloadBook;
import download.db.DownloadBookDao;
import download.db.DownloadDao;
import download.db.DownloadInfo;
import download.db.ReadRecordDao;
import download.db.SectionEntity;

class BookDetailsCallback implements ResultCallback<BookDetailsTo> {

    final UpdateUidService.UpdateBinder binder;
    final BookRepository bookRepository;
    final Context context;
    final DownloadBook book;
    final List<DownloadInfo> downloadList;
    final DownloadDao downloadDao;
    final ReadRecordDao readRecordDao;
    final DownloadBookDao downloadBookDao;

    BookDetailsCallback(UpdateUidService.UpdateBinder binder, BookRepository bookRepository, Context context, DownloadBook book, List<DownloadInfo> downloadList, DownloadDao downloadDao, ReadRecordDao readRecordDao, DownloadBookDao downloadBookDao) {
        this.binder = binder;
        this.bookRepository = bookRepository;
        this.context = context;
        this.book = book;
        this.downloadList = downloadList;
        this.downloadDao = downloadDao;
        this.readRecordDao = readRecordDao;
        this.downloadBookDao = downloadBookDao;
    }

    @Override
    public void onSuccess(BookDetailsTo bookDetailsTo) {
        bookRepository.cacheBookDetails(context, bookDetailsTo);
        Collection<SectionEntity> sectionEntities = book.getSections();
        // A null or empty section collection skips the section requests, so only the details cache
        // is updated.
        if (null != sectionEntities && sectionEntities.size() > 0) {
            for (SectionEntity section : sectionEntities) {
                bookRepository.getSectionDetail(section.getSectionId(), new SectionCallback(this, section, bookDetailsTo));
            }
        }
    }

    /**
     * Failures are ignored, so the book and its downloads keep their old uids until a later sync.
     */
    @Override
    public void onFailure(Throwable throwable, Boolean isNetworkError) {

    }
}
