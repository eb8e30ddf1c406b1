/*
 * Maps each free item type to the ItemCallback that handles a tap on it; the nested Builder's add
 * methods fill the map and get reads it. Every callback the builder creates shares the builder's
 * activity and adapter type, and callers choose which types get handlers by which add methods they
 * call.
 */
package com.fennenex.core.shop.adapter.callback;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemType;
import com.fennenex.core.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class FreeItemsCallbackFactory {
    private Map<FreeItemType, ItemCallback> commands;

    private FreeItemsCallbackFactory() {
        commands = new HashMap<>();
    }

    public ItemCallback get(FreeItemType freeItemType) {
        // An unregistered type gets a fresh no-op VoidItemCommand instead of null, so callers can
        // call execute without checking.
        if (!commands.containsKey(freeItemType)) {
            return new VoidItemCommand();
        }

        return commands.get(freeItemType);
    }

    public static final class Builder {
        private MainActivity mainActivity;
        private int adapterType;
        private FreeItemsCallbackFactory freeItemsCallbackFactory;

        public Builder(MainActivity mainActivity, int adapterType) {
            this.mainActivity = mainActivity;
            this.adapterType = adapterType;
            freeItemsCallbackFactory = new FreeItemsCallbackFactory();
        }

        public Builder addVideos(VideoLocation videoLocation) {
            // Adapter type 3 selects the variant that loads the video without a confirmation
            // dialog. Any other value selects the dialog-first VideoItemCommand. Calling this
            // again replaces the VIDEOS entry.
            freeItemsCallbackFactory.commands.put(FreeItemType.VIDEOS, adapterType == 3 ? new EnergyVideoItemCommand(adapterType, mainActivity, videoLocation) : new VideoItemCommand(adapterType, mainActivity, videoLocation));
            return this;
        }

        public Builder addAccounts() {
            // One instance serves all three account types because the command holds no per-item
            // state.
            ItemCallback sharedCallback = new ConnectItemCommand(adapterType, mainActivity);
            freeItemsCallbackFactory.commands.put(FreeItemType.FTB, sharedCallback);
            freeItemsCallbackFactory.commands.put(FreeItemType.MAIL, sharedCallback);
            freeItemsCallbackFactory.commands.put(FreeItemType.FACEBOOK, sharedCallback);
            return this;
        }

        public Builder addOffers(boolean isFromHome) {
            freeItemsCallbackFactory.commands.put(FreeItemType.TAPJOY, new OffersItemCommand(adapterType, mainActivity, isFromHome));
            return this;
        }

        public Builder addSurveys(SurveysItemCommand surveysItemCommand) {
            freeItemsCallbackFactory.commands.put(FreeItemType.TAPRESEARCH, surveysItemCommand);
            return this;
        }

        public FreeItemsCallbackFactory build() {
            return freeItemsCallbackFactory;
        }
    }
}
