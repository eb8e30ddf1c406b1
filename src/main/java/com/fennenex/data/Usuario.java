/*
 * Holds the signed-in player's account as a single shared object built from the server's user
 * JSON. It turns each new copy of that JSON into cached fields, notifications, offers and side
 * effects. updateUsuario compares the incoming values with the previous ones for threshold events,
 * then swaps the static JSON. It then rebuilds button flags, squad, notifications and offers,
 * reschedules local push alarms and submits leaderboard scores, and finally notifies Observable
 * observers and posts EventBus events. Most getters read straight from the stored JSON, while
 * energy and countdown getters add the time elapsed since the reads recorded in last_data_read and
 * last_inicio_read.
 */
package com.fennenex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;

import com.fennenex.busevents.OnUserUpdate;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.busevents.UpdateInitHeaderTimer;
import com.fennenex.busevents.usernotifications.OnUserLowEnergy;
import com.fennenex.busevents.usernotifications.UpdateUserNotifications;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.MainActivity;
import com.fennenex.core.draft.model.DraftButtonData;
import com.fennenex.core.draft.model.DraftButtonDataGson;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationDailyTask;
import com.fennenex.data.notification.NotificationMessage;
import com.fennenex.data.notification.NotificationMision;
import com.fennenex.data.notification.NotificationOffer;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.data.notification.NotificationSupport;
import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.tapjoy.Tapjoy;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends java.util.Observable so that triggerObservers, run near the end of every non-empty
 * updateUsuario, can notify registered observers once the cached fields are refreshed.
 */
public class Usuario extends Observable
{
	/**
	 * Source-retention annotation whose int constants cover 0 to 3; the annotation is dropped at
	 * compile time and only documents ints marked with it.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface VipVisibilityType {
		int NOBODY = 0;
		int JUST_USER = 1;
		int USER_FRIENDS = 2;
		int EVERYBODY = 3;
	}

	private static final String LOG_TAG = Usuario.class.getSimpleName();
	/**
	 * The singleton; null until the first getInstance call, and replaced rather than cleared by
	 * Delete.
	 */
	private static Usuario instancia;
	/**
	 * Static, so the user JSON belongs to whichever instance is current; the constructor resets
	 * it, which is how Delete also drops the previous user's data.
	 */
	private static JSONObject usuario = new JSONObject();
	/**
	 * Wall-clock milliseconds of the last user update and of the last update that carried a
	 * non-empty "botones" object; countdown getters subtract the seconds elapsed since these.
	 */
	private static long last_data_read = 0, last_inicio_read = 0;
	/**
	 * Thresholds for checkResoucesEvents: an analytics event fires when energy, coins (escudos) or
	 * cash (presupuesto) drops from at or above the value to below it.
	 */
	public static final int umbral_sinEnergia = 10;
	public static final int umbral_sinCoins = 30;
	public static final int umbral_sinCash = 500000;	

	private ArrayList<NotificationBase> notificaciones;
	/**
	 * Snapshots of the previous JSON's values, taken at the start of updateUsuario before the JSON
	 * is swapped, so callers can compare old and new.
	 */
	private int oldEscudos = 0;
	private long oldPresupuesto = 0;
	private float oldTeamValue = 0f;
	private int oldEnergia = 0;
	private int num_solicitudes_socios = 0, num_solicitudes_amigos = 0, num_solicitudes_trabajos = 0, max_jugadores_plantilla = 0;
	private Plantilla plantilla;
	private String camiseta_personalizada = "", vintageLogo, color_primario, color_primario_contraste, color_secundario, color_secundario_contraste, reputacion;
	/**
	 * Shield seconds; only overwritten when an update's shield_time reads as zero or more,
	 * otherwise the previous value and any decProteccion ticks stay.
	 */
	private int proteccion = 0;
	private long time_promocion = 0, time_remaining_summer_league = 0;
	/**
	 * Feature flags mirrored from the "botones" object; they change only on updates where that
	 * object is non-empty, so an update without it leaves them as they were.
	 */
	private boolean facebook_connect = false, ftb_connect = false, mail_connect = false, mail_validado = false, ftb_validado = false, locker_active = false, torneos_activos = false, sprints_activo = false, road_open = false, summer_league_activas = false, draftActive = false,
			isTopPlayers = false, mercado_activo = false, auctions_enable = false, buynow_enable = false, socios_activo = false, trabajos_activos = false,
			daily_contest_activo = false, mejorar_empleado_finanzas_activo = false, mejorar_empleado_equipo_activo = false, mejorar_jugador_activo = false;
	private UserAccounts accounts = new UserAccounts(null);
	/**
	 * experienciaPrevia holds the value from the previous update so updateExperienceLeaderboard
	 * can skip a submission when experience did not move.
	 */
	private int num_market_sell_player_finished = 0, num_market_buy_player_finished = 0, experiencia, experienciaPrevia;
	/**
	 * Seconds from now until each of the three absence alarms, set by updateUsuario and read by
	 * SetAlarmasTiempoSinEntrar.
	 */
	private int time_to_enter1 = 0, time_to_enter2 = 0, time_to_enter3 = 0;
	private String datosHome = "";
	private boolean forzar_escritorio;
	private int summerVersion;
	private boolean isContractsButtonEnabled;
	private boolean isRankingButtonEnabled;
	private DraftButtonData draftButtonData;
	/**
	 * Guard for checkForLowEnergy; in this class it is written only through setHasBeenInLowEnergy.
	 */
	private boolean hasBeenInLowEnergy;
	/**
	 * Promotion shown as the league prize; set from notificaciones_liga and possibly replaced by a
	 * type 0 promotion found in the notification list.
	 */
	private NotificationPromotion leaguePrize;
	/**
	 * Top-left offers, rebuilt from notificaciones_top_left on each update; kept apart from the
	 * notificaciones list.
	 */
	private List<NotificationOffer> offers;
	private int availableRenewals;
	private int availableNegotiations;

	/**
	 * Private so instances come only from getInstance or Delete; resetting the static JSON and
	 * timestamps here means a new instance never sees the previous user's data.
	 */
	private Usuario()
	{
		usuario = new JSONObject();
		last_data_read = 0;
		last_inicio_read = 0;
	}
	public static Usuario getInstance()
	{
		if(instancia == null)
			instancia = new Usuario();
		return instancia;
	}
	
