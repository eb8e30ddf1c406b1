/*
 * Holds the widgets of the renegotiate layout so RenegotiateFragment can set texts, images,
 * visibility and listeners without looking them up again.
 */
package com.fennenex.core.renewals.renegotiate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;
import com.fennenex.view.button.paybutton.PayButton;

/**
 * The fields are package-private and written only in the constructor, and the fragment reads them
 * directly.
 */
class RenegotiateFragmentViewHolder
{
	ImageView ivBackground;
	ImageView ivClose;
	TextView tvTitle;
	TextView tvPlayerName;
	PlayerView playerView;
	ImageView ivShield;
	TextView tvRenovationOffer;
	/**
	 * tvDescUpper1 with ivDescLower1, and tvDescUpper2 with tvDescLower2, form the two description
	 * pairs that the fragment shows one at a time.
	 */
	TextView tvDescUpper1;
	ImageView ivDescLower1;
	TextView tvDescUpper2;
	TextView tvDescLower2;
	ImageView ivAgent;
	ImageView ivOfferCurrencyType;
	AutoScaleTextView tvOfferAmount;

	/**
	 * The cancel and confirm buttons take turns with payButton, depending on which button mode the
	 * fragment shows.
	 */
	TextViewPulsado tvpCancel;
	TextViewPulsado tvpConfirm;
	PayButton payButton;
	
	RenegotiateFragmentViewHolder(View rootView)
	{
		// Every id must exist in the renegotiate layout and match the cast type; otherwise
		// findViewById returns null or the cast throws ClassCastException.
		ivClose						= (ImageView) rootView.findViewById(R.id.renegotiate_iv_close);
		ivBackground				= (ImageView) rootView.findViewById(R.id.renegotiate_iv_background_base);
		payButton =					  (PayButton) rootView.findViewById(R.id.renegotiate_paybutton_1);
		tvPlayerName				= (TextView) rootView.findViewById(R.id.renegotiate_tv_player_name);
		playerView				    = (PlayerView) rootView.findViewById(R.id.renegotiate_pv);
		tvTitle						= (TextView) rootView.findViewById(R.id.renegotiate_tv_title);
		ivShield					= (ImageView) rootView.findViewById(R.id.renegotiate_iv_shield);
		tvRenovationOffer			= (TextView) rootView.findViewById(R.id.renegotiate_tv_offer);
		tvDescUpper1				= (TextView) rootView.findViewById(R.id.renegotiate_tv_desc_upper_1);
		ivDescLower1				= (ImageView) rootView.findViewById(R.id.renegotiate_iv_desc_lower_1);
		tvDescUpper2				= (TextView) rootView.findViewById(R.id.renegotiate_tv_desc_upper_2);
		tvDescLower2				= (TextView) rootView.findViewById(R.id.renegotiate_tv_desc_lower_2);
		ivAgent						= (ImageView) rootView.findViewById(R.id.renegotiate_iv_agent);
		ivOfferCurrencyType			= (ImageView) rootView.findViewById(R.id.renegotiate_iv_offer_currency_type);
		tvOfferAmount				= (AutoScaleTextView) rootView.findViewById(R.id.renegotiate_tv_offer_amount);
		
		tvpCancel					= (TextViewPulsado) rootView.findViewById(R.id.renegotiate_tvp_cancel_2);
		tvpConfirm					= (TextViewPulsado) rootView.findViewById(R.id.renegotiate_tvp_confirm_2);
	}
}
