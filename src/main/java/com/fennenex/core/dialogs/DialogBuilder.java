/*
 * Inflates the subclass layout, unattached, against the parent container and stamps the view with
 * the layout id; subclasses wrap that view in the dialog that build returns.
 */
package com.fennenex.core.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.fennenex.interfaces.MiInterfaz;

public abstract class DialogBuilder {

    protected View view;
    protected MiInterfaz miInterfaz;

    DialogBuilder(MiInterfaz miInterfaz) {
        this.miInterfaz = miInterfaz;
        inflateViews();
    }

    private void inflateViews() {
        view = LayoutInflater.from(miInterfaz.getMApplicationContext())
                .inflate(getLayoutId(), miInterfaz.getParentViewContainer(), false);

        view.setId(getLayoutId());
    }

    public Dialog build() {
        return getDialog();
    }

    protected abstract Dialog getDialog();

    /**
     * Called during this constructor, before subclass fields are set, so it must return a
     * constant.
     */
    protected abstract int getLayoutId();

}
