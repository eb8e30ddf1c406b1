/*
 * Reads a player-upgrade notification by taking the player id from "datos.id" and looking that
 * player up in the current user's roster.
 */
package com.fennenex.data.notification;

import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class NotificationPlayerUpgrading extends NotificationBase
{
    int id_jugador;
    private Jugador player;
    public NotificationPlayerUpgrading(JSONObject notificacion)
    {
        super(notificacion);
        id_jugador = Data.getInstance(notificacion).getJSONObject("datos").getInt("id").toInt();
        try
        {
            // If the lookup throws, the exception is printed and recorded to Crashlytics, and
            // player stays null. Callers of getJugador must handle that null.
            player = Usuario.getInstance().getJugadorPlantilla(id_jugador);
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Nullable public Jugador getJugador() {
        return player;
    }
}