	/**
	 * Replaces the singleton; through the constructor this also empties the shared user JSON and
	 * zeroes both read timestamps.
	 */
	public static void Delete()
	{
		instancia = new Usuario();
	}	

	public String getDatosHome() {
		return datosHome;
	}

	public void setDatosHome(String datosHome) {
		this.datosHome = datosHome;
	}

	public UserAccounts getAccounts(){
		return this.accounts;
	}
	
	public boolean isForzarHome() {
		return forzar_escritorio;
	}

	public void setForzarHome(boolean forzar_escritorio) {
		this.forzar_escritorio = forzar_escritorio;
	}

	public void updateUsuario(JSONObject json_usuario){
		updateUsuario(json_usuario,null);
	}

	/**
	 * Merges a fresh server user JSON into this object, and the order of steps matters. Threshold
	 * checks and old-value snapshots read the previous JSON, so they precede the swap.
	 * last_data_read is reset before setNotifs, so energy regeneration starts from zero. The squad
	 * is rebuilt before setNotifs because the renewal alarms iterate it. A null context skips
	 * threshold events and the achievement sync.
	 */
	public void updateUsuario(JSONObject json_usuario, Context context)
	{
		// Early exit keeps all cached state, including flags and notifications, when the server
		// sends nothing.
		if(json_usuario == null || json_usuario.length() == 0) return;

		//Comprobamos con los valores anteriores si se ha alcanzado algún umbral:
		if (context != null)
			checkResoucesEvents(json_usuario, context);

		// Captured before the JSON is replaced below; after the swap these getters return the new
		// values.
		oldPresupuesto = Data.getInstance(usuario).getLong("presupuesto").toLong();
		oldEscudos = Data.getInstance(usuario).getInt("escudos").toInt();
		oldTeamValue = (float) Data.getInstance(usuario).getDouble("team_value").toDouble();
		oldEnergia = Data.getInstance(usuario).getInt("energia").toInt();

		// From here on every Data-based getter reads the new JSON.
		usuario = json_usuario;
		setMax_jugadores_plantilla(Data.getInstance(usuario).getInt("max_jugadores_plantilla").toInt());
		accounts =  new UserAccounts(usuario.optJSONObject("connect"));

		// With -1 as fallback, a missing or negative shield_time leaves proteccion unchanged; zero
		// or more overwrites it.
		if(Data.getInstance(usuario).getInt("shield_time", -1).toInt() >= 0 ) proteccion = Data.getInstance(usuario).getInt("shield_time").toInt();
		JSONObject json_personalizacion = Data.getInstance(usuario).getJSONObject("personalizacion").toJSONObject();
		camiseta_personalizada = json_personalizacion.optString("imagen_juego", "");
		vintageLogo = json_personalizacion.optString("logo", "");
		color_primario = json_personalizacion.optString("color_primario","");
		color_primario_contraste = json_personalizacion.optString("color_primario_contraste","");
		color_secundario = json_personalizacion.optString("color_secundario","");
		color_secundario_contraste = json_personalizacion.optString("color_secundario_contraste","");
		// reputacion falls back to the string "false" when the key is absent.
		reputacion = Data.getInstance(usuario).getString("reputacion","false").toString();

		// Only a non-empty "botones" object refreshes the flags and last_inicio_read; otherwise
		// they keep the previous update's values.
		if(Data.getInstance(usuario).getJSONObject("botones").toJSONObject().length() > 0)
		{
			last_inicio_read = System.currentTimeMillis();
			// Each flag uses -1 as fallback and tests for exactly 1, so a missing key turns the
			// feature off.
			torneos_activos = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("jugar_torneo", -1).toInt() == 1;
			summer_league_activas = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("summer_season", -1).toInt() == 1;
			draftActive = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("draft", -1).toInt() == 1;
			sprints_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("sprints", -1).toInt() == 1;
			daily_contest_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("daily_contest", -1).toInt() == 1;
			// road_open and the ranking button test for a value above zero rather than exactly 1;
			// for the road entry the value read is a remaining time.
			road_open = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("road_ring_remaining_time", -1).toInt() > 0;
			isRankingButtonEnabled = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("ranking", -1).toInt() > 0;
			mejorar_empleado_finanzas_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("finanzas").getInt("mejorar_empleado", -1).toInt() == 1;
			socios_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("finanzas").getInt("socios", -1).toInt() == 1;
			isTopPlayers = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("top_players", -1).toInt() == 1;
			mercado_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("market_players", -1).toInt() == 1;
			auctions_enable = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("subastas", -1).toInt() == 1;
			buynow_enable = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("compra_directa", -1).toInt() == 1;
			isContractsButtonEnabled = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("renovaciones", -1).toInt() == 1;

			// A negative or missing count (fallback -1) keeps the previous availableRenewals,
			// while zero or more replaces it; availableNegotiations follows the same rule.
			int available = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("available_renewal", -1).toInt();
			if (available >= 0)
				availableRenewals = available;

			available = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("fichajes").getInt("available_negotiation", -1).toInt();
			if (available >= 0)
				availableNegotiations = available;

			trabajos_activos = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("finanzas").getInt("trabajos", -1).toInt() == 1;
			mejorar_jugador_activo = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("equipo").getInt("mejorar_jugador", -1).toInt() == 1;
			locker_active = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("equipo").getInt("vestuario", -1).toInt() == 1;
			setMejorar_empleado_equipo_activo(Data.getInstance(usuario).getJSONObject("botones").getJSONObject("equipo").getInt("mejorar_empleado", -1).toInt() == 1);
			// Stored right after last_inicio_read was set, so getTime_remaining_summer_league
			// counts down from this update.
			setTime_remaining_summer_league(Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("summer_season_remaining_time", 0).toInt());

			// draft_status is turned back into a string and parsed by the Gson instance that
			// DraftButtonDataGson provides, giving a DraftButtonData.
			draftButtonData = new DraftButtonDataGson(new Gson()).getGson()
																 .fromJson(Data.getInstance(usuario).getJSONObject("botones")
																				  .getJSONObject("inicio")
																				  .getJSONObject("draft_status").toJSONObject().toString(),
																		   DraftButtonData.class);

			// Posted only after all flags are refreshed, so subscribers read current values.
			EventBus.getDefault().post(new UpdateButtons());
		}

		num_solicitudes_socios = json_usuario.optInt("socios_pendientes",0);
		num_solicitudes_amigos = json_usuario.optInt("num_ayudas_facebook_no_recogidas",0);
		// org.json optInt yields 0 for a missing key, the same as the explicit default on the two
		// lines above.
		num_solicitudes_trabajos = json_usuario.optInt("num_jobs_to_collect");

		// Read before experiencia is overwritten, so it holds the previous update's value.
		experienciaPrevia = getExperiencia();
		experiencia = Data.getInstance(usuario).getInt("experiencia").toInt();

		time_to_enter1 = json_usuario.optInt("time_to_enter1");
		time_to_enter2 = json_usuario.optInt("time_to_enter2");
		time_to_enter3 = json_usuario.optInt("time_to_enter3");
		// Runs after the three times are assigned, since it schedules from those fields.
		SetAlarmasTiempoSinEntrar();

		num_market_sell_player_finished = json_usuario.optInt("num_market_sell_player_finished");
		num_market_buy_player_finished = json_usuario.optInt("num_market_buy_player_finished");

		// Connect entry "1" holds the email: connected means a non-empty address, validated means
		// validado equals 1.
		setMail_connect(!Data.getInstance(usuario).getJSONObject("connect").getJSONObject("1").getString("email","").toString().equals(""));
		setMail_validado(Data.getInstance(usuario).getJSONObject("connect").getJSONObject("1").getInt("validado",0).toInt() == 1);
		// Facebook counts as connected when id_fb is neither empty nor "0"; the entry "3" check
		// below applies the same rule to id_ftb.
		setFacebook_connect(
				!Data.getInstance(usuario).getJSONObject("connect").getJSONObject("2").getString("id_fb", "").toString().equals("")
						&& !Data.getInstance(usuario).getJSONObject("connect").getJSONObject("2").getString("id_fb", "").toString().equals("0")
		);
		setFtb_connect(
				!Data.getInstance(usuario).getJSONObject("connect").getJSONObject("3").getString("id_ftb").toString().equals("")
						&& !Data.getInstance(usuario).getJSONObject("connect").getJSONObject("3").getString("id_ftb").toString().equals("0")
		);
		setFtb_validado(Data.getInstance(usuario).getJSONObject("connect").getJSONObject("3").getInt("validado").toInt() != 0);

		// Sticky OR: once the server sends forzar_usuario 1, forzar_escritorio stays true across
		// later updates until setForzarHome(false).
		forzar_escritorio = Data.getInstance(usuario).getInt("forzar_usuario", 0).toInt() == 1 || forzar_escritorio;
		
		// Resets the base for getEnergia and the countdown getters, which add the seconds elapsed
		// from here.
		last_data_read = System.currentTimeMillis();

		// Squad rebuilt before setNotifs, whose renewal alarms iterate getPlantilla;
		// checkPlantillaChanged only needs the size, so it can run before the sort.
		plantilla = new Plantilla(json_usuario.optJSONArray("plantilla"));
		checkPlantillaChanged(plantilla.size(), context);
		Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());

