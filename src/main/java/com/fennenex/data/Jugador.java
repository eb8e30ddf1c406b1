/*
 * Builds one basketball player record from a server JSON object and turns its raw fields into
 * display values and sorting keys. The constructor reads every field once, and most methods just
 * return what it stored. Some values are computed when read: the auction, limited-offer and sale
 * countdowns subtract the seconds that have passed since a stored timestamp. Fantasy values add
 * the point fields together and scale them by a level multiplier taken from Config. Improvement
 * alarms go through AlarmController under "type#id" keys, and the nested comparators and the
 * PlayerFieldPos enum order players and map their lineup slots.
 */
package com.fennenex.data;

import com.fennenex.data.player.fusioninfo.FusionInfo;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every non-transient field below, including the lists and the FusionInfo object,
 * is written out with the player.
 */
public class Jugador implements Serializable
{
	private static final long	serialVersionUID	= -109988772304481L;
	private static final String  LOG_TAG =  "Jugador";
	
	/**
	 * Codes compared against estado_jugador (read from the "convocado" key) by isMejorando,
	 * isTrabajando, isALaVenta, isNoAlineadoOcupado and isNoConvocadoDesocupado.
	 */
	public static final int LIBRE = 0;
	public static final int MEJORANDO = 3;
	public static final int TRABAJANDO = 5;
	public static final int VENDIENDO = 7;

	public static final int TODOS = 0;
	public static final int GUARD = 1;
	public static final int FORWARD = 2;
	public static final int CENTER = 3;

	private String camiseta_personalizada = "";

	/**
	 * Read from the same "countdown_mejora" key as countdown_mejora, but decCountdownMejora and
	 * setCountdownMejora never change it, so it stays the denominator in getPercentCountdown.
	 */
	private int countdown_mejora_inicial;
	private int precio_salida;
	private int fin_subasta;
	private int estado_puja;
	private int precio_actual;
	private int precio_siguiente;
	private boolean finalizado;
	private int unidades;
	private int escudos;
	private int escudos_sin;
	private boolean leyenda;
	private int fecha_limited;
	/**
	 * Rebuilt from scratch by each updateNbaInfo call and kept sorted with NBAInfo.SortNBAInfo.
	 */
	private List<NBAInfo> nba_info;

	/**
	 * Wall-clock milliseconds taken at construction; getFin_subastaActual and
	 * getFecha_limitedActual subtract the whole seconds elapsed since this moment.
	 */
	private long last_data_read = 0;

	private String	nombre,
					apellido,
					resultado,
					apodo;
	private int		posicion,
					id_equipo_real,
					id_pos_campo,
					estado_jugador,
					level,
					nuevo_rango,
					rango,
					anyos_pro,
					edad,
					reb, 			//stats
					rob,			//stats
					asi,			//stats
					tap,			//stats
					pts,			//stats
					countdown_mejora,
					posicion_mejora,
					precioPOTD,
					clausula,
					auctions_count,
					posicion_venta,
					soldout_amount,
					offer_amount,
					selling_status,
					on_sale_id,
					draftStatus,
					planetId,
					daysLeft,
					agentId,
					superstar,
					total_points,
					countdown_venta;
	/**
	 * id and peso are final, so the constructor is the only place they are assigned.
	 */
	private final int	id;
	private final float peso;
	private float levelPoints;
	private float boosterPoints;
	private float ptos_fantasy;
	private float ptos_fantasy_original;
	private float pct_fantasy;
	private float total_fantasy;
	private String 	altura_pies,
					altura_metros;
	private String 	country,
					school,
					draft;
	private Date nacimiento;
	private Date contractEnd;
	private boolean limitado;
	private boolean playerOfTheDay;
	private float ptos_partido;
	private float fantasy_ptos_diff;
	private float fantasy_ptos_anterior;
	private Date updateAt;
	private String lastAverage;
	private String nextRival;
	private boolean isTopPlayer;
	private boolean isSuperstarLegendOnly;
	private float superstarBasePoints;
	private float superstarBonusPoints;
	private FusionInfo fusionInfo;

	/**
	 * Transient, so it is skipped by Java serialization and comes back null in a deserialized
	 * copy; it is also null when the input has no "list_best_managers" array.
	 */
	private transient JSONArray list_best_managers;

	private List<NBAActData> act_data;

