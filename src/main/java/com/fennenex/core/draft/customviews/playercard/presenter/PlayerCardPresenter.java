/*
 * Defines the player card presenter as the base presenter lifecycle plus loadPlayer, which
 * supplies the player to render.
 */
package com.fennenex.core.draft.customviews.playercard.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BasePresenter;

public interface PlayerCardPresenter extends BasePresenter {
    void loadPlayer(Jugador player);
}
