/*
 * Rewrites the stored records of one section once its detail arrives, moving downloads, read
 * records and finally the book row from the old ids to the ids the repository returned. It reads
 * the download list, the DAOs and the stored book from the BookDetailsCallback that created it;
 * the section and the book details are its own.
 */
package com.garveto.jinyong.activity;

import android.util.Log;

import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.base.ResultCallback;

import download.db.DownloadBook;
import download.db.DownloadInfo;
import download.db.SectionEntity;

class SectionCallback implements ResultCallback<SectionBaseEntity> {
    final BookDetailsCallback outerCallback;
    final SectionEntity section;
    final BookDetailsTo bookDetails;

    SectionCallback(BookDetailsCallback bookDetailsCallback, SectionEntity section, BookDetailsTo bookDetailsTo) {
        this.outerCallback = bookDetailsCallback;
        this.section = section;
        this.bookDetails = bookDetailsTo;
    }

    @Override
    public void onSuccess(SectionBaseEntity sectionBaseEntity) {
        Log.e("-----------------", sectionBaseEntity.id);
        if (null != outerCallback.downloadList && outerCallback.downloadList.size() > 0) {
            for (DownloadInfo downloadInfo : outerCallback.downloadList) {
                // A download matches only when it has both a section and a book, and both old ids
                // equal this section's and this stored book's; for example, a download of section
                // 7 in book 12 is rewritten only by the callback for section 7 of book 12.
                if (downloadInfo.getSection() != null && downloadInfo.getBook() != null && section.getSectionId().equals(downloadInfo.getSection().getSectionId()) && outerCallback.book.getBookUid().equals(downloadInfo.getBook().getBookUid())) {
                    // Fresh entities are built instead of editing the stored ones, with the new
                    // book id and new section id; cover, title, count and size come from the
                    // download's book, and the section fields come from the stored section.
                    DownloadBook newBookDo = new DownloadBook();
                    SectionEntity newSectionDo = new SectionEntity();
                    newBookDo.setBookUid(bookDetails.id);
                    newBookDo.setBookCover(downloadInfo.getBook().getBookCover());
                    newBookDo.setBookTitle(downloadInfo.getBook().getBookTitle());
                    newBookDo.setSectionCount(downloadInfo.getBook().getSectionCount());
                    newBookDo.setTotalFileSize(downloadInfo.getBook().getTotalFileSize());
                    newSectionDo.setSectionId(sectionBaseEntity.id);
                    newSectionDo.setBook(newBookDo);
                    newSectionDo.setTitle(section.getTitle());
                    newSectionDo.setDuration(section.getDuration());
                    newSectionDo.setFileSize(section.getFileSize());
                    newSectionDo.setFileUrl(section.getFileUrl());

                    downloadInfo.setSection(newSectionDo);
                    downloadInfo.setBook(newBookDo);
                    outerCallback.downloadDao.update(downloadInfo);

                    // The section id is put back to the old value after the download update, so
                    // the read-record calls see the old id on the entity and receive the new id as
                    // a separate argument.
                    newSectionDo.setSectionId(section.getSectionId());
                    outerCallback.readRecordDao.saveRecord(newSectionDo);
                    outerCallback.readRecordDao.updateRecord(newSectionDo, sectionBaseEntity.id);

                    // The old book row is re-keyed to the new id only once the stored book has no
                    // sections left.
                    if (outerCallback.binder.hasNoSections(outerCallback.book.getBookUid(), outerCallback.downloadBookDao)) {
                        outerCallback.downloadBookDao.updateBook(outerCallback.book, bookDetails.id);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, Boolean isNetworkError) {

    }
}
