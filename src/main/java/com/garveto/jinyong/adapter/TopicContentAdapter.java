/*
 * Lists the contents of a topic, one row per product showing its cover, its title and an optional
 * recommendation text, and opens that product when the row is tapped. getView sizes the cover and
 * text views from the screen width and picks the cover and title from whichever product kinds are
 * set. Each row's TopicHolder is also its click listener, and its position is rewritten every time
 * the row is bound, so a recycled row opens the product it currently shows.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BaseProductEntity;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BookSimpleBundleEntity;
import com.garveto.jinyong.to.HomeProductTo;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.StringUtils;

import java.util.List;

public class TopicContentAdapter extends BaseAdapter {

	private List<TopicContentsTo> topics;
	
	Context context;
	
	public TopicContentAdapter(Context context) {
		this.context = context;
	}
	
	public void setTopics(List<TopicContentsTo> topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setTopics is called, or after it is given null, the list shows no rows.
		return topics!= null ? topics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TopicHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_content, parent, false);
			holder = new TopicHolder(convertView, position);
			convertView.setTag(holder);
		}
		else {
			holder = (TopicHolder) convertView.getTag();
			// Needed on reuse: the click handler reads topics at this position, and without the
			// update a recycled row would open the product of the row it showed last.
			holder.position = position;
		}
		
		String url = "";
		String title = "";;
		String recommond = "";
		HomeProductTo product = topics.get(position).getProduct();
		
		if (product != null) {
			BooksBaseEntity book = product.getBook();
			BookSimpleBundleEntity bundleEntity = product.getBundle();
			EBookSimpleEntity ebookEntity = product.getEbook();
			BaseProductEntity comicEntity = product.getComic();
			BaseProductEntity videoEntity = product.getCartoon();

			android.view.ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
			android.view.ViewGroup.LayoutParams title_params = holder.nameView.getLayoutParams();
			android.view.ViewGroup.LayoutParams desc_params = holder.recommendView.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();  
			// Sizes each item so three and a half fit across the screen with four 10dp gaps. At
			// 1080px wide and density 3, pxSize is 30 and width is (1080 - 120) / 3.5 = 274px.
			float dpSize = 10;//dp  
			float pxSize = dm.density * dpSize;	
			int width = (int)((dm.widthPixels - pxSize*4)/3.5);  
			params.width = width;
			// The cover is square, and the title and the recommendation share its width.
			params.height = width;
			title_params.width = width;
			desc_params.width = width;
			holder.cover.setLayoutParams(params);
			holder.nameView.setLayoutParams(title_params);
			holder.recommendView.setLayoutParams(desc_params);
			
			// The recommendation is read only when a product exists; otherwise it stays empty and
			// is hidden below.
			recommond = topics != null ? topics.get(position).getContent() : "";
			
			// Later checks overwrite earlier ones, so when several kinds are set the last non-null
			// one wins: a book and a video together show the video's cover and title.
			if (book != null) {
				url = book.cover;
				title = book.title;
			}
			if (bundleEntity != null) {
				url = bundleEntity.getCover();
				title = bundleEntity.getTitle();
			}
			if (ebookEntity != null) {
				url = ebookEntity.getCover();
				title = ebookEntity.getTitle();
			}
			if (comicEntity != null) {
				url = comicEntity.cover;
				title = comicEntity.title;
			}
			if (videoEntity != null) {
				url = videoEntity.cover;
				title = videoEntity.title;
			}
		}

		// With no product, an empty url goes to the loader and the name is set to blank.
		ImageLoader.loadImage(context, holder.cover, url);
		holder.nameView.setText(title.trim());
		
		if (!StringUtils.isBlank(recommond)) {
			holder.recommendView.setText(recommond);
			holder.recommendView.setVisibility(View.VISIBLE);
		} else
			holder.recommendView.setVisibility(View.GONE);
		// Set on every bind so the container always reports its clicks to this row's holder.
		holder.container.setOnClickListener(holder);
		return convertView;
	}
	
	private class TopicHolder implements View.OnClickListener {
		private TextView titleView;
		private TextView nameView;
		private TextView recommendView;

		private ImageView cover;
		
		private RelativeLayout container;
		
		private int position;
		
		public TopicHolder(View container, int position) {
			cover = (ImageView) container.findViewById(R.id.iv_book_cover);
			this.container = (RelativeLayout) container.findViewById(R.id.rl_toc_content);
			nameView = (TextView) container.findViewById(R.id.tv_bookname);
			recommendView = (TextView) container.findViewById(R.id.tv_book_tuijianyu);
			titleView = (TextView) container.findViewById(R.id.title);
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Only the container is registered with this holder, so rl_toc_content is the only id
			// handled.
			switch (view.getId()) {
			case R.id.rl_toc_content:
				HomeProductTo product = topics.get(position).getProduct();
				if (product != null) {
					
					BooksBaseEntity book = product.getBook();
					BookSimpleBundleEntity bundleEntity = product.getBundle();
					EBookSimpleEntity ebookEntity = product.getEbook();
					ComicEntity comicEntity = product.getComic();
					BaseV3Entity videoEntity = product.getCartoon();
					
					// A book opens its details and stops there. Otherwise each non-null bundle,
					// e-book, comic and video is opened in that order, so when several are set
					// each of their screens is started in turn.
					if (book != null) {
						Navigator.openBookDetails(context, book.title, book.id);
						break;
					}
					
					if (bundleEntity != null) {
						Navigator.openBundle(context, bundleEntity.id, bundleEntity.getTitle());
					}
					if (ebookEntity != null) {
						Navigator.openEbookDetail(context, ebookEntity.id, ebookEntity.getTitle());
					}
					if (comicEntity != null) {
						Navigator.openComicDetail(context, comicEntity);
					}
					if (videoEntity != null) {
						Navigator.openVideoPlay(context, videoEntity.id);
					}
				}
				break;
			}
		}
	}
}
