/*
 * Holds the app's configuration as static fields shared by the whole process. add(JSONObject)
 * copies a server configuration object into most of them, passes some stored keys and ids through
 * Functions.desencriptarChorizo with config_private_key_chorizo, rebuilds the country, language
 * and achievement maps, loads Metrics and creates cdn as its last step. setCacheDir fills
 * ruta_images_cache on its own. Fields keep their initializers until add runs, so
 * config_private_key_chorizo, img_prefix and img_subprefix must hold their values before add is
 * called for the decoding and the Cdn to use them.
 */
package com.fennenex.data;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.fennenex.core.Rendimiento;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.planets.PlanetsManager;
import com.fennenex.imagedownloader.Cdn;
import com.fennenex.lib.data.Data;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricsConfig;
import com.fennenex.tools.ConvertUtils;
import com.fennenex.tools.Functions;
import com.fennenex.tools.ShirtPriorities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Organiza y agrupa todos los parámetros necesarios para poder tener en cuenta el funcionamiento
 * de las distintas secuencias de código.
 */
public class Config {
    public static String version_name = "";
    public static DisplayMetrics displayMetrics;
    public static float scale;
    public static int width_screen;
    /**
     * Filled by add from the suscripciones array and null until then.
     */
    public static List<SubscriptionEntity> subscriptionEntities;
    public static boolean preguntar_descarga, user_acepta_descarga;
    public static String ruta_images_cache = "";

    /**
     * Crea el directorio de caché de imágenes y guarda su ruta.
     */
    public static File setCacheDir(Context context){
        // Universal Image Loader's StorageUtils picks the cache directory for this context; the
        // result of mkdir is ignored, so a directory that already exists is simply reused.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        cacheDir.mkdir();
        // Stored with a trailing slash so callers can append a file name by plain concatenation.
        ruta_images_cache = cacheDir.getAbsolutePath() + "/";
        return cacheDir;
    }
    /**
     * These three values are not assigned by add; ticket is the value that isTicketAvailable
     * checks.
     */
    public static String gameURL = "";
    public static String ticket = "";
    public static String url_services = "";

