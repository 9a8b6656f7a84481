/*
 * Holds one day's schedule and a list of banner entries, each made of a title and an image string,
 * through plain getters and setters. The setters store references without validation, so callers
 * share the lists they pass in.
 */
package com.garveto.jinyong.activity.discovery;

import com.garveto.jinyong.to.TodayTo;

import java.util.List;

public class WorthListeningData {

	private TodayTo today;

	private List<BannerItem> banners;

	public List<BannerItem> getBanners() {
		return banners;
	}

	public TodayTo getToday() {
		return today;
	}

	public void setBanners(List<BannerItem> banners) {
		this.banners = banners;
	}

	public void setToday(TodayTo today) {
		this.today = today;
	}

	public static class BannerItem {
		private String title;
		private String image;

		public String getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
