/*
 * Keeps the client-side state of one league season and rebuilds it from a server JSON object.
 * updateRegularLeague reads the scalar fields and works out the elimination flag and the screen
 * state (estado). It then calls updateJorandas, updateClasificacion and updatePremios, which
 * refill the match-day, ranking and prize lists for the regular season, semis and final. The query
 * methods read those lists to find the user's next or last match, a ranking entry by position, or
 * a match day by its league-wide number (regular 1 to 15, semis 16 to 18, final from 19). Whether
 * a match day has been seen is stored in the default SharedPreferences, under keys built from the
 * season and the match-day number.
 */
package com.fennenex.data.RegularLeague;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Can be built directly, but getInstance hands out one shared object, and updateRegularLeague
 * changes that object in place, so callers holding it see each refresh.
 */
public class RegularLeague {
    private static String LOG_TAG = "RegularLeague";

    public static final boolean isHallOfFameActive = false;

    /* CLASS CONSTANTS */
    public static final int LIVE = 1;

    // Colas de espera
    public static final int COLA_RAPIDA = 1;
    /**
     * If en_cola is either of these two values, updateRegularLeague sets estado to
     * WAITING_FOR_START before any other check; isPossibleOpenHome treats only the fast queue
     * specially.
     */
    public static final int COLA_LENTA = 3;

    //Division
    public static final int NUM_TOTAL_DIVISIONES = 5;
    /**
     * Division 1 is the top and NUM_TOTAL_DIVISIONES is the bottom, so promotion in
     * getNextDivision subtracts one and relegation adds one.
     */
    public static final int BEST_DIVISIONES = 1;
    public static final int WORST_DIVISIONES = NUM_TOTAL_DIVISIONES;

    /* CLASS CONSTANTS */
    public static final int WAITING_FOR_START = 0;
    /**
     * These share the estado field with LIVE above (0 waiting, 1 live, 2 watch match, 3 ended, 4
     * play-off); the values must stay distinct because callers compare estado against them.
     */
    public static final int WATCH_MATCH = 2;
    public static final int ENDED = 3;
    public static final int PLAY_OFF = 4;

	/* Atributos */
    private static RegularLeague instance = null;

    private int arbol;
    private int fase;
    private int proxima_jornada;
    private int temporada;
    private int division;
    private int en_cola;
    /**
     * Together with proxima_jornada, this position decides elimination, relegation or promotion
     * and which seen-flag key is used; a value above 4 means the user missed the semis, and a
     * value above 2 means the user missed the final.
     */
    private int mi_posicion;
    private int num_huecos_gratis;
    private int num_activos;
    /**
     * Holds an absolute time in epoch seconds, not the server's countdown; updateRegularLeague
     * adds the server offset to last_update converted to seconds.
     */
    private long timer_proxima_temporada;
    private long timer_jornada;
    private long t_vacantes;
    private long t_primera_parte;
    private long t_segunda_parte;
    private long t_play_off_primera_parte;
    private long t_play_off_segunda_parte;
    private int grupo;
    private int pack;
    private int num_vacantes;
    /**
     * Created on the first play-off date entry; maps the play-off day number to the server's date
     * string, keeping the order in which entries were inserted.
     */
    private LinkedHashMap<Integer, String> fechas_playoff;

    //Datos de cada Partido
    private ArrayList<JornadaRegularLeague> jornadasRegular = null;
    /**
     * Stays null until the server sends semi match days; getMiProximoPartido and getJornada pick
     * the phase by checking whether this list and jornadasFinal are null.
     */
    private ArrayList<JornadaRegularLeague> jornadasSemis = null;
    private ArrayList<JornadaRegularLeague> jornadasFinal = null;

    //Clasificaciones de cada fase
    private ArrayList<RankingRegularLeague> rankingRegular = null;
    /**
     * Package-private and read directly by updateClasificacion and getRankSemisLeague as well as
     * through its getter.
     */
    ArrayList<RankingRegularLeague> rankingSemis = null;
    ArrayList<RankingRegularLeague> rankingFinal = null;

    //Premios
    private ArrayList<PrizeRegularLeague> premios = null;

    //Flags
    boolean estoyEliminado = false;
    /**
     * One of the state constants above, worked out on each update; if no branch of the state chain
     * matches, it keeps the value it had before.
     */
    private int estado;
    /**
     * Wall-clock milliseconds of the latest updateRegularLeague call; both timers are measured
     * from it.
     */
    private long last_update;

    /**
     * temporada starts at -1, so the first update sees a different season (unless the server sends
     * -1) and runs cleanData, which has no effect while every list is still null.
     */
    public RegularLeague(){
        this.temporada = -1;
        jornadasRegular = null;
        jornadasSemis = null;
        jornadasFinal = null;
        rankingRegular = null;
        premios = null;
    }