    /**
     * Añade todos los parámetros de configuración necesarios dentro de Config y de sus clases internas.
     */
    public static void add(JSONObject jso){
        // A null object returns at once and leaves every field, cdn included, as it was.
        if(jso == null) return;

        // Switches read as strings are on only for exactly "1"; a missing key gives optString's
        // empty string, so "0", "true" or absence all leave them off.
        config_android_inappbilling = jso.optString("config_android_inappbilling").equals("1");
        config_amazon_inappbilling	= jso.optString("config_amazon_pagos_abierto").equals("1");
        config_juego_amazon_abierto = jso.optString("config_juego_amazon_abierto").equals("1");
        // Stored keys and ids pass through Functions.desencriptarChorizo with
        // config_private_key_chorizo, so that key must already hold its value when add runs.
        config_facebook_api_key 	= Functions.desencriptarChorizo(jso.optString("config_facebook_api_key"), config_private_key_chorizo);
        config_facebook_app_link 	= jso.optString("config_facebook_app_link");
        config_google_public_publisher_key =
                Functions.desencriptarChorizo(jso.optString("config_google_public_publisher_key"), config_private_key_chorizo);

        //appsflyer
        config_appsflyer_key 		= Functions.desencriptarChorizo(jso.optString("config_appsflyer_key"), config_private_key_chorizo);
        // Unlike the string switches above, this one is read as an int: 1 turns it on, while a
        // missing or non-numeric value gives 0 and leaves it off.
        config_appflyer_abierto		= jso.optInt("config_appsflyer_abierto") == 1;

        // Left null when the key is absent, so callers can test for null to tell that the server
        // sent no value.
        config_apptient_id = jso.has("config_apptient_id") ?
                Functions.desencriptarChorizo(jso.optString("config_apptient_id"), config_private_key_chorizo): null;

        config_zendesk_url          = jso.optString("config_zendesk_url");
        config_zendesk_team         = jso.optString("config_zendesk_team");

        config_php_base_url         = jso.optString("config_php_base_url");
        config_cdn_base_url         = jso.optString("config_cdn_base_url");

        config_url_ftbaccount       = jso.optString("config_url_ftbaccount");
        config_url_ftb_foro         = jso.optString("config_url_ftb_foro");
        config_id_servidor		    = jso.optString("config_id_servidor");
        config_rss_feed_url 		= jso.optString("rss_url");

        config_idioma_por_defecto = jso.optString("config_idioma_por_defecto");

        config_min_nivel_socios 		= jso.optInt("config_min_nivel_socios");
        config_min_nivel_instalaciones 	= jso.optInt("config_min_nivel_instalaciones");
        config_min_nivel_ligas 			= jso.optInt("config_min_nivel_ligas");
        config_min_nivel_mejorar_empleado = jso.optInt("config_min_nivel_mejorar_empleado");
        config_min_nivel_mejora_jugador = jso.optInt("config_min_nivel_mejora_jugador");
        config_min_nivel_subastas 		= jso.optInt("config_min_nivel_subastas");
        config_min_nivel_torneos 		= jso.optInt("config_min_nivel_torneos");
        config_min_nivel_trabajos 		= jso.optInt("config_min_nivel_trabajos");
        config_max_jugadores_plantilla 	= jso.optInt("config_max_jugadores_plantilla");
        config_version_obsoleta = jso.optInt("config_version_obsoleta");
        config_misiones_nivel_min 		= jso.optInt("config_misiones_nivel_min");

        // SUMMER
        config_summer_duracion_jornada = jso.optInt("config_summer_duracion_jornada");
        // The summer flags compare against 1, so any other number, or a missing key, turns them
        // off.
        config_summer_recargar_home = jso.optInt("config_summer_recargar_home") == 1;
        config_summer_recuadro_lider = jso.optInt("config_summer_recuadro_lider") == 1;
        config_summer_campeon_liga = jso.optInt("config_summer_campeon_liga");
        config_coste_summer_energia = jso.optInt("coste_energia_summer");

        config_regular_season_url = jso.optString("regular_season_url");
        config_regular_season_min_nivel = jso.optInt("config_regular_season_min_nivel");

        // Defaults to 1 when the key is missing, unlike the neighbouring costs, which fall back to
        // 0.
        config_energia_recarga = jso.optInt("config_energia_recarga", 1);
        config_coste_puja_subastas = jso.optInt("config_coste_puja_subastas");
        config_coste_reto_energia  = jso.optInt("config_reto_coste_energia");
        config_torneos_coste_partido  = jso.optInt("config_torneos_coste_partido");

        config_oferta_principiante = jso.optInt("config_oferta_principiante");
        config_horas_principiante = jso.optInt("config_horas_principiante");

        config_mostrar_log = jso.optString("config_mostrar_log").equals("1");

        // The training speed arrives as text and is converted with ConvertUtils.safeFloat.
        config_velocidad_entrenamiento = (jso.optString("config_velocidad_entrenamiento") != null)
                ? ConvertUtils.safeFloat(jso.optString("config_velocidad_entrenamiento")) : 0f;

        config_banco_porcentaje_comision = jso.optInt("config_banco_porcentaje_comision");

        // A missing key yields 1 here, which replaces the field's initial 50; that 50 only lasts
        // until add runs.
        config_free_shields_ftb_account = jso.optInt("config_free_shields_ftb_account", 1);

        // sprints_remaining_time and last_inicio_read are set together: the second records
        // System.currentTimeMillis() at the moment of this read, so the time elapsed since the
        // server value arrived can be measured against it.
        sprints_remaining_time = jso.optLong("sprints_remaining_time");
        last_inicio_read = System.currentTimeMillis();

        config_reputacion_activo = jso.optInt("config_reputacion_activo") == 1;

        config_link_nueva_version = jso.optString("config_link_nueva_version","");
        // The literal text "null" is turned into an empty string, so callers only need an isEmpty
        // check.
        if(config_link_nueva_version.equals("null")) config_link_nueva_version = "";

        //GOOGLE PLAY GAME SERVICES
        config_gms_leaderboard_experiencia_id =
                Functions.desencriptarChorizo(jso.optString("config_leaderboard_experience_id"), config_private_key_chorizo);
        config_gms_leaderboard_teamvalue_id =
                Functions.desencriptarChorizo(jso.optString("config_leaderboard_teamvalue_id"), config_private_key_chorizo);
        // Leaderboards count as enabled when at least one of the two decoded ids is non-empty; if
        // both are null or empty they are off.
        config_gms_leaderboards_enabled =
                (config_gms_leaderboard_experiencia_id != null && !config_gms_leaderboard_experiencia_id.isEmpty()) ||
                        (config_gms_leaderboard_teamvalue_id != null && !config_gms_leaderboard_teamvalue_id.isEmpty());
        // Cleared before refilling so that only the achievements of the latest configuration
        // remain; the LinkedHashMap keeps the order in which config_gms_logros lists its names and
        // maps each internal id to its Play Games id.
        config_gms_logros_map.clear();
        JSONObject joLogros = jso.optJSONObject("config_gms_logros");
        if(joLogros != null){
            JSONArray jaNames = joLogros.names();
            for(int i=0; jaNames != null && i<jaNames.length(); i++){
                String id_internal = jaNames.optString(i);
                String id_gms = joLogros.optString(id_internal);
                config_gms_logros_map.put(id_internal, id_gms);
            }
        }

        // Efficiency
        if(jso.has("config_efficiency")) {
            // config_efficiency is only replaced when the key is present; otherwise the previous
            // value stays, which is null before the first call that includes it.
            Gson gson = new Gson();
            config_efficiency = gson.fromJson(jso.optString("config_efficiency"), Rendimiento.Efficiency.class);
        }

        // paises is rebuilt from scratch on each call and keyed by abreviatura; when two entries
        // share one, the later name wins but the LinkedHashMap keeps the position of the first.
        paises.clear();
        // add expects config_paises to be an array of objects, each with abreviatura and nombre.
        for(int i=0;i<jso.optJSONArray("config_paises").length();i++){
            JSONObject json_pais = jso.optJSONArray("config_paises").optJSONObject(i);
            Pais pais = new Pais();
            pais.abreviatura = json_pais.optString("abreviatura");
            pais.nombre = json_pais.optString("nombre");
            paises.put(pais.abreviatura, pais);
        }

        // Unlike paises and idiomas, equipos is not cleared, so teams from earlier calls stay and
        // an id sent again replaces its entry; the keys are team ids as text, converted with
        // ConvertUtils.safeInt.
        JSONObject jsoEquipos = jso.optJSONObject("config_todos_equipos");
        if(jsoEquipos != null){
            JSONArray jaKeys = jsoEquipos.names();
            for(int i=0; jaKeys != null && i<jaKeys.length(); i++){
                int id_equipo = ConvertUtils.safeInt(jaKeys.optString(i));
                Equipo equipo = new Equipo(jsoEquipos.optJSONObject(jaKeys.optString(i)));
                equipos.put(id_equipo, equipo);
            }
        }

        // idiomas is rebuilt on each call from the idiomas array, which add expects to be present.
        idiomas.clear();
        JSONArray jaIdiomas = jso.optJSONArray("idiomas");
        for(int i=0; i<jaIdiomas.length(); i++){
            JSONObject joIdioma = jaIdiomas.optJSONObject(i);
            // Each element holds one pair whose name is the locale: {"es":"Español"} gives locale
            // es and nombre Español, stored under es.
            String locale = joIdioma.names().optString(0);
            String nombre = joIdioma.optString(locale);
            Idioma idioma = new Idioma();
            idioma.locale = locale;
            idioma.nombre = nombre;
            idiomas.put(locale, idioma);
        }

        // pagos
        products_pagos = jso.optJSONArray("products_pagos");

        // club
        config_moneda_mejora_jugador = jso.optInt("config_moneda_mejora_jugador",0);
        config_coste_mejora_jugador = jso.optInt("config_coste_mejora_jugador",0);
        // Read as a double with 0 as the default and narrowed to float.
        config_mejora_base_tiempos = (float) jso.optDouble("config_mejora_base_tiempos",0);

        // Without shirtpriority, ShirtPriorities.USER_PRIORITY applies.
        config_shirtpriority = jso.optInt("shirtpriority", ShirtPriorities.USER_PRIORITY);

        config_dias_votar_app = jso.optInt("config_dias_votar_app",7);

        config_link_facebook = jso.optString("config_link_facebook", "");
        config_link_twitter = jso.optString("config_link_twitter", "");

        config_facebook_link_app = jso.optString("config_facebook_link_app", "");
        config_twitter_link_app = jso.optString("config_twitter_link_app", "");

        config_metrics_types = jso.optJSONObject("config_metrics_types");

        Gson gson = new Gson();
        // Gson maps the whole configuration object onto PlanetsManager, so its fields are filled
        // from matching top-level keys; a new instance replaces the old one on every call.
        planetsManager = gson.fromJson(Data.getInstance(jso).toJSONObject().toString(), PlanetsManager.class);

        // Defaults to 5 when the key is missing.
        config_planets_min_division = jso.optInt("config_planets_min_division", 5);

        // Metrics is reloaded on every add call with a MetricsConfig built from
        // config_metrics_types, read through the Data wrapper around jso.
        MetricsConfig metricsConfig = new MetricsConfig(Data.getInstance(jso).getJSONObject("config_metrics_types").toJSONObject());
        Metrics.getInstance().loadConfiguration(metricsConfig);

        Gson gson2 = new Gson();
        // Gson parses the config_player_level_up_countdown array into ConfigImproveFootballer.
        configImproveFootballer = gson2.fromJson(Data
                        .getInstance(jso)
                        .getJSONArray("config_player_level_up_countdown")
                        .toJSONArray()
                        .toString(),
                ConfigImproveFootballer.class
        );

        // When parsing gives null or an empty result, a new ConfigImproveFootballer filled by
        // fillDefaultValues is used instead, so the field is never null once add returns.
        if(configImproveFootballer != null) {
            if(configImproveFootballer.size() == 0){
                configImproveFootballer = new ConfigImproveFootballer();
                configImproveFootballer.fillDefaultValues();
            }
        }else {
            configImproveFootballer = new ConfigImproveFootballer();
            configImproveFootballer.fillDefaultValues();
        }

        //Data config_min_days_alert
        config_min_days_alert = Data.getInstance(jso).getInt("config_min_days_alert").toInt();

        //Data config_min_days_warning
        config_min_days_warning = Data.getInstance(jso).getInt("config_min_days_warning").toInt();

        //Data config_max_contract
        config_max_contract = Data.getInstance(jso).getInt("config_max_contract").toInt();

        //Data config_min_planet_renewals
        config_min_planet_renewals = Data.getInstance(jso).getInt("config_min_planet_renewals").toInt();

        //Data config_days_notification
        config_days_notification = Data.getInstance(jso).getInt("config_days_notification").toInt();

        //Data config_days_month_notification
        config_days_month_notification = Data.getInstance(jso).getInt("config_days_month_notification").toInt();

        //Data config_low_energy_show_popup
        config_low_energy_show_popup = Data.getInstance(jso).getInt("config_low_energy_show_popup").toInt();

        //Data config_low_energy_button
        config_low_energy_button = Data.getInstance(jso).getInt("config_low_energy_button").toInt();
        config_not_enough_energy_button = Data.getInstance(jso).getInt("config_not_enough_energy_button").toInt();

        //Data json array suscripciones
        Type listType = new TypeToken<List<SubscriptionEntity>>() {}.getType();
        // The TypeToken keeps the List<SubscriptionEntity> element type, which a plain class
        // literal would lose to erasure, so Gson builds SubscriptionEntity objects rather than
        // generic maps.
        subscriptionEntities = new Gson().fromJson(Data.getInstance(jso).getJSONArray("suscripciones").toJSONArray().toString(), listType);

        //Data config_mejora_jugador_nivel
        config_mejora_jugador_nivel = (float) Data.getInstance(jso).getDouble("config_mejora_jugador_nivel", 0.01).toDouble();

        //Data config_max_levels_per_category
        config_max_levels_per_category = Data.getInstance(jso).getInt("config_max_levels_per_category").toInt();

        //Data config_captain_levelup_price
        config_captain_levelup_price = Data.getInstance(jso).getInt("config_captain_levelup_price").toInt();

        //Data config_captain_levelup_divisor
        config_captain_levelup_divisor = Data.getInstance(jso).getInt("config_captain_levelup_divisor").toInt();

        //cargar el cdn
        cdn = new Cdn(config_cdn_base_url, img_prefix, img_subprefix);
    }

