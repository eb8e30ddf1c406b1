/*
 * Looks up the contract-renewal widgets of a player-profile view once, in the constructor, and
 * keeps them in package-private fields for code in the same package to fill. A lookup for an id
 * that is absent leaves its field null.
 */
package com.fennenex.core.playerprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.nbamanager15.R;

public class PlayerProfileRenewalViewHolder {
	ImageView ivDaysLeft;
	TextView tvDaysLeft;
	TextView tvMaxDaysLeft;
	TextView tvDaysLeftLabel;
	TextView tvEndDateLabel;
	TextView tvEndDate;
	View vButton;

	public PlayerProfileRenewalViewHolder(View v){
		ivDaysLeft = (ImageView)v.findViewById(R.id.playerprofile_contract_iv_days_left_icon);
		tvDaysLeft = (TextView)v.findViewById(R.id.playerprofile_contract_tv_days_left);
		tvMaxDaysLeft = (TextView)v.findViewById(R.id.playerprofile_contract_tv_max_days_left);
		tvDaysLeftLabel = (TextView)v.findViewById(R.id.playerprofile_contract_tv_days_left_label);
		tvEndDateLabel = (TextView)v.findViewById(R.id.playerprofile_contract_tv_end_date_label);
		tvEndDate = (TextView)v.findViewById(R.id.playerprofile_contract_tv_end_date);
		// The button is kept as a plain View with no cast, so any widget type in the layout works.
		vButton = v.findViewById(R.id.playerprofile_contract_v_button);
	}
}
