/*
 * Holds the locker layout's child views, each found once by id, so Locker can set the title, coin
 * count, shirt grid adapter and close listener without repeated lookups.
 */
package com.fennenex.core.locker;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.nbamanager15.R;

public class LockerViewHolder {

    LinearLayout llLockerPopUp;
    TextView tvLockerSectionName;
    TextView tvLockerCoins;
    GridView gvLockerShirts;
    ImageView ivLockerClose;

    /**
     * view must be the inflated locker layout, because each field is found by an id from that
     * layout.
     */
    LockerViewHolder(View view) {
        llLockerPopUp = view.findViewById(R.id.locker_ll_popup);
        tvLockerSectionName = view.findViewById(R.id.locker_tv_section_name);
        tvLockerCoins = view.findViewById(R.id.locker_tv_coins);
        gvLockerShirts = view.findViewById(R.id.locker_gv_shirts);
        ivLockerClose = view.findViewById(R.id.locker_iv_btnclose);
    }
}