    /**
     * Comprueba si hay un ticket disponible.
     */
    public static boolean isTicketAvailable(){
        // True only for a non-null ticket with at least one character; the initial empty string
        // counts as unavailable.
        return ticket != null && ticket.length() != 0;
    }

    public static String deviceuid = "";
    public static String device_token;
    public static String launcherpackage;
    public static String facebook_accesstoken = "";
    /**
     * id_franquicia, config_country and config_id_store are not assigned by add.
     */
    public static int id_franquicia;
    public static String config_country = "";
    public static int config_id_store;
    public static OutdatedData outdatedData;

    /**
     * Relación entre el identificador interno de cada logro y su identificador en Google Play Game Services.
     */
    public static LinkedHashMap<String, String> config_gms_logros_map = new LinkedHashMap<>();

    /**
     * Diccionario de los identificadores de equipos, así como su información complementaria de cada uno.
     */
    public static SparseArray<Equipo> equipos = new SparseArray<>();

    /**
     * Lista de los equipos activos.
     */
    public static List<Integer> lIdEquiposActivos = new ArrayList<>();

    /**
     * Estructura de datos organizativa de los países.
     */
    public static LinkedHashMap<String, Pais> paises = new LinkedHashMap<>();

    /**
     * Estructura de datos organizativa de los distintos idiomas posibles.
     */
    public static LinkedHashMap<String, Idioma> idiomas = new LinkedHashMap<>();

