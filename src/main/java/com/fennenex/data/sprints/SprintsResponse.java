package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "Sprints" object of the road-to-the-ring replies: the list of rounds.
 */
public class SprintsResponse implements Serializable {
	private static final long serialVersionUID = 4730158372451836270L;

	@Expose private List<Ronda> rondas = new ArrayList<>();

	public List<Ronda> getRondas() {return rondas;}

	/**
	 * The round with this id, or null when there is none.
	 */
	public Ronda getRonda(String id) {
		for (Ronda ronda : rondas) {
			if (ronda.getId().equals(id)) return ronda;
		}
		return null;
	}
}