    /**
     * Delegates to the no-argument constructor without reading json, so every field stays at its
     * default until updateRegularLeague is called.
     */
    public RegularLeague(JSONObject json){
        this();
    }
    
    /**
     * Creates the shared instance on first use; later calls return the same object.
     */
    public static RegularLeague getInstance(){
        if(instance==null) instance = new RegularLeague();

        return instance;
    }

    public static int getColorDivision(Context context, int division){
        return RegularLeague.getColorDivision(context, division, false);
    }

    /**
     * Divisions 1 and 5 get light text for their dark backgrounds; -1 (queue) and any other value
     * get dark text.
     */
    public static int getColorTextDivision(int division){
        switch(division){
            case -1:    // EN COLA
            default:
                return Color.parseColor("#313131");

            case 1:     // PRIMERA
            case 5:     // QUINTA
                return Color.parseColor("#ebebeb");
        }
    }

    /**
     * isEliminado only changes the colour for division 1. A division outside -1 to 5 returns 0,
     * which as an Android colour int is fully transparent.
     */
    public static int getColorDivision(Context context, int division, boolean isEliminado){
        switch (division){
            default:
                return 0;

            case -1:    // EN COLA
                return Color.parseColor("#cab009");

            case 1:     // PRIMERA
                return (isEliminado?Color.parseColor("#ed164b"):Color.parseColor("#0067ac"));

            case 2:     // SEGUNDA
                return Color.parseColor("#ca782f");

            case 3:     // TERCERA
                return Color.parseColor("#709e58");

            case 4:     // CUARTA
                return Color.parseColor("#4c93b7");

            case 5:     // QUINTA
                return Color.parseColor("#8047ac");
        }
    }

    /**
     * Any value other than 1 to 4, including -1 or 0, falls back to the division 5 image.
     */
    public int getImageDivision(int division){
        switch (division){
            case 1:
                return R.drawable.league_logo_rank_01;
            case 2:
                return R.drawable.league_logo_rank_02;
            case 3:
                return R.drawable.league_logo_rank_03;
            case 4:
                return R.drawable.league_logo_rank_04;
            case 5:
            default:
                return R.drawable.league_logo_rank_05;
        }
    }
    
    /**
     * Clears each list and then sets it to null, so the query methods see "not loaded" rather than
     * empty and fall through to their other phase branches.
     */
    private void cleanData(){
        if(getPremios() != null) {
            getPremios().clear();
            setPremios(null);
        }

        if(getJornadasRegular() != null) {
            getJornadasRegular().clear();
            setJornadasRegular(null);
        }

        if(getJornadasSemis() != null) {
            getJornadasSemis().clear();
            setJornadasSemis(null);
        }

        if(getJornadasFinal() != null) {
            getJornadasFinal().clear();
            setJornadasFinal(null);
        }

        if(getRankingRegular() != null) {
            getRankingRegular().clear();
            setRankingRegular(null);
        }

        if(getRankingSemis() != null) {
            getRankingSemis().clear();
            setRankingSemis(null);
        }

        if(getRankingFinal() != null) {
            getRankingFinal().clear();
            setRankingFinal(null);
        }
    }