    /**
     * Productos de pago disponibles.
     */
    public static JSONArray products_pagos;

    /**
     * Acceso a las imágenes del CDN.
     */
    public static Cdn cdn = null;

    /**
     * Like most ints read by add with optInt, a missing key stores 0 instead of keeping the
     * previous value.
     */
    public static int config_max_jugadores_plantilla;
    public static int config_min_nivel_socios;
    public static int config_min_nivel_instalaciones;
    public static int config_min_nivel_ligas;
    public static int config_min_nivel_mejorar_empleado;
    public static int config_min_nivel_mejora_jugador;
    public static int config_min_nivel_subastas;
    public static int config_min_nivel_torneos;
    public static int config_min_nivel_trabajos;
    public static int config_version_obsoleta  		                    = 0;

    public static int config_misiones_nivel_min                         = 0;

    public static int config_summer_duracion_jornada                    = 0;
    public static boolean config_summer_recargar_home                   = false;
    public static boolean config_summer_recuadro_lider                  = false;
    public static int config_summer_campeon_liga                        = 0;
    public static int config_coste_summer_energia                       = 0;
    /**
     * config_offseason_activo is not assigned by add.
     */
    public static int config_offseason_activo;

    public static String config_regular_season_url;
    public static int config_regular_season_min_nivel                   = 0;