	/**
	 * Every key is read on its own through the Data wrapper, so a missing key affects only its own
	 * field, except where a fallback key or try block below handles it.
	 */
	public Jugador(JSONObject inputObject)
	{
		// Taken before any parsing, so the elapsed-time getters count from the start of
		// construction.
		setLast_data_read(System.currentTimeMillis());

		nombre = Data.getInstance(inputObject).getString("nombre").toString();
		apellido = Data.getInstance(inputObject).getString("apellidos").toString();
		apodo = Data.getInstance(inputObject).getString("apodo").toString();
		posicion = Data.getInstance(inputObject).getInt("posicion").toInt();
		id_equipo_real = Data.getInstance(inputObject).getInt("id_equipo_real").toInt();
		peso = (float) Data.getInstance(inputObject).getDouble("weight").toDouble();

		// org.json optInt gives 0 when the key is missing or not numeric, so these stats default
		// to 0.
		reb = inputObject.optInt("rebounds");
		rob = inputObject.optInt("steals");
		asi = inputObject.optInt("assists");
		tap = inputObject.optInt("blocks");
		pts = inputObject.optInt("points");
		total_points = inputObject.optInt("total_points");
		
		resultado = Data.getInstance(inputObject).getString("resultado").toString();
		camiseta_personalizada = Data.getInstance(inputObject).getString("camiseta_personalizada", "").toString();
		// Prefers "id" and uses "id_jugador" only when "id" is zero or negative; for example "id"
		// 0 with "id_jugador" 42 gives 42.
		id = (Data.getInstance(inputObject).getInt("id").toInt() <= 0 ? 
				Data.getInstance(inputObject).getInt("id_jugador") : 
					Data.getInstance(inputObject).getInt("id")).toInt();
		id_pos_campo = Data.getInstance(inputObject).getInt("id_pos_campo").toInt();
		estado_jugador = Data.getInstance(inputObject).getInt("convocado").toInt();
		levelPoints = (float) Data.getInstance(inputObject).getDouble("ptos_level").toDouble();
		boosterPoints = (float) Data.getInstance(inputObject).getDouble("ptos_booster").toDouble();

		// ptos_fantasy and ptos_partido both come from the same "ptos_partido" key.
		ptos_fantasy = (float) Data.getInstance(inputObject).getDouble("ptos_partido").toDouble();
		ptos_fantasy_original = (float) Data.getInstance(inputObject).getDouble("ptos_partido_original").toDouble();

		// getTotal_fantasy does not return this stored sum; it returns getPlayerValue, which also
		// adds superstarBonusPoints.
		total_fantasy = boosterPoints + levelPoints + ptos_fantasy;

		pct_fantasy = (float) Data.getInstance(inputObject).getDouble("fantasy_pct").toDouble();
		level = Data.getInstance(inputObject).getInt("nivel").toInt();
		rango = Data.getInstance(inputObject).getInt("rango").toInt();
		draftStatus = Data.getInstance(inputObject).getInt("draft_type").toInt();

		// The height comes from "altura" when that key exists and from "height" otherwise;
		// getAltura_pies expects it in "feet-inches" form.
		if(inputObject.has("altura"))
			altura_pies = Data.getInstance(inputObject).getString("altura").toString();
		else
			altura_pies = Data.getInstance(inputObject).getString("height").toString();

		school = Data.getInstance(inputObject).getString("school").toString();
		draft = Data.getInstance(inputObject).getString("draft").toString();

		
		try {
			// On a parse failure nacimiento stays null, and the date formatters below then return "".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(inputObject.has("birthDate"))
				nacimiento = sdf.parse(Data.getInstance(inputObject).getString("birthDate").toString());
			else
				nacimiento = sdf.parse(Data.getInstance(inputObject).getString("fecha_nacimiento").toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		anyos_pro = Data.getInstance(inputObject).getInt("season_exp").toInt();

		// Starts as an empty object, so updateNbaInfo produces an empty list when "matchesInfo" is
		// absent or is not valid JSON.
		JSONObject ob = new JSONObject();
		if(inputObject.has("matchesInfo")) {
			try {
				ob = new JSONObject(Data.getInstance(inputObject).getString("matchesInfo").toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		updateNbaInfo(ob);

		country = Data.getInstance(inputObject).getString("pais").toString();

		setNuevo_rango(inputObject.optInt("nuevo_rango"));

		countdown_mejora = Data.getInstance(inputObject).getInt("countdown_mejora").toInt();
		// Stored one lower than the server value, so "posicion_mejorando" 1 becomes 0.
		posicion_mejora = Data.getInstance(inputObject).getInt("posicion_mejorando").toInt() - 1;
		// Same key as countdown_mejora, so at construction getPercentCountdown is 1 for any
		// positive countdown.
		setCountdown_mejora_inicial(Data.getInstance(inputObject).getInt("countdown_mejora").toInt());

		setPrecio_salida(Data.getInstance(inputObject).getInt("precio_salida").toInt());
		setFin_subasta(Data.getInstance(inputObject).getInt("fin_subasta").toInt());
		setEstado_puja(Data.getInstance(inputObject).getInt("estado_puja").toInt());
		precioPOTD = Data.getInstance(inputObject).getInt("precio").toInt();
		setPrecio_actual(Data.getInstance(inputObject).getInt("precio_actual").toInt());
		// Defaults to 0, which makes getValorMercado return 0.
		clausula = inputObject.optInt("clausula", 0);
		setPrecio_siguiente(Data.getInstance(inputObject).getInt("precio_siguiente").toInt());
		setFinalizado((Data.getInstance(inputObject).getInt("finalizado").toInt()==1)?true:false);
		// One "limited" value feeds both flags: 1 sets limitado, 2 sets playerOfTheDay, and
		// anything else leaves both false, so the two can never both be true.
		limitado = (Data.getInstance(inputObject).getInt("limited").toInt()==1)?true:false;
		playerOfTheDay = (Data.getInstance(inputObject).getInt("limited").toInt()==2)?true:false;
		setFecha_limited(Data.getInstance(inputObject).getInt("fecha_limited").toInt());
		setUnidades(Data.getInstance(inputObject).getInt("unidades").toInt());
		setEscudos(Data.getInstance(inputObject).getInt("escudos").toInt());
		setEscudos_sin(Data.getInstance(inputObject).getInt("escudos_sin").toInt());
		setLeyenda((Data.getInstance(inputObject).getInt("leyenda").toInt()==1)?true:false);

		auctions_count = inputObject.optInt("auctions_count");
		// Also stored one lower; a missing key gives optInt 0 and therefore -1.
		posicion_venta = inputObject.optInt("posicion_venta") - 1;
		countdown_venta = inputObject.optInt("countdown_venta");
		soldout_amount = inputObject.optInt("soldout_amount");
		offer_amount = inputObject.optInt("offer_amount");
		selling_status = inputObject.optInt("selling_status");
		// optJSONArray returns null when the key is missing or is not an array.
		list_best_managers = inputObject.optJSONArray("list_best_managers");
		on_sale_id = inputObject.optInt("on_sale_id");
		ptos_partido = (float) Data.getInstance(inputObject).getDouble("ptos_partido").toDouble();

		fantasy_ptos_diff = (float) Data.getInstance(inputObject).getDouble("fantasy_ptos_diff").toDouble();
		fantasy_ptos_anterior = (float) Data.getInstance(inputObject).getDouble("fantasy_ptos_anterior").toDouble();

		Calendar calendar = Calendar.getInstance();
		// The server sends seconds, so the value is multiplied by 1000 to get the milliseconds
		// that Calendar expects.
		calendar.setTimeInMillis(Data.getInstance(inputObject).getLong("updateAt").toLong() * 1000);
		updateAt = calendar.getTime();

		act_data = new ArrayList<>();
		Gson gson = new Gson();
		// Parsed only when the string is non-empty, and each array element is mapped to NBAActData
		// with Gson. On a JSONException, items added before the failure stay in the list, and the
		// raw string is logged to Crashlytics.
		if(Data.getInstance(inputObject).getString("act_data").toString().length() > 0) {
			try {
				JSONArray json = new JSONArray(Data.getInstance(inputObject).getString("act_data").toString());
				for(int i=0;i<json.length();i++) {
					Data json_item = Data.getInstance(json).getJSONObject(i);

					act_data.add(gson.fromJson(json_item.toJSONObject().toString(), NBAActData.class));
				}
			} catch (JSONException e) {
				Functions.myLog(LOG_TAG, "Error Creating JSON act_data - "+e.getMessage());
				FirebaseCrashlytics.getInstance().log(String.format("E/TAG: %s, %s", LOG_TAG,"Error Creating JSON act_data - "+e.getMessage()+" | "+Data.getInstance(inputObject).getString("act_data").toString()));
			}
		}

		planetId = Data.getInstance(inputObject).getInt("id_planet").toInt();
		fusionInfo = new Gson().fromJson(inputObject.optString("fusion_info"), FusionInfo.class);

		daysLeft = Data.getInstance(inputObject).getInt("dias_restantes").toInt();
		agentId = Data.getInstance(inputObject).getInt("id_agente").toInt();
		// The pattern expects date and time separated by a space. On a parse failure contractEnd
		// falls back to the current time, so getContractEnd still has a Date to format.
		try {
			SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
			contractEnd = sdf.parse(Data.getInstance(inputObject).getString("contract_end").toString());
		} catch (ParseException e) {
			e.printStackTrace();
			contractEnd = new Date();
		}

		lastAverage = Data.getInstance(inputObject).getString("last_average").toString();
		nextRival = Data.getInstance(inputObject).getString("next_rival").toString();

		superstar = Data.getInstance(inputObject).getInt("superstar").toInt();
		isSuperstarLegendOnly = Data.getInstance(inputObject).getInt("superstar_legend_only").toInt() == 1;
		// Both superstar point values default to 0.0 when absent, so getBaseFantasyPoints and
		// getPlayerValue add nothing for non-superstars.
		superstarBasePoints = (float) Data.getInstance(inputObject).getDouble("superstar_base_points", 0.0).toDouble();
		superstarBonusPoints = (float) Data.getInstance(inputObject).getDouble("superstar_bonus_points", 0.0).toDouble();

		isTopPlayer = Data.getInstance(inputObject).getInt("top").toInt() == 1;
		// Set last, after all parsing; getCountdownVenta measures elapsed time from here rather
		// than from last_data_read.
		updateTime = System.currentTimeMillis();
	}
	
	/**
	 * Linear in level, for example level 4 gives four times Config.config_mejora_jugador_nivel.
	 */
	private static float getLevelMultiplier(int level)
	{
		return level * Config.config_mejora_jugador_nivel;
	}
	
	/**
	 * Level 1 is forced to 0 percent; any other level is getLevelMultiplier scaled by 100.
	 */
	public static float getPorcentajeNivel(int _level)
	{	
		float porcentajeNivel;
		if(_level == 1)
			porcentajeNivel = 0;
		else
			porcentajeNivel = getLevelMultiplier(_level) * 100;
		
		return porcentajeNivel;
	}

	/**
	 * Levels within the Config table are looked up directly. Higher levels add
	 * level*(101-level/2)*base to the time of the level below, recursing until they reach the
	 * table. With a ten-entry table, level 11 is 11*95.5*base plus level 10's 10*96*base plus the
	 * table value at index 9.
	 */
	public static float ObtainImproveTime(int level)
	{
		if(level < Config.configImproveFootballer.size())
		{
			return Config.configImproveFootballer.get(level);
		}
		else
		{
		return ( (level) * (101 - (((float)level)/2)) * Config.config_mejora_base_tiempos ) + ObtainImproveTime(level-1) ;
		}
	}

	public double getSuperstarBasePoints() {
		return superstarBasePoints;
	}

	public double getSuperstarBonusPoints() {
		return superstarBonusPoints;
	}

	/**
	 * Each key of the object becomes one NBAInfo. The key is first written into that entry as
	 * "id", and it changes the caller's nested objects in place. On a JSONException the entries
	 * built before the error stay, unsorted, and the input is logged to Crashlytics.
	 */
	public void updateNbaInfo(JSONObject json_nba_info) {
		nba_info = new ArrayList<NBAInfo>();
		if(json_nba_info == null || json_nba_info.length() == 0)
			return;

		Gson gson = new Gson();
		try {
			JSONArray keys = json_nba_info.names();
			for (int i = 0; i < keys.length(); i++) {
				JSONObject jo = json_nba_info.optJSONObject(keys.optString(i));
				jo.putOpt("id", keys.optString(i));
				nba_info.add(gson.fromJson(jo.toString(), NBAInfo.class));
			}
			Collections.sort(nba_info, new NBAInfo.SortNBAInfo());

		} catch (JSONException e) {
			Functions.myLog(LOG_TAG, "No se puede generar la info de partidos");
            FirebaseCrashlytics.getInstance().log(String.format("E/TAG: %s, %s", LOG_TAG, "No se puede generar la info de partidos: " + json_nba_info.toString()));
		}
	}

	public int getPosicionMejora() {
		return this.posicion_mejora;
	}

	public String getCustomShirt() {
		return camiseta_personalizada;
	}

	/**
	 * The key must match the "type#id" form used by setAlarma, for example type 1 for player 42
	 * gives "1#42".
	 */
	public void cancelAlarm(int tipo)
	{
		AlarmController.getInstance().cancelAlarm(tipo + "#" + id);
		Functions.myLog("zzzJugador", "Alarma cancelada: "+ tipo + "#" + id);
	}
	
	/**
	 * Schedules the improvement-finished alarm under "1#id" for now plus countdown_mejora seconds,
	 * with a message naming the player and level+1. In any other state or with no time left it
	 * cancels that key, so calling it after a state change clears an alarm that no longer applies.
	 */
	public void setAlarma()
	{
		if( estado_jugador == MEJORANDO &&  getCountdownMejora() > 0 )
		{
			Calendar tiempoRestante = Calendar.getInstance();
			tiempoRestante.add(Calendar.SECOND, countdown_mejora);		
			String message = Functions.replaceText(Lang.get("notif_push", "mejora_ok"), nombre+" " + apellido, "" + (getLevel()+1));
			AlarmController.getInstance().setAlarm("1#" + id, tiempoRestante, "", message);
		}
		else
		{
			AlarmController.getInstance().cancelAlarm("1#" + id);
		}
	}


	public int getCountdownMejora() {
		return countdown_mejora;
	}
	
	/**
	 * Subtracts the seconds since Usuario's last data read, not this player's last_data_read;
	 * integer division drops the fraction, so passing 600 with 90.9 s elapsed stores 510.
	 */
	public void setCountdownMejora(int countdown_mejora)
	{
		long dif = System.currentTimeMillis() - Usuario.getInstance().getLastDataRead();
		long segundos = dif / 1000;
		this.countdown_mejora = (int) (countdown_mejora - segundos);
	}


	/**
	 * Uses fractional seconds, then truncates the result. For example countdown_venta 300 with
	 * 12.7 s elapsed gives 287.3, which becomes 287, and the value keeps falling below zero once
	 * the time has passed.
	 */
	public int getCountdownVenta() {
		float segundos = ((float)(System.currentTimeMillis() - updateTime)) / 1000f;
		return (int) (countdown_venta - segundos);
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Milliseconds set at the end of the constructor; the baseline for getCountdownVenta.
	 */
	protected long updateTime;



	/**
	 * Returns a single space for a null or empty name, so callers always get at least one
	 * character.
	 */
	public String getNombre() {
		return (nombre == null || nombre.isEmpty())?" ":nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombreCompleto() {
		return getNombre()+" "+getApellido();
	}


	/**
	 * Empty string when Config.equipos has no entry for id_equipo_real; getEquipoApodo follows the
	 * same rule.
	 */
	public String getTeamName() {
		return Config.equipos.get(id_equipo_real)!=null?Config.equipos.get(id_equipo_real).getNombre():"";
	}
	public String getEquipoApodo() {
		return Config.equipos.get(id_equipo_real)!=null?Config.equipos.get(id_equipo_real).getApodo():"";
	}

	public int getPosicion() {
		return posicion;
	}
	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	public int getLevel() {
		return this.level;
	}
	public int getNivel() { return getLevel(); }
	public void setLevel(int _level)
	{
		this.level = _level;
	}

	public int getRango() {
		return this.rango;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the weight
	 */
	public float getPeso() {
		return peso;
	}
	
	
	/**
	 * Levels 20 and up use 0.1*level, so level 25 gives 2.5. Lower levels use 1+0.05*(level-1), so
	 * level 1 gives 1.0, level 10 gives 1.45 and level 19 gives 1.9, which meets the upper formula
	 * at level 20 with 2.0.
	 */
	public float getLevelMultiplayer() {
		int rango = getLevelRange();
		
		float multiplier;
		if(rango >= 3)
			multiplier = 0.1f;
		else
			multiplier=0.05f;
		
		multiplier *= getLevel();
		
		if(rango >= 3)
			multiplier -= 1;
		else
			multiplier -= 0.05;
		multiplier += 1;
		return multiplier;
	}

	/**
	 * Bands of ten levels: 0-9 gives 1, 10-19 gives 2, and 20-29 gives 3.
	 */
	private int getLevelRange(){
		return (getLevel()/10)+1;
	}
	
	public String getResultadoUltimoPartido()
	{
		return resultado;
	}
	
	public boolean isMejorando(){
		return getEstado_jugador() == MEJORANDO;
	}
	
	/**
	 * True for any of the three busy states; only LIBRE and unknown codes give false.
	 */
	public boolean isNoAlineadoOcupado(){
		return getEstado_jugador() == MEJORANDO 
				|| getEstado_jugador() == TRABAJANDO
				|| getEstado_jugador() == VENDIENDO;
	}

	public boolean isTrabajando(){
		return getEstado_jugador() == TRABAJANDO;
	}

	public boolean isALaVenta(){
		return getEstado_jugador() == VENDIENDO;
	}

	public int getId_equipo_real() {
		return id_equipo_real;
	}

	public void setId_equipo_real(int id_equipo_real) {
		this.id_equipo_real = id_equipo_real;
	}

	public int getReb() {
		return reb;
	}

	public void setReb(int reb) {
		this.reb = reb;
	}

	public int getRob() {
		return rob;
	}

	public void setRob(int rob) {
		this.rob = rob;
	}

	public int getAsi() {
		return asi;
	}

	public void setAsi(int asi) {
		this.asi = asi;
	}

	public int getTap() {
		return tap;
	}

	public void setTap(int tap) {
		this.tap = tap;
	}

	public int getPts() {
		return pts;
	}

	public void setPts(int pts) {
		this.pts = pts;
	}

	public int getTotalPoints() {
		return total_points;
	}

	public int getId_pos_campo() {
		return id_pos_campo;
	}

	public void setId_pos_campo(int id_pos_campo) {
		this.id_pos_campo = id_pos_campo;
	}

	/**
	 * Indexes the enum by ordinal, so id_pos_campo must be between 0 and 10; higher values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public PlayerFieldPos getFieldPos() {
		return PlayerFieldPos.values()[id_pos_campo];
	}

	public float getPtos_fantasy() {
		return ptos_fantasy;
	}
	/**
	 * Match points plus the superstar base share; this is the base that
	 * getNextLevelBaseFantasyPoints scales.
	 */
	public float getBaseFantasyPoints() {
		return ptos_fantasy + (superstarBasePoints);
	}

	public float getPtos_fantasy_original() {
		return ptos_fantasy_original;
	}

	public float getPct_fantasy() {
		return pct_fantasy;
	}

	/**
	 * Returns the computed getPlayerValue, so setTotal_fantasy has no effect on this getter or on
	 * ComparadorFantasyPoints.
	 */
	public float getTotal_fantasy() {
		return getPlayerValue();
	}
	public void setTotal_fantasy(float total_fantasy) {
		this.total_fantasy = total_fantasy;
	}

	public String getNombreReducido()
	{
		// Uses getNombre, so a null or empty name gives a blank initial.
		return getNombre().substring(0, 1) + ". " + apellido;
	}

	public float getLevelPoints() {
		return levelPoints;
	}
	public float getNivel_fantasy() { return getLevelPoints(); }
	public float getVg_fantasy() { return getBoosterPoints(); }
	public float getNuevosPuntos() { return getNextLevelPoints(); }
	public static float getImprovementTime(int level) { return ObtainImproveTime(level); }
	/** Share (0..1) of the improvement countdown still to run. */
	public float getPercentCountdown() { return countdown_mejora_inicial > 0 ? (float) countdown_mejora / countdown_mejora_inicial : 0; }
	
	public float getPtos_partido() {
		return this.ptos_partido;
	}

	public String getNickname() {
		return apodo;
	}
	public String getApodo() { return getNickname(); }

	public void setApodo(String apodo) {
		this.apodo = apodo;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	/**
	 * Only countdown_mejora drops, so getPercentCountdown falls by one step of
	 * countdown_mejora_inicial each call.
	 */
	public void decCountdownMejora() {
		countdown_mejora--;
	}

	public int getEstado_jugador() {
		return estado_jugador;
	}

	public void setEstado_jugador(int estado_jugador) {
		this.estado_jugador = estado_jugador;
	}

	public int getNuevo_rango() {
		return nuevo_rango;
	}

	public void setNuevo_rango(int nuevo_rango) {
		this.nuevo_rango = nuevo_rango;
	}

	/**
	 * Base points, plus base points times the level+1 multiplier, plus booster points; for example
	 * base 20 at a multiplier of 0.25 with booster 3 gives 20+5+3 = 28.
	 */
	public float getNextLevelPoints() {
		return getBaseFantasyPoints() + getNextLevelBaseFantasyPoints() + this.getBoosterPoints();
	}

	public float getNextLevelBaseFantasyPoints() {
		float levelPoints = getLevelMultiplier(this.level+1);
		return getBaseFantasyPoints() * levelPoints;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * Splits "feet-inches" on the hyphen, so "6-8" gives {6, 8}; an empty or one-character string
	 * gives {0, 0}.
	 */
	public int[] getAltura_pies() {
		int[] altura_pies = {0,0};
		if(this.altura_pies.equals("") || this.altura_pies.length() == 1)
			return altura_pies;

		String[] str = this.altura_pies.split("-");
		altura_pies[0] = Integer.parseInt(str[0]);
		altura_pies[1] = Integer.parseInt(str[1]);
		return altura_pies;
	}

	public void setAltura_pies(String altura_pies) {
		this.altura_pies = altura_pies;
	}

	public String getStringAltura_pies() {
		return this.altura_pies;
	}

	public String getAltura_metros() {
		return altura_metros;
	}

	public void setAltura_metros(String altura_metros) {
		this.altura_metros = altura_metros;
	}

	/**
	 * peso is in kilograms, since getPeso_kg returns it unchanged; dividing by the
	 * pound-to-kilogram ratio and rounding turns 100 kg into 220 lb.
	 */
	public float getPeso_lbs() {
		return Math.round(this.peso / 0.45359236f);
	}

	public float getPeso_kg() {
		return this.peso;
	}

	public int getAnyos_pro() {
		return anyos_pro;
	}

	public void setAnyos_pro(int anyos_pro) {
		this.anyos_pro = anyos_pro;
	}

	public int getEdad() {
		return edad;
	}

	public void setEdad(int edad) {
		this.edad = edad;
	}

	public Date getNacimiento() {
		return nacimiento;
	}

	public void setNacimiento(Date nacimiento) {
		this.nacimiento = nacimiento;
	}

	public String getNacimientoString() {
		if(nacimiento == null) return "";
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		return formatter.format(nacimiento);
	}

	/**
	 * Month abbreviation in the default locale, then upper-cased; empty when no birth date was
	 * parsed.
	 */
	public String getNacimientoString2() {
		if(nacimiento == null) return "";
		DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		return formatter.format(nacimiento).toUpperCase(Locale.getDefault());
	}

	public boolean isLimitado() {
		return limitado;
	}

	/**
	 * A regular auction is one that is neither limited nor player-of-the-day.
	 */
	public boolean isSubastaNormal(){
		return !limitado && !playerOfTheDay;
	}

	public boolean isPlayerOfTheDay(){
		return playerOfTheDay;
	}

	public int getPrecio_salida() {
		return precio_salida;
	}

	public void setPrecio_salida(int precio_salida) {
		this.precio_salida = precio_salida;
	}

	public int getFin_subasta() {
		return fin_subasta;
	}

	public void setFin_subasta(int fin_subasta) {
		this.fin_subasta = fin_subasta;
	}
	
	/**
	 * Remaining auction seconds: the stored value minus the whole seconds since last_data_read,
	 * for example 3600 with 125.9 s elapsed gives 3475, and negative once expired.
	 */
	public int getFin_subastaActual()
	{
		long dif = System.currentTimeMillis() - getLast_data_read();
		long segundos = dif / 1000;
		return (int) (fin_subasta - segundos);
	}

	public int getEstado_puja() {
		return estado_puja;
	}

	public void setEstado_puja(int estado_puja) {
		this.estado_puja = estado_puja;
	}

	public int getPrecio_actual() {
		return precio_actual;
	}

	public void setPrecio_actual(int precio_actual) {
		this.precio_actual = precio_actual;
	}

	/**
	 * getLevelMultiplayer times clausula, truncated; for example level 25 (2.5) with clausula 1000
	 * gives 2500.
	 */
	public int getValorMercado() {
		return (int) (getLevelMultiplayer()*clausula);
	}

	public int getPrecioPOTD() {
		return precioPOTD;
	}

	public int getPrecio_siguiente() {
		return precio_siguiente;
	}

	public void setPrecio_siguiente(int precio_siguiente) {
		this.precio_siguiente = precio_siguiente;
	}

	public boolean isFinalizado() {
		return finalizado;
	}

	public void setFinalizado(boolean finalizado) {
		this.finalizado = finalizado;
	}

	public int getFecha_limited() {
		return fecha_limited;
	}

	public void setFecha_limited(int fecha_limited) {
		this.fecha_limited = fecha_limited;
	}
	
	/**
	 * Same elapsed-seconds adjustment as getFin_subastaActual, applied to fecha_limited.
	 */
	public int getFecha_limitedActual()
	{
		long dif = System.currentTimeMillis() - getLast_data_read();
		long segundos = dif / 1000;
		return (int) (fecha_limited - segundos);
	}

	public int getUnidades() {
		return unidades;
	}

	public void setUnidades(int unidades) {
		this.unidades = unidades;
	}

	public int getEscudos() {
		return escudos;
	}

	public void setEscudos(int escudos) {
		this.escudos = escudos;
	}

	public int getEscudos_sin() {
		return escudos_sin;
	}

	public void setEscudos_sin(int escudos_sin) {
		this.escudos_sin = escudos_sin;
	}

	public boolean isLeyenda() {
		return leyenda;
	}

	public void setLeyenda(boolean leyenda) {
		this.leyenda = leyenda;
	}

	public int getCountdown_mejora_inicial() {
		return countdown_mejora_inicial;
	}

	public void setCountdown_mejora_inicial(int countdown_mejora_inicial) {
		this.countdown_mejora_inicial = countdown_mejora_inicial;
	}

	public List<NBAInfo> getNba_info() {
		return nba_info;
	}
   
	/**
	 * Writes only a short summary with its own key names ("id_jugador", "level", "teamvalue"), and
	 * leyenda as the string "1" or "0". An exception is printed and the fields put so far are
	 * still returned.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject jsonObject = new JSONObject();
		try 
		{
			jsonObject.put("apellidos", getApellido());
			jsonObject.put("nombre", getNombre());
			jsonObject.put("id_equipo_real", getId_equipo_real());
			jsonObject.put("id_jugador", getId());
			jsonObject.put("leyenda", isLeyenda()?"1":"0");
			jsonObject.put("level", getLevel());
			jsonObject.put("posicion", getPosicion());
			jsonObject.put("teamvalue", getTotal_fantasy());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public long getLast_data_read() {
		return last_data_read;
	}

	public void setLast_data_read(long last_data_read) {
		this.last_data_read = last_data_read;
	}

	/**
	 * Sorts heavier players first.
	 */
	public static class ComparadorPeso implements Comparator<Jugador>
	{
		@Override public int compare(Jugador o1, Jugador o2) 
		{ 
			if(o1.getPeso() < o2.getPeso())
				return 1;
			else
			if(o1.getPeso() > o2.getPeso())
				return -1;
			else
				return 0;
		}
	}

	/**
	 * Ascending lineup slot, with 0 (no slot) mapped to 1000 so unplaced players sort after every
	 * real slot.
	 */
	public static class ComparadorIdPosCampo implements Comparator<Jugador>
	{
		@Override public int compare(Jugador o1, Jugador o2) 
		{ 
			int pos1 = (o1.getId_pos_campo()==0)?1000:o1.getId_pos_campo();
			int pos2 = (o2.getId_pos_campo()==0)?1000:o2.getId_pos_campo();
			
			if(pos1 < pos2)
				return -1;
			else
			if(pos1 > pos2)
				return 1;
			else
				return 0;
				
		}
	}
	
	/**
	 * Highest getTotal_fantasy first.
	 */
	public static class ComparadorFantasyPoints implements Comparator<Jugador>
	{
		@Override public int compare(Jugador o1, Jugador o2) 
		{ 
			if(o1.getTotal_fantasy() < o2.getTotal_fantasy())
				return 1;
			else
			if(o1.getTotal_fantasy() > o2.getTotal_fantasy())
				return -1;
			else
				return 0;
		}
	}
	
	/**
	 * Players in slots 1-10 or in TRABAJANDO go after free ones; equal pairs return 0, so a stable
	 * sort keeps their order.
	 */
	public static class CompararOcupado implements Comparator<Jugador>{
		
		@Override
		public int compare(Jugador o1, Jugador o2) {
			boolean ocupado1 = ((o1.getId_pos_campo()>0 && o1.getId_pos_campo()<11)
					|| o1.getEstado_jugador()==TRABAJANDO
					? true : false);
			boolean ocupado2 = ((o2.getId_pos_campo()>0 && o2.getId_pos_campo()<11)
					|| o2.getEstado_jugador()==TRABAJANDO
					? true : false);
			if(ocupado1 && !ocupado2)
				return 1;
			else if(!ocupado1 && ocupado2)
				return -1;
			return 0;
		}
	}
	
	/**
	 * Ascending by posicion.
	 */
	public static class CompararPorPosiciones implements Comparator<Jugador>{
		
		@Override
		public int compare(Jugador o1, Jugador o2) {
			if(o1.getPosicion()<o2.getPosicion())
				return -1;
			else if(o1.getPosicion()>o2.getPosicion())
				return 1;
			return 0;
		}
	}
	
	/**
	 * Slots 1-5 are starters, 6-10 the bench, and both together make up the called-up set used by
	 * isConvocado.
	 */
	public boolean isTitular() {
		return id_pos_campo > 0 && id_pos_campo < 6;
	}
	
	public boolean isBanquillo() {
		return id_pos_campo > 5 && id_pos_campo < 11;
	}
	
	public boolean isConvocado() {
		return id_pos_campo <=10 && id_pos_campo>0;
	}
	
	/**
	 * Slot 0 or any slot above 10 counts as not called up.
	 */
	public boolean isNoConvocado() {
		return id_pos_campo > 10 || id_pos_campo == 0;
	}

	public int getPrecioVendidoMercado() {
		return soldout_amount;
	}

	public int getPrecioMiOfertaMercado() {
		return offer_amount;
	}

	public int getEstadoVenta() {
		return selling_status;
	}

	public int getIdVenta() {
		return on_sale_id;
	}

	public JSONArray getListaManagersOfertadores() {
		return list_best_managers;
	}

	/**
	 * True only for a player outside slots 1-10 who is not improving, working or on sale.
	 */
	public boolean isNoConvocadoDesocupado() {
		if(isConvocado()) return false;
		return getEstado_jugador() != MEJORANDO
				&& getEstado_jugador() != TRABAJANDO
				&& getEstado_jugador() != VENDIENDO;
	}

	public float getFantasy_ptos_diff() {
		return fantasy_ptos_diff;
	}

	public float getFantasy_ptos_anterior() {
		return fantasy_ptos_anterior;
	}

	public List<NBAActData> getAct_data() {
		return act_data;
	}

	public Date getUpdateAt() {
		return updateAt;
	}


	public int getPosicionVenta() {return posicion_venta;}
	public int getAuctionsCount() {return auctions_count;}

	public int getPlanetId() {
		return planetId;
	}

	public FusionInfo getFusionInfo() {
		return fusionInfo;
	}

	/**
	 * Match points, level points, booster points and the superstar bonus; it differs from the
	 * constructor's total_fantasy by the bonus.
	 */
	public float getPlayerValue() {
		return ptos_partido +
				levelPoints +
				boosterPoints +
				superstarBonusPoints;
	}

	public float getBoosterPoints() {
		return boosterPoints;
	}

	public int getDaysLeft() {
		return daysLeft;
	}

	public int getAgentId() {
		return agentId;
	}

	/**
	 * Needs both the planet threshold from isRenewalPlayer and fewer days left than
	 * Config.config_max_contract.
	 */
	public boolean isRenewable() {
		boolean renewable = getDaysLeft() < Config.config_max_contract;
		return isRenewalPlayer() && renewable;
	}

	public boolean isRenewalPlayer() {
		return getPlanetId() >= Config.config_min_planet_renewals;
	}

	public String getContractEnd() {
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		return formatter.format(contractEnd);
	}

	public String getCountry() {
		return country;
	}

	public String getLastAverage() {
		return lastAverage;
	}

	public String getNextRival() {
		return nextRival;
	}

	/**
	 * Order matters: getFieldPos maps id_pos_campo by ordinal, so None is 0, the five starting
	 * spots are 1-5, SixthMan is 6, and Bench1-Bench4 are 7-10.
	 */
	public enum PlayerFieldPos{
		None ,
		PointGuard ,
		ShootingGuard ,
		SmallForward ,
		PowerForward ,
		Center ,
		SixthMan ,
		Bench1 ,
		Bench2 ,
		Bench3 ,
		Bench4
		;
	}

	/**
	 * Runs the full constructor on an empty JSONObject and then copies this object's state with
	 * JavaTools. An exception there is only printed, and the partly filled copy is still returned.
	 */
	@Override
	public Jugador clone(){
		Jugador copy = new Jugador(new JSONObject());
		try {
			JavaTools jt = new JavaTools();
			jt.copy(this, copy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copy;
	}

	public int getDraftStatus()
	{
		return draftStatus;
	}

	public int getSuperstar() {
		return superstar;
	}

	public boolean isSuperstarLegendOnly() {
		return isSuperstarLegendOnly;
	}

	public boolean isTopPlayer() {
		return isTopPlayer;
	}
}