    /**
     * Must run before any query method, because it fills every list they read. The order of steps
     * matters: timers need last_update, and the season comparison must come before setTemporada.
     */
    public void updateRegularLeague(JSONObject json){

        // Taken once, so both timers below share the same base time.
        last_update = System.currentTimeMillis();
        //si la temporada ha cambiado se limpia los datos antiguos
        if(this.getTemporada() != Data.getInstance(json).getInt("temporada").toInt())
            cleanData();

        this.setArbol(Data.getInstance(json).getInt("arbol").toInt());
        this.setFase(Data.getInstance(json).getInt("fase").toInt());
        this.setProxima_jornada(Data.getInstance(json).getInt("proxima_jornada").toInt());
        // Runs only after the comparison above has used the old season; moving it earlier would
        // mean cleanData never runs on a season change.
        this.setTemporada(Data.getInstance(json).getInt("temporada").toInt());
        this.setMi_posicion(Data.getInstance(json).getInt("mi_posicion").toInt());
        this.setEn_cola(Data.getInstance(json).getInt("en_cola").toInt());
        // Turns the server's relative seconds into absolute seconds: with last_update at 5,000,000
        // ms and an offset of 120, the stored value is 5,000 + 120 = 5,120.
        this.setTimer_proxima_temporada(getLast_update()/1000 + Data.getInstance(json).getLong("timer_proxima_temporada").toLong());
        this.setTimer_jornada(getLast_update()/1000 + Data.getInstance(json).getLong("timer_jornada").toLong());
        this.setDivision(Data.getInstance(json).getInt("division").toInt());

        //Si me he quedado eliminado
        if(( getProxima_jornada() > 15 && getMi_posicion() > 4) ||
           ( getProxima_jornada() > 18 && getMi_posicion() > 2) )
            estoyEliminado = true;
        else
            estoyEliminado = false;

        //si he solicitado entrar en cola
        if( getEn_cola()==COLA_LENTA  ||
            getEn_cola()==COLA_RAPIDA)
            setEstado(WAITING_FOR_START);
        else if(estoyEliminado) {
            //si no esoy ese caso es porque estoy eliminado y he perdido mi partido
            setEstado(WATCH_MATCH);

        }
        else if( (getFase()==-1 && getProxima_jornada()==-1 ) ||    // Antes de el comienzo de la temporada
                  getProxima_jornada()==22 ){                       // Al final de la temporada
            // Reached only when the user is not queued and not eliminated. Elimination means
            // proxima_jornada above 15 with a position above 4 (for example, day 16 and 5th
            // place), or above 18 with a position above 2. So a finished season at day 22 with an
            // eliminated user shows WATCH_MATCH, not ENDED.
            setEstado(ENDED);

        }else if(getFase()==0)
            setEstado(LIVE);
        else if(getFase()==1)
            setEstado(PLAY_OFF);

        //Generate Days PLAY OFF
        if(Data.getInstance(json).getJSONObject("fechas_playoff").toJSONObject().length()>0){
            // The object's keys are play-off day numbers as strings. A key that is not a number
            // throws NumberFormatException out of updateRegularLeague. Existing map entries are
            // overwritten by key but never removed here.
            JSONArray days = Data.getInstance(json).getJSONObject("fechas_playoff").toJSONObject().names();

            // The null check sits inside the loop, so the map is only created once there is at
            // least one date to store.
            for(int i=0;i< days.length();i++){
                if(getFechas_playoff()==null)
                    setFechas_playoff(new LinkedHashMap<>());

                getFechas_playoff().put( Integer.parseInt(days.optString(i)),
                                         Data.getInstance(json).getJSONObject("fechas_playoff")
                                                               .getJSONObject(days.optString(i))
                                                               .getString("fecha")
                                                               .toString());
            }
        }

        //Actualizar las jornadas
        updateJorandas(json);

        //Actualizar el ranking de clasificaciones de cada div
        updateClasificacion(json);

        //Actualizar los premios de la liga
        updatePremios(json);
    }