    /**
     * add does not assign these two priorities, so they stay 0 until they are set from outside
     * this class.
     */
    public static int config_prioridad_sin_preguntar                    = 0;
    public static int config_prioridad_limite                           = 0;

    public static int config_energia_recarga                            = 0;
    public static int config_coste_puja_subastas                        = 0;
    public static int config_coste_reto_energia                         = 0;
    public static int config_torneos_coste_partido                      = 0;

    public static int config_oferta_principiante                        = 0;
    public static int config_horas_principiante                         = 0;

    public static boolean config_android_inappbilling	                = false;
    public static boolean config_amazon_inappbilling                    = false;
    public static boolean config_juego_amazon_abierto                   = false;

    public static boolean config_mostrar_log	                        = false;
    public static String config_idioma_por_defecto;

    public static float config_velocidad_entrenamiento;
    public static int config_banco_porcentaje_comision;

    public static String config_facebook_api_key;
    public static String config_facebook_app_link;
    public static String config_google_public_publisher_key;
    public static String config_appsflyer_key;
    // GameAnalytics is not in this version: stays off.
    public static boolean config_gameanalytics_abierto = false;
    /**
     * config_gcm_senderid is not assigned by add and stays null until it is set.
     */
    public static String config_gcm_senderid;

    //appsflyer
    public static boolean config_appflyer_abierto                       = false;

