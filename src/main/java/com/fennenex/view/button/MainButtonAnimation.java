/*
 * Contract for buttons that keep an active flag and start an animation after a delay.
 */
package com.fennenex.view.button;

public interface MainButtonAnimation {
    boolean isActived();
    void setActived (boolean actived);
    void startAnimation (int delay);
}
