/*
 * Holds the user's sprint rounds and tournament worlds read from the JSON keys rondas and torneos,
 * and supplies a Gson builder subclass that parses each tournament world through its org.json
 * constructor.
 */
package com.fennenex.core.home.model;

import com.fennenex.data.CustomGsonBuilder;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.data.tournaments.TorneoWorld;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEventsEntity implements Serializable {

    private static final long serialVersionUID = 7631303896984200454L;

    /**
     * Starts as an empty list, which stays in place when Gson finds no rondas key.
     */
    @SerializedName ( "rondas" )
    @Expose
    private List<Ronda> sprintEvents = new ArrayList<>();

    @SerializedName ( "torneos" )
    @Expose
    private List<TorneoWorld> tournamentWorlds = new ArrayList<>();

    public List<Ronda> getSprintEvents() {
        return sprintEvents;
    }

    public List<TorneoWorld> getTournaments() {
        return tournamentWorlds;
    }

    public static class EntityGsonBuilder extends CustomGsonBuilder {

        public EntityGsonBuilder( Gson gson ) {
            super( gson );
        }

        /**
         * Each TorneoWorld element is turned back into text and passed to the
         * TorneoWorld(JSONObject) constructor; on JSONException the stack trace is printed and the
         * element becomes null, which initializeRoadToRing skips.
         */
        @Override
        protected GsonBuilder registerTypeAdapters( final GsonBuilder gsonBuilder ) {
            //use this to build your different Gson
            gsonBuilder.registerTypeAdapter( TorneoWorld.class, ( JsonDeserializer<TorneoWorld> ) ( json, typeOfT, context ) -> {
                try {
                    JSONObject jsonObject = new JSONObject( json.toString() );
                    return new TorneoWorld( jsonObject );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                    return null;
                }
            } );
            return gsonBuilder;
        }
    }
}
