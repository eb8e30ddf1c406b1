/*
 * Shows a finished ranking promotion and lets the user collect it. The view must be set before
 * initialize, which fills the texts, the team colour and a reward list built by turning each
 * prize's raw JSON into a typed GiftBonus with a custom Gson. Pressing collect shows loading and
 * runs CollectPromotion with this presenter as callback; on success it posts a home notifications
 * update, hides loading and closes the screen.
 */
package com.fennenex.core.ranking.rankingfinalrewards.presenter;

import com.fennenex.busevents.usernotifications.UpdateHomeNotifications;
import com.fennenex.core.ranking.rankingfinalrewards.interactor.CollectPromotion;
import com.fennenex.core.ranking.rankingfinalrewards.interactor.CollectPromotionImpl;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CashGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CoinsGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.EquipmentGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonusType;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.PlayerGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.RenewalsDaysGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.UnknownGiftBonus;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.PremioLiga;
import com.fennenex.data.SummerLeague.ItemPremioLiga;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFinalRewardsPresenterImpl extends BasePresenterImpl implements RankingFinalRewardsPresenter, CollectPromotion.Callback {

    private RankingFinalRewardsView view;
    private PremioLiga promotion;
    private CollectPromotion collectPromotion;

    public RankingFinalRewardsPresenterImpl(PremioLiga promotion) {
        this.promotion = promotion;
        // One interactor is created here and reused for every collect click.
        this.collectPromotion = new CollectPromotionImpl();
    }

    @Override
    public void setView(BaseView baseView) {
        super.setView(baseView);
        // The cast throws ClassCastException unless the view implements RankingFinalRewardsView;
        // every later view call goes through this field.
        this.view = (RankingFinalRewardsView) baseView;
    }

    @Override
    public void initialize() {
        // Each of these calls uses view, so setView must run first.
        loadTexts();
        loadResources();
        loadRewardsItems();
    }

    private void loadRewardsItems() {
        // Items are converted in list order, so rewards appear in prize order; an empty prize list
        // gives the view an empty reward list.
        List<ItemPremioLiga> listPremiosLiga = promotion.getPremios();
        Gson gson = obtainGson();
        List<GiftBonus> giftBonusList = new ArrayList<>();
        for (ItemPremioLiga itemPremioLiga : listPremiosLiga) {
            // The raw data is turned into text and parsed again so the GiftBonus adapter below can
            // choose the concrete subclass.
            GiftBonus giftBonus = gson.fromJson(itemPremioLiga.getRawData().toString(), GiftBonus.class);
            giftBonusList.add(giftBonus);
        }

        view.loadRewardsItems(giftBonusList);
    }

    private Gson obtainGson() {
        return new GsonBuilder()
            .registerTypeAdapter(GiftBonus.class, (JsonDeserializer<GiftBonus>) (json, typeOfT, context) -> {
                // Registered for GiftBonus exactly, not its hierarchy, so context.deserialize on a
                // subclass uses Gson's default handling instead of re-entering this adapter.
                JsonObject jsonObject = json.getAsJsonObject();

                // "tipo" must be present and numeric; a missing key makes get return null and this
                // call throw. For example, a tipo that GiftBonusType maps to COINS becomes a
                // CoinsGiftBonus, and a type without its own case becomes an UnknownGiftBonus.
                int rawType = jsonObject.get("tipo").getAsInt();
                switch (GiftBonusType.getType(rawType)) {
                    case COINS:         return context.deserialize(json, CoinsGiftBonus.class);
                    case CASH:          return context.deserialize(json, CashGiftBonus.class);
                    case EQUIPMENT:     return context.deserialize(json, EquipmentGiftBonus.class);
                    case PLAYER:        return context.deserialize(json, PlayerGiftBonus.class);
                    case RENEWALS_DAYS: return context.deserialize(json, RenewalsDaysGiftBonus.class);
                    default:            return context.deserialize(json, UnknownGiftBonus.class);
                }
            })
            .registerTypeAdapter(Jugador.class, (JsonDeserializer<Jugador>) (json, typeOfT, context) -> {
                try {
                    // Jugador is built from an org.json object, so Gson's tree is converted
                    // through its JSON text.
                    JSONObject jugadorJsonObject = new JSONObject(json.getAsJsonObject().toString());
                    return new Jugador(jugadorJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the player value becomes null instead of failing the whole
                    // reward.
                    return null;
                }
            })
            .create();
    }

    private void loadResources() {
        view.loadCircleColorTint(Functions.getColorPrincipalTeam());
    }

    private void loadTexts() {
        view.setTitleText(Lang.get("comun", "enhorabuena"));
        view.setRewardDescriptionText(Lang.get("ranking", "prize_won"));
        view.setCollectButtonText(Lang.get("comun", "recoger"));

        // The "$$$" placeholder in the translated text is replaced with the promotion's position.
        String descriptionText = Lang.get("ranking", "has_quedado").replace("$$$", promotion.getPosicion());
        view.setDescriptionText(descriptionText);
    }

    @Override
    public void onCollectPromotionButtonClick() {
        // Loading is shown before the request; only the success path below hides it.
        view.showLoading();
        collectPromotion.execute(this);
    }

    @Override
    public void onCollectPromotionSuccess() {
        // Posted on the default EventBus so home notifications refresh before the screen closes.
        EventBus.getDefault().post(new UpdateHomeNotifications());
        view.hideLoading();
        view.closeFragment();
    }
}
