/*
 * Builds a Gson setup whose DraftButtonData adapter parses with a plain Gson and then, for each
 * non-null result, reschedules two draft alarms. Each alarm id is a constant plus "#" and the
 * status, so the alarm for the same status is cancelled and replaced on every parse, while alarms
 * for other statuses are left alone. The live-draft alarm is set only while waiting, and the
 * top-one alarm only while its countdown is positive.
 */
package com.fennenex.core.draft.model;

import com.fennenex.data.AlarmController;
import com.fennenex.data.Constant;
import com.fennenex.data.CustomGsonBuilder;
import com.fennenex.data.Lang;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Calendar;

public class DraftButtonDataGson extends CustomGsonBuilder {

    public DraftButtonDataGson(Gson gson) {
        super(gson);
    }

    @Override
    protected GsonBuilder registerTypeAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(DraftButtonData.class, new JsonDeserializer<DraftButtonData>() {
            @Override
            public DraftButtonData deserialize(JsonElement jsonElement,
                                               Type type, JsonDeserializationContext jsonDeserializationContext)
                    throws JsonParseException {
                // A fresh Gson is used rather than the context, because delegating through the
                // context for this type would reach this same adapter again.
                DraftButtonData draftButtonData = new Gson().fromJson(jsonElement, DraftButtonData.class);

                if (draftButtonData != null) setNotifications(draftButtonData);

                return draftButtonData;
            }
        });

        return gsonBuilder;
    }

    private void setNotifications(DraftButtonData draftButtonData) {
        // Live countdown
        AlarmController.getInstance().cancelAlarm(Constant.PENDING_INTENT_DRAFT + "#" + draftButtonData.getStatus());
        if (draftButtonData.isWaiting()) setLiveDraftNotification(draftButtonData);

        // Top1 countdown
        String top1NotificationId = String.format("%s#%s", Constant.PENDING_INTENT_DRAFT_TOP1, draftButtonData.getStatus());
        AlarmController.getInstance().cancelAlarm(top1NotificationId);
        if (draftButtonData.getCountdownTop1() > 0) setTop1DraftNotification(top1NotificationId, draftButtonData);
    }

    private void setTop1DraftNotification(String top1NotificationId, DraftButtonData draftButtonData) {
        // Alarm time is now plus the remaining seconds, e.g. a top-one countdown of 600 schedules
        // it ten minutes ahead.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, draftButtonData.getCountdownTop1());
        String title = Lang.get("notif_push", "draft_top1_title");
        // The title key is shared across statuses; only the message key carries the status number.
        String message = Lang.get("notif_push", String.format("draft_top1_%s", draftButtonData.getStatus()));
        AlarmController.getInstance().setAlarm(top1NotificationId, c, title, message);
    }

    private void setLiveDraftNotification(DraftButtonData draftButtonData) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, draftButtonData.getCountdown());
        // Both title and message keys carry the status, so mock and real drafts can use separate
        // texts.
        String title = Lang.get("notif_push", String.format("live_draft_title_%s", draftButtonData.getStatus()));
        String message = Lang.get("notif_push", String.format("live_draft_%s", draftButtonData.getStatus()));
        AlarmController.getInstance().setAlarm(Constant.PENDING_INTENT_DRAFT + "#" + draftButtonData.getStatus(), c, title, message);
    }

}