    /**
     * Skips the update when the premios string is empty or the literal null/NULL. The previous
     * list is then kept as it was.
     */
    private void updatePremios(JSONObject json) {
        //ley de prizes = premios
        if( Data.getInstance(json).getString("premios").toString().length()> 0 &&
                !Data.getInstance(json).getString("premios").toString().equals("null") &&
                !Data.getInstance(json).getString("premios").toString().equals("NULL")){
            try {
                // Parsing happens before the list is touched, so malformed JSON leaves the earlier
                // prizes in place; an error while building a prize part-way through leaves a
                // partly filled list.
                JSONArray temp = new JSONArray(Data.getInstance(json).getString("premios").toString());

                // Once the list exists, the same ArrayList object is emptied and refilled rather
                // than replaced.
                if(getPremios() == null) setPremios(new ArrayList<PrizeRegularLeague>());
                else getPremios().clear();

                for(int i=0;i<temp.length();i++){
                    getPremios().add(new PrizeRegularLeague(Data.getInstance(temp).getJSONObject(i).toJSONObject()));
                }
            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE premios DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }
    }

    /***
     * Metodo para actualizar las jornadas (Todas las fases) y su información
     * @param json
     */
    private void updateJorandas(JSONObject json) {
        //Actualizar las jornadas
        if( Data.getInstance(json).getString("jornadas").toString().length()> 0 &&
            !Data.getInstance(json).getString("jornadas").toString().equals("null") &&
            !Data.getInstance(json).getString("jornadas").toString().equals("NULL") ){
            try {
                // Follows the same empty/null guard as the prizes: a malformed string is logged
                // and the earlier regular match days stay, because the list is only cleared after
                // this parse succeeds.
                JSONObject temp = new JSONObject( Data.getInstance(json).getString("jornadas").toString() );
                // The object's keys are the regular match-day numbers as strings, used unchanged
                // as league-wide numbers.
                JSONArray weeks = Data.getInstance(temp).toJSONObject().names();

                if(getJornadasRegular() == null){
                    setJornadasRegular(new ArrayList<JornadaRegularLeague>());
                }else{
                    getJornadasRegular().clear();
                }

                for(int i=0; i<Data.getInstance(weeks).toJSONArray().length() ; i++) {
                    getJornadasRegular().add(new JornadaRegularLeague(
                            Integer.parseInt(Data.getInstance(weeks).getString(i).toString()),
                            Data.getInstance(temp).getJSONObject(Data.getInstance(weeks).getString(i).toString()).toJSONObject()));
                }

                // JSONObject.names() gives no fixed order. getMiProximoPartido and getJornada
                // index this list by match-day number minus one, so they rely on the order this
                // sort produces.
                Collections.sort(getJornadasRegular(), new JornadaRegularLeague.ComparadorJornadaRegularLeague());

            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE JORNADAS DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }

        //Actualizar las jornadas de SEMIS
        if( Data.getInstance(json).getString("playoff_semi_jornadas").toString().length()> 0 &&
            !Data.getInstance(json).getString("playoff_semi_jornadas").toString().equals("null") &&
            !Data.getInstance(json).getString("playoff_semi_jornadas").toString().equals("NULL") ){
            try {
                JSONObject temp = new JSONObject( Data.getInstance(json).getString("playoff_semi_jornadas").toString() );
                JSONArray weeks = Data.getInstance(temp).toJSONObject().names();

                if(getJornadasSemis() == null){
                    setJornadasSemis(new ArrayList<JornadaRegularLeague>());
                }else{
                    getJornadasSemis().clear();
                }

                for(int i=0; i<Data.getInstance(weeks).toJSONArray().length() ; i++) {
                    // Semi keys are numbered inside the phase, so 15 is added to make league-wide
                    // numbers: key "2" becomes match day 17.
                    getJornadasSemis().add(
                            new JornadaRegularLeague(Integer.parseInt(
                                    Data.getInstance(weeks).getString(i).toString())+15,
                                    Data.getInstance(temp).getJSONObject(Data.getInstance(weeks).getString(i).toString()).toJSONObject()));
                }

                Collections.sort(getJornadasSemis(), new JornadaRegularLeague.ComparadorJornadaRegularLeague());

            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE JORNADAS DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }

        //Actualizar las jornadas de la FINAL
        if( Data.getInstance(json).getString("playoff_final_jornadas").toString().length()> 0 &&
            !Data.getInstance(json).getString("playoff_final_jornadas").toString().equals("null") &&
            !Data.getInstance(json).getString("playoff_final_jornadas").toString().equals("NULL") ){
            try {
                JSONObject temp = new JSONObject( Data.getInstance(json).getString("playoff_final_jornadas").toString() );
                JSONArray weeks = Data.getInstance(temp).toJSONObject().names();

                if(getJornadasFinal() == null){
                    setJornadasFinal(new ArrayList<JornadaRegularLeague>());
                }else{
                    getJornadasFinal().clear();
                }

                for(int i=0; i<Data.getInstance(weeks).toJSONArray().length() ; i++) {
                    // Final keys get 18 added: key "1" becomes match day 19, which matches the
                    // offset used when getMiProximoPartido and getJornada index this list.
                    getJornadasFinal().add(
                            new JornadaRegularLeague(Integer.parseInt(
                                    Data.getInstance(weeks).getString(i).toString())+18,
                                    Data.getInstance(temp).getJSONObject(Data.getInstance(weeks).getString(i).toString()).toJSONObject()));
                }

                Collections.sort(getJornadasFinal(), new JornadaRegularLeague.ComparadorJornadaRegularLeague());

            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE final jornadas DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }

    }

    /**
     * Each ranking's position is its index plus one, so the order of the server array decides the
     * standings; getRankLeague looks entries up by that number.
     */
    private void updateClasificacion(JSONObject json) {
        //Actualizar el ranking de la regular season
        if( Data.getInstance(json).getString("clasificacion").toString().length()> 0 &&
            !Data.getInstance(json).getString("clasificacion").toString().equals("null") &&
            !Data.getInstance(json).getString("clasificacion").toString().equals("NULL") ){
            try {
                JSONArray temp = new JSONArray( Data.getInstance(json).getString("clasificacion").toString() );

                if(getRankingRegular() == null){
                    setRankingRegular( new ArrayList<RankingRegularLeague>());
                }else{
                    getRankingRegular().clear();
                }

                for(int i=0; i < Data.getInstance(temp).toJSONArray().length() ; i++) {
                    // The entry at array index 0 becomes position 1, which getRankRegularLeague(1)
                    // returns.
                    getRankingRegular().add(new RankingRegularLeague(i + 1, Data.getInstance(temp).getJSONObject(i).toJSONObject()));
                }
            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE RANKING DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }

        //Actualizar el ranking de la FASE de SEMIS
        if( Data.getInstance(json).getString("playoff_semi_clasificacion").toString().length()> 0 &&
            !Data.getInstance(json).getString("playoff_semi_clasificacion").toString().equals("null") &&
            !Data.getInstance(json).getString("playoff_semi_clasificacion").toString().equals("NULL") ){
            try {
                JSONArray temp = new JSONArray( Data.getInstance(json).getString("playoff_semi_clasificacion").toString() );

                // Uses the field directly, with the same reuse-or-create rule the getters give the
                // regular ranking.
                if(rankingSemis == null){
                    rankingSemis = new ArrayList<>();
                }else{
                    rankingSemis.clear();
                }

                for(int i=0; i< Data.getInstance(temp).toJSONArray().length() ; i++) {
                    this.rankingSemis.add(new RankingRegularLeague(i + 1, Data.getInstance(temp).getJSONObject(i).toJSONObject()));
                }
            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE RANKING DE SEMIS DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }

        //Actualizar el ranking de de la FASE FINAL
        if( Data.getInstance(json).getString("playoff_final_clasificacion").toString().length()> 0 &&
            !Data.getInstance(json).getString("playoff_final_clasificacion").toString().equals("null") &&
            !Data.getInstance(json).getString("playoff_final_clasificacion").toString().equals("NULL") ) {
            try {
                JSONArray temp = new JSONArray( Data.getInstance(json).getString("playoff_final_clasificacion").toString() );

                // Same rebuild as the semis; a parse failure leaves the previous final ranking
                // unchanged.
                if(rankingFinal == null){
                    rankingFinal = new ArrayList<>();
                }else{
                    rankingFinal.clear();
                }

                for(int i=0; i< Data.getInstance(temp).toJSONArray().length() ; i++) {
                    this.rankingFinal.add(new RankingRegularLeague(i + 1, Data.getInstance(temp).getJSONObject(i).toJSONObject()));
                }
            } catch (JSONException e) {
                Functions.myLog(
                        LOG_TAG,
                        "NO SE HA PODIDO CREAR EL JSON DE RANKING DE final DE LA LIGA -> "
                        + e.getMessage()
                );

                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the phase by which list is loaded, checking the final first, then the semis, then the
     * regular season. It then turns proxima_jornada into a list index: day 20 with a final list
     * gives index 20-18-1 = 1. An index out of range gives null.
     */
    public ItemPartidoRegularLeague getMiProximoPartido(){
        //OBTENER EL PROXIMO MATCH DEL USUARIO
        JornadaRegularLeague jornada = null;

        if(getJornadasFinal()!= null ){
            //Recuperar la del grupo 18
            int j=getProxima_jornada()-18-1;
            if(j>=0 && j<getJornadasFinal().size())
                jornada = getJornadasFinal().get(j);

        }else if(getJornadasSemis()!= null){
            //Recuperar la del grupo 15
            int j=getProxima_jornada()-15-1;
            if(j>=0 && j<getJornadasSemis().size())
                jornada = getJornadasSemis().get(j);
        }else{
            // This branch calls size() with no null check, so it needs jornadasRegular to be
            // loaded whenever neither play-off list is.
            int j = getProxima_jornada()-1;
            if(j>=0 && j<getJornadasRegular().size())
                jornada = getJornadasRegular().get(j);
        }

        ItemPartidoRegularLeague miPartido = null;

        if(jornada != null){
            // Returns the first match in that day where the user's id is either the home or the
            // away team; null if the user has no match that day.
            for( ItemPartidoRegularLeague p : jornada.getPartidos()){
                if( (p.getLocal().getId() == Usuario.getInstance().getUserId())
                     || (p.getVisitante().getId() == Usuario.getInstance().getUserId()) ){
                    miPartido = p;
                    break;
                }
            }
        }

        return miPartido;
    }

    /**
     * Searches the final, then the semis, then the regular season, and stops at the first phase
     * that yields a match. The result is the user's last match before the first one treated as not
     * yet played.
     */
    public ItemPartidoRegularLeague getMiUltimoPartidoJugado(){
        ItemPartidoRegularLeague miPartido = null;

        //Recorrer la final para obtenerlo
        if(getJornadasFinal()!= null ){
            boolean parar = false;

            //Recorrer todas las jornadas
            for( JornadaRegularLeague j: getJornadasFinal())
            {
                //Recorrer los partidos de cada jornada
                for( ItemPartidoRegularLeague p : j.getPartidos()){
                    if( (p.getLocal().getId() == Usuario.getInstance().getUserId())
                        || (p.getVisitante().getId() == Usuario.getInstance().getUserId()) ){

                        //Comprobar si es futuro (para pararse siempre y cuando te hayas almacenado ya algún juego)
                        if(p.getLocal().getPuntos()==0 && p.getVisitante().getPuntos()==0){
                            parar = true;
                            // Only leaves the loop over matches; the parar flag is what also stops
                            // the loop over match days.
                            break;
                        }else{
                            miPartido = p;
                        }
                    }
                }

                //Comprobar si hay que seguir buscando
                if(parar)
                    break;
            }
        }

        //Si no se ha encontrado en la final buscarlo en las semis
        if(miPartido == null ){
            if(getJornadasSemis()!= null ){
                boolean parar = false;

                //Recorrer todas las jornadas
                for( JornadaRegularLeague j: getJornadasSemis())
                {
                    //Recorrer los partidos de cada jornada
                    for( ItemPartidoRegularLeague p : j.getPartidos()){
                        if( (p.getLocal().getId() == Usuario.getInstance().getUserId())
                            || (p.getVisitante().getId() == Usuario.getInstance().getUserId()) ){

                            //Comprobar si es futuro (para pararse siempre y cuando te hayas almacenado ya algún juego)
                            if(p.getLocal().getPuntos()==0 && p.getVisitante().getPuntos()==0){
                                parar = true;
                                break;
                            }else{
                                miPartido = p;
                            }
                        }
                    }

                    //Comprobar si hay que seguir buscando
                    if(parar)
                        break;
                }
            }
        }

        //Si no se ha encontrado en las semis buscarlo en la regular
        if(miPartido == null ){
            if(getJornadasRegular()!= null ){
                boolean parar = false;

                //Recorrer todas las jornadas
                for( JornadaRegularLeague j: getJornadasRegular())
                {
                    //Recorrer los partidos de cada jornada
                    for( ItemPartidoRegularLeague p : j.getPartidos()){
                        if( (p.getLocal().getId() == Usuario.getInstance().getUserId())
                            || (p.getVisitante().getId() == Usuario.getInstance().getUserId()) ){

                            //Comprobar si es futuro
                            if(j.getId() >= getProxima_jornada()){
                                parar = true;
                                break;
                            }else{
                                miPartido = p;
                            }
                        }
                    }

                    //Comprobar si hay que seguir buscando
                    if(parar)
                        break;
                }
            }
        }

        return miPartido;
    }

    public RankingRegularLeague getRankRegularLeague(int position){
        return getRankLeague(position, getRankingRegular());
    }

    public RankingRegularLeague getRankSemisLeague(int position){
        return getRankLeague(position,rankingSemis);
    }

    public RankingRegularLeague getRankFinalLeague(int position){
        return getRankLeague(position, rankingFinal);
    }

    /**
     * Linear search for the entry whose id equals position, which is the index-plus-one assigned
     * in updateClasificacion. Returns null for a null list or a position not present.
     */
    public RankingRegularLeague getRankLeague(int position, ArrayList<RankingRegularLeague> allRanking){
        //Almacenar todos los resultados
        RankingRegularLeague rankElement = null;

        if(allRanking == null)
            return rankElement;

        for( RankingRegularLeague r : allRanking){
            if(r.getId() == position){
                rankElement = r;
                break;
            }
        }

        return rankElement;
    }

    /* SETTERS & GETTERS */
    public int getArbol() {
        return arbol;
    }

    public void setArbol(int arbol) {
        this.arbol = arbol;
    }

    public int getDivision() {
        return division;
    }

    public void setDivision(int division) {
        this.division = division;
    }

    public int getEn_cola() {
        return en_cola;
    }

    public void setEn_cola(int en_cola) {
        this.en_cola = en_cola;
    }

    public int getFase() {
        return fase;
    }

    public void setFase(int fase) {
        this.fase = fase;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public int getMi_posicion() {
        return mi_posicion;
    }

    public void setMi_posicion(int mi_posicion) {
        this.mi_posicion = mi_posicion;
    }

    public int getNum_activos() {
        return num_activos;
    }

    public void setNum_activos(int num_activos) {
        this.num_activos = num_activos;
    }

    public int getNum_huecos_gratis() {
        return num_huecos_gratis;
    }

    public void setNum_huecos_gratis(int num_huecos_gratis) {
        this.num_huecos_gratis = num_huecos_gratis;
    }

    public int getNum_vacantes() {
        return num_vacantes;
    }

    public void setNum_vacantes(int num_vacantes) {
        this.num_vacantes = num_vacantes;
    }

    public int getPack() {
        return pack;
    }

    public void setPack(int pack) {
        this.pack = pack;
    }

    public int getProxima_jornada() {
        return proxima_jornada;
    }

    public void setProxima_jornada(int proxima_jornada) {
        this.proxima_jornada = proxima_jornada;
    }

    public long getT_play_off_primera_parte() {
        return t_play_off_primera_parte;
    }

    public void setT_play_off_primera_parte(long t_play_off_primera_parte) {
        this.t_play_off_primera_parte = t_play_off_primera_parte;
    }

    public long getT_play_off_segunda_parte() {
        return t_play_off_segunda_parte;
    }

    public void setT_play_off_segunda_parte(long t_play_off_segunda_parte) {
        this.t_play_off_segunda_parte = t_play_off_segunda_parte;
    }

    public long getT_primera_parte() {
        return t_primera_parte;
    }

    public void setT_primera_parte(long t_primera_parte) {
        this.t_primera_parte = t_primera_parte;
    }

    public long getT_segunda_parte() {
        return t_segunda_parte;
    }

    public void setT_segunda_parte(long t_segunda_parte) {
        this.t_segunda_parte = t_segunda_parte;
    }

    public long getT_vacantes() {
        return t_vacantes;
    }

    public void setT_vacantes(long t_vacantes) {
        this.t_vacantes = t_vacantes;
    }

    public int getTemporada() {
        return temporada;
    }

    public void setTemporada(int temporada) {
        this.temporada = temporada;
    }

    public long getTimer_jornada() {
        return timer_jornada;
    }

    public void setTimer_jornada(long timer_jornada) {
        this.timer_jornada = timer_jornada;
    }

    public long getTimer_proxima_temporada() {
        return timer_proxima_temporada;
    }

    public void setTimer_proxima_temporada(long timer_proxima_temporada) {
        this.timer_proxima_temporada = timer_proxima_temporada;
    }

    public int getEstado() {
        return this.estado;
    }

    public void setEstado(int type){ this.estado = type;}

    public long getLast_update() {
        return last_update;
    }

    /**
     * Key format is regular_league_<season>_<day>. Day 1 counts as seen. A user knocked out before
     * the semis is checked against day 15, and one knocked out before the final against day 18;
     * otherwise the previous day is checked. The first branch wins: day 20 with 6th place reads
     * day 15, while 3rd place reads day 18.
     */
    public boolean isAnteriorJorandaVista(Context context){
        if(getProxima_jornada()==1)
            return true;

        //Para la eliminatoria SEMIS
        //Si estoy en la proxima jornada siendo 15
        if(getProxima_jornada()>15 && getMi_posicion()>4) {
            return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("regular_league_" + getTemporada() + "_" + 15, false);

        //Para la eliminatoria FINAL
        //Si estoy en la proxima jornada siendo 18
        }else if(getProxima_jornada()>18 && getMi_posicion()>2){
            return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("regular_league_" + getTemporada() + "_" + 18, false);
        }else{
            return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("regular_league_" + getTemporada() + "_" + (getProxima_jornada()-1), false);
        }
    }

    /**
     * Same key format as isAnteriorJorandaVista; day 1 always counts as seen, and any other day
     * defaults to false when no flag is stored.
     */
    public boolean isJorandaVista(Context context, int jornada){
        if(jornada==1)
            return true;

        return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("regular_league_" + getTemporada() + "_" + jornada, false);
    }

    /**
     * Picks the key with exactly the same branches as isAnteriorJorandaVista, so a flag written
     * here is the one that method later reads for the same season, day and position.
     */
    public void setAnteriorJorandaVista(Context context){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        //Para la eliminatoria SEMIS
        //Si estoy en la proxima jornada siendo 15
        if(getProxima_jornada()>15 && getMi_posicion()>4) {
            editor.putBoolean("regular_league_" + getTemporada() + "_" + 15, true);
        //Para la eliminatoria FINAL
        //Si estoy en la proxima jornada siendo 18
        }else if(getProxima_jornada()>18 && getMi_posicion()>2){
            editor.putBoolean("regular_league_" + getTemporada() + "_" + 18, true);
        }else{
            editor.putBoolean("regular_league_" + getTemporada() + "_"+(getProxima_jornada()-1), true);
        }

        // commit writes synchronously on the calling thread; the success result it returns is not
        // checked.
        editor.commit();
    }

    /**
     * Position 1 promotes by one unless already in division 1; a position above 4 relegates by one
     * unless already in the last division; positions 2 to 4 stay. Example: division 3 and 6th
     * place gives 4.
     */
    public int getNextDivision(){
        int mi_posicion_allow = getMi_posicion();
        int division = getDivision();

        if(mi_posicion_allow ==1){
            if(getDivision()!=BEST_DIVISIONES)
                division = getDivision()-1;
        }
        else if(mi_posicion_allow >4 && getDivision()<WORST_DIVISIONES){
            division = getDivision()+1;
        }

        return division;
    }

    /**
     * Maps a division to a drawable by resource name, with two pairs of divisions sharing the same
     * name; any value outside 0 to 5 returns 0.
     */
    public int getBackgroundDivision(int division){
        switch (division){
            case 0:
                return Functions.getResIdDrawable("league_rank_background_0");
            case 1:
                return Functions.getResIdDrawable("league_rank_background_1");
            case 2:
                return Functions.getResIdDrawable("league_rank_background_3");
            case 3:
                return Functions.getResIdDrawable("league_rank_background_3");
            case 4:
                return Functions.getResIdDrawable("league_rank_background_5");
            case 5:
                return Functions.getResIdDrawable("league_rank_background_5");
        }

        return 0;
    }

    public ArrayList<PrizeRegularLeague> getPremios() {
        return premios;
    }

    public void setPremios(ArrayList<PrizeRegularLeague> premios) {
        this.premios = premios;
    }

    /**
     * Looks up the text under the regular_season section with the key division_<n>, for example
     * division_2.
     */
    public String getDivisionName(){
        return Lang.get("regular_season", "division_"+getDivision());
    }

    public ArrayList<JornadaRegularLeague> getJornadasRegular() {
        return jornadasRegular;
    }

    public void setJornadasRegular(ArrayList<JornadaRegularLeague> jornadasRegular) {
        this.jornadasRegular = jornadasRegular;
    }

    public ArrayList<JornadaRegularLeague> getJornadasSemis() {
        return jornadasSemis;
    }

    public void setJornadasSemis(ArrayList<JornadaRegularLeague> jornadasSemis) {
        this.jornadasSemis = jornadasSemis;
    }

    public ArrayList<JornadaRegularLeague> getJornadasFinal() {
        return jornadasFinal;
    }

    public void setJornadasFinal(ArrayList<JornadaRegularLeague> jornadasFinal) {
        this.jornadasFinal = jornadasFinal;
    }

    public ArrayList<RankingRegularLeague> getRankingRegular() {
        return rankingRegular;
    }

    public void setRankingRegular(ArrayList<RankingRegularLeague> rankingRegular) {
        this.rankingRegular = rankingRegular;
    }

    public ArrayList<RankingRegularLeague> getRankingSemis() {
        return this.rankingSemis;
    }

    public void setRankingSemis(ArrayList<RankingRegularLeague> rankingSemis) {
        this.rankingSemis = rankingSemis;
    }

    public ArrayList<RankingRegularLeague> getRankingFinal() {
        return rankingFinal;
    }

    public void setRankingFinal(ArrayList<RankingRegularLeague> rankingFinal) {
        this.rankingFinal = rankingFinal;
    }

    public boolean isEstoyEliminado() {
        return estoyEliminado;
    }

    public void setEstoyEliminado(boolean estoyEliminado) {
        this.estoyEliminado = estoyEliminado;
    }

    public int getColorDivision(Context c) {
        return RegularLeague.getColorDivision(c, getDivision());
    }

    public LinkedHashMap<Integer, String> getFechas_playoff() {
        return fechas_playoff;
    }

    public void setFechas_playoff(LinkedHashMap<Integer, String> fechas_playoff) {
        this.fechas_playoff = fechas_playoff;
    }

    /**
     * Days 1 to 15 index the regular list at id-1, 16 to 18 the semis at id-16, and later days the
     * final at id-19. If a lower phase's list is null, the id falls to a later branch and gives a
     * negative index, which throws. Null is returned only when no branch is taken.
     */
    public JornadaRegularLeague getJornada(int jorandaId){
        if(jorandaId < 16 && getJornadasRegular() != null )
            return getJornadasRegular().get(jorandaId-1);
        else if(jorandaId < 19 && getJornadasSemis() != null)
            return getJornadasSemis().get(jorandaId-15-1);
        else if(getJornadasFinal() != null)
            return getJornadasFinal().get(jorandaId-18-1);

        return null;
    }

    /**
     * Reads the shared instance rather than this object; it is false only when that instance is
     * waiting to start and in the fast queue, so being in the slow queue still returns true.
     */
    public boolean isPossibleOpenHome(){
        return (RegularLeague.getInstance().getEstado() != RegularLeague.WAITING_FOR_START ||
                RegularLeague.getInstance().getEn_cola() != RegularLeague.COLA_RAPIDA) ? true:false;
    }
}
