/*
 * Groups the integer codes that tell game elements, screens, requests and states apart; each group
 * is a block of static final int constants with no behavior. Values are distinct only inside a
 * group: ALL_STAR and COACH are both 1, CHAMPION and DIRECTOR1 are both 4, and RENEWALS_DAYS
 * equals NO_LOAD_MISIONES_RECOGER at 16, so a bare number does not say which group it came from.
 */
package com.fennenex.data;

/**
 * Constantes numéricas del juego que se utilizan para diferenciar
 * un elemento del código de otro.
 */

public class Constant {
    //ID activities
    public static final int Facebook_Activity_ResultCode            = -87130097;

    //tipo de tienda de aplicaciones
    public static final int STORE_GOOGLE_PLAY	= 0;
    /**
     * Store codes: Google Play is 0, Amazon is 1, and -1 marks a store that could not be
     * identified.
     */
    public static final int STORE_AMAZON		= 1;
    public static final int STORE_DESCONOCIDA	= -1;

    /**
     * Milestone kinds run from 1 to 4 without gaps.
     */
    public static final int HITO_VICORIA_DIARIA			= 1;
    public static final int HITO_RACHA_VICTORIAS		= 2;
    public static final int HITO_VICTORIA_TOTAL_DIARIA  = 3;
    public static final int HITO_VICTORIA_TOTAL			= 4;

    //Empleados
    public static final int EMPLEADO_ENTRENADOR		= 1;
    /**
     * Employee kinds run from 1 to 3.
     */
    public static final int EMPLEADO_FINANCIERO		= 2;
    public static final int EMPLEADO_OJEADOR		= 3;

    //LOGROS
    public static final int EQUIPAMIENTOS 		= 4;
    /**
     * Achievement categories are not consecutive; 1, 2 and 7 have no name here.
     */
    public static final int ESTIMULOS			= 3;
    public static final int EXPERIENCIA			= 5;
    public static final int ESPECIAL			= 6;
    public static final int PREMIO_ESPECIAL		= 8;

    //Pending Intents
    public static final int PENDING_INTENT_MEJORANDO				= 1;
    /**
     * Request codes for pending intents; 10 is skipped, so the draft codes start at 11.
     */
    public static final int PENDING_INTENT_ENTRENANDO				= 2;
    public static final int PENDING_INTENT_ENERGIA					= 3;
    public static final int PENDING_INTENT_LIGAS					= 4;
    public static final int PENDING_INTENT_AUSENCIA					= 5;
    public static final int PENDING_INTENT_MERCADO					= 6;
    public static final int PENDING_INTENT_RENEWALS_DAYS_WEEK		= 7;
    public static final int PENDING_INTENT_RENEWALS_DAYS_MONTH		= 8;
    public static final int PENDING_INTENT_JOBS			= 9;
    public static final int PENDING_INTENT_DRAFT                    = 11;
    public static final int PENDING_INTENT_DRAFT_TOP1               = 12;
    /**
     * CONEXION_NO_ERROR_MANAGER and the NO_LOAD values are 8, 4, 2 and 16, each a different power
     * of two, so OR-ing any of them together keeps every one recoverable.
     */
    public static final int CONEXION_NO_ERROR_MANAGER	= 8;
    public static final int NO_LOAD_ANIM_HEADER			= 4;
    public static final int NO_LOAD_SUBE_NIVEL			= 2;
    public static final int NO_LOAD_MISIONES_RECOGER	= 16;
    public static final int RENEWALS_DAYS               = 16;
    public static final int PLAYER_RENEWALS_DAYS        = 17;

    //Identificadores de camisetas
    public static final int JUGADOR = 9;
    /**
     * Shirt identifiers share numbers with no other constant in this class.
     */
    public static final int CAMISETA = 12;
    public static final int JUGADOR_RANDOM = 11;

    //Tipo de recompensa
    public static final int ALL_STAR 		= 1;
    /**
     * Reward kinds overlap: ALL_STAR and COACH are both 1, and CHAMPION and DIRECTOR1 are both 4.
     */
    public static final int CHAMPION 		= 4;
    public static final int COMMENTATOR 	= 2;
    public static final int ROOKIE 			= 5;
    public static final int COACH 			= 1;
    public static final int DIRECTOR1 		= 4;

    //Torneos
    public static final int TORNEO_BLOQUEADO = 1;
    /**
     * The playing state is 0, so a zero default reads as a tournament in progress.
     */
    public static final int TORNEO_LISTO 	 = 2;
    public static final int TORNEO_JUGANDO 	 = 0;

    public static final int TWITTER = 3;