		// Reschedules energy and contract-renewal push alarms from the new data.
		setNotifs();

		JSONObject jsonLeagePrice = Data.getInstance(usuario).getJSONObject("notificaciones_liga").toJSONObject();

		// The initial league prize comes from notificaciones_liga, or is null when that object has
		// no tipo; a type 0 promotion in the loop below overrides it.
		if(jsonLeagePrice.isNull("tipo"))
			getInstance().setLeaguePrize(null);
		else
			getInstance().setLeaguePrize(new NotificationPromotion(jsonLeagePrice));

		// The list is cleared and refilled, so notifications missing from this update disappear;
		// types without a case in the switch are skipped.
		if(getNotificaciones() != null) getNotificaciones().clear();
		for(int i=0; i< Data.getInstance(usuario).getJSONArray("notificaciones").toJSONArray().length(); i++)
		{
			if(getNotificaciones() == null) setNotificaciones(new ArrayList<>());
			switch(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).getInt("tipo").toInt())
			{
				case NotificationBase.NOTIFICACION_MENSAJE:
					NotificationMessage nm = new NotificationMessage(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject()); 
					getNotificaciones().add(nm);
					break;
					
				case NotificationBase.NOTIFICACION_MEJORAR_JUGADOR:
					NotificationPlayerUpgrading npu = new NotificationPlayerUpgrading(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject());
					getNotificaciones().add(npu);
					break;

                // Mission and daily-task entries also feed their controllers from the "datos"
                // payload before the notification is added.
                case NotificationBase.NOTIFICACION_MISION:
                    JSONObject misiones_json = Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).getJSONObject("datos").toJSONObject();
                    MissionController.getInstance().loadMisiones(misiones_json);
                    NotificationMision notificationMision = new NotificationMision(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject());
                    getNotificaciones().add(notificationMision);
                    break;
                    
                case NotificationBase.NOTIFICACION_SOPORTE:
					NotificationSupport ns = new NotificationSupport(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject());
					getNotificaciones().add(ns);
					break;
					
				case NotificationBase.NOTIFICACION_PROMOCION:					
					NotificationPromotion nprom = new NotificationPromotion(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject());

					// A promotion whose getType is 0 becomes the league prize instead of a list
					// entry, replacing the one set from notificaciones_liga.
					if (nprom.getType() == 0)
						getInstance().setLeaguePrize(nprom);
					else
						getNotificaciones().add(nprom);

                    break;

