/*
 * Event with no data; receivers act only on its type being sent.
 */
package com.fennenex.busevents;

public class UpdateInitHeaderTimer {
	public UpdateInitHeaderTimer() {
		super();
	}
}
