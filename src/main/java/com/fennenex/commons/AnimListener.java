package com.fennenex.commons;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing unless overridden.
 */
public class AnimListener extends AnimatorListenerAdapter {
}
