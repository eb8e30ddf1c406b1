/*
 * Names the integer codes a response carries in its "status" field. ErrorManager.check treats 0,
 * 99, 604, 605, 609, 611 and 613 as success and every other value as an error.
 */
package com.fennenex.lib.error;

public class ErrorCode {
	/**
	 * optInt also returns 0 for a missing or non-numeric status, so such a response counts as
	 * success.
	 */
	public static final int K_ERROR_OK 						= 		0;
	public static final int K_ERROR_WITH_CUSTOM_MESSAGE 	= 		1;
	public static final int K_ERROR_OK_WITH_MESSAGE 		= 		99;
	
	/**
	 * Values are neither ordered nor contiguous: 22 and 500 sit among the negative codes below,
	 * and 201 is declared after 202.
	 */
	public static final int K_ERROR_NOT_ENOUGH_MONEY_GO_SHOP = 		2;
	public static final int K_ERROR_NOT_ENOUGH_SHIELDS 		= 		3;	
	public static final int K_ERROR_NOT_ENOUGH_ENERGY 		= 		4;
	public static final int K_ERROR_NOT_ENOUGH_PARTNERS 	= 		5;

	public static final int K_ERROR_MONEY_WON 				= 		100;
	public static final int K_ERROR_EXP_WON 				= 		200;
	public static final int K_ERROR_FUSION_MSG				=		202;
	public static final int K_ERROR_MONEY_AND_EXP_WON		=		201;
	
	public static final int K_ERROR_INVALID_CHALLENGE		=		300;
	public static final int K_ERROR_INVALID_STAFF			=		301;

	/**
	 * No negative code is in the success set of ErrorManager.check, so each one makes check return
	 * true.
	 */
	public static final int K_ERROR_OBSOLETE_VERSION		= 	   -7;
	public static final int K_ERROR_IS_BLOCKED				=	   -6;
	public static final int K_ERROR_SESSION_OUT				=      -5;
	public static final int K_ERROR_IS_CHEATER				=	   -4;
	public static final int K_ERROR_USER_AND_DEVICE_DOESNT_MATCH	= -3;
	public static final int K_ERROR_USER_NOT_EXISTS			=	   -2;
	public static final int K_ERROR_CLOSED_GAME 			= 		-1;
	public static final int K_ERROR_NOT_ENOUGH_MONEY 		= 		22;
	public static final int K_ERROR_CLOSED_TOURNAMENT 		=		500;
	public static final int K_ERROR_UPS 					= 		-100;
		
	public static final int K_ERROR_CUSTOM_1 				= 		601;
	public static final int K_ERROR_CUSTOM_2 				= 		602;
	public static final int K_ERROR_CUSTOM_3 				= 		603;
	public static final int K_ERROR_CUSTOM_4 				= 		604;
	public static final int K_ERROR_CUSTOM_5 				= 		605;
	public static final int K_ERROR_CUSTOM_6 				= 		606;
	public static final int K_ERROR_CUSTOM_7			 	= 		607;
	
	/**
	 * The lower-case k codes run from 608 to 614. Of these, the OK codes 609, 611 and 613 pass
	 * check, while 608 and the KO codes are errors.
	 */
	public static final int k_ERROR_CUSTOM_MEJORAR_JUGADOR	= 		608;
	
	public static final int k_ERROR_CUSTOM_COACH_OK			= 		609;
	public static final int k_ERROR_CUSTOM_COACH_KO			= 		610;
	public static final int k_ERROR_CUSTOM_MARKETING_OK		= 		611;
	public static final int k_ERROR_CUSTOM_MARKETING_KO		= 		612;
	public static final int k_ERROR_CUSTOM_MANAGER_OK		= 		613;
	public static final int k_ERROR_CUSTOM_MANAGER_KO		= 		614;
	
	public static final int K_ERROR_EMAIL_ALREADY_EXISTS	= 		400;
	public static final int K_ERROR_INVALID_EMAIL			= 		401;
}
