/*
 * Forwards each play-screen request to one BookRepository and passes the caller's callback
 * straight through, so results and errors reach the caller unchanged. The repository is built once
 * per instance from the inherited apiClient and getDisposables(), which ties its work to this
 * model's disposable set. No method adds logic of its own.
 */
package com.garveto.jinyong.activity.play.impl;

import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.RequestCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import contract.PlayContract;

public class PlayModelImpl extends BaseModel implements PlayContract.PlayModel {
    /**
     * Java runs field initialisers after the BaseModel constructor returns, so apiClient and
     * getDisposables() must already be set up by the superclass at that point.
     */
    BookRepository repository = new BookRepository(apiClient, getDisposables());

    @Override
    public void loadAlbumDetails(String  bookId, final RequestCallback<BookDetailsTo> callback) {
        repository.getAlbumDetails(bookId,callback);
    }

    @Override
    public void postDanmu(final AddDanmuRawEntity entity, final RequestCallback<CommentEntity> callback) {
        repository.addDanmu(entity,callback);
    }

    @Override
    public void loadBookDetailsById(final String bookId, final RequestCallback<BookDetailsTo> callback) {
        // Unlike loadAlbumDetails, this goes through getBookInfo, yet it delivers the same
        // BookDetailsTo type.
        repository.getBookInfo(bookId,callback);
    }

    @Override
    public void buyBook(final BuyRawEntity entity, final RequestCallback<BuySuccessTo> callback) {
        repository.buyBook(entity,callback);
    }

    @Override
    public void addBookmark(final SimpleBookmarkRawEntity entity, final RequestCallback<AddMarkSuccessEntity> callback) {
        repository.addBookmark(entity,callback);
    }

    @Override
    public void loadDanmu(final String  sectionId, final int offset, final RequestCallback<DanMuTo> callback) {
        repository.getDanmuList(sectionId,offset,callback);
    }
}
