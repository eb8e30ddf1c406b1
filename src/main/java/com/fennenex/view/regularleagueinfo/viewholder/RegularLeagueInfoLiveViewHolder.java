/*
 * Binds a live-match state to the live layout. The constructor looks up every view once. After
 * that, setState fills the title, both users' names, VIP markers, team colors, positions and
 * shields, and loads remote images through ImageLoader. configIsUserLocal picks which column
 * belongs to the current user: it shows the team value group there and the details button on the
 * other side. hookEvents then wires clicks to the presenter to match that choice. The ball's
 * AnimationDrawable is started on each setState and stopped in onDestroyView, so the layout must
 * give that ImageView an AnimationDrawable.
 */
package com.fennenex.view.regularleagueinfo.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.facebook.FacebookAvatar;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.VipImageView;
import com.fennenex.view.regularleagueinfo.model.LiveState;
import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegularLeagueInfoLiveViewHolder extends RegularLeagueInfoStateViewHolder {
    /**
     * Receives every click that hookEvents routes. The listeners created on each setState call
     * back into this one instance.
     */
    private RegularLeagueInfoPresenter presenter;

    private ImageView ivBackground;
    private TextView tvTitle;
    private TextView tvMatchDay;
    private ImageView ivBall;
    private View vDetailsButtonBackgroundLeft;
    private TextView tvDetailsTextLeft;
    private View vDetailsButtonBackgroundRight;
    private TextView tvDetailsTextRight;

    private Group gPowerValueLeft;
    private TextView tvPowerValueLeft;
    private TextView tvPowerTextLeft;

    private Group gPowerValueRight;
    private TextView tvPowerValueRight;
    private TextView tvPowerTextRight;
    private VipImageView vipLeft;
    private TextView tvUserNameLeft;
    private VipImageView vipRight;
    private TextView tvUserNameRight;
    private ImageView ivUserLeft;
    private View vTeamColorLeft;
    private ImageView ivUserRight;
    private View vTeamColorRight;
    private TextView tvPositionLeft;
    private TextView tvPositionRight;
    private ImageView ivTeamLeft;
    private ImageView ivTeamRight;
    private ImageView ivIconTeamHome;

    /**
     * Package-private, so holders come from the factory. Each view is found once here, so repeated
     * setState calls reuse the same references without searching again. Every id must exist in the
     * live layout.
     */
    RegularLeagueInfoLiveViewHolder(View view, RegularLeagueInfoPresenter presenter) {
        this.presenter = presenter;

        ivBackground = view.findViewById(R.id.regular_league_info_live_v_background);
        tvTitle = view.findViewById(R.id.regular_league_info_live_tv_title);
        tvMatchDay = view.findViewById(R.id.regular_league_info_live_tv_match_day);
        ivBall = view.findViewById(R.id.regular_league_info_live_iv_ball);
        vDetailsButtonBackgroundLeft = view.findViewById(R.id.regular_league_info_live_v_details_button_background_left);
        tvDetailsTextLeft = view.findViewById(R.id.regular_league_info_live_tv_details_text_left);
        vDetailsButtonBackgroundRight = view.findViewById(R.id.regular_league_info_live_v_details_button_background_right);
        tvDetailsTextRight = view.findViewById(R.id.regular_league_info_live_tv_details_text_right);
        gPowerValueLeft = view.findViewById(R.id.regular_league_info_live_power_value_left_group);
        tvPowerValueLeft = view.findViewById(R.id.regular_league_info_live_tv_power_value_left);
        tvPowerTextLeft = view.findViewById(R.id.regular_league_info_live_tv_power_text_left);
        gPowerValueRight = view.findViewById(R.id.regular_league_info_live_power_value_right_group);
        tvPowerValueRight = view.findViewById(R.id.regular_league_info_live_tv_power_value_right);
        tvPowerTextRight = view.findViewById(R.id.regular_league_info_live_tv_power_text_right);
        vipLeft = view.findViewById(R.id.regular_league_info_live_vip_left);
        tvUserNameLeft = view.findViewById(R.id.regular_league_info_live_tv_user_name_left);
        vipRight = view.findViewById(R.id.regular_league_info_live_vip_right);
        tvUserNameRight = view.findViewById(R.id.regular_league_info_live_tv_user_name_right);
        ivUserLeft = view.findViewById(R.id.regular_league_info_live_iv_user_left);
        vTeamColorLeft = view.findViewById(R.id.regular_league_info_live_v_user_team_color_left);
        ivUserRight = view.findViewById(R.id.regular_league_info_live_iv_user_right);
        vTeamColorRight = view.findViewById(R.id.regular_league_info_live_v_user_team_color_right);
        tvPositionLeft = view.findViewById(R.id.regular_league_info_live_tv_position_left);
        tvPositionRight = view.findViewById(R.id.regular_league_info_live_tv_position_right);
        ivTeamLeft = view.findViewById(R.id.regular_league_info_live_iv_team_left);
        ivTeamRight = view.findViewById(R.id.regular_league_info_live_iv_team_right);
        ivIconTeamHome = view.findViewById(R.id.regular_league_info_live_iv_icon_team_home);
    }

    @Override
    public void setState(RegularLeagueInfoState state) {
        // Throws ClassCastException if the state is not a LiveState, so the type given to the
        // factory and the state passed here must agree.
        LiveState liveState = (LiveState) state;

        tvTitle.setText(liveState.getTitle());
        tvMatchDay.setText(liveState.getMatchDay());
        // The local user always fills the left column and the away user the right, whichever side
        // the current user is on.
        vipLeft.loadVisibility(liveState.getUserLocal().getVisibilityType(), liveState.getUserLocal().getId());
        vipRight.loadVisibility(liveState.getUserAway().getVisibilityType(), liveState.getUserAway().getId());
        tvUserNameLeft.setText(liveState.getUserLocal().getNombre());
        tvUserNameRight.setText(liveState.getUserAway().getNombre());
        vTeamColorLeft.setBackgroundColor(Functions.getColorPrincipalTeam(liveState.getUserLocal().getId_franquicia()));
        vTeamColorRight.setBackgroundColor(Functions.getColorPrincipalTeam(liveState.getUserAway().getId_franquicia()));
        // %s accepts any type, so a position of 3 shows as "3º" and a null one as "nullº".
        tvPositionLeft.setText(String.format("%sº", liveState.getUserLocal().getPosition_anterior()));
        tvPositionRight.setText(String.format("%sº", liveState.getUserAway().getPosition_anterior()));
        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(ivTeamLeft, liveState.getUserLocal().getId_franquicia());
        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(ivTeamRight, liveState.getUserAway().getId_franquicia());

        // ImageLoader loads the background asynchronously, so setState returns before the image
        // appears.
        ImageLoader.getInstance().displayImage(liveState.getBackgroundUrl(), ivBackground);

        // Sets side-specific visibility, texts and avatars. hookEvents then attaches listeners for
        // the same side choice.
        configIsUserLocal(liveState);
        hookEvents(liveState.isUserLocal());
        ImageLoader.getInstance().displayImage(liveState.getIconTeamHomeUri(), ivIconTeamHome);
        // Runs on every setState. onDestroyView is the only place that stops the animation.
        loadBallAnimation();
    }

    /**
     * Stops the ball animation. It uses the same cast as loadBallAnimation, so an image that is
     * not an AnimationDrawable throws here too.
     */
    @Override
    public void onDestroyView() {
        ((AnimationDrawable) ivBall.getDrawable()).stop();
    }

    /**
     * Example: with isUserLocal true, the left column shows the formatted team value and the right
     * shows the details button, both tinted with the color derived from Config.id_franquicia. With
     * false, everything mirrors to the other side.
     */
    private void configIsUserLocal(LiveState state) {
        // The color comes from Config.id_franquicia, not from either user in the state, so it
        // matches whichever column gets the user's avatar below.
        int currentUserColor = Functions.getColorPrincipalTeam(Config.id_franquicia);

        if (state.isUserLocal()) {
            vDetailsButtonBackgroundLeft.setVisibility(View.GONE);
            vDetailsButtonBackgroundRight.setVisibility(View.VISIBLE);

            gPowerValueLeft.setVisibility(View.VISIBLE);
            gPowerValueRight.setVisibility(View.GONE);

            tvPowerValueLeft.setText(Functions.formatNumber(state.getTeamValue()));
            tvPowerTextLeft.setText(state.getTeamValueText());

            tvDetailsTextRight.setText(state.getDetailsText());
            tvPowerTextLeft.setTextColor(currentUserColor);
            vDetailsButtonBackgroundRight.setBackgroundColor(currentUserColor);

            // Cancels any avatar load that an earlier setState started on this view while the
            // sides were reversed. Without this, that load could finish after the placeholder is
            // set and put the user's picture on the rival's side.
            ImageLoader.getInstance().cancelDisplayTask(ivUserRight);
            ivUserRight.setImageResource(R.drawable.fb_avatar);
            loadUserAvatar(ivUserLeft);
        } else {
            vDetailsButtonBackgroundLeft.setVisibility(View.VISIBLE);
            vDetailsButtonBackgroundRight.setVisibility(View.GONE);

            gPowerValueLeft.setVisibility(View.GONE);
            gPowerValueRight.setVisibility(View.VISIBLE);

            tvPowerValueRight.setText(Functions.formatNumber(state.getTeamValue()));
            tvPowerTextRight.setText(state.getTeamValueText());

            tvDetailsTextLeft.setText(state.getDetailsText());
            tvPowerTextRight.setTextColor(currentUserColor);
            vDetailsButtonBackgroundLeft.setBackgroundColor(currentUserColor);

            // Mirror of the local branch: drops a pending avatar load on the left before the
            // placeholder goes in.
            ImageLoader.getInstance().cancelDisplayTask(ivUserLeft);
            ivUserLeft.setImageResource(R.drawable.fb_avatar);
            loadUserAvatar(ivUserRight);
        }
    }

    /**
     * Shows the user's Facebook picture only when connected. Otherwise it returns without touching
     * the view, which keeps whatever image it already had.
     */
    private void loadUserAvatar(ImageView ivComunity) {
        if (!Usuario.getInstance().isFacebook_connect()) {
            return;
        }
        FacebookAvatar fbAvatar = new FacebookAvatar();
        String url = fbAvatar.getUrl(Usuario.getInstance().getFB_id());
        ImageLoader.getInstance().displayImage(url, ivComunity);
    }

    /**
     * Background and team value listeners go on both sides, including the side hidden by
     * configIsUserLocal. The user listener goes only on the current user's side. A listener set on
     * the other side by an earlier call is removed here.
     */
    private void hookEvents(boolean isUserLocal) {
        // New lambdas are built on each call, and setting them replaces the listeners left by the
        // previous setState.
        View.OnClickListener backgroundListener = v -> presenter.onBackgroundClick();
        View.OnClickListener teamValueListener = v -> presenter.onTeamValueClick();
        View.OnClickListener userListener = v -> presenter.onUserClick();

        ivBackground.setOnClickListener(backgroundListener);
        vDetailsButtonBackgroundLeft.setOnClickListener(backgroundListener);
        vDetailsButtonBackgroundRight.setOnClickListener(backgroundListener);

        tvPowerTextLeft.setOnClickListener(teamValueListener);
        tvPowerValueLeft.setOnClickListener(teamValueListener);
        tvPowerTextRight.setOnClickListener(teamValueListener);
        tvPowerValueRight.setOnClickListener(teamValueListener);

        if (isUserLocal) {
            ivUserLeft.setOnClickListener(userListener);
            tvUserNameLeft.setOnClickListener(userListener);
            ivUserRight.setOnClickListener(null);
            tvUserNameRight.setOnClickListener(null);
        } else {
            ivUserLeft.setOnClickListener(null);
            tvUserNameLeft.setOnClickListener(null);
            ivUserRight.setOnClickListener(userListener);
            tvUserNameRight.setOnClickListener(userListener);
        }

    }

    /**
     * The cast assumes the layout gives ivBall an AnimationDrawable; any other drawable throws
     * ClassCastException here.
     */
    private void loadBallAnimation() {
        ((AnimationDrawable) ivBall.getDrawable()).start();
    }
}
