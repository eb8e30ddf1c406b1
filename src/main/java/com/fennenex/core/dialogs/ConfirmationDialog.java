/*
 * Builds an accept/cancel confirmation popup on the shared alert layout, with an employee image
 * picked by employee type and localized button labels. The builder creates the dialog in its
 * constructor, so the setters only change texts and the cancel button's visibility on views that
 * already exist, and build returns that same instance. Cancel only dismisses; accept runs the
 * caller's Callback and then dismisses.
 */
package com.fennenex.core.dialogs;

import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;

public class ConfirmationDialog extends AbstractDialog implements Dialog {

    private ViewHolder viewHolder;

    private ConfirmationDialog(MiInterfaz miInterfaz, ViewHolder viewHolder, int layoutId) {
        super(miInterfaz, viewHolder.itemView, layoutId);
        this.viewHolder = viewHolder;
    }

    private static class ViewHolder {
        View itemView;
        ImageView ivClose;
        TextViewPulsado tvAcceptButton;
        TextViewPulsado tvCancelButton;
        TextView tvDescription;
        TextView tvTitle;
        ImageView ivEmployee;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.ivClose = itemView.findViewById(R.id.inc_alerta_energia_iv_cerrar);
            this.tvAcceptButton = itemView.findViewById(R.id.inc_alerta_tv_aceptar);
            this.tvCancelButton = itemView.findViewById(R.id.inc_alerta_tv_cancelar);
            this.tvTitle = itemView.findViewById(R.id.inc_alerta_tv_title);
            this.tvDescription = itemView.findViewById(R.id.inc_alerta_tv_msg);
            this.ivEmployee = itemView.findViewById(R.id.inc_alerta_iv_employed);
        }
    }

    public static class ConfirmationDialogBuilder extends DialogBuilder {


        private ConfirmationDialog employeeDialog;
        private int employeeType;
        private Callback callback;

        /**
         * Order matters: super inflates the view first, then the dialog wraps it, and only then
         * can resources, texts and listeners reach the view holder's widgets.
         */
        public ConfirmationDialogBuilder(MiInterfaz miInterfaz, int employeeType, Callback callback) {
            super(miInterfaz);
            this.employeeType = employeeType;
            this.callback = callback;
            employeeDialog = new ConfirmationDialog(miInterfaz, new ViewHolder(view), getLayoutId());
            loadResources();
            loadTexts();
            hookListeners();
        }

        /**
         * The cancel button starts visible, and showCancelButton can hide it later; the image is
         * requested for the given employee type at popup size.
         */
        private void loadResources() {
            employeeDialog.viewHolder.tvCancelButton.setVisibility(View.VISIBLE);
            ImageDownloader.getInstance().getDownloaderEmployee().setImage(
                    employeeDialog.viewHolder.ivEmployee, employeeType,
                    EmployeeDownloader.ImageType.Popup);
        }

        private void loadTexts() {
            employeeDialog.viewHolder.tvAcceptButton.setText(Lang.get("comun", "btn_aceptar"));
            employeeDialog.viewHolder.tvCancelButton.setText(Lang.get("comun", "btn_cancelar"));
        }

        /**
         * Both buttons end by removing the dialog's layer through dismiss.
         */
        private void hookListeners() {
            employeeDialog.viewHolder.tvCancelButton.setOnClickListener(v -> employeeDialog.dismiss());

            // The callback runs before dismiss, so it still sees the dialog on screen, and if it
            // throws, dismiss is skipped.
            employeeDialog.viewHolder.tvAcceptButton.setOnClickListener(v -> {
                callback.onAcceptButtonClick();
                employeeDialog.dismiss();
            });
        }

        /**
         * Returns the instance made in the constructor, so repeated build calls yield the same
         * dialog.
         */
        @Override
        protected Dialog getDialog() {
            return employeeDialog;
        }

        public ConfirmationDialogBuilder setDescription(String description) {
            employeeDialog.viewHolder.tvDescription.setText(description);

            return this;
        }

        /**
         * BufferType.SPANNABLE stores the text as a Spannable, so the styling spans of the given
         * text are kept.
         */
        public ConfirmationDialogBuilder setDescription(Spannable description) {
            employeeDialog.viewHolder.tvDescription.setText(description, TextView.BufferType.SPANNABLE);

            return this;
        }

        public ConfirmationDialogBuilder setTitle(String description) {
            employeeDialog.viewHolder.tvTitle.setText(description);

            return this;
        }

        /**
         * GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
         */
        public ConfirmationDialogBuilder showCancelButton(boolean show) {
            employeeDialog.viewHolder.tvCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);

            return this;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.inc_alerta;
        }
    }

    /**
     * Caller hook for the accept button only; cancel gives no notification.
     */
    public interface Callback {
        void onAcceptButtonClick();
    }
}
