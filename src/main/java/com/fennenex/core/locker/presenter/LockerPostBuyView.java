/*
 * Screen operations the after-purchase presenter calls: play the animation, close, and open the
 * lineup.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.data.Jugador;

public interface LockerPostBuyView {
    void showAnimation(Jugador jugador);
    void close();
    void goToLineup();
}
