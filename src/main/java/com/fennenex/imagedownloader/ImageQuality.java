/*
 * Image quality levels, with NotSpecified as a separate first constant.
 */
package com.fennenex.imagedownloader;

public enum ImageQuality {
	NotSpecified,
	Low,
	Mid,
	High
}
