/*
 * Carries one Android Bundle, set in the constructor and returned by getBundle.
 */
package com.fennenex.busevents.improveplayer;

import android.os.Bundle;

public class UpdateImproveLayer {

    /**
     * Kept by reference rather than copied, so later changes to the Bundle show through.
     */
    private Bundle bundle;

    public UpdateImproveLayer(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
