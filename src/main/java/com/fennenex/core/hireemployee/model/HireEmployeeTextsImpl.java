/*
 * Loads hire-screen labels from Lang once in initialize and serves them through getters, filling
 * numeric templates via the inherited replaceText.
 */
package com.fennenex.core.hireemployee.model;

import com.fennenex.commons.commonfragment.model.CommonFragmentTextsImpl;
import com.fennenex.data.Lang;

public class HireEmployeeTextsImpl extends CommonFragmentTextsImpl implements HireEmployeeTexts
{
	private String numImprove;
	private String improveLevel;
	private String jobsAreas;
	private String bankMillions;
	private String cost;
	private String hire;
	private String areYouSure;
	private String level;

	/**
	 * Must run before any getter; until then the cached label fields are null.
	 */
	@Override
	public void initialize()
	{
		// The section title goes to the inherited setter rather than a field here.
		setSectionTitle(Lang.get("seccion", "contratar_empleado"));
		areYouSure = Lang.get("empleados", "seguro_contratar");
		hire = Lang.get("empleados", "contratar");
		cost = Lang.get("subasta", "coste");
		bankMillions = Lang.get("empleados", "millones_banco");
		jobsAreas = Lang.get("empleados", "max_areas");
		level = Lang.get("comun", "nivel");
		numImprove = Lang.get("empleados", "huecos_mejora");
		improveLevel = Lang.get("empleados", "max_nivel_mejora");
	}

	@Override
	public String getNumImprovements(int numImprovements)
	{
		// The number is turned into text first, so getNumImprovements(3) passes "3" to
		// replaceText; the other numeric getters work the same way.
		return replaceText(numImprove, "" + numImprovements);
	}

	@Override
	public String getImprovementLevel(int maxLevel)
	{
		return replaceText(improveLevel, "" + maxLevel);
	}

	@Override
	public String getJobsAreas(int maxJobsAreas)
	{
		return replaceText(jobsAreas, "" + maxJobsAreas);
	}

	@Override
	public String getBankMillions(int maxBankMillions)
	{
		return replaceText(bankMillions, "" + maxBankMillions);
	}

	@Override
	public String getCost()
	{
		return cost;
	}

	@Override
	public String getHire()
	{
		return hire;
	}

	@Override
	public String getAreYouSure()
	{
		return areYouSure;
	}

	@Override
	public String getLevel()
	{
		return level;
	}
}
