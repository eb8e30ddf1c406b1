/*
 * Declares a holder of a section title and a helper that swaps the REPLACE_STRING marker for a
 * date text.
 */
package com.fennenex.commons.commonfragment.model;

public interface CommonFragmentTexts {
	String REPLACE_STRING = "$$$";

	void initialize();

	String replaceText(String text, String date);

	String getSectionTitle();

	void setSectionTitle(String sectionTitle);
}
