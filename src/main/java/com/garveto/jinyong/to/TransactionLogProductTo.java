/*
 * Holds the product behind one transaction log entry in six slots, each with a getter and setter:
 * book, chapter, ebook, package, section and subscription. No code here ties the slots together,
 * so any mix of them may be set or null, and readers have to check each slot.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookPackageEntity;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.ChapterEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;

public class TransactionLogProductTo {
    private BookSimpleEntity book;
    private ChapterEntity chapter;
    /**
     * The ebook slot uses the same entity type as book.
     */
    private BookSimpleEntity ebook;
    /**
     * package is a Java keyword, so the field is named packageX and mapped back to the "package"
     * JSON key.
     */
    @SerializedName("package")
    private BookPackageEntity packageX;
    private SectionBaseEntity section;
    private VipSubscriptionEntity subscription;

    public BookSimpleEntity getBook() {
        return book;
    }

    public void setBook(BookSimpleEntity book) {
        this.book = book;
    }

    public ChapterEntity getChapter() {
        return chapter;
    }

    public void setChapter(ChapterEntity chapter) {
        this.chapter = chapter;
    }

    public BookSimpleEntity getEbook() {
        return ebook;
    }

    public void setEbook(BookSimpleEntity ebook) {
        this.ebook = ebook;
    }

    public BookPackageEntity getPackageX() {
        return packageX;
    }

    public void setPackageX(BookPackageEntity packageX) {
        this.packageX = packageX;
    }

    public SectionBaseEntity getSection() {
        return section;
    }

    public void setSection(SectionBaseEntity section) {
        this.section = section;
    }

    public VipSubscriptionEntity getSubscription() {
        return subscription;
    }

    public void setSubscription(VipSubscriptionEntity subscription) {
        this.subscription = subscription;
    }
}
