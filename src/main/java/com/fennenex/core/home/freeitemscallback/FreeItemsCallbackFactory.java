/*
 * Maps each free item type to the command that runs when it is picked, and returns VoidItemCommand
 * for types with no entry. Only the nested Builder can create and fill it, and each add method
 * puts map entries, so a later call for the same type replaces the earlier command.
 */
package com.fennenex.core.home.freeitemscallback;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.DesktopFreeItemType;
import com.fennenex.core.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class FreeItemsCallbackFactory {

    private Map<DesktopFreeItemType, ItemCallback> commands;

    private FreeItemsCallbackFactory() {
        commands = new HashMap<>();
    }

    /**
     * Mapped types share one stored command, while an unmapped type gets a new no-op each time;
     * for example, OFFERWALL without addOffers yields a VoidItemCommand.
     */
    public ItemCallback get(final DesktopFreeItemType type) {
        if (!commands.containsKey(type)) return new VoidItemCommand();
        return commands.get(type);
    }

    public final static class Builder {
        private final MainActivity mainActivity;
        /**
         * build hands out this same instance, so add calls made after build still change the built
         * factory.
         */
        private FreeItemsCallbackFactory freeItemsCallbackFactory;

        public Builder(final MainActivity mainActivity) {
            this.mainActivity = mainActivity;
            freeItemsCallbackFactory = new FreeItemsCallbackFactory();
        }

        /**
         * Four types each get their own VideoItemCommand, all bound to the same video location.
         */
        public Builder addVideos(final VideoLocation videoLocation) {
            freeItemsCallbackFactory.commands.put(DesktopFreeItemType.VIDEOS,
        new VideoItemCommand(mainActivity, videoLocation)
            );
            freeItemsCallbackFactory.commands.put(DesktopFreeItemType.FREE_CASH,
                    new VideoItemCommand(mainActivity, videoLocation)
            );
            freeItemsCallbackFactory.commands.put(DesktopFreeItemType.FREE_COINS,
                    new VideoItemCommand(mainActivity, videoLocation)
            );
            freeItemsCallbackFactory.commands.put(DesktopFreeItemType.VIDEOS_CASH,
                    new VideoItemCommand(mainActivity, videoLocation)
            );
            return this;
        }

        public Builder addOffers() {
            freeItemsCallbackFactory.commands.put(DesktopFreeItemType.OFFERWALL,
                    new OffersItemCommand(mainActivity)
            );
            return this;
        }

        /**
         * The caller passes an already built command, because its constructor starts loading the
         * survey placement.
         */
        public Builder addSurveys(final SurveysItemCommand surveysItemCommand) {
            this.freeItemsCallbackFactory.commands.put(DesktopFreeItemType.TAP_RESEARCH,
                    surveysItemCommand
            );
            return this;
        }

        public FreeItemsCallbackFactory build() {
            return freeItemsCallbackFactory;
        }
    }
}
