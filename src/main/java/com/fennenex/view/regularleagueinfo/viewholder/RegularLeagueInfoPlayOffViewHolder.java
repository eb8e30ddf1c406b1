/*
 * Binds a play-off state to the play-off layout in the same way as the live holder, adding a
 * next-match line and a countdown to the match start. setState fills both users' columns, loads
 * images, starts the countdown, applies the current user's side through configIsUserLocal and
 * finally wires clicks through hookEvents. The countdown runs on a java.util.Timer thread and
 * posts its text to the UI thread once a second. When the start time is reached, it asks the
 * presenter to initialize again. onDestroyView cancels the Timer and clears the field so a later
 * setState can start a new one.
 */
package com.fennenex.view.regularleagueinfo.viewholder;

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
import com.fennenex.view.regularleagueinfo.model.PlayOffState;
import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class RegularLeagueInfoPlayOffViewHolder extends RegularLeagueInfoStateViewHolder {
    /**
     * Set from the first setState until onDestroyView. setPlayAtTimer uses it as the sign that a
     * countdown already exists. It stays set even after the task cancels itself, so no new
     * countdown starts until onDestroyView clears it.
     */
    public Timer timer;

    /**
     * Target of every click listener and of the re-initialization posted when the countdown
     * reaches zero.
     */
    private RegularLeagueInfoPresenter presenter;

    private ImageView ivBackground;
    private TextView tvTitle;
    private TextView tvMatchDay;
    private TextView tvPlaysAt;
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
    private TextView tvNextMatch;
    private TextView tvPositionLeft;
    private TextView tvPositionRight;
    private ImageView ivTeamLeft;
    private ImageView ivTeamRight;
    private ImageView ivIconTeamHome;

    /**
     * Each view is found once. Every id must exist in the play-off layout that the factory
     * inflates.
     */
    RegularLeagueInfoPlayOffViewHolder(View view, RegularLeagueInfoPresenter presenter) {
        this.presenter = presenter;

        ivBackground = view.findViewById(R.id.regular_league_info_playoff_v_background);
        tvTitle = view.findViewById(R.id.regular_league_info_playoff_tv_title);
        tvMatchDay = view.findViewById(R.id.regular_league_info_playoff_tv_match_day);
        tvPlaysAt = view.findViewById(R.id.regular_league_info_playoff_tv_plays_at);
        vDetailsButtonBackgroundLeft = view.findViewById(R.id.regular_league_info_playoff_v_details_button_background_left);
        tvDetailsTextLeft = view.findViewById(R.id.regular_league_info_playoff_tv_details_text_left);
        vDetailsButtonBackgroundRight = view.findViewById(R.id.regular_league_info_playoff_v_details_button_background_right);
        tvDetailsTextRight = view.findViewById(R.id.regular_league_info_playoff_tv_details_text_right);
        gPowerValueLeft = view.findViewById(R.id.regular_league_info_playoff_power_value_left_group);
        tvPowerValueLeft = view.findViewById(R.id.regular_league_info_playoff_tv_power_value_left);
        tvPowerTextLeft = view.findViewById(R.id.regular_league_info_playoff_tv_power_text_left);
        gPowerValueRight = view.findViewById(R.id.regular_league_info_playoff_power_value_right_group);
        tvPowerValueRight = view.findViewById(R.id.regular_league_info_playoff_tv_power_value_right);
        tvPowerTextRight = view.findViewById(R.id.regular_league_info_playoff_tv_power_text_right);
        vipLeft = view.findViewById(R.id.regular_league_info_playoff_vip_left);
        tvUserNameLeft = view.findViewById(R.id.regular_league_info_playoff_tv_user_name_left);
        vipRight = view.findViewById(R.id.regular_league_info_playoff_vip_right);
        tvUserNameRight = view.findViewById(R.id.regular_league_info_playoff_tv_user_name_right);
        ivUserLeft = view.findViewById(R.id.regular_league_info_playoff_iv_user_left);
        vTeamColorLeft = view.findViewById(R.id.regular_league_info_playoff_v_user_team_color_left);
        ivUserRight = view.findViewById(R.id.regular_league_info_playoff_iv_user_right);
        vTeamColorRight = view.findViewById(R.id.regular_league_info_playoff_v_user_team_color_right);
        tvNextMatch = view.findViewById(R.id.regular_league_info_playoff_tv_next_match);
        tvPositionLeft = view.findViewById(R.id.regular_league_info_playoff_tv_position_left);
        tvPositionRight = view.findViewById(R.id.regular_league_info_playoff_tv_position_right);
        ivTeamLeft = view.findViewById(R.id.regular_league_info_playoff_iv_team_left);
        ivTeamRight = view.findViewById(R.id.regular_league_info_playoff_iv_team_right);
        ivIconTeamHome = view.findViewById(R.id.regular_league_info_playoff_iv_icon_team_home);
    }

    @Override
    public void setState(RegularLeagueInfoState state) {
        // Throws ClassCastException if the state is not a PlayOffState. The factory's type and the
        // state passed in must agree.
        PlayOffState playOffState = (PlayOffState) state;

        tvTitle.setText(playOffState.getTitle());
        tvMatchDay.setText(playOffState.getMatchDay());
        // The local user always fills the left column and the away user the right, independent of
        // the current user's side.
        vipLeft.loadVisibility(playOffState.getUserLocal().getVisibilityType(), playOffState.getUserLocal().getId());
        vipRight.loadVisibility(playOffState.getUserAway().getVisibilityType(), playOffState.getUserAway().getId());
        tvUserNameLeft.setText(playOffState.getUserLocal().getNombre());
        tvUserNameRight.setText(playOffState.getUserAway().getNombre());
        vTeamColorLeft.setBackgroundColor(Functions.getColorPrincipalTeam(playOffState.getUserLocal().getId_franquicia()));
        vTeamColorRight.setBackgroundColor(Functions.getColorPrincipalTeam(playOffState.getUserAway().getId_franquicia()));
        tvNextMatch.setText(playOffState.getNextMatchText());
        // Positions are shown exactly as the state's strings, with no suffix added here.
        tvPositionLeft.setText(playOffState.getLocalPosition());
        tvPositionRight.setText(playOffState.getAwayPosition());
        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(ivTeamLeft, playOffState.getUserLocal().getId_franquicia());
        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(ivTeamRight, playOffState.getUserAway().getId_franquicia());

        ImageLoader.getInstance().displayImage(playOffState.getBackgroundUrl(), ivBackground);

        // Only the first call on a holder schedules a countdown. Later setState calls keep
        // counting toward the first playsAt value until onDestroyView clears timer.
        setPlayAtTimer(playOffState.getPlaysAt());

        configIsUserLocal(playOffState);

        ImageLoader.getInstance().displayImage(playOffState.getIconTeamHomeUri(), ivIconTeamHome);

        hookEvents(playOffState.isUserLocal());
    }

    /**
     * Timer.cancel discards scheduled runs and lets the Timer thread end. Nulling the field lets
     * the next setState schedule again. With no timer, this only clears the field.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * playsAtTime is taken as epoch seconds, since it is compared with System.currentTimeMillis()
     * / 1000.
     */
    private void setPlayAtTimer(long playsAtTime) {
        if (timer != null) {
            return;
        }
        // Each Timer owns a background thread, so the task below never runs on the UI thread.
        timer = new Timer();

        // A delay of 0 runs the first tick at once, then one every 1000 ms. Each tick recomputes
        // the remaining seconds from the captured playsAtTime and the current clock.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = playsAtTime;
                long nowSeconds = System.currentTimeMillis() / 1000;
                // Example: if playsAtTime is 90 seconds ahead of now, secs is 90 and the text is
                // Functions.getFormattedTextFromSecs(90). A tick at or after the start gives 0 or
                // a negative value.
                long secs = time - nowSeconds;
                final String formatedTime = Functions.getFormattedTextFromSecs(secs);

                // At or past the start, the task cancels itself so no further ticks run. The Timer
                // and the field remain. The presenter is re-initialized on the UI thread instead
                // of showing the text.
                if (secs <= 0) {
                    cancel();
                    tvPlaysAt.post(() -> presenter.initialize());
                    return;
                }
                // View changes must happen on the UI thread, so the text is posted through
                // tvPlaysAt rather than set from the Timer thread.
                tvPlaysAt.post(() -> tvPlaysAt.setText(formatedTime));
            }
        }, 0, 1000); // milisegundos
    }

    /**
     * Example: with isUserLocal true, the left column shows the formatted team value and the right
     * shows the details button tinted with the color derived from Config.id_franquicia. With
     * false, the layout mirrors.
     */
    private void configIsUserLocal(PlayOffState state) {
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

            // Cancels an avatar load started on this view by an earlier setState with reversed
            // sides, so it cannot finish after the placeholder and show the user's picture on the
            // rival's side.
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
     * Loads the Facebook picture only when the user is connected. Otherwise it returns and leaves
     * the view's current image as it is.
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
     * Background and team value listeners go on both sides. The user listener goes only on the
     * current user's side, and one set on the other side by an earlier call is removed.
     */
    private void hookEvents(boolean isUserLocal) {
        // New lambdas are built on each call, and setting them replaces the listeners from the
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
}
