/*
 * Three device-type constants with no fields or behaviour.
 */
package com.fennenex.tools;

public enum DeviceTypes {
	IPHONE_4, IPHONE_5, IPAD;
}
