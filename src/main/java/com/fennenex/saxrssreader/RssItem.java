package com.fennenex.saxrssreader;

/**
 * One item of an RSS feed.
 */
public class RssItem {

	private String title = "";

	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}
}
