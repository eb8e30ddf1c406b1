/*
 * Shows the not-enough-energy popup, offering to ask Facebook friends for help, to open the Tienda
 * fragment, or, when ad settings allow it, to watch a rewarded video. The builder wires texts and
 * buttons at construction but decides the video offer's visibility only in build, so
 * setVideoLocation must come before build. The dialog itself receives the rewarded-video
 * callbacks: tapping the offer attaches it and loads a video, and a finished video is registered
 * with the server, after which the offer is hidden and the dialog closes. isVideoShown and
 * videoLocation are set by the builder and read by the dialog.
 */
package com.fennenex.core.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.EnergyRegisterOptinVideoReward;
import com.fennenex.ads.interactor.EnergyRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionEnergy;
import com.fennenex.commons.CommonActivity;
import com.fennenex.connect.ServerResponse;
import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.levelup.LevelUpFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NoEnergyDialog extends AbstractDialog implements Dialog, OptinVideoCallback {

    private ViewHolder viewHolder;
    private MainActivity mainActivity;
    private VideoLocation videoLocation;
    private EnergyRegisterOptinVideoReward energyRegisterOptinVideoReward;
    // Set once the rewarded video is shown, so a later load does not show it again
    private boolean isVideoShown;

    private NoEnergyDialog(MiInterfaz miInterfaz, ViewHolder viewHolder, int layoutId) {
        super(miInterfaz, viewHolder.itemView, layoutId);
        this.viewHolder = viewHolder;
        mainActivity = (MainActivity) miInterfaz;
        this.energyRegisterOptinVideoReward = new EnergyRegisterOptinVideoRewardImpl();

    }

    /**
     * Both tracking events fire on every show, with the same event name whatever videoLocation is.
     */
    @Override
    public void show() {
        super.show();
        FacebookEvents.trackEvent("not_enough_energy");
        ((MainActivity) miInterfaz).getMainAds().sendTapjoyEvent("not_enough_energy");
    }

    @Override
    public void videoIsLoaded() {}

    /**
     * Hides the spinner started by onOptinButtonClick, and unless the video was already shown,
     * requests the same location again with this dialog as callback.
     */
    @Override
    public void onRewardedVideoLoaded() {
        mainActivity.hideLoading();
        if (!isVideoShown) {
            mainActivity.getMainAds().loadOptinVideo(videoLocation, this);
        }
    }

    /**
     * On failure the callback is detached, so no further video events reach this dialog until the
     * offer is tapped again and reattaches it.
     */
    @Override
    public void onRewardedVideoFailedToLoad() {
        mainActivity.hideLoading();
        mainActivity.getMainAds().deattachOptinVideoCallback(this);
    }

    @Override
    public void onRewardedVideoShown() {
        mainActivity.hideLoading();
        isVideoShown = true;
    }

    /**
     * Detaches first so later ad events no longer reach this dialog, then shows a spinner while
     * the reward is registered; every outcome below except updateLevelUp hides it again.
     */
    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        mainActivity.getMainAds().deattachOptinVideoCallback(this);
        mainActivity.showLoading();
        energyRegisterOptinVideoReward.execute(metricAdInfo, new RegisterOptinVideoReward.Callback() {
            // Success path: logs the reward for this location, hides the offer so it cannot be
            // tapped again, and closes the dialog.
            @Override
            public void onRegisteredOptinVideoReward() {
                mainActivity.getAnalyticsManager().logVideoReward(videoLocation.getId(), null, null);
                mainActivity.hideLoading();
                viewHolder.optinViewHolder.getClOptin().setVisibility(View.GONE);
                NoEnergyDialog.this.dismiss();
            }

            // The error screen appears only when isVisible is true; otherwise the failure just
            // ends the spinner and leaves the dialog open.
            @Override
            public void onConnectionError(boolean isVisible, String message) {
                mainActivity.hideLoading();
                if (isVisible) {
                    ErrorHandler.loadErrorConnection(mainActivity, message);
                }
            }

            // Repacks the response fields under status, titulo and mensaje so the same JSON-based
            // ErrorHandler handles both server error forms; a failed put still passes the partial
            // object on.
            @Override
            public void onStatusServerError(ServerResponse response) {
                mainActivity.hideLoading();
                JSONObject json = new JSONObject();
                try {
                    json.put("status", response.getStatus());
                    json.put("titulo", response.getTitle());
                    json.put("mensaje", response.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ErrorHandler.handler(json, mainActivity);
            }

            @Override
            public void onStatusServerError(JSONObject body) {
                mainActivity.hideLoading();
                ErrorHandler.handler(body, mainActivity);
            }

            // Switches to the level-up screen only when the stored level-up data is non-empty and
            // the level is nonzero; for example, an empty object skips it.
            @Override
            public void updateLevelUp() {
                JSONObject levelUpTxt = Usuario.getInstance().getLevelUp();
                int idLevelUp = Usuario.getInstance().getNivel();

                if (levelUpTxt.length() != 0 && idLevelUp != 0) {
                    miInterfaz.cambiarDeFragment(LevelUpFragment.newInstance(levelUpTxt, idLevelUp));
                }
            }
        });
    }

    @Override
    public void onRewardedVideoClosed() {
        mainActivity.hideLoading();
    }

    private static class ViewHolder {
        View itemView;
        ImageView ivClose;
        FontTextView tvMessage;
        FontTextView tvAskForHelp;
        FontTextView tvAccept;
        OptinViewHolder optinViewHolder;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.ivClose = itemView.findViewById(R.id.inc_alerta_energia_iv_cerrar);
            this.tvMessage = itemView.findViewById(R.id.inc_alerta_energia_tv_msg);
            this.tvAskForHelp = itemView.findViewById(R.id.inc_alerta_energia_tv_pedir);
            this.tvAccept = itemView.findViewById(R.id.inc_alerta_energia_tv_aceptar);
            this.optinViewHolder = new OptinViewHolder((ConstraintLayout) itemView.findViewById(R.id.inc_alerta_energia_cl_optin));
        }
    }

    public static class NoEnergyDialogBuilder extends DialogBuilder {

        private NoEnergyDialog noEnergyDialog;
        /**
         * Defaults to NOT_ENOUGH_ENERGY; the constructor copies it into the dialog, and
         * setVideoLocation keeps both in step.
         */
        private VideoLocation videoLocation = VideoLocation.NOT_ENOUGH_ENERGY;

        /**
         * The offer's visibility is not set here; loadOptin runs later in getDialog, after any
         * setters.
         */
        public NoEnergyDialogBuilder(MiInterfaz miInterfaz) {
            super(miInterfaz);
            noEnergyDialog = new NoEnergyDialog(miInterfaz, new ViewHolder(view), getLayoutId());
            noEnergyDialog.videoLocation = videoLocation;
            loadTexts();
            hookListeners();
        }

        /**
         * Shows the offer only if the ads config has an energy section, capping still allows a
         * video for this location, and that location's button flag is on.
         */
        private void loadOptin() {
            AdsCappingManager adsCappingManager = AdsCappingManager.getInstance();
            boolean hasToShowEnergySection = (AdOptinSectionEnergy) AdsManagerSingleton.getInstance().getAdsOptinConfig().getSections().get(AdOptinType.ENERGY) != null;

            if (hasToShowEnergySection && adsCappingManager.hasToShowVideo(videoLocation)) {
                // Each flag check only applies to its own location: for example, LOW_ENERGY with
                // config_low_energy_button at 0 fails here, while any location other than these
                // two passes both checks.
                if (Config.config_low_energy_button != 0 || videoLocation != VideoLocation.LOW_ENERGY) {
                    if (Config.config_not_enough_energy_button != 0 || videoLocation != VideoLocation.NOT_ENOUGH_ENERGY) {
                        // Only the offer's title is used; its image and subtitle are hidden, and
                        // any failed test above falls through to hiding the whole offer.
                        noEnergyDialog.viewHolder.optinViewHolder.getClOptin().setVisibility(View.VISIBLE);
                        noEnergyDialog.viewHolder.optinViewHolder.getIvOptinImage().setVisibility(View.GONE);
                        noEnergyDialog.viewHolder.optinViewHolder.getTvOptinSubtitle().setVisibility(View.GONE);
                        noEnergyDialog.viewHolder.optinViewHolder.getTvOptinTitle().setText(Lang.get("video_reward", "recarga_gratis"));
                        return;
                    }
                }
            }
            noEnergyDialog.viewHolder.optinViewHolder.getClOptin().setVisibility(View.GONE);
        }

        private void loadTexts() {
            noEnergyDialog.viewHolder.tvMessage.setText(Lang.get(R.string.error_lowEnergy));
            noEnergyDialog.viewHolder.tvAskForHelp.setText(Lang.get(R.string.social_askYourFriends));
            noEnergyDialog.viewHolder.tvAccept.setText(Lang.get(R.string.common_yes));
            noEnergyDialog.viewHolder.optinViewHolder.getTvOptinVideo().setText(Lang.get("video_reward", "ver_video"));
        }

        private void hookListeners() {
            noEnergyDialog.viewHolder.ivClose.setOnClickListener(v -> noEnergyDialog.dismiss());
            noEnergyDialog.viewHolder.tvAskForHelp.setOnClickListener(v -> {
                // Only when isLoggedWith(2) holds is the friend request sent and the layer
                // removed; otherwise the Facebook connect flow starts and the dialog stays up.
                if (Usuario.getInstance().getAccounts().isLoggedWith(2)) {
                    ConnectWithFacebook.getInstance().requestFriends(null, 6, 0);
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_energia));
                } else {
                    Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity) miInterfaz, null, null, "");
                }
            });
            // The popup is removed before the Tienda fragment is opened.
            noEnergyDialog.viewHolder.tvAccept.setOnClickListener(v -> {
                noEnergyDialog.dismiss();
                miInterfaz.cambiarDeFragment(new Tienda());
            });

            noEnergyDialog.viewHolder.optinViewHolder.getClOptin().setOnClickListener(view -> onOptinButtonClick());
        }

        /**
         * Resets isVideoShown so each tap can request a fresh video, and attaches the dialog
         * before loading so the load's callbacks reach it.
         */
        private void onOptinButtonClick() {
            MainActivity mainActivity = (MainActivity) miInterfaz;
            mainActivity.showLoading();
            noEnergyDialog.isVideoShown = false;
            mainActivity.getMainAds().attachOptinVideoCallback(noEnergyDialog);
            mainActivity.getMainAds().loadOptinVideo(videoLocation, noEnergyDialog);
        }

        /**
         * loadOptin runs at build time so it sees the final videoLocation; calling build again
         * re-evaluates the offer on the same dialog.
         */
        @Override
        protected Dialog getDialog() {
            loadOptin();
            return noEnergyDialog;
        }

        public NoEnergyDialogBuilder setMessage(String description) {
            noEnergyDialog.viewHolder.tvMessage.setText(description);

            return this;
        }

        /**
         * Replaces the close listener set in hookListeners; the dialog still dismisses before the
         * caller's listener runs.
         */
        public NoEnergyDialogBuilder setOnCloseButtonClickListener(View.OnClickListener listener) {
            noEnergyDialog.viewHolder.ivClose.setOnClickListener(view -> {
                noEnergyDialog.dismiss();
                listener.onClick(view);
            });

            return this;
        }

        /**
         * Updates both copies: the dialog reads its own field for analytics and re-requests, while
         * the builder reads its field in loadOptin and onOptinButtonClick.
         */
        public NoEnergyDialogBuilder setVideoLocation(VideoLocation videoLocation) {
            this.videoLocation = videoLocation;
            noEnergyDialog.videoLocation = videoLocation;

            return this;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.inc_alerta_energia;
        }
    }
}