    //Identificadores datos traspaso jugador
    public static final int JUNIOR = 3;
    /**
     * Transfer data codes reuse values: SENIOR and CASH are 2, and MASTER and DIRECTOR2 are 5.
     */
    public static final int SENIOR = 2;
    public static final int MASTER = 5;
    public static final int COINS = 1;
    public static final int CASH = 2;
    public static final int SOPHOMORE = 4;
    public static final int DIRECTOR2 = 5;

    //Identificadores para mostrar mensajes de popup
    public static final int P_CERRAR            = 1;
    /**
     * Popup targets run from 0 to 33 with gaps at 17, 20, 28 and 30.
     */
    public static final int P_LINK              = 0;
    public static final int P_EQUIPAMIENTO      = 2;
    public static final int P_TIENDA            = 3;
    public static final int P_SUBASTA           = 4;
    public static final int P_RETO              = 5;
    public static final int P_ESCUDOS           = 6;
    public static final int P_CASH              = 7;
    public static final int P_BANCO             = 8;
    public static final int P_ENTRENAMIENTO     = 9;
    public static final int P_PUNTOSFANTASY     = 10;
    public static final int P_LIGAS             = 11;
    public static final int P_EMPLEADOS         = 12;
    public static final int P_TRABAJOS          = 13;
    public static final int P_TORNEOS           = 14;
    public static final int P_INSTALACIONES     = 15;
    public static final int P_MEJORAR           = 16;
    public static final int P_ALINEACION        = 18;
    public static final int P_MICUENTA          = 19;
    public static final int P_SPRINTS           = 21;
    public static final int P_AMIGOS            = 22;
    public static final int P_TIENDAENERGY      = 23;
    public static final int P_TIENDASLOTS       = 24;
    public static final int P_COMPRADIRECTA     = 25;
    public static final int P_MERCADOCOMPRA     = 26;
    public static final int P_MERCADOVENTA      = 27;
    public static final int P_FREECOINS         = 29;
    public static final int P_FREE_ENERGY       = 31;
    public static final int P_RENEWALS          = 32;
    public static final int P_SUBSCRIPTIONS     = 33;

    /**
     * Player popups sit at 1001 and 1002, well clear of the screen targets.
     */
    public static final int P_JUGADOR_LIMITADO		= 1001;
    public static final int P_JUGADOR_VOTAR			= 1002;

    /**
     * -1 lies outside every popup target above.
     */
    public static final int P_NO_IR             = -1;

    //Tipo de recompensas
    public static final int TORNEO_LIGA = 0;
    /**
     * Tournament reward kinds start at 0.
     */
    public static final int TORNEO_COPA = 1;
    public static final int TORNEO_CHAMPIONS = 2;

    //tipo de promos
    @Deprecated
    public static final int PROMO_REGALO = 0;
    @Deprecated
    public static final int PROMO_MEGAPREMIO_PRINCIPIANTE = 1;
    @Deprecated
    public static final int PROMO_ARBOL_OFERTAS = 2;

    //Conferencia
    public static final int CONF_EAST 	  = 1;
    /**
     * Conferences are 1 and 2.
     */
    public static final int CONF_WEST 	  = 2;

    //Division
    public static final int DIVISION_ATL 		 = 1;
    /**
     * Divisions run from 1 to 6.
     */
    public static final int DIVISION_CENTRAL 	 = 2;
    public static final int DIVISION_SOUTHEAST 	 = 3;
    public static final int DIVISION_SOUTHWEST 	 = 4;
    public static final int DIVISION_NORTHWEST 	 = 5;
    public static final int DIVISION_PACIFIC 	 = 6;

    // Obsoletización
    public static final int OBSOLETIZACION_FUERTE = 1;
    /**
     * Strong obsolescence is 1 and weak is 2.
     */
    public static final int OBSOLETIZACION_DEBIL  = 2;


    //metal
    public static final int BRONZE = 1;
    /**
     * Metal tiers rise with the number: BRONZE 1, SILVER 2, GOLD 3.
     */
    public static final int SILVER = 2;
    public static final int GOLD = 3;

    // FACEBOOK
    public final static int FACEBOOK_REQUEST_ENERGY = 6;
    /**
     * Facebook request kinds are not consecutive: 4, 6, 7 and 8.
     */
    public final static int FACEBOOK_REQUEST_EQUIPAMIENTO = 4;
    public final static int FACEBOOK_REQUEST_SOCIOS = 8;
    public final static int FACEBOOK_REQUEST_TORNEO = 7;

    //Login
    public static final int LOGIN_ANONIMO = 1;
    /**
     * Login kinds run from 1 to 3.
     */
    public static final int LOGIN_FB_CONNECT = 2;
    public static final int LOGIN_FTB_ACCOUNT = 3;

}
