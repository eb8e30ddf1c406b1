/*
 * Caches the VIP management layout's views, looked up once by id when the fragment inflates it, so
 * the fragment's setters and listeners reach them directly through these package-private fields. A
 * field is null if its id is not in the inflated layout.
 */
package com.fennenex.core.vip.vipmanagement;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennenex.nbamanager15.R;

public class VipManagementFragmentViewHolder {
    View itemView;
    ImageView ivClose;
    TextView tvLevelTitle, tvLevelSubtitle, tvLucky, tvWhoSees;
    Spinner spinner;

    VipManagementFragmentViewHolder(View itemView){
        this.itemView = itemView;
        ivClose = itemView.findViewById(R.id.vip_management_iv_close);
        tvLevelTitle = itemView.findViewById(R.id.vip_management_tv_level_title);
        tvLevelSubtitle = itemView.findViewById(R.id.vip_management_tv_level_subtitle);
        tvLucky = itemView.findViewById(R.id.vip_management_tv_lucky);
        tvWhoSees = itemView.findViewById(R.id.vip_management_tv_vip_who_sees);
        spinner = itemView.findViewById(R.id.vip_management_spinner);
    }
}
