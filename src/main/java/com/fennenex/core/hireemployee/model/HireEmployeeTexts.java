/*
 * Localized labels for the hire screen; methods taking an int return their template with that
 * number filled in, and the others return fixed text.
 */
package com.fennenex.core.hireemployee.model;

import com.fennenex.commons.commonfragment.model.CommonFragmentTexts;

public interface HireEmployeeTexts extends CommonFragmentTexts
{
	String getNumImprovements(int numImprovements);

	String getImprovementLevel(int maxLevel);

	String getJobsAreas(int maxJobsAreas);

	String getBankMillions(int maxBankMillions);

	String getCost();

	String getHire();

	String getAreYouSure();

	String getLevel();
}
