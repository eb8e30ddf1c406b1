/*
 * Builds an RssFeed as a SAX parser streams an RSS document: an item element opens a new RssItem,
 * text inside its title is gathered, and the closing item tag appends the item to the feed
 * returned by getResult.
 */
package com.fennenex.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the title of every item of an RSS document.
 */
public class RssHandler extends DefaultHandler {

	private final RssFeed feed = new RssFeed();
	private RssItem item;
	private StringBuilder text;

	public RssFeed getResult() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Without namespace processing the local name is empty, so the qualified name is used.
		String name = localName.isEmpty() ? qName : localName;
		if (name.equals("item")) item = new RssItem();
		else if (name.equals("title") && item != null) text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text may arrive in several chunks, so it is appended, and only while a title inside an
		// item is open.
		if (text != null) text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.isEmpty() ? qName : localName;
		if (name.equals("title") && item != null && text != null) {
			item.setTitle(text.toString());
			text = null;
		} else if (name.equals("item") && item != null) {
			feed.addRssItem(item);
			item = null;
		}
	}
}
