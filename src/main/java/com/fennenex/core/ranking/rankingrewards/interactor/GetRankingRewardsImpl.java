/*
 * Fetches the ranking prize table from the server and hands the parsed reward tiers to a callback.
 * execute stores the callback and gives this interactor to threadExecutor. run calls the
 * Ranking/getPrizes endpoint and parses the reply with a Gson instance whose deserializers pick
 * concrete classes from each object's "tipo" field. When the error check passes, it posts the tier
 * list through mainThread. Any exception along the way is reported as a connection error instead.
 */
package com.fennenex.core.ranking.rankingrewards.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.ranking.rankingrewards.model.RankingRewardsEntityResponse;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CashGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CoinsGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.EquipmentGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonusType;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.PlayerGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.RenewalsDaysGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.UnknownGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.PercentageRankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.PositionRankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardDataType;
import com.fennenex.data.Jugador;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRankingRewardsImpl extends InteractorImpl implements GetRankingRewards {
    private GetRankingRewards.Callback callback;

    @Override
    public void run() {
        try {
            // The endpoint takes no parameters, so an empty map is sent.
            Map<String, String> params = new HashMap<>();
            String respuesta = Connect.getInstance().execute("Ranking/getPrizes", params);

            // The raw reply goes to updateData before any parsing, so it is handled even if
            // parsing later throws.
            updateData(respuesta);
            RankingRewardsEntityResponse rankingRewardsEntityResponse = createGson().fromJson(
                    respuesta, RankingRewardsEntityResponse.class);
            notifyStatusServerError(rankingRewardsEntityResponse);

            // The reply is parsed a second time as org.json so ErrorManager can inspect it, and
            // success is posted only when check returns false. A reply that org.json rejects
            // throws JSONException here and ends in the catch.
            if (!ErrorManager.getInstance().check(new JSONObject(respuesta))) {
                notifyOnGetRankingSuccess(rankingRewardsEntityResponse
                        .getRankingRewardsEntity().getRewards());
            }
        } catch (Exception e) {
            // Parse, network and null-reference failures all land here. For example, a missing
            // "tipo" field makes get return null and getAsInt throw, and the result is reported as
            // a connection error with the exception message.
            notifyOnConnectionError(e.getMessage());
        }
    }

    /**
     * Gson matches registerTypeAdapter by exact type, so deserializing the concrete subclass
     * inside each lambda uses reflection and does not re-enter the same adapter.
     */
    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(
                        GiftBonus.class,
                        (JsonDeserializer<GiftBonus>) (jsonElement, type, jsonDeserializationContext) -> {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            GiftBonusType giftBonusType = GiftBonusType
                                    .getType(jsonObject.get("tipo").getAsInt());
                            switch (giftBonusType) {
                                case COINS:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, CoinsGiftBonus.class);
                                case CASH:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, CashGiftBonus.class);
                                case EQUIPMENT:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, EquipmentGiftBonus.class);
                                case PLAYER:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, PlayerGiftBonus.class);
                                case RENEWALS_DAYS:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, RenewalsDaysGiftBonus.class);
                                // Type codes outside the five known cases become UnknownGiftBonus
                                // instead of failing the whole response.
                                default:
                                    return jsonDeserializationContext
                                            .deserialize(jsonElement, UnknownGiftBonus.class);
                            }
                        }
                )
                .registerTypeAdapter(
                        RankingRewardData.class,
                        (JsonDeserializer<RankingRewardData>) (jsonElement, type, jsonDeserializationContext) -> {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            RankingRewardDataType giftBonusType = RankingRewardDataType
                                    .getType(jsonObject.get("tipo").getAsInt());
                            switch (giftBonusType) {
                                case POSITION:
                                    return jsonDeserializationContext.deserialize(
                                            jsonElement, PositionRankingRewardData.class);
                                case PERCENTAGE:
                                    return jsonDeserializationContext.deserialize(
                                            jsonElement, PercentageRankingRewardData.class);
                                // Tier types other than POSITION and PERCENTAGE yield null, so the
                                // list handed to the callback can contain null entries.
                                default:
                                    return null;
                            }
                        }
                )
                .registerTypeAdapter(
                        Jugador.class,
                        (JsonDeserializer<Jugador>) (jsonElement, type, jsonDeserializationContext) -> {
                            try {
                                // Jugador is built from an org.json object, so the Gson tree is
                                // written to text and parsed again; on JSONException the player
                                // becomes null rather than aborting the parse.
                                JSONObject jsonObject = new JSONObject(jsonElement.getAsJsonObject().toString());

                                return new Jugador(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                )
                .create();
    }

    private void notifyOnGetRankingSuccess(List<RankingRewardData> rewards) {
        // The callback is posted to mainThread rather than called from run directly.
        mainThread.post(() -> callback.onGetRankingRewardsSuccess(rewards));
    }

    @Override
    public void execute(GetRankingRewards.Callback callback) {
        // Sets both the superclass field and this one, which notifyOnGetRankingSuccess reads; both
        // are assigned before threadExecutor runs this interactor.
        super.callback = callback;
        this.callback = callback;
        threadExecutor.run(this);
    }
}