				case NotificationBase.NOTIFICACION_DAILYTASK:
					JSONObject data = Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).getJSONObject("datos").toJSONObject();
					// optLong gives 0 for a missing countdown, and optJSONArray gives null for a
					// missing current or completed array.
					DailyTaskController.getInstance().loadDailyTasks(data.optJSONArray("current"), data.optJSONArray("completed"), data.optLong("countdown"));
					NotificationDailyTask notificationDailyTask = new NotificationDailyTask(Data.getInstance(usuario).getJSONArray("notificaciones").getJSONObject(i).toJSONObject());
					getNotificaciones().add(notificationDailyTask);
					break;
			}
		}

		// The offers list is created once, then emptied and refilled from notificaciones_top_left
		// on each update.
		if(getInstance().getOffers() == null)
			getInstance().setOffers(new ArrayList<>());

		getInstance().getOffers().clear();

		for (int offerIndex = 0; offerIndex < Data.getInstance(usuario).getJSONArray("notificaciones_top_left").toJSONArray().length(); offerIndex++)
			getInstance().getOffers().add(new NotificationOffer(Data.getInstance(usuario).getJSONArray("notificaciones_top_left").getJSONObject(offerIndex).toJSONObject()));

		// Ordered by NotificationBase.ComparadorNotificaciones; the debug log below prints type,
		// date and priority in that order.
		if(getNotificaciones() != null) Collections.sort(getNotificaciones(), new NotificationBase.ComparadorNotificaciones());
		
		Functions.myLog(LOG_TAG, "------------");
		if(getNotificaciones() != null)
			for (NotificationBase notif : getNotificaciones())
				Functions.myLog(LOG_TAG, "Tipo:" + notif.getTipo() + " id:" + notif.getFecha() + " Prioridad:" + notif.getPrioridad());
		Functions.myLog(LOG_TAG, "------------");

		// Team value is submitted on every update; experience only when it changed since the
		// previous one.
		updateLeaderboard();

		// Read with the current summerVersion as the fallback value.
		summerVersion = Data.getInstance(usuario).getJSONObject("botones").getJSONObject("inicio").getInt("summer_season_version", summerVersion).toInt();
		// Observers run after every field above is refreshed and before the crash-report keys and
		// bus events.
		triggerObservers();

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		// Crash reports identify the user as the server config id, a colon and the user id, e.g.
		// server 4 and user 1500 give "4:1500".
		String user = Config.config_id_servidor + ":" + getUserId();
		crashlytics.setCustomKey("userId", user);
		crashlytics.setCustomKey("userName", getNombre());
		crashlytics.setCustomKey("userEmail", getEmail());

		EventBus.getDefault().post(new UpdateInitHeaderTimer());
		EventBus.getDefault().post(new OnUserUpdate());

		FirebaseCrashlytics.getInstance().setUserId(user);

		// getEnergia is read just after last_data_read was reset, so it reflects the stored server
		// value.
		checkForLowEnergy();
		// Adds or removes the Tapjoy "payer" tag on each update so it follows the server's pagador
		// flag.
		tagTapjoyUser();
	}

	private void tagTapjoyUser() {
		if (isPayer())
			Tapjoy.addUserTag("payer");
		else
			Tapjoy.removeUserTag("payer");
	}

	/**
	 * Posts OnUserLowEnergy when current energy is below config_low_energy_show_popup and
	 * hasBeenInLowEnergy is false. Example: threshold 10, energy 7 and flag false posts; with the
	 * flag true nothing is posted.
	 */
	private void checkForLowEnergy() {
		boolean hasEnoughEnergy = getEnergia() >= Config.config_low_energy_show_popup;
		if (!hasEnoughEnergy && !hasBeenInLowEnergy)
			EventBus.getDefault().post(new OnUserLowEnergy());
	}

	/**
	 * Team value is rounded to the nearest whole number before being submitted to the Play Games
	 * leaderboard.
	 */
	private void updateLeaderboard() {
		PlayGames.getInstance().submitLeaderboardScore(Math.round(getTeamValue()), Config.config_gms_leaderboard_teamvalue_id);
		updateExperienceLeaderboard();
	}

	/**
	 * Skips submission when experiencia equals experienciaPrevia, i.e. when the last update did
	 * not change it.
	 */
	private void updateExperienceLeaderboard() {
		if (experienciaPrevia == getExperiencia())
			return;

		PlayGames.getInstance().submitLeaderboardScore(getExperiencia(), Config.config_gms_leaderboard_experiencia_id);
	}

	private void setNotifs()
	{
		setEnergyNotifications();
		setRenewalDaysNotifications();
	}

	/**
	 * Schedules the energy-full push. It adds 60 seconds for each unit beyond the next one to the
	 * server countdown seconds. Example: max 50, energy 45 and countdown 30 give 60 * 4 + 30 = 270
	 * s. At full energy the sum is countdown minus 60, and nothing is posted unless it is above
	 * zero.
	 */
	private void setEnergyNotifications() {
		Calendar calendar = Calendar.getInstance();
		int energyLeft = getEnergiaMaxima() - getEnergia() - 1;
		int energyTime = 60 * energyLeft;
		int secondsLeft = Data.getInstance(usuario).getInt("countdown").toInt();
		energyTime += secondsLeft;

		calendar.add(Calendar.SECOND, energyTime);
		Functions.myLog("alarma","3#" + getUserId() + " -> " + energyTime);

		if (energyTime > 0) {
			String id = "3#" + getUserId();
			String message = Lang.get("notif_push", "energia_ok");
			EventBus.getDefault().post(new UpdateUserNotifications(id, calendar, message));
		}
	}

	/**
	 * For each renewable player, works out the day offset for a weekly renewal alert and whether a
	 * monthly alert on the 1st of next month is needed. Both kinds are rescheduled at the end.
	 */
	private void setRenewalDaysNotifications() {
		Plantilla plantilla = getPlantilla();
		// Keys are day offsets, so players sharing an offset produce one alarm. Example: daysLeft
		// 10 with config_days_notification 7 gives offset 3; offsets of zero or below are dropped.
		SparseBooleanArray renewalDays = new SparseBooleanArray();
		Calendar calendar1stWeek = Calendar.getInstance();
		boolean hasMonthRenewal = false;

		// The 1st of next month, keeping the current time of day.
		calendar1stWeek.add(Calendar.MONTH, 1);
		calendar1stWeek.set(Calendar.DATE, 1);

		for (Jugador jugador : plantilla) {
			if (!jugador.isRenewable()) continue;
			int iDaysLeft = jugador.getDaysLeft();
			int iDay = iDaysLeft - Config.config_days_notification;

			if (iDay > 0)
				renewalDays.put(iDay, true);

			// Remaining days are counted from next month's 1st, not from today.
			Date ultimoMesRenovar = calendar1stWeek.getTime();
			Date hoy = Calendar.getInstance().getTime();
			long dif = ultimoMesRenovar.getTime() - hoy.getTime();
			// Rounded to whole days. For example, from the 20th of a 31-day month to the 1st of
			// the next month is 12 days, so a contract with 30 days left becomes 18. It is flagged
			// if 0 < 18 <= config_days_month_notification.
			long daysUntilNextMonth = Math.round((double) dif / TimeUnit.DAYS.toMillis(1));
			iDaysLeft -= (int) daysUntilNextMonth;

			// OR-accumulated, so one qualifying player is enough.
			hasMonthRenewal |= (iDaysLeft > 0 && iDaysLeft <= Config.config_days_month_notification);
		}

		setWeekRenewalNotification(renewalDays);
		setMonthRenewalNotification(hasMonthRenewal, calendar1stWeek);
	}

	/**
	 * Always posts a cancel first, so a previously scheduled monthly alarm is removed when no
	 * player qualifies. When one does, the same event object is switched to scheduling mode for
	 * calendarDate.
	 */
	private void setMonthRenewalNotification(boolean shouldNotify, Calendar calendarDate) {
		String id = String.format("%s#%s", Constant.PENDING_INTENT_RENEWALS_DAYS_MONTH, getUserId());
		UpdateUserNotifications cancelNotification = new UpdateUserNotifications(id, null, null);

		cancelNotification.setHasToCancel(true);
		EventBus.getDefault().post(cancelNotification);

		if (shouldNotify) {
			cancelNotification.setHasToCancel(false);
			cancelNotification.setCalendar(calendarDate);
			cancelNotification.setDescription(Lang.get("notif_push", "renewal_25days"));
			EventBus.getDefault().post(cancelNotification);
		}
	}

	/**
	 * Cancels ids with suffixes 0 to config_max_contract minus 1, then schedules one alarm per
	 * distinct offset, with the offset in the id. Example: offsets {3, 10} schedule ids ending in
	 * #3 and #10, firing 3 and 10 days from now.
	 */
	private void setWeekRenewalNotification(SparseBooleanArray renewalDays) {
		Calendar calendar;
		String id;
		UpdateUserNotifications notification;

		// Cancelar todas las notificaciones de renovación pendientes
		for (int i = 0; i < Config.config_max_contract; i++) {
			id = String.format("%s#%s#%s", Constant.PENDING_INTENT_RENEWALS_DAYS_WEEK, getUserId(), i);
			notification = new UpdateUserNotifications(id, null, null);

			notification.setHasToCancel(true);
			EventBus.getDefault().post(notification);
		}

		for (int i = 0; i < renewalDays.size(); i++) {
			int iDuration    = renewalDays.keyAt(i);
			String sMessage  = Lang.get("notif_push", "renewal_7days");

			calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, iDuration);
			id       = String.format("%s#%s#%s", Constant.PENDING_INTENT_RENEWALS_DAYS_WEEK, getUserId(), iDuration);

			EventBus.getDefault().post(new UpdateUserNotifications(id, calendar, sMessage));
		}
	}

	/**
	 * Returns the squad player with the highest getTotal_fantasy; the strict comparison keeps the
	 * first in squad order on ties, and an empty squad yields null.
	 */
	public Jugador getPlayerOnFire(){
		Jugador playerFuego = null;
		for (Jugador jugador : plantilla) {
			if(playerFuego == null || jugador.getTotal_fantasy() > playerFuego.getTotal_fantasy())
				playerFuego = jugador;
		}
		return playerFuego;
	}

	public Plantilla getPlantilla() {
		return plantilla;
	}
	public Plantilla getListaPlantilla() { return getPlantilla(); }
	
	/**
	 * Team name for Config.id_franquicia taken from Config.equipos, or "" when that entry is
	 * absent.
	 */
	public String getNombreEquipo() {
		if(Config.equipos.get(Config.id_franquicia) != null)
			return Config.equipos.get(Config.id_franquicia).getNombre();
		else
			return "";
	}

	public String getNombre() {
		return Data.getInstance(usuario).getString("nombre").toString();
	}

	public String getEmail() {
        return Data.getInstance(usuario).getJSONObject("connect").getJSONObject("1").getString("email","").toString();
    }

	public int getSocios() {
		return Data.getInstance(usuario).getInt("socios").toInt();
	}

	public String getCustomShirt()
	{
		return camiseta_personalizada;
	}

	public String getVintage()
	{
		return vintageLogo;
	}

	public String getColorPrimario()
	{
		return color_primario;
	}

	public String getColorPrimarioContraste()
	{
		return color_primario_contraste;
	}

	public String getColorSecundario()
	{
		return color_secundario;
	}

	public String getColorSecundarioContraste()
	{
		return color_secundario_contraste;
	}

	public String getReputacion()
	{
		return reputacion;
	}
	
	public float getTeamValue()
	{
		// Falls back to 0 when team_value is absent.
		return (float) Data.getInstance(usuario).getDouble("team_value",0).toDouble();
	}

	public int getProteccion()
	{
		return proteccion;
	}

	/**
	 * Counts down the locally held shield seconds; updateUsuario overwrites the value whenever
	 * shield_time is zero or more.
	 */
	public void decProteccion()
	{
		proteccion--;
	}

	public String getFB_id()
	{
		return Data.getInstance(usuario).getJSONObject("connect").getJSONObject("2").getString("id_fb").toString();
	}

	public int getNivel() {
		return Data.getInstance(usuario).getInt("nivel").toInt();
	}

	public int getExperiencia() {
		return experiencia;
	}

	public int getExpMinNivel() {
		return Data.getInstance(usuario).getInt("min_nivel").toInt();
	}

	public int getExpMaxNivel() {
		return Data.getInstance(usuario).getInt("max_nivel").toInt();
	}

	/**
	 * Estimates current energy without a server call. Whole minutes since last_data_read, times
	 * config_energia_recarga, are added to the stored energia and the sum is capped at
	 * energia_maxima. Example: 150 s elapsed with recharge 1 adds 2, so stored 40 with max 50
	 * gives 42, while stored 49 is capped at 50.
	 */
	public int getEnergia()
	{
		int secs_reload = (int) ((System.currentTimeMillis() - getLastDataRead()) / 1000);
		int energy_count = (secs_reload / 60) * Config.config_energia_recarga;
		int max_energy_count = (energy_count + Data.getInstance(usuario).getInt("energia").toInt());
		max_energy_count = max_energy_count > getEnergiaMaxima() ? getEnergiaMaxima() : max_energy_count;
		return max_energy_count;
	}

	public int getEnergiaMaxima()
	{
		return Data.getInstance(usuario).getInt("energia_maxima").toInt();
	}

	public long getPresupuesto() {
		return Data.getInstance(usuario).getLong("presupuesto").toLong();
	}

	/** Cash balance as the server reports it after a bank operation. */
	public void putPresupuesto(int presupuesto) {
		// Writes only to the held JSON; no observers or bus events are triggered here.
		try { usuario.put("presupuesto", presupuesto); } catch (org.json.JSONException e) { Functions.myLog(e.toString()); }
	}

	public int getBanco() {
		return Data.getInstance(usuario).getInt("banco").toInt();
	}

	public int getEscudos() {
		return Data.getInstance(usuario).getInt("escudos").toInt();
	}

	public int getUserId() {
		return Data.getInstance(usuario).getInt("id").toInt();
	}

	public int getServerId()
	{
		return Data.getInstance(usuario).getInt("server").toInt();
	}

	public String getCodigoSocio() {
		return Data.getInstance(usuario).getString("fan_code").toString();
	}

	public long getLastDataRead() {
		return last_data_read;
	}

	/**
	 * Server seconds minus the seconds elapsed since last_data_read. Example: time_megapremio 3600
	 * with 90 s elapsed gives 3510; the result goes negative once the time runs out.
	 */
	public long getCountdownMegapremio() {
		return Data.getInstance(usuario).getLong("time_megapremio").toLong() - ((System.currentTimeMillis() - last_data_read) / 1000);
	}

	public int getNumBotellas() {
		return Data.getInstance(usuario).getInt("manten_ef").toInt();
	}

	public String getIdioma() {
		return Data.getInstance(usuario).getString("idioma").toString();
	}

	/**
	 * Reads the unread count from the first message notification only; 0 when there is none.
	 */
	public int getNum_mensajes_no_leidos()
	{
		if(notificaciones != null)
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationMessage)
					return ((NotificationMessage) notificationBase).getNum_no_leidos();
		return 0;
	}

	public void setNum_mensajes_no_leidos(int num)
	{
		if(notificaciones != null)
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationMessage)
					((NotificationMessage) notificationBase).setNum_no_leidos(num);
	}

	public void setNotificacionMensaje(JSONObject message_json)
	{
		if(notificaciones != null)
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationMessage)
					((NotificationMessage) notificationBase).setMessage(message_json);
	}

	/**
	 * The loop breaks before removing, because removing from an ArrayList during a for-each over
	 * it throws ConcurrentModificationException; only the first message notification goes.
	 */
	public void clearNotificacionMensaje()
	{
		if(notificaciones != null)
		{
			NotificationMessage borrar = null;
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationMessage)
				{
					borrar = (NotificationMessage) notificationBase;
					break;
				}
			if(borrar != null)
				notificaciones.remove(borrar);
		}
	}
	
	public int getOldEscudos() {
		return oldEscudos;
	}

	public void setOldEscudos(int oldEscudos) {
		this.oldEscudos = oldEscudos;
	}
	
	/**
	 * These no-argument overloads take the current getter value as the new baseline, replacing the
	 * snapshot from the last update.
	 */
	public void setOldEscudos() {
		this.oldEscudos = getEscudos();
	}

	public long getOldPresupuesto() {
		return oldPresupuesto;
	}
	
	public void setOldPresupuesto() {
		this.oldPresupuesto = getPresupuesto();
	}

	public float getOldTeamValue()
	{
		return oldTeamValue;
	}

	public void setOldTeamValue()
	{
		this.oldTeamValue = getTeamValue();
	}

	public int getOldEnergia() {
		return oldEnergia;
	}

	public void setOldEnergia(int oldEnergia) {
		this.oldEnergia = oldEnergia;
	}
	
	public void setOldEnergia() {
		this.oldEnergia = getEnergia();
	}
	
	private void triggerObservers()
	{
		setChanged();
		notifyObservers();
	}
	
	/**
	 * True only when oferta_principiante equals 1; a missing key reads as 0.
	 */
	public boolean isAvailableOfertaPrincipiante()
	{
		return Data.getInstance(usuario).getInt("oferta_principiante",0).toInt() == 1;
	}

    public boolean isAvailableArbolOferta()
    {
        return Data.getInstance(usuario).getInt("oferta_principiante",0).toInt() == 1;
    }
	
	public String getPaisAbreviatura()
	{
		return Data.getInstance(usuario).getString("pais").toString();
	}

	/**
	 * Maps the stored abbreviation through Config.paises to a display name; an empty or unknown
	 * abbreviation gives "-".
	 */
	public String getPais(){
        String pais = Data.getInstance(usuario).getString("pais").toString();
        if(pais.length()>0 && Config.paises.get(pais) != null)
			pais = Config.paises.get(pais).nombre;
		else
			pais = "-";
		return pais;
    }
	
	public Jugador getJugadorPlantilla(int id)
	{
		return plantilla.getJugadorPorId(id);
	}

	public int getNumSolicitudesSocios()
	{
		return num_solicitudes_socios;
	}

	public int getNumSolicitudesAmigos()
	{
		return num_solicitudes_amigos;
	}

	public int getNumSolicitudesTrabajos()
	{
		return num_solicitudes_trabajos;
	}

	public void setNumSolicitudesTrabajos(int num_solicitudes_trabajos)
	{
		this.num_solicitudes_trabajos = num_solicitudes_trabajos;
	}

	/**
	 * Floors at zero, so extra calls never drive the pending-jobs count negative.
	 */
	public void decNumSolicitudesTrabajos()
	{
		if(num_solicitudes_trabajos > 0)
			num_solicitudes_trabajos--;
	}

	public int getMercadoVentaAcabados()
	{
		return num_market_sell_player_finished;
	}

	public int getMercadoCompraAcabados()
	{
		return num_market_buy_player_finished;
	}
	
	/**
	 * Sum of finished market sales and purchases, e.g. 2 sold and 3 bought give 5.
	 */
	public int getMercadoCompraVentaAcabados()
	{
		return num_market_sell_player_finished + num_market_buy_player_finished;
	}

	/**
	 * Counts down like getCountdownMegapremio, from the value given to setTime_promocion, measured
	 * from the last user update rather than from when the setter ran.
	 */
	public long getTime_promocion()
	{
		return time_promocion - ((System.currentTimeMillis() - last_data_read) / 1000);
	}

	public void setTime_promocion(long time_promocion)
	{
		this.time_promocion = time_promocion;
	}
	
	/**
	 * Counts from last_inicio_read, the last update with buttons, e.g. 7200 stored with 600 s
	 * elapsed gives 6600.
	 */
	public long getTime_remaining_summer_league()
	{
		return time_remaining_summer_league - ((System.currentTimeMillis() - last_inicio_read) / 1000);
	}
	
	public void setTime_remaining_summer_league(long time_remaining_summer_league)
	{
		this.time_remaining_summer_league = time_remaining_summer_league;
	}

	/**
	 * Connect entries "3", "2" and "1" each carry their own escudos value; these three getters
	 * read them separately.
	 */
	public int getEscudosFTB()
	{
		return Data.getInstance(usuario).getJSONObject("connect").getJSONObject("3").getInt("escudos").toInt();
	}

	public int getEscudosFB()
	{
		return Data.getInstance(usuario).getJSONObject("connect").getJSONObject("2").getInt("escudos").toInt();
	}

	public int getEscudosMail()
	{
		return Data.getInstance(usuario).getJSONObject("connect").getJSONObject("1").getInt("escudos").toInt();
	}

	public boolean isFacebook_connect() {
		return facebook_connect;
	}

	public void setFacebook_connect(boolean facebook_connect) {
		this.facebook_connect = facebook_connect;
	}

	public boolean isFtb_connect() {
		return ftb_connect;
	}

	public void setFtb_connect(boolean ftb_connect) {
		this.ftb_connect = ftb_connect;
	}

	public boolean isMail_connect() 
	{
		return mail_connect;
	}

	public void setMail_connect(boolean mail_connect) 
	{
		this.mail_connect = mail_connect;
	}

	public boolean isMail_validado()
	{
		return mail_validado;
	}

	public void setMail_validado(boolean mail_validado)
	{
		this.mail_validado = mail_validado;
	}

	public boolean isFtb_validado()
	{
		return ftb_validado;
	}

	public void setFtb_validado(boolean ftb_validado)
	{
		this.ftb_validado = ftb_validado;
	}

	public int getMax_jugadores_plantilla()
	{
		return max_jugadores_plantilla;
	}

	public void setMax_jugadores_plantilla(int max_jugadores_plantilla)
	{
		this.max_jugadores_plantilla = max_jugadores_plantilla;
	}
	
	public boolean isLockerActive()
	{
		return locker_active;
	}
	
	public boolean isTorneos_activos()
	{
		return torneos_activos;
	}
	
	public boolean isSprints_activo()
	{
		return sprints_activo;
	}

	public boolean isDailyContestActivo()
	{
		return daily_contest_activo;
	}

	public boolean isRoadRoundOpen()
	{
		return road_open;
	}
	
	public boolean isSocios_activo()
	{
		return socios_activo;
	}

	public boolean isTopPlayersEnabled()
	{
		return isTopPlayers;
	}
	
	public boolean isMercado_activo()
	{
		return mercado_activo;
	}
	
	public boolean isAuctionsEnabled()
	{
		return auctions_enable;
	}
	
	public boolean isBuyNowEnabled()
	{
		return buynow_enable;
	}
	
	public boolean isContractsButtonEnabled()
	{
		return isContractsButtonEnabled;
	}
	
	public boolean isSummer_league_activas()
	{
		return summer_league_activas;
	}
	
	public boolean isTrabajos_activos()
	{
		return trabajos_activos;
	}

	public boolean isMejorar_jugador_activo()
	{
		return mejorar_jugador_activo;
	}

	public boolean isMejorar_empleado_finanzas_activo()
	{
		return mejorar_empleado_finanzas_activo;
	}

	public void setMejorar_empleado_finanzas_activo(boolean mejorar_empleado_finanzas_activo)
	{
		this.mejorar_empleado_finanzas_activo = mejorar_empleado_finanzas_activo;
	}

	public boolean isMejorar_empleado_equipo_activo()
	{
		return mejorar_empleado_equipo_activo;
	}

	public void setMejorar_empleado_equipo_activo(boolean mejorar_empleado_equipo_activo)
	{
		this.mejorar_empleado_equipo_activo = mejorar_empleado_equipo_activo;
	}

	public boolean isJugadorFichado(int id_jugador_comprado)
	{
		return plantilla.getJugadorPorId(id_jugador_comprado) != null;
	}

	/**
	 * True while the squad has room, e.g. 24 players with a maximum of 25.
	 */
	public boolean isPosibleFichar()
	{
		return getPlantilla().size() < getMax_jugadores_plantilla();
	}

    /**
     * Lazily creates the list, so it never returns null and callers may add to it directly.
     */
    public ArrayList<NotificationBase> getNotificaciones() 
	{
    	if(notificaciones == null)
    		notificaciones = new ArrayList<>();
		return notificaciones;
	}
    
    public void setNotificaciones(ArrayList<NotificationBase> notificaciones) 
	{
		this.notificaciones = notificaciones;
	}

	public NotificationSupport getAvisoSoporte()
	{
		if(getNotificaciones() != null)
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationSupport)
					return (NotificationSupport) notificationBase;
		return null;
	}

	public NotificationMessage getMessageNotif()
	{
		if(getNotificaciones() != null)
			for(NotificationBase notificationBase : getNotificaciones())
				if(notificationBase instanceof NotificationMessage)
					return (NotificationMessage) notificationBase;
		return null;
	}
	
	public NotificationMision getMisiones()
	{
		if(getNotificaciones() == null) return null;
		
		for(NotificationBase notificationBase : getNotificaciones())
			if(notificationBase instanceof NotificationMision)
				return (NotificationMision) notificationBase;
		
		return null;
	}
	
	/**
	 * Searches notificaciones, which is separate from the list returned by getOffers.
	 */
	public NotificationOffer getOffer()
	{
		if(getNotificaciones() == null) return null;
		
		for(NotificationBase notificationBase : getNotificaciones())
			if(notificationBase instanceof NotificationOffer)
				return (NotificationOffer) notificationBase;
		
		return null;
	}
	
	/**
	 * Reschedules three absence alarms at the current time plus time_to_enter1, 2 and 3 seconds,
	 * cancelling each id before setting it again. A missing time reads as 0, which places that
	 * alarm at the current moment. Example: a time_to_enter1 of 86400 puts the first alarm one day
	 * after this update.
	 */
	public void SetAlarmasTiempoSinEntrar()
	{
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		Calendar calendar3 = Calendar.getInstance();
		calendar1.add(Calendar.SECOND, time_to_enter1);
		calendar2.add(Calendar.SECOND, time_to_enter2);
		calendar3.add(Calendar.SECOND, time_to_enter3);
		String text1 = Lang.get("notif_push", "dias_sin_entrar_1");
		String text2 = Lang.get("notif_push", "dias_sin_entrar_2");
		String text3 = Lang.get("notif_push", "dias_sin_entrar_3");
		AlarmController alarmController = AlarmController.getInstance();
		alarmController.cancelAlarm("5#1");
		alarmController.cancelAlarm("5#2");
		alarmController.cancelAlarm("5#3");
		alarmController.setAlarm("5#1", calendar1, "", text1);
		alarmController.setAlarm("5#2", calendar2, "", text2);
		alarmController.setAlarm("5#3", calendar3, "", text3);
		Functions.myLog("zzzUsuario","Alarmas seteada tiempo sin entrar: 5");
	}

	/**
	 * Fires analytics and Tapjoy events when a resource crosses its threshold downwards. The
	 * current getter, still reading the previous JSON, must be at or above the threshold, and the
	 * incoming value below it. Example: cash going from 600000 to 400000 fires out_of_cash, while
	 * 400000 to 300000 does not. The context must be a MainActivity for the casts to succeed.
	 */
	private void checkResoucesEvents(JSONObject json_usuario, Context context){		
		//Comprobamos si se ha alcanzado los umbrales de recursos y los enviamos al tracker o a tapjoy
		long newPresupuesto = json_usuario.optLong("presupuesto");
		int newEscudos = json_usuario.optInt("escudos");
		int newEnergia = json_usuario.optInt("energia");

		if(newPresupuesto < umbral_sinCash && getPresupuesto() >= umbral_sinCash){
			FacebookEvents.trackEvent("out_of_cash");
			((MainActivity)context).getMainAds().sendTapjoyEvent("out_of_cash");
		}
        if (newEscudos < umbral_sinCoins && getEscudos() >= umbral_sinCoins){
			FacebookEvents.trackEvent("out_of_currency");
			((MainActivity)context).getMainAds().sendTapjoyEvent("out_of_currency");
		}
        // The old energy here includes regeneration since the last update, while the new value is
        // the raw server field.
        if (newEnergia < umbral_sinEnergia && getEnergia() >= umbral_sinEnergia){
			FacebookEvents.trackEvent("out_of_energy");
			((MainActivity)context).getMainAds().sendTapjoyEvent("out_of_energy");
		}
	}
	public int getPlanetId()
	{
		return Data.getInstance(usuario).getInt("id_planet").toInt();
	}

	/**
	 * Parses sube_nivel_planeta with Gson into a PlanetLevelUp; null when that object is null or
	 * empty.
	 */
	public PlanetLevelUp getPlanetLevelUp()
	{
		JSONObject planetjson;
		planetjson = Data.getInstance(usuario).getJSONObject("sube_nivel_planeta").toJSONObject();
		if(planetjson != null && planetjson.length() != 0) {
			Gson gson = new Gson();
			return gson.fromJson(planetjson.toString(), PlanetLevelUp.class);
		}
		return null;
	}

	public JSONObject getLevelUp()
	{
		return Data.getInstance(usuario).getJSONObject("sube_nivel").toJSONObject();
	}

	/**
	 * Removes the key from the held user JSON, and a later update may carry it again; exceptions
	 * are printed, not thrown.
	 */
	public void clearPlanetLevelUp()
	{
		try{
			Data.getInstance(usuario).toJSONObject().remove("sube_nivel_planeta");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Syncs squad-size achievements only when signed in to Play Games, a context is given, and the
	 * size differs from the value stored per user under "<userId>_plantilla_size". Example: stored
	 * 0, the default, with 22 players writes 22 and syncs, and the next update with 22 does
	 * nothing. commit writes synchronously before the sync, and any exception is recorded in
	 * Crashlytics.
	 */
	private void checkPlantillaChanged(int plantillaSize, Context context)
	{
		if (!GPSAchievements.IsSignedIn())
			return;

		if (context == null)
			return;

		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String key = getUserId() + "_plantilla_size";
			if (sp.getInt(key, 0) != plantillaSize) {
				sp.edit().putInt(key, plantillaSize).commit();
				GPSAchievements.syncPlayersSignedAchievements(plantillaSize);
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	public int getSummerVersion(){
		return summerVersion;
	}

	/**
	 * pagador defaults to false when absent; updateUsuario also uses it for the Tapjoy tag.
	 */
	public boolean isPayer()
	{
		return Data.getInstance(usuario).getBoolean("pagador", false).toBoolean();
	}

	public int getRenewalsDaysLeft(){
		return Data.getInstance(usuario).getInt("dias_renovaciones").toInt();
	}

	/**
	 * Removes sube_nivel from the held JSON, the same way clearPlanetLevelUp removes the planet
	 * entry.
	 */
	public void clearLevelUp() {
		try {
			Data.getInstance(usuario).toJSONObject().remove("sube_nivel");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getRankingPoints() {
		return Data.getInstance(usuario).getInt("puntos_ranking").toInt();
	}

	public int getAvailableRenewals()
	{
		return availableRenewals;
	}

	public void setAvailableRenewals(int availableRenewals)
	{
		this.availableRenewals = availableRenewals;
	}

	public boolean isRankingButtonEnabled()
	{
		return isRankingButtonEnabled;
	}

	public void setHasBeenInLowEnergy(boolean hasBeenInLowEnergy)
	{
		this.hasBeenInLowEnergy = hasBeenInLowEnergy;
	}

	/**
	 * Any vip level of 1 or more counts as VIP; getVipLevel returns the raw number.
	 */
	public boolean isVip() {
		return Data.getInstance(usuario).getInt("vip").toInt() >= 1;
	}

	public int getVipLevel()
	{
		return Data.getInstance(usuario).getInt("vip").toInt();
	}

	public int getVipVisibility()
	{
		return Data.getInstance(usuario).getInt("vip_visibility").toInt();
	}

	public NotificationPromotion getLeaguePrize()
	{
		return leaguePrize;
	}

	public void setLeaguePrize(NotificationPromotion leaguePrize)
	{
		this.leaguePrize = leaguePrize;
	}

	public List<NotificationOffer> getOffers()
	{
		return offers;
	}

	public void setOffers(List<NotificationOffer> offers)
	{
		this.offers = offers;
	}

	public boolean isDraftEnabled() {
		return draftActive;
	}

	public DraftButtonData getDraftButtonData() {
		return draftButtonData;
	}

	public void setDraftButtonData(DraftButtonData draftButtonData)
	{
		this.draftButtonData = draftButtonData;
	}

	public int getAvailableNegotiations()
	{
		return availableNegotiations;
	}

	public void setAvailableNegotiations(int availableNegotiations)
	{
		this.availableNegotiations = availableNegotiations;
	}
}
