package com.fennenex.animations;

/**
 * Direction of a collapsible group animation.
 */
public enum CollapsableAnimationTypes {
	COLLAPSE, UNCOLLAPSE
}
