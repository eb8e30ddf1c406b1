/*
 * Binds the waiting state of the regular league info screen onto child views that the constructor
 * looks up once, so setState can rebind as often as needed without searching the layout again.
 * setState casts the incoming state to WaitingState and fills in titles, the league image, the VIP
 * badge, the user name and the formatted team value. Remote images are requested through the
 * ImageLoader singleton, and taps are forwarded to the presenter. Whether the state has a league
 * prize decides if the right-hand details button is shown and if the background reacts to taps.
 */
package com.fennenex.view.regularleagueinfo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.VipImageView;
import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;
import com.fennenex.view.regularleagueinfo.model.WaitingState;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegularLeagueInfoWaitingViewHolder extends RegularLeagueInfoStateViewHolder {

	private RegularLeagueInfoPresenter presenter;

	private ImageView ivBackground;
	private TextView tvTitle;
	private TextView tvAssign;
	private TextView tvRequireLevel;
	private ImageView ivLeague;
	private VipImageView vivLeft;
	private TextView tvUserNameLeft;
	private TextView tvPowerValueLeft;
	private TextView tvPowerValueTextLeft;
	private ImageView ivIconTeamHome;
	private TextView tvDetailsTextRight;
	private View vDetailsButtonBackgroundRight;
	private ImageView ivDetailsImageRight;

	/**
	 * Package-private, so only code in this package builds the holder; the presenter is kept to
	 * receive the click callbacks wired in setState.
	 */
	RegularLeagueInfoWaitingViewHolder(View view, RegularLeagueInfoPresenter presenter) {
		this.presenter = presenter;

		ivBackground = view.findViewById(R.id.regular_league_info_waiting_v_background);
		tvTitle = view.findViewById(R.id.regular_league_info_waiting_tv_title);
		tvAssign = view.findViewById(R.id.regular_league_info_waiting_tv_assign);
		tvRequireLevel = view.findViewById(R.id.regular_league_info_waiting_tv_require_level);
		ivLeague = view.findViewById(R.id.regular_league_info_waiting_iv_league);
		vivLeft = view.findViewById(R.id.regular_league_info_waiting_vip_left);
		tvUserNameLeft = view.findViewById(R.id.regular_league_info_waiting_tv_user_name_left);
		tvPowerValueLeft = view.findViewById(R.id.regular_league_info_waiting_tv_power_value_left);
		tvPowerValueTextLeft = view.findViewById(R.id.regular_league_info_waiting_tv_power_text_left);
		ivIconTeamHome = view.findViewById(R.id.regular_league_info_waiting_iv_icon_team_home);
		tvDetailsTextRight = view.findViewById(R.id.regular_league_info_waiting_tv_details_text_right);
		vDetailsButtonBackgroundRight = view.findViewById(R.id.regular_league_info_waiting_v_details_button_background_right);
		ivDetailsImageRight = view.findViewById(R.id.regular_league_info_waiting_iv_details_image_right);
	}

	/**
	 * The holder owns no timers or subscriptions, so there is nothing to release here.
	 */
	@Override
	public void onDestroyView() {}

	@Override
	public void setState(RegularLeagueInfoState state) {
		// Any other RegularLeagueInfoState subtype passed here throws ClassCastException, so
		// callers must route only waiting states to this holder.
		WaitingState waitingState = (WaitingState) state;

		tvTitle.setText(waitingState.getTitle());
		tvAssign.setText(waitingState.getAssignText());
		tvRequireLevel.setText(waitingState.getBlockedLevelText());
		ivLeague.setImageResource(waitingState.getLeagueImage());

		vivLeft.loadVisibility(waitingState.getVipVisibilityType(), waitingState.getUserId());
		tvUserNameLeft.setText(waitingState.getUserName());
		tvPowerValueLeft.setText(Functions.formatNumber(waitingState.getTeamValue()));
		tvPowerValueTextLeft.setText(waitingState.getTeamValueText());
		// The label colour comes from the global franchise id in Config, not from the state.
		tvPowerValueTextLeft.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));

		// setOnClickListener replaces the earlier listener, so binding several times does not
		// stack clicks.
		tvUserNameLeft.setOnClickListener(view -> presenter.onUserClick());

		ImageLoader.getInstance().displayImage(waitingState.getBackgroundUrl(), ivBackground);
		// The prize branch below requests the prize image for this same icon view.
		ImageLoader.getInstance().displayImage(waitingState.getIconTeamHomeUri(), ivIconTeamHome);

		// With a prize, the background and the details button share one listener, so tapping
		// either one calls presenter.onBackgroundClick.
		if(waitingState.hasLeaguePrize()) {
			tvDetailsTextRight.setVisibility(View.VISIBLE);
			ivIconTeamHome.setVisibility(View.VISIBLE);
			vDetailsButtonBackgroundRight.setVisibility(View.VISIBLE);
			ivDetailsImageRight.setVisibility(View.VISIBLE);
			tvDetailsTextRight.setText(Lang.get("liga", "recoger_premio"));
			ImageLoader.getInstance().displayImage(waitingState.getLeaguePrizeImageUri(), ivIconTeamHome);
			View.OnClickListener listener = view -> presenter.onBackgroundClick();
			ivBackground.setOnClickListener(listener);
			vDetailsButtonBackgroundRight.setOnClickListener(listener);
		}
		else {
			// Without a prize, the details views are GONE and the background listener is cleared;
			// the button's listener stays attached, but a GONE view gets no taps.
			tvDetailsTextRight.setVisibility(View.GONE);
			ivIconTeamHome.setVisibility(View.GONE);
			vDetailsButtonBackgroundRight.setVisibility(View.GONE);
			ivDetailsImageRight.setVisibility(View.GONE);
			ivBackground.setOnClickListener(null);
		}
	}
}
