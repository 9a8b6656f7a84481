/*
 * Implements the event model by passing each call, with its arguments and callback unchanged, to a
 * single DiscoveryRepository created along with the model. The repository is built from the
 * netData and composite subscription inherited from BaseModel. Results never come back through
 * this class, because every method is void and hands the caller's ResultCallBack straight to the
 * repository.
 */
package com.garveto.jinyong.activity.underworld.impl;

import com.garveto.jinyong.activity.underworld.constract.EventContract;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.DiscoveryRepository;

public class EventModelImpl extends BaseModel implements EventContract.Model {
    /**
     * Instance field initializers run after the BaseModel constructor returns, so netData and
     * getCompositeSubscription() already hold whatever that constructor set when the repository is
     * built.
     */
    DiscoveryRepository discoveryRepository = new DiscoveryRepository(netData, getCompositeSubscription());

    @Override
    public void getEventDetail(String id, ResultCallBack<EventDetailTo> result) {
        // On the repository this method is named eventDetail, not getEventDetail, which matters
        // when searching for the request.
        discoveryRepository.eventDetail(id,result);
    }


    @Override
    public void addComment(AddCommentStringIDRawEntity entity, ResultCallBack<AddCommentSuccessEntity> result) {
        discoveryRepository.addComment(entity,result);
    }

    @Override
    public void addCommentlike(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        discoveryRepository.addCommentlike(id,result);
    }

    @Override
    public void delCommentlike(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        discoveryRepository.delCommentlike(id,result);
    }

    @Override
    public void getEventComment(String id, ResultCallBack<CommentTo> result) {
        discoveryRepository.getEventComment(id,result);
    }

    @Override
    public void getEventCommentMore(String id, String cid, ResultCallBack<CommentTo> result) {
        discoveryRepository.getEventCommentMore(id,cid,result);
    }
    @Override
    public void addLikeEvent(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        discoveryRepository.addLikeEvent(id,result);
    }

    @Override
    public void deleteLikeEvent(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        discoveryRepository.deleteLikeEvent(id,result);
    }

    @Override
    public void favorite(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        // The contract's favorite maps to the repository's addFavorite and is undone by
        // deleteFavorite below.
        discoveryRepository.addFavorite(id,result);
    }

    @Override
    public void deleteFavorite(String id, ResultCallBack<RetrofitNetNullEntity> result) {
        discoveryRepository.deleteFavorite(id,result);
    }
}
