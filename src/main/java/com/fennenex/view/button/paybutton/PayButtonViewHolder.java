/*
 * Holds the pay button's child views, looked up once by id from the inflated root so PayButton can
 * update text, icons and clicks directly.
 */
package com.fennenex.view.button.paybutton;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.nbamanager15.R;

class PayButtonViewHolder {
    TextView tvDescription;
    TextView tvAmount;
    ImageView ivCurrencyType;
    ImageView ivLeftBackground;
    ImageView ivRightBackground;
    ImageView ivButton;

    /**
     * Any id missing from the given view leaves its field null.
     */
    PayButtonViewHolder(View view) {
        this.tvDescription = view.findViewById(R.id.paybutton_tv_description);
        this.tvAmount = view.findViewById(R.id.paybutton_tv_amount);
        this.ivCurrencyType = view.findViewById(R.id.paybutton_iv_currency);
        this.ivLeftBackground = view.findViewById(R.id.paybutton_iv_left_background);
        this.ivRightBackground = view.findViewById(R.id.paybutton_iv_right_background);
        this.ivButton = view.findViewById(R.id.paybutton_bt);
    }
}
