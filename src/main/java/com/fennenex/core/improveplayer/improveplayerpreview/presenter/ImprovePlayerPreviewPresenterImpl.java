/*
 * Drives the player-improvement preview screen and its optional reward video. initialize fills the
 * view with the name, the level percentages and points, the wait time and the cost, and shows or
 * hides the opt-in block. The video flow goes from onOptinButtonClick through the MainAds
 * callbacks to the interactor, whose success callback halves the displayed wait time. setView must
 * run before initialize, because every loader writes to view.
 */
package com.fennenex.core.improveplayer.improveplayerpreview.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.improveplayer.improveplayerpreview.ImprovePlayerPreview;
import com.fennenex.core.improveplayer.improveplayerpreview.interactor.ImprovePlayerRegisterOptinVideoReward;
import com.fennenex.core.improveplayer.improveplayerpreview.interactor.ImprovePlayerRegisterOptinVideoRewardImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

public class ImprovePlayerPreviewPresenterImpl extends BasePresenterImpl implements ImprovePlayerPreviewPresenter, OptinVideoCallback,
        ImprovePlayerRegisterOptinVideoReward.Callback {

    /**
     * Shown in the opt-in description text only; the time reduction itself uses a literal division
     * by two.
     */
    private static final int PERCENT_OPT_IN_VIDEO = 50;
    private ImprovePlayerPreview view;
    private MainAds mainAds;
    private ImprovePlayerRegisterOptinVideoReward improvePlayerRegisterOptinVideoReward;
    /**
     * Reset on each opt-in click and set once the video is displayed, so that load callbacks stop
     * re-requesting the video.
     */
    private boolean isVideoShown;
    private Jugador player;
    private AdsCappingManager adsCappingManager;

    public ImprovePlayerPreviewPresenterImpl(Jugador player, MainAds mainAds) {
        this.mainAds = mainAds;
        this.improvePlayerRegisterOptinVideoReward = new ImprovePlayerRegisterOptinVideoRewardImpl();
        this.player = player;
        this.adsCappingManager = AdsCappingManager.getInstance();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);

        // The cast throws ClassCastException if the view is not an ImprovePlayerPreview.
        this.view = (ImprovePlayerPreview) view;
    }

    @Override
    public void initialize() {
        loadResources();
        loadTexts();
        loadOptin();
    }

    private void loadResources() {
        loadCashOrCoinsCurrency();
    }

    private void loadCashOrCoinsCurrency() {
        boolean hasToPayWithCoins = hasToPayWithCoins(player.getLevel() + 1);
        if (hasToPayWithCoins) {
            view.setCoinsPayButton();
        } else {
            view.setCashPayButton();
        }
    }

    private boolean hasToPayWithCoins(int nextLevel) {
        // Coins are used either for a captain upgrade or whenever config_moneda_mejora_jugador is
        // 1.
        return isCaptainUpgrade(nextLevel) || (Config.config_moneda_mejora_jugador == 1);
    }

    private boolean isCaptainUpgrade(int nextLevel) {
        // With config_max_levels_per_category at 35, level 71 qualifies (71 % 35 == 1), but 70
        // does not, and neither does any level of 65 or below.
        return nextLevel > 65 && nextLevel >= Config.config_max_levels_per_category && (nextLevel % Config.config_max_levels_per_category == 1);
    }

    private void loadTexts() {
        loadImproveTime();

        // An empty first name makes substring(0, 1) throw.
        view.setTextName(player.getNombre().substring(0, 1) + ". " + player.getApellido());

        view.setTextButtonImprove(Lang.get("mejorar", "boton_mejorar"));
        view.setTextColorButtonImprove(Functions.getColorContrastePrincipalTeam());

        // The doubled percent sign prints a literal %, giving text such as "+5%".
        view.setTextPercentBefore(String.format("+%s%%", Functions.formatNumber(Jugador.getPorcentajeNivel(player.getLevel()))));
        view.setTextBefore(Functions.formatNumber(player.getTotal_fantasy()));
        view.setTextColorBefore(Functions.getColorPrincipalTeam());

        view.setTextPercentAfter(String.format("+%s%%", Functions.formatNumber(Jugador.getPorcentajeNivel(player.getLevel() + 1))));
        view.setTextAfter(Functions.formatNumber(player.getNextLevelPoints()));
        view.setTextColorAfter(Functions.getColorPrincipalTeam());

        loadImproveCost();
    }

    private void loadImproveTime() {
        int secsTiempoEspera = obtainImproveTime(player.getLevel() + 1);
        view.setTextTime(Functions.getFormattedTextFromSecs(secsTiempoEspera));
    }

    public int obtainImproveTime(int nivelActual) {
        float tiempoEspera;
        int newCategoryLevel = nivelActual;

        // Levels 67 to 101 reduce modulo 65, so 70 becomes 5, while level 66 is left unchanged;
        // higher levels reduce modulo the category size.
        if (newCategoryLevel > 66) {
            if (newCategoryLevel <= 101) {
                newCategoryLevel = newCategoryLevel % 65;
            } else {
                newCategoryLevel = newCategoryLevel % Config.config_max_levels_per_category;
            }
        }

        // A result of 0 or 1, for example 65 % 65, is moved to the top of the category by adding
        // config_max_levels_per_category.
        if (newCategoryLevel <= 1) {
            newCategoryLevel += Config.config_max_levels_per_category;
        }
        tiempoEspera = calculateImproveTime(newCategoryLevel);
        return Math.round(tiempoEspera);
    }

    private float calculateImproveTime(int level) {
        float tiempoEspera;
        if (level <= 0) {
            tiempoEspera = 0;
        } else if (level < Config.configImproveFootballer.size()) {
            tiempoEspera = Config.configImproveFootballer.get(level);
        } else {
            // Levels past the table are summed recursively down to the last table entry; with a
            // 10-entry table, level 11 gives 11 × 95.5 × base + 10 × 96 × base + table[9].
            tiempoEspera = level * (101 - level / 2.0f) * Config.config_mejora_base_tiempos + calculateImproveTime(level - 1);
        }
        return tiempoEspera;
    }

    private void loadImproveCost() {
        int nextLevel = player.getLevel() + 1;
        int costeMejora = getImprovementCost(nextLevel);
        String text;
        // A cost of zero or less shows the localized "free" text instead of a number.
        if (costeMejora > 0)
            text = Functions.formatNumber(costeMejora);
        else
            text = Lang.get("comun", "gratis");

        view.setTextCost(text);
    }

    @Override
    public void onImprovePlayerPreviewClose() {
        view.closeFragment();
    }

    @Override
    public void onOptinButtonClick() {
        view.showLoading();
        isVideoShown = false;
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.IMPROVE_PLAYER, this);
    }

    private void loadOptin() {
        boolean isShowVideo = adsCappingManager.hasToShowVideo(VideoLocation.IMPROVE_PLAYER);

        if (isShowVideo) {
            view.showOptin();
            String title = Lang.get("video_reward", "extra_bonus");
            view.setOptinTitleButtonText(title);
            // The $$$ placeholder is replaced with 50, formatted with the default locale's digit
            // grouping.
            String description = Lang.get("video_reward", "time_off").replace("$$$", String.format(Locale.getDefault(),"%,d", PERCENT_OPT_IN_VIDEO));
            view.setOptinDescriptionButtonText(description);
            view.setOptinWatchVideoText(Lang.get("video_reward", "ver_video"));
            view.loadOptinImage();
        }else {
            view.hideOptin();
        }
    }

    private int getImprovementCost(int nextLevel) {
        if (isCaptainUpgrade(nextLevel)) {
            return getImprovementCaptainCost(nextLevel);
        } else {
            return getImprovementRegularCost(nextLevel);
        }
    }

    private int getImprovementRegularCost(int nextLevel) {
        int coste;
        // During the improve-tutorial mission the unit cost is zero, so every regular level costs
        // nothing.
        if (MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialMejorar)) {
            coste = 0;
        } else {
            coste = Config.config_coste_mejora_jugador;
        }

        int level = nextLevel % Config.config_max_levels_per_category;
        if (level == 0) {
            level = Config.config_max_levels_per_category;
        }

        // Each level adds (level - 1) times the unit cost c, so level 4 costs 3c + 2c + c + 0 =
        // 6c.
        if (level <= 1) {
            coste = 0;
        } else {
            coste = (level - 1) * coste + getImprovementRegularCost(level - 1);
        }
        return coste;
    }

    private int getImprovementCaptainCost(int nextLevel) {
        // Integer division: with a divisor of 10, level 71 costs the base price plus 7.
        return Config.config_captain_levelup_price + (nextLevel - 1) / Config.config_captain_levelup_divisor;
    }

    @Override
    public void onRewardedVideoLoaded() {
        view.hideLoading();
        // Until onRewardedVideoShown sets isVideoShown, each loaded callback requests the video
        // again with this presenter as callback.
        if (!isVideoShown)
            mainAds.loadOptinVideo(VideoLocation.IMPROVE_PLAYER, this);
    }

    @Override
    public void videoIsLoaded() {
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        view.hideLoading();
        // Detaching here stops further MainAds callbacks from reaching this presenter after the
        // failure.
        mainAds.deattachOptinVideoCallback(this);
        view.showDialogOnRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown() {
        view.hideLoading();
        isVideoShown = true;
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        mainAds.deattachOptinVideoCallback(this);
        view.showLoading();
        // The reward is registered with the player's current level, and the result comes back on
        // the main thread through onImprovePlayerRegisterOptinVideoReward.
        improvePlayerRegisterOptinVideoReward.execute(metricAdInfo, this, player.getId(), player.getLevel());
    }

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
    }

    @Override
    public void onImprovePlayerRegisterOptinVideoReward() {
        view.getAnalyticsManager().logVideoReward(VideoLocation.IMPROVE_PLAYER.getId(), null, null);
        view.hideLoading();
        view.hideOptin();
        int timeSpent = obtainImproveTime(player.getLevel() + 1);
        // The wait time is recomputed for the next level and halved with integer division, so 125
        // s is shown as 62 s.
        view.setTextTime(Functions.getFormattedTextFromSecs(timeSpent/2));
    }
}
