/*
 * Carries one AdAction, fixed in the constructor and read back through getAdAction.
 */
package com.fennenex.busevents.ads;

import com.fennenex.ads.model.AdAction;

public class OnAdAction {

    /**
     * Stored exactly as passed, so a null argument comes back as null.
     */
    private AdAction adAction;

    public OnAdAction(AdAction adAction) {
        this.adAction = adAction;
    }

    public AdAction getAdAction() {
        return adAction;
    }
}
