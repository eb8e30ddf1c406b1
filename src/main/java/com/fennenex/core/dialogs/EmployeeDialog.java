/*
 * Builds an informational popup on the same alert layout as the confirmation dialog, with an
 * employee image picked by employee type, a title, a description and a single accept button. The
 * builder wires everything in its constructor; setTitle and setDescription only fill in text, and
 * build returns that one dialog instance. Accepting only dismisses the layer, with no callback.
 */
package com.fennenex.core.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;

public class EmployeeDialog extends AbstractDialog implements Dialog {

    private ViewHolder viewHolder;
    private MainActivity mainActivity;

    /**
     * The cast requires miInterfaz to be a MainActivity; any other implementation throws
     * ClassCastException here.
     */
    private EmployeeDialog(MiInterfaz miInterfaz, ViewHolder viewHolder, int layoutId) {
        super(miInterfaz, viewHolder.itemView, layoutId);
        this.viewHolder = viewHolder;
        mainActivity = (MainActivity) miInterfaz;
    }

    private static class ViewHolder {
        View itemView;
        ImageView ivClose;
        TextViewPulsado tvAcceptButton;
        TextView tvDescription;
        TextView tvTitle;
        ImageView ivEmployee;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.ivClose = itemView.findViewById(R.id.inc_alerta_energia_iv_cerrar);
            this.tvAcceptButton = itemView.findViewById(R.id.inc_alerta_tv_aceptar);
            this.tvTitle = itemView.findViewById(R.id.inc_alerta_tv_title);
            this.tvDescription = itemView.findViewById(R.id.inc_alerta_tv_msg);
            this.ivEmployee = itemView.findViewById(R.id.inc_alerta_iv_employed);
        }
    }

    public static class EmployeeDialogBuilder extends DialogBuilder {


        private EmployeeDialog employeeDialog;
        private int employeeType;

        /**
         * super inflates the view before the dialog wraps it, and the loaders that follow need
         * that dialog to exist.
         */
        public EmployeeDialogBuilder(MiInterfaz miInterfaz, int employeeType) {
            super(miInterfaz);
            this.employeeType = employeeType;
            employeeDialog = new EmployeeDialog(miInterfaz, new ViewHolder(view), getLayoutId());
            loadResources();
            loadTexts();
            hookListeners();
        }

        /**
         * Requests the employee image for employeeType at popup size; no other resources are set
         * here.
         */
        private void loadResources() {

            ImageDownloader.getInstance().getDownloaderEmployee().setImage(
                    employeeDialog.viewHolder.ivEmployee, employeeType,
                    EmployeeDownloader.ImageType.Popup);
        }

        private void loadTexts() {
            employeeDialog.viewHolder.tvAcceptButton.setText(Lang.get("comun", "btn_aceptar"));
        }

        /**
         * The accept button gets the only listener, and it just removes the layer.
         */
        private void hookListeners() {
            employeeDialog.viewHolder.tvAcceptButton.setOnClickListener(v -> employeeDialog.dismiss());
        }

        @Override
        protected Dialog getDialog() {
            return employeeDialog;
        }

        public EmployeeDialogBuilder setDescription(String description) {
            employeeDialog.viewHolder.tvDescription.setText(description);

            return this;
        }

        /**
         * Fills the title view; chainable like setDescription.
         */
        public EmployeeDialogBuilder setTitle(String description) {
            employeeDialog.viewHolder.tvTitle.setText(description);

            return this;
        }

        @Override
        protected int getLayoutId() {
            // Shares R.layout.inc_alerta with ConfirmationDialog, so both use the same view ids
            // and the same layer id.
            return R.layout.inc_alerta;
        }
    }
}
