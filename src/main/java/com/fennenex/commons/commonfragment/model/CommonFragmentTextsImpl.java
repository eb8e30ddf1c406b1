/*
 * Keeps the section title in a field, which initialize resets to an empty string.
 */
package com.fennenex.commons.commonfragment.model;

public class CommonFragmentTextsImpl implements CommonFragmentTexts {

	protected String sectionTitle;

	@Override
	public void initialize() {
		sectionTitle = "";
	}

	@Override
	public String replaceText(String text, String date) {
		// Replaces every "$$$", so "Ends $$$" with "Friday" gives "Ends Friday".
		return text.replace(REPLACE_STRING, date);
	}

	@Override
	public String getSectionTitle() {
		return sectionTitle;
	}

	@Override
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
}
