/*
 * Looks up the title, subtitle and close views of the inflated layout once, so the fragment's
 * callbacks reach them through plain fields.
 */
package com.fennenex.core.vip.vipshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.nbamanager15.R;

@SuppressWarnings("WeakerAccess")
class VipShowFragmentViewHolder {

	View itemView;
	TextView tvTitle, tvSubtitle;
	ImageView ivClose;

	VipShowFragmentViewHolder(View itemView) {
		this.itemView = itemView;
		tvTitle = itemView.findViewById(R.id.vip_show_tv_title);
		tvSubtitle = itemView.findViewById(R.id.vip_show_tv_subtitle);
		ivClose = itemView.findViewById(R.id.vip_show_iv_close);
	}
}
