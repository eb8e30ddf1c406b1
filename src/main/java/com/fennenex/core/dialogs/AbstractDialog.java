/*
 * Base dialog shown as a layer: show passes the view to setLayer, and dismiss removes the layer by
 * layout id, which DialogBuilder also sets as the view's id.
 */
package com.fennenex.core.dialogs;

import android.view.View;

import com.fennenex.interfaces.MiInterfaz;

public abstract class AbstractDialog implements Dialog {

    protected MiInterfaz miInterfaz;
    protected View view;
    private int layoutId;

    AbstractDialog(MiInterfaz miInterfaz, View view, int layoutId) {
        this.miInterfaz = miInterfaz;
        this.view = view;
        this.layoutId = layoutId;
    }

    @Override
    public void dismiss() {
        miInterfaz.removeLayerById(layoutId);
    }

    @Override
    public void show() {
        miInterfaz.setLayer(view);
    }
}
