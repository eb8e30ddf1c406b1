/*
 * Minimal contract for dialogs that can be shown and dismissed.
 */
package com.fennenex.core.dialogs;

public interface Dialog {

    void dismiss();

    void show();
}