    //apptient
    public static String config_apptient_id = null;

    public static String config_zendesk_url;
    public static String config_zendesk_team;

    // Clave con la que se descifran los valores cifrados de la configuración
    public static String config_private_key_chorizo = "CHORIZO_KEY_PLACEHOLDER";
    public static String config_php_base_url;
    /**
     * Starts empty and is passed to Cdn at the end of add, so cdn uses the base url that the
     * latest add call read.
     */
    public static String config_cdn_base_url 			                = "";
    public static String config_url_ftbaccount;
    public static String config_url_ftb_foro;
    public static String config_id_servidor				                = "";
    public static String config_rss_feed_url;
    public static int config_free_shields_ftb_account		            = 50;//Es el valor por defecto

    // Equipamiento
    public static int config_moneda_mejora_jugador                      = 0;
    public static int config_coste_mejora_jugador                       = 0;
    public static float config_mejora_base_tiempos                      = 0f;

    /**
     * Indica el tipo de prioridad a asignar dentro del sistema.
     */
    public static int config_shirtpriority;
    public static int config_dias_votar_app;

    public static String config_link_facebook;
    public static String config_link_twitter;

    public static String config_facebook_link_app;
    public static String config_twitter_link_app;

    /**
     * Kept as raw JSON; Metrics receives its own MetricsConfig built from the same key.
     */
    public static JSONObject config_metrics_types                      = null;

    //PLANETS
    public static PlanetsManager planetsManager = null;
    public static int config_planets_min_division;
    public static ConfigImproveFootballer configImproveFootballer = null;

    //Botones de renovaciones
    public static int config_min_days_alert;
    public static int config_min_days_warning;
    public static int config_max_contract;
    public static int config_min_planet_renewals;

    public static boolean is_mobile = false;
    /**
     * img_prefix and img_subprefix are handed to the Cdn created at the end of add; whatever
     * values they hold at that moment are the ones passed, so set them first.
     */
    public static String img_prefix = "";
    public static String img_subprefix = "";

    public static int config_days_notification;
    public static int config_days_month_notification;

    //Textos low energy
    public static int config_low_energy_show_popup = 0;
    public static int config_low_energy_button = 0;
    public static int config_not_enough_energy_button = 0;

    public static long sprints_remaining_time                           = 0;
    /**
     * Zero until add stamps the current time in milliseconds.
     */
    public static long last_inicio_read                                 = 0;

    public static boolean config_reputacion_activo				        = false;
    public static String config_link_nueva_version;

    public static String config_gms_leaderboard_experiencia_id          = null;
    public static String config_gms_leaderboard_teamvalue_id            = null;
    /**
     * Derived by add from the two leaderboard ids rather than read from the JSON.
     */
    public static boolean config_gms_leaderboards_enabled               = false;

    // Efficiency
    public static Rendimiento.Efficiency config_efficiency;

    /**
     * Configuración relativa a las normas de mejora de cada jugador.
     */
    public static float config_mejora_jugador_nivel;
    public static int config_max_levels_per_category                    = 0;

    /**
     * Configuración del precio para subir de nivel al capitán.
     */
    public static int config_captain_levelup_price                      = 0;
    /**
     * Read by add through the Data wrapper; the 0 initializers only hold before add runs.
     */
    public static int config_captain_levelup_divisor                    = 0;
}
