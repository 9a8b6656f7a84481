/*
 * Fills the five view fields of a DownloadEbookAdapter.Holder from a row view by id, and nulls
 * them again on unbind. Each lookup goes through findRequiredView, so a row layout missing any of
 * these ids fails binding with the quoted field name. castView then checks each found view against
 * the field's type: the cover is an ImageView and the others are TextViews.
 */
package com.garveto.jinyong.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garveto.jinyong.R;

public class DownloadEbookAdapter$Holder$$ViewBinder<T extends DownloadEbookAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The cover is the only field cast to ImageView here. A layout that puts another view type
    // under book_cover_image fails at this cast.
    target.book_cover_image = (ImageView) finder.castView((View) finder.findRequiredView(source,
        R.id.book_cover_image, "field 'book_cover_image'"), R.id.book_cover_image, "field 'book_cover_image'");
    target.book_title = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.book_title, "field 'book_title'"), R.id.book_title, "field 'book_title'");
    target.book_section_count = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.book_section_count, "field 'book_section_count'"), R.id.book_section_count, "field 'book_section_count'");
    target.download_count = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.download_count, "field 'download_count'"), R.id.download_count, "field 'download_count'");
    target.download_file_size = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.download_file_size, "field 'download_file_size'"), R.id.download_file_size, "field 'download_file_size'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all five fields leaves the holder without references into a row view it no longer
    // uses.
    target.book_cover_image = null;
    target.book_title = null;
    target.book_section_count = null;
    target.download_count = null;
    target.download_file_size = null;
  }
}
