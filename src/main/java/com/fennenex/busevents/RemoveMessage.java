/*
 * Event holding a message id and a special value, both passed to the constructor and read through
 * getters.
 */
package com.fennenex.busevents;

public class RemoveMessage {

	int id;
	int special;
	
	public RemoveMessage(int _id, int _special) {
		id = _id;
		special = _special;
	}

	public int getId() {
		return id;
	}
	
	public int getSpecial() {
		return special;
	}
}
