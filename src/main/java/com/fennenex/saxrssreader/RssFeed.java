package com.fennenex.saxrssreader;

import java.util.ArrayList;

/**
 * The items of an RSS feed, in document order.
 */
public class RssFeed {

	private final ArrayList<RssItem> rssItems = new ArrayList<>();

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}

	void addRssItem(RssItem item) {
		rssItems.add(item);
	}
}
