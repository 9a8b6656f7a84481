/*
 * Shows the products related to one comic, ebook, book or album, loaded once when the view is set
 * up. Factory methods store an id and a flag in the arguments. initViews reads them, builds a
 * BookRepository from the base fragment's API client and disposables, and picks one loader: comic
 * first, then ebook, otherwise the book path. Each loader passes its result to showRelevant, which
 * toggles the empty layout and hands the result to the adapter.
 */
package com.garveto.jinyong.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.LinkAdapter;
import com.garveto.jinyong.entity.LinkEntity;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import java.util.List;

public class LinkFragment extends BaseFragment {

  /**
   * Forwarded to getRelevant on the book path; the comic and ebook loaders do not read it.
   */
  private boolean isMusic = false;
  private LinkAdapter adapter;
  private BookRepository repository;
  private String bookId;
  String ebookId,comicId;
  RecyclerView linkRecycler;
  boolean isEbook,isComic;
  RelativeLayout emptyLayout;

  public static LinkFragment newComicInstance(String comicId,boolean isComic) {
    LinkFragment fragment = new LinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("comicId", comicId);
    bundle.putBoolean("isComic", isComic);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static LinkFragment newEbookInstance(String ebookId,boolean isEbook) {
    LinkFragment fragment = new LinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ebookId", ebookId);
    bundle.putBoolean("isEbook", isEbook);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Takes a numeric id and stores its text form, so 123 is stored as "123", the same String type
   * the other factories store.
   */
  public static LinkFragment newBookInstance(int bookId, boolean isMusic) {
    LinkFragment fragment = new LinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("bookId", String.valueOf(bookId));
    bundle.putBoolean("isMusic", isMusic);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Same as newMusicInstance(albumid, true).
   */
  public static LinkFragment newAlbumInstance(String albumid) {
    LinkFragment fragment = new LinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("bookId", albumid);
    bundle.putBoolean("isMusic", true);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static LinkFragment newMusicInstance(String bookId,boolean isAlbum) {
    LinkFragment fragment = new LinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("bookId", bookId);
    bundle.putBoolean("isMusic", isAlbum);
    fragment.setArguments(bundle);
    return fragment;
  }



  @Override public int getLayoutId() {
    return R.layout.fragment_link;
  }

  @Override public void bindViews(View view) {
    linkRecycler = view.findViewById(R.id.recycler_view_link);
    emptyLayout =view.findViewById(R.id.rl_empty);
  }

  @Override public void initViews(View view, Bundle savedInstanceState) {
    bookId=getArguments().getString("bookId");
    ebookId=getArguments().getString("ebookId");
    isMusic = getArguments().getBoolean("isMusic");
    isEbook = getArguments().getBoolean("isEbook");
    isComic=getArguments().getBoolean("isComic");
    comicId=getArguments().getString("comicId");
    repository=new BookRepository(getApiClient(),getDisposables());
    adapter=new LinkAdapter(activity);
    linkRecycler.setLayoutManager(new LinearLayoutManager(activity));
    linkRecycler.setAdapter(adapter);
    // An instance with neither isComic nor isEbook set takes the book path, which covers the book,
    // album and music factories.
    if(isComic){
      loadComicLinks();
    }
    else if(isEbook){
      loadEbookLinks();
    }
    else {
      loadBookLinks();
    }
    
  }



  private void loadComicLinks() {
    // Comic links go through getComicRelevant, keyed by comicId.
    repository.getComicRelevant(comicId, new ResultCallback<RelevantTo>() {
      @Override public void onSuccess(RelevantTo value) {
        showRelevant(value);
      }

      @Override public void onFailure(Throwable throwable, Boolean isNetworkError) {

      }
    });
  }

  private void loadBookLinks() {
    repository.getRelevant(isMusic, bookId, new ResultCallback<RelevantTo>() {
      @Override public void onSuccess(RelevantTo relevantTo) {
        showRelevant(relevantTo);
      }

      @Override public void onFailure(Throwable throwable, Boolean isNetworkError) {
      }
    });
  }

  private void loadEbookLinks() {
    // Ebooks use getRelevantDetail, keyed by ebookId.
    repository.getRelevantDetail(ebookId, new ResultCallback<RelevantTo>() {
      @Override public void onSuccess(RelevantTo value) {
        showRelevant(value);
      }

      @Override public void onFailure(Throwable throwable, Boolean isNetworkError) {

      }
    });
  }

  private void showRelevant(RelevantTo relevant){
    List<LinkEntity> list=relevant.relevant_products;
    // A null or empty relevant_products list shows the empty layout, but the adapter receives the
    // whole result either way.
    if(list!=null && list.size()>0){
      emptyLayout.setVisibility(View.GONE);
    }else{
      emptyLayout.setVisibility(View.VISIBLE);
    }
    adapter.setData(relevant);
  }
}
