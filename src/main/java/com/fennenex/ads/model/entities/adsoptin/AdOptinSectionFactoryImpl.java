/*
 * Turns a JSON object of ad opt-in settings into a map from AdOptinType to a typed AdOptinSection.
 * getSections walks every top-level key, resolves it to a type through AdOptinType.getType, and
 * hands the nested object to the obtain helper for that type. Each helper turns the object back
 * into text with toString and lets the shared Gson instance bind it to the matching section class.
 * Keys that resolve to UNKNOWN have no case and are dropped.
 */
package com.fennenex.ads.model.entities.adsoptin;

import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCash;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCoins;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDailyBonus;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDraft;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionEnergy;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionJobs;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionLevelUp;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionMilestones;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionTournaments;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AdOptinSectionFactoryImpl implements AdOptinSectionFactory {

    private Gson gson;

    public AdOptinSectionFactoryImpl() {
        gson = new Gson();
    }

    @Override
    public HashMap<AdOptinType, AdOptinSection> getSections(JSONObject json) {
        HashMap<AdOptinType, AdOptinSection> sections = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject optinObject = json.optJSONObject(key);
            AdOptinType type = AdOptinType.getType(key);
            // The key string decides the section class: "free_cash" maps to CASH and is bound as
            // AdOptinSectionCash. UNKNOWN, returned for any unmatched key, matches no case, so
            // nothing is added.
            switch (type) {
                case DAILY_BONUS:
                    sections.put(AdOptinType.DAILY_BONUS, obtainDailyBonus(optinObject));
                    break;
                case JOBS:
                    sections.put(AdOptinType.JOBS, obtainJobs(optinObject));
                    break;
                case ENERGY:
                    sections.put(AdOptinType.ENERGY, obtainEnergy(optinObject));
                    break;
                case TOURNAMENTS:
                    sections.put(AdOptinType.TOURNAMENTS, obtainTournaments(optinObject));
                    break;
                case MILESTONES:
                    sections.put(AdOptinType.MILESTONES, obtainMilestones(optinObject));
                    break;
                case LEVEL_UP:
                    sections.put(AdOptinType.LEVEL_UP, obtainLevelUp(optinObject));
                    break;
                case DRAFT:
                    sections.put(AdOptinType.DRAFT, obtainDraft(optinObject));
                    break;
                case COINS:
                    sections.put(AdOptinType.COINS, obtainCoins(optinObject));
                    break;
                case CASH:
                    sections.put(AdOptinType.CASH, obtainCash(optinObject));
                    break;
            }
        }
        return sections;
    }

    /**
     * Each helper goes through a JSON string because org.json and Gson share no tree type, so the
     * text round-trip is how Gson sees the nested object. Draft, coins and cash are declared to
     * return the base AdOptinSection, but the object they return is still the specific subclass.
     */
    private AdOptinSectionTournaments obtainTournaments(JSONObject optinObject) {
        String tournamentsString = optinObject.toString();
        return gson.fromJson(tournamentsString, AdOptinSectionTournaments.class);
    }

    private AdOptinSectionEnergy obtainEnergy(JSONObject optinObject) {
        String energyString = optinObject.toString();
        return gson.fromJson(energyString, AdOptinSectionEnergy.class);
    }

    private AdOptinSectionJobs obtainJobs(JSONObject optinObject) {
        String jobsString = optinObject.toString();
        return gson.fromJson(jobsString, AdOptinSectionJobs.class);
    }

    private AdOptinSectionDailyBonus obtainDailyBonus(JSONObject optinObject) {
        String dailyBonusString = optinObject.toString();
        return gson.fromJson(dailyBonusString, AdOptinSectionDailyBonus.class);
    }

    private AdOptinSectionMilestones obtainMilestones(JSONObject optinObject) {
        String milestonesString = optinObject.toString();
        return gson.fromJson(milestonesString, AdOptinSectionMilestones.class);
    }

    private AdOptinSectionLevelUp obtainLevelUp(JSONObject optinObject) {
        String levelsUpString = optinObject.toString();
        return gson.fromJson(levelsUpString, AdOptinSectionLevelUp.class);
    }

    private AdOptinSection obtainDraft(JSONObject optinObject) {
        String draftString = optinObject.toString();
        return gson.fromJson(draftString, AdOptinSectionDraft.class);
    }

    private AdOptinSection obtainCoins(JSONObject optinObject) {
        String coinsString = optinObject.toString();
        return gson.fromJson(coinsString, AdOptinSectionCoins.class);
    }

    private AdOptinSection obtainCash(JSONObject optinObject) {
        String cashString = optinObject.toString();
        return gson.fromJson(cashString, AdOptinSectionCash.class);
    }
}
