/*
 * Static helpers shared by the app's screens: debug logging, time and number formatting, team
 * colour, text and drawable lookups by id, unit conversions, bitmap sampling and scaling, a
 * key-based character shift with Base64, SHA-1 hashing, device and network checks, and a
 * dispatcher that opens a screen for a destination code. Several results come from static state
 * read at call time: Config supplies display metrics, the franchise id, thresholds and sprint
 * timing, Usuario supplies custom team colours, and Liga supplies the server clock.
 * Config.displayMetrics must be set before the dp conversions run. Most lookups return a neutral
 * default for unknown ids.
 */
package com.fennenex.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.fennenex.ads.GetGAID;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.core.Alignment;
import com.fennenex.core.Amigos;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.MainActivity;
import com.fennenex.core.MercadoCompra;
import com.fennenex.core.MercadoVenta;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.Rendimiento;
import com.fennenex.core.Retos;
import com.fennenex.core.Tienda;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.renewals.RenewalsFragment;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.shop.energyshop.EnergyShopFragment;
import com.fennenex.core.subscriptions.SubscriptionsFragment;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so no method here depends on per-instance state.
 */
public final class Functions 
{
	/**
	 * Default log tag used by the one-argument myLog.
	 */
	private static final String TAG = "#FTB_DEBUG#";
	
	public static void myLog(String log){
		myLog(TAG, log);
	}
	
	/**
	 * Writes to logcat only while Compatibility.debuggable is true; when it is false every call
	 * here is a no-op.
	 */
	public static void myLog(String TAG, String log){
		if(Compatibility.debuggable){
			Log.d(TAG, log);
		}
	}
	
	/**
	 * Compares the given fully qualified class name with each running service that ActivityManager
	 * reports; Integer.MAX_VALUE asks for the list without a size limit.
	 */
	public static boolean isServiceRunning(Context context, String className) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (className.equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	} 
	
	/**
	 * Sums fantasy totals with field positions 1 to 6 at full weight and 7 to 10 at half weight,
	 * then divides by 10. Example: six players at 20 and four at 10 give 120 + 20 = 140, returned
	 * as 14.0.
	 */
	public static float getTeamValuePlantilla(ArrayList<Jugador> al){
		float teamValue = 0;
		for(Jugador jugador : al){
			if ((jugador.getId_pos_campo() < 7)&&(jugador.getId_pos_campo()>0)) {
				teamValue += jugador.getTotal_fantasy();
			} else if ((jugador.getId_pos_campo()>0)&&(jugador.getId_pos_campo() < 11)){
				teamValue += jugador.getTotal_fantasy()/2f;
			} else {
				// The loop stops at the first player whose position is 0, negative or above 10, so
				// later players are ignored; this method does not sort, so the caller's order
				// decides which players count.
				break;
			}
		}
		teamValue = teamValue/10;
		return teamValue;
	}
	
	public static float getTeamValueTitulares(ArrayList<Jugador> al){
		float teamValue = 0;
		// Sorts the caller's list in place, so the list stays reordered after the call; the loop
		// then stops at the first player outside positions 1 to 6.
		Collections.sort(al, new Jugador.ComparadorIdPosCampo());
		for(Jugador jugador : al){
			if ((jugador.getId_pos_campo() < 7)&&(jugador.getId_pos_campo()>0)) {
				teamValue += jugador.getTotal_fantasy();
			} else {
				break;
			}
		}
		// Only positions 1 to 6 are summed, and the total is divided by 10 as in
		// getTeamValuePlantilla: five players at 20 and one at 10 give 110, returned as 11.0.
		teamValue = teamValue/10;
		return teamValue;
	}
	
	public static String getFormattedTextFromSecs(long secs){
		return getFormattedTextFromSecs(secs, false);
	}
	
	public static String getFormattedTextFromSecs(long secs, boolean forceShowZeros){
		return getFormattedTextFromSecs(secs, forceShowZeros, false);
	}
	
	/**
	 * Splits secs into days, hours, minutes and seconds and appends only the non-zero parts, or
	 * all of them with forceShowZeros, each preceded by a space and followed by a unit from Lang.
	 * Example: 90061 gives one of each unit; 0 without forceShowZeros gives an empty string.
	 */
	public static String getFormattedTextFromSecs(long secs, boolean forceShowZeros, boolean printOnlyHours){
		String formatedText = "";
		// With printOnlyHours the days are never split off, so hours can exceed 23: 90061 seconds
		// then reads as 25 hours, 1 minute and 1 second.
		if(!printOnlyHours) {
			int days = (int) (secs/86400);
			secs %= 86400;
			// Days appear only when non-zero, even with forceShowZeros, so forced output starts at
			// the hours.
			if(days != 0) formatedText += " "+days+Lang.get("comun","p_dia");
		}
		int hours = (int)(secs/3600);
		secs %= 3600;
		if(hours!=0 || forceShowZeros) formatedText+= " "+hours+Lang.get("comun","p_hora");
		int mins = (int)(secs/60);
		secs %= 60;
		if(mins!=0 || forceShowZeros) formatedText += " "+mins+Lang.get("comun","p_min");
		// secs is already below 60 here, so this modulo leaves it unchanged.
		int seconds = (int)(secs%60); 
		if (seconds != 0 || forceShowZeros) formatedText += " "+seconds+Lang.get("comun","p_seg");
		return formatedText;	  
	}
	
	/**
	 * Same split as getFormattedTextFromSecs, returned as numbers in the order days, hours,
	 * minutes, seconds; 90061 gives {1, 1, 1, 1}.
	 */
	public static int[] getFormattedTextFromSecsToInt(long secs) {
		int[] results = new int[4];
		int days = (int) (secs/86400);
		results[0] = days;
		secs %= 86400;
		int hours = (int)(secs/3600);
		results[1] = hours;
		secs %= 3600;
		int mins = (int)(secs/60);
		results[2] = mins;
		secs %= 60;
		int seconds = (int)(secs%60);
		results[3] = seconds;
		return results;
	}
	
	// Days, hours, minutes and seconds as two-digit blocks separated by three spaces
	public static String getFormattedTextFromSecsTorneos(long secs) {
		// Example: 93784 seconds is 1 day, 2 hours, 3 minutes and 4 seconds and gives "01   02
		// 03   04". Values of 10 or more get no padding, so 100 days prints three digits.
		int days = (int) (secs/86400);
		secs %= 86400;
		String formatedText = (days <= 9 ? "0" : "") + days;
		int hours = (int)(secs/3600);
		secs %= 3600;
		formatedText += "   " + (hours <= 9 ? "0" : "") + hours;
		int mins = (int)(secs/60);
		formatedText += "   " + (mins <= 9 ? "0" : "") + mins;
		int seconds = (int)(secs%60);
		formatedText += "   " + (seconds <= 9 ? "0" : "") + seconds;
		return formatedText;
	}

	/**
	 * Returns the work as a Runnable so the caller can post it after layout, when getHitRect
	 * reports the child's real bounds in the parent's coordinates; before layout the child has no
	 * bounds to enlarge.
	 */
	public static Runnable getTouchDelegateRun(View parent, View child, int dLeft, int dTop, int dRight, int dBottom) {
		// Copies the arguments into final locals so the anonymous Runnable can capture them.
		final View p = parent;
		final View c = child;
		final int dl = dLeft;
		final int dt = dTop;
		final int dr = dRight;
		final int db = dBottom;
		return new Runnable() {
			public void run() {
				Rect delegateArea = new Rect();
				c.getHitRect(delegateArea);
				// Negative deltas are clamped to 0, so the touch area can only grow around the
				// child, never shrink.
				delegateArea.top -= Math.max(0, dt);
				delegateArea.bottom += Math.max(0, db);
				delegateArea.left -= Math.max(0, dl);
				delegateArea.right += Math.max(0, dr);				
				TouchDelegate touchDelegate = new TouchDelegate(delegateArea, c);
				// A view holds a single TouchDelegate, so this replaces any delegate set earlier
				// on the same parent; enlarging two children of one parent this way leaves only
				// the last one active.
				p.setTouchDelegate(touchDelegate);
			} 
		};
	}
	

	// Converting Dp to Pixel
	public static float convertDpToPixel(float dp) {
		// Scales by the screen density; the added 0.5 makes a later cast to int round to nearest.
		// Example at density 1.5: 3 dp gives 4.5 + 0.5 = 5.0, cast to 5.
		float px = dp * (Config.displayMetrics.density);
		return px + 0.5f;
	}

	// Converting pixel to dp
	public static float convertPixelsToDp(float px) {
		// Uses densityDpi / 160 as the scale factor: at 320 dpi, 40 px becomes 20 dp. No rounding
		// offset is applied in this direction.
		return px / (Config.displayMetrics.densityDpi / 160f);
	}
	
	public static void exit(){
		myLog("Salimos del todo");
		// Calls salirDelTodo on MainActivity.ireset first when it is set; System.exit then ends
		// the whole process, so nothing after this call runs.
		if (MainActivity.ireset!=null) MainActivity.ireset.salirDelTodo();
		System.exit(0);
	}
	
	
	public static String getPost(Activity act){
		return getPost(act, null);
	}
	public static String getPost(Activity act, String post){
		// Builds a key=value string joined by "&" from device and app details; values are
		// concatenated as returned, so a null advertiser id becomes the text "null".
		String postBase = "deviceuid="+Compatibility.getUniqueUserID(act.getApplicationContext());
		postBase += "&devicemaker="+Compatibility.getDeviceManufacturer();
		postBase += "&appversion="+Compatibility.getAppVersionName(act.getApplicationContext());
		postBase += "&devicemodel="+Compatibility.getDeviceModel();
		postBase += "&devicescreen="+Compatibility.getScreenSizeString(act);
		postBase += "&deviceversion="+Compatibility.versionName();
		postBase += "&idioma="+Locale.getDefault().getLanguage();
		// The store field is always sent as "0".
		String store="0";
		postBase += "&store="+store;
		postBase += "&adsUUID="+GetGAID._googleAdvertiserId;
		
		if(post != null){
			// Adds a separator only when the caller's extra string lacks one, so "a=1" and "&a=1"
			// both end up with a single "&" before them.
			String s = post.startsWith("&")?"":"&";
			postBase += s + post;
		}
		return postBase;
	}
	
	/**
	 * Reverses encriptar_chorizo: Base64-decodes the input as ISO-8859-1 text, then subtracts from
	 * each character the key character that encriptar_chorizo added at the same position. Null or
	 * empty input returns "" at once.
	 */
	public static String desencriptarChorizo(String escambiar, String clave) {
		
		if (TextUtils.isEmpty(escambiar)) {
			return "";
		}
		
		String in = "";
		// A decoding failure is only printed and leaves in empty, so the loop does not run and the
		// method returns "" instead of throwing.
		try {
			in = new String(Base64.decode(escambiar.getBytes("ISO-8859-1")), "ISO-8859-1");
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		String out= "";
		char codigo = 0;
		for(int i=0; i<in.length(); i++)
		{
			// The key index is i % clave.length() - 1, so the first position of each key cycle
			// uses -1, which substr wraps to the key's last character; with key "abc" the
			// characters used are c, a, b, c, a, b. The key must be non-empty, since its length is
			// the modulus.
			codigo = (char) (substr(in, i ,1).charAt(0) - substr(clave, i%clave.length() - 1, 1).charAt(0));
			out = out + codigo;
		}
		
		myLog("chorizo", "Chorizo encriptado -> "+escambiar);
		myLog("chorizo", "Chorizo desencriptado -> "+out);
		return out;
	}
	
	/**
	 * Substring helper with negative offsets: a negative posicion counts back from the end, a
	 * count of zero or less returns "", a start at or past the end returns "", and an empty input
	 * is returned as is. Example: substr("abc", -1, 1) is "c". A start plus count past the end
	 * makes subSequence throw.
	 */
	private static CharSequence substr(CharSequence longstring, int posicion, int numcaracteres)
	{
		if (longstring.length() <= 0)
		{
			return longstring;
		}
		else if (longstring.length()<=posicion)
		{
			return "";
		}
		else
		{
			if (posicion<0)
			{
				// -1 maps to the last index and -length to index 0; an offset below -length stays
				// negative.
				posicion = longstring.length() + posicion;
			}
			
			if (numcaracteres == 0)
			{
				return "";
			}
			else if (numcaracteres < 0)
			{
				return "";
			}
			else
			{
				// The end index is exclusive, so a count of 1 returns exactly the character at
				// posicion.
				return longstring.subSequence(posicion, (numcaracteres + posicion));
			}
		}
	}
	
	/**
	 * Adds to each character the key character picked by the same wrapped index as
	 * desencriptarChorizo, then Base64-encodes the ISO-8859-1 bytes of the result. Input must be
	 * non-null and the key non-empty. Example with key "ab": characters 0, 1 and 2 are shifted by
	 * b, a and b.
	 */
	public static String encriptar_chorizo(String esdecir, String clave) 
	{
		// Codificación de una cadena, utilizando la clave indicada
		
		String out = "";
		char[]copy = new char[esdecir.length()];
		
		for (int i=0; i<esdecir.length(); i++)
		{			
			char cd = (char) (substr(esdecir, i, 1).charAt(0) + substr(clave, i%clave.length() - 1, 1).charAt(0));
			copy[i] = cd;
		}
		
		String copyString = new String(copy);
		
		try {
			out = new String(Base64.encode(copyString.getBytes("ISO-8859-1")));
		} catch (UnsupportedEncodingException e) {
			// ISO-8859-1 is one of the charsets every Java platform must support; the catch exists
			// because getBytes declares the checked exception, and it returns "".
			e.printStackTrace();
			out = "";
		}
		
		myLog("chorizo", "Desencriptado: "+esdecir);
		myLog("chorizo", "Encriptado: "+out);
		return out;
		
	}
	
	/* Utilizamos primero el idioma especificado en el servidor, 
	 * si no hay ninguno ponemos el idioma del propio dispositivo por defecto*/ 
	public static String getDefaultLanguage(){
		if(Config.config_idioma_por_defecto != null && Config.config_idioma_por_defecto.length() > 0){
			return Config.config_idioma_por_defecto;
		}
		return Locale.getDefault().getLanguage();
	}
	
	public static String formatearNumeroCorto(int num) {
		return shortNumFormat(num, 0);
	}
	
    /**
     * Compact number with a K, M, B or T suffix: n is divided by 1000 keeping one truncated
     * decimal, and while the result is still 1000 or more it recurses with the next suffix.
     * Examples: 1234 gives "1.2K", 15000 gives "15K", 1234567 gives 1234.5 on the first pass and
     * then "1.2M".
     */
    public static String shortNumFormat(double n, int iteration){
        char[] c = new char[]{'K', 'M', 'B', 'T'};
        // The cast to long before dividing truncates instead of rounding: 1299 becomes 12 / 10.0 =
        // 1.2, not 1.3. Inputs below 100 give 0.0, shown as "0K".
        double d = ((long) n / 100) / 10.0;
        // true when the value has no decimal part
        boolean add0 = ((d * 10) % 10 == 0);
 
        // The integer branch is taken for whole values or values above 9.99; (int) applies to d
        // before the * 10 / 10, so that branch drops the decimal and 12345 gives "12K", while only
        // values under 10 keep one decimal, as in "1.2K". Int input from formatearNumeroCorto tops
        // out at the B suffix, e.g. "2.1B".
        return (d < 1000? // barrier
                ((d > 99.9 || add0 || (!add0 && d > 9.99)? (int)d * 10 / 10 : d + "") + "" + c[iteration]) : 
                shortNumFormat(d, iteration + 1) // repeat with next char 'M','B', ...
                );
    }
	
	public static String formatNumber(Double number) {
		// Two decimals with the default locale's grouping and decimal marks: 1234.5 is "1,234.50"
		// in English and "1.234,50" in Spanish.
		return String.format(Locale.getDefault(), "%,.2f", number);
	}
	
	public static String formatNumber(float number) {
		return String.format(Locale.getDefault(), "%,.2f", number);
	}
	
	/**
	 * Integer division truncates at each step: 1999 becomes "1K" and 2,500,000 becomes "2M".
	 * Values under 1000, negatives included, are printed whole with locale grouping.
	 */
	public static String formatearNumeroSoloMillares(int num){
		//Configuramos los formateadores:
		DecimalFormat formatoLargo = new DecimalFormat("###,###.###");
		String numFormateado;
		String multiplicador = "";
		int valor = num;
		if (valor >= 1000) {
			valor /= 1000;
			multiplicador = "K";
			if (valor >= 1000) {
				valor /= 1000;
				multiplicador = "M";
			}
		}
		numFormateado =  formatoLargo.format(valor);
		return numFormateado+multiplicador;
	}
	
	/**
	 * The all-positions case is a fixed English text while the other labels come from Lang; any
	 * other id gives "".
	 */
	public static String getPosString(int PosId){
		switch (PosId) {
		case Jugador.TODOS: return "ALL POSITIONS";
		case Jugador.GUARD: return Lang.get("comun","guard");
		case Jugador.FORWARD: return Lang.get("comun","forward");
		case Jugador.CENTER: return Lang.get("comun","center");
		default:
           return "";
	    }
	}
	
	/**
	 * Unknown enum values fall back to a tagged text containing the value's name rather than ""; a
	 * null argument throws, since switching on a null enum fails.
	 */
	public static String getPosString(Jugador.PlayerFieldPos PosId){
		switch (PosId) {
		case PointGuard: return Lang.get("ficha_jugador","point_guard");
		case ShootingGuard: return Lang.get("ficha_jugador","shooting_guard");
		case SmallForward: return Lang.get("ficha_jugador", "small_forward");
		case PowerForward: return Lang.get("ficha_jugador","power_forward");
		case Center: return Lang.get("comun","center");
		default:
           return "[NO POSITION] : "+PosId.toString();
	    }
	}
	
	public static void hideKeyboard(Context c, View v) {
	    // Hides the soft keyboard tied to v's window; flags 0 adds no extra conditions.
	    InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);

	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Returns a packed ARGB colour; unknown ids give 0, which is fully transparent.
	 */
	public static int getColorPosTienda(int id_pos) {
		switch (id_pos) {
		case Jugador.TODOS: return Color.parseColor("#F5C05A");
		case Jugador.GUARD: return Color.parseColor("#54aed0");
		case Jugador.FORWARD: return Color.parseColor("#cc4930");
		case Jugador.CENTER: return Color.parseColor("#48af59");
		default:
			return 0;
	    }
		
	}
	
	/**
	 * With one argument every "$$$" is replaced; with several, the i-th argument replaces every
	 * "&PARAMi&" marker counting from 1. Example: "&PARAM1& vs &PARAM2&" with ("A", "B") gives "A
	 * vs B". A null or empty message, or no arguments, returns mensaje unchanged.
	 */
	public static String replaceText(String mensaje, String... args){
		if(mensaje!=null && mensaje.length()!=0 && args.length!=0){
			// The single-argument path leaves &PARAM1& markers alone and the multi-argument path
			// ignores "$$$", so a template must use the marker style that fits its argument count.
			if(args.length == 1){
				return mensaje.replace("$$$", args[0]);
			}else{
				for(int i = 0; i < args.length; i++){
					String id = "&PARAM#&".replace("#", ""+(i+1));
					mensaje = mensaje.replace(id, args[i]);
				}
			}
		}
		
		return mensaje;
	}
	
	private static final String EMAIL_PATTERN = 
		"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" 
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	public static boolean validateExpression(String email) {
		// The pattern is compiled on every call; a null email makes matcher throw.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	public static boolean isValidEmail(String email) {
		return validateExpression(email);
	}
	
	/**
	 * Team ids 1 to 15 get one colour, 16 to 30 another, and anything else, 0 included, a third.
	 */
	public static int getColorConferencia(int id_equipo){
		int color_conferencia = 0;
		if(id_equipo>0 && id_equipo<16) 
			color_conferencia = Color.parseColor("#0069AF");
		else if(id_equipo>15 && id_equipo<31) 
			color_conferencia = Color.parseColor("#ED164B");
		else
			color_conferencia = Color.parseColor("#E9B12D");
		
		return color_conferencia;
	}
	
/**
 * Same three colours keyed by conference constant; any value other than CONF_EAST or CONF_WEST
 * gets the third.
 */
public static int getColorConferenciaById(int id_conferencia){
		
		if(id_conferencia==Constant.CONF_EAST) 
			return Color.parseColor("#0069AF");
		else if(id_conferencia==Constant.CONF_WEST) 
			return Color.parseColor("#ED164B");
		else
			return Color.parseColor("#E9B12D");
		
	}
	
	/**
	 * A non-empty custom colour stored on the user wins; otherwise the built-in table is used for
	 * Config.id_franquicia. A malformed custom string makes Color.parseColor throw
	 * IllegalArgumentException.
	 */
	public static int getColorPrincipalTeam(){
		if (Usuario.getInstance().getColorPrimario()!=null && !Usuario.getInstance().getColorPrimario().equals("")){
			return Color.parseColor(Usuario.getInstance().getColorPrimario());
		} else {
			return getColorPrincipalTeam(Config.id_franquicia);	
		}
	}
	
	/**
	 * Unlike the no-argument version this does not check for null, so color_primario must be
	 * non-null; "" selects the table colour for id_equipo.
	 */
	public static int getColorPrincipalTeam(int id_equipo, String color_primario){
		if (!color_primario.equals("")){
			return Color.parseColor(color_primario);
		} else {
			return getColorPrincipalTeam(id_equipo);	
		}
	}
	
	/**
	 * Built-in table for team ids 1 to 30; any other id gets the light grey default.
	 */
	public static int getColorPrincipalTeam(int id_equipo){
		int color;
		switch (id_equipo){
		case 1: 
			color = Color.parseColor("#008348"); // GREEN
			break;
		case 2: 
			color = Color.parseColor("#969696"); // SILVER
			break;
		case 3: 
			color = Color.parseColor("#006bb6"); // BLUE
			break;
		case 4:
			color = Color.parseColor("#0064b4"); // BLUE
			break;
		case 5: 
			color = Color.parseColor("#d40c48"); // RED
			break;
		case 6: 
			color = Color.parseColor("#ce1141"); // RED
			break;
		case 7: 
			color = Color.parseColor("#fdbb30"); // YELLOW
			break;
		case 8: 
			color = Color.parseColor("#ed174c"); // RED
			break;
		case 9: 
			color = Color.parseColor("#ffc633"); // YELLOW
			break;
		case 10: 
			color = Color.parseColor("#166e2a"); // GREEN
			break;
		case 11: 
			color = Color.parseColor("#d93838"); // RED
			break;
		case 12: 
			color = Color.parseColor("#008ca8");
			break;
		case 13: 
			color = Color.parseColor("#b92c3c");
			break;
		case 14: 
			color = Color.parseColor("#007dc5");
			break;
		case 15: 
			color = Color.parseColor("#164daa");
			break;
		case 16:
			color = Color.parseColor("#007dc5");
			break;
		case 17: 
			color = Color.parseColor("#ce1138");
			break;
		case 18: 
			color = Color.parseColor("#7399c6");
			break;
		case 19:
			color = Color.parseColor("#e13a3e");
			break;
		case 20: 
			color = Color.parseColor("#bac3c9");
			break;
		case 21:
			color = Color.parseColor("#fdb927");
			break;
		case 22:
			color = Color.parseColor("#176ea5");
			break;
		case 23:
			color = Color.parseColor("#e03a3e");
			break;
		case 24: 
			color = Color.parseColor("#007dc3");
			break;
		case 25:
			color = Color.parseColor("#f9a01b");
			break;
		case 26:
			color = Color.parseColor("#fdb927");
			break;
		case 27:
			color = Color.parseColor("#0060ac");
			break;
		case 28:
			color = Color.parseColor("#fdb927");
			break;
		case 29:
			color = Color.parseColor("#f9a01b");
			break;
		case 30:
			color = Color.parseColor("#5151a6");
			break;
		default:
			color = Color.parseColor("#eaeaea");
			break;
		}
		
		return color;
	}
	
	/**
	 * Resolves a drawable by its field name in R.drawable through reflection, so the name must
	 * match exactly and carry no file extension; an unknown name prints the stack trace and
	 * returns 0, which is not a valid resource id.
	 */
	public static int getResIdDrawable(String img){
		try {
			return R.drawable.class.getField(img).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static int getResIdLayout(Context c, String layout){
		// Looks the name up among resources of type "id", not layouts; getIdentifier returns 0 for
		// an unknown name.
		return c.getResources().getIdentifier(layout, "id", c.getPackageName());
	}
	
	/**
	 * Same reflective lookup as getResIdDrawable, against R.raw; returns 0 when no field has that
	 * name.
	 */
	public static int getResIdAudio(String audio){
		try {
			return R.raw.class.getField(audio).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same override rule as getColorPrincipalTeam, reading the user's secondary colour.
	 */
	public static int getColorSecundarioTeam(){
		if (Usuario.getInstance().getColorSecundario()!=null && !Usuario.getInstance().getColorSecundario().equals("")){
			return Color.parseColor(Usuario.getInstance().getColorSecundario());
		} else {
			return getColorSecundarioTeam(Config.id_franquicia);	
		}
	}
	
	public static int getColorSecundarioTeam(int id_equipo, String color_secundario){
		if (!color_secundario.equals("")){
			return Color.parseColor(color_secundario);
		} else {
			return getColorSecundarioTeam(id_equipo);	
		}
	}
	
	/**
	 * Secondary table over the same team ids as the primary one, with the same light grey
	 * fallback.
	 */
	public static int getColorSecundarioTeam(int id_equipo){
		int color;
		switch (id_equipo){
		case 1: 
			color = Color.parseColor("#bb9753");
			break;
		case 2: 
			color = Color.parseColor("#ffffff");
			break;
		case 3: 
			color = Color.parseColor("#f58426");
			break;
		case 4:
			color = Color.parseColor("#de0046");
			break;
		case 5: 
			color = Color.parseColor("#8a8a8e");
			break;
		case 6: 
			color = Color.parseColor("#ffffff");
			break;
		case 7: 
			color = Color.parseColor("#8e0b41");
			break;
		case 8: 
			color = Color.parseColor("#006bb6");
			break;
		case 9: 
			color = Color.parseColor("#bec0c2");
			break;
		case 10: 
			color = Color.parseColor("#e1caa2");
			break;
		case 11: 
			color = Color.parseColor("#cad200");
			break;
		case 12: 
			color = Color.parseColor("#1d1160");
			break;
		case 13: 
			color = Color.parseColor("#f4a500");
			break;
		case 14: 
			color = Color.parseColor("#c4ced3");
			break;
		case 15: 
			color = Color.parseColor("#da002e");
			break;
		case 16:
			color = Color.parseColor("#c4ced3");
			break;
		case 17: 
			color = Color.parseColor("#c4ced3");
			break;
		case 18: 
			color = Color.parseColor("#fdb927");
			break;
		case 19:
			color = Color.parseColor("#b49727");
			break;
		case 20: 
			color = Color.parseColor("#ffffff");
			break;
		case 21:
			color = Color.parseColor("#4d90cd");
			break;
		case 22:
			color = Color.parseColor("#00a94f");
			break;
		case 23:
			color = Color.parseColor("#bac3c9");
			break;
		case 24: 
			color = Color.parseColor("#fdbb30");
			break;
		case 25:
			color = Color.parseColor("#bec0c2");
			break;
		case 26:
			color = Color.parseColor("#006bb6");
			break;
		case 27:
			color = Color.parseColor("#de0042");
			break;
		case 28:
			color = Color.parseColor("#6c4491");
			break;
		case 29:
			color = Color.parseColor("#1d1160");
			break;
		case 30:
			color = Color.parseColor("#c4ced3");
			break;
		default:
			color = Color.parseColor("#eaeaea");
			break;
		}
		
		return color;
	}
	
	/**
	 * Same override rule as getColorPrincipalTeam, reading the user's primary contrast colour.
	 */
	public static int getColorContrastePrincipalTeam(){
		if (Usuario.getInstance().getColorPrimarioContraste()!=null && !Usuario.getInstance().getColorPrimarioContraste().equals("")){
			return Color.parseColor(Usuario.getInstance().getColorPrimarioContraste());
		} else {
			return getColorContrastePrincipalTeam(Config.id_franquicia);	
		}
	}
	
	/**
	 * color_primario must be non-null; "" falls back to the table for id_equipo.
	 */
	public static int getColorContrastePrincipalTeam(int id_equipo, String color_primario){
		if (!color_primario.equals("")){
			return Color.parseColor(color_primario);
		} else {
			return getColorContrastePrincipalTeam(id_equipo);	
		}
	}
	
	/**
	 * Each entry is either white or dark grey, and unknown ids get the dark grey.
	 */
	public static int getColorContrastePrincipalTeam(int id_equipo){
		int color;
		switch (id_equipo){
		case 1:
			color = Color.parseColor("#ffffff");
			break;
		case 2: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 3:
			color = Color.parseColor("#ffffff");
			break;
		case 4:
			color = Color.parseColor("#ffffff");
			break;
		case 5: 
			color = Color.parseColor("#ffffff");
			break;
		case 6:
			color = Color.parseColor("#ffffff");
			break;
		case 7:
			color = Color.parseColor("#2f2f2f");
			break;
		case 8:
			color = Color.parseColor("#ffffff");
			break;
		case 9:
			color = Color.parseColor("#2f2f2f");
			break;
		case 10: 
			color = Color.parseColor("#ffffff");
			break;
		case 11: 
			color = Color.parseColor("#ffffff");
			break;
		case 12: 
			color = Color.parseColor("#ffffff");
			break;
		case 13:
			color = Color.parseColor("#ffffff");
			break;
		case 14:
			color = Color.parseColor("#2f2f2f");
			break;
		case 15:
			color = Color.parseColor("#ffffff"); 
			break;
		case 16:
			color = Color.parseColor("#2f2f2f");
			break;
		case 17:
			color = Color.parseColor("#ffffff");
			break;
		case 18:
			color = Color.parseColor("#2f2f2f");
			break;
		case 19:
			color = Color.parseColor("#ffffff");
			break;
		case 20:
			color = Color.parseColor("#2f2f2f");
			break;
		case 21:
			color = Color.parseColor("#2f2f2f");
			break;
		case 22:
			color = Color.parseColor("#ffffff");
			break;
		case 23:
			color = Color.parseColor("#ffffff");
			break;
		case 24:
			color = Color.parseColor("#2f2f2f");
			break;
		case 25:
			color = Color.parseColor("#2f2f2f");
			break;
		case 26: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 27: 
			color = Color.parseColor("#ffffff");
			break;
		case 28: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 29: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 30:
			color = Color.parseColor("#ffffff"); 
			break;
		default:
			color = Color.parseColor("#2f2f2f");
			break;
		}
		
		return color;
	}
	
	/**
	 * Picks black or white per team id with no user override; unknown ids get white.
	 */
	public static int getColorBlancoNegroTeam(int id_equipo){
		int color;
		switch (id_equipo){
			case 1: 
				color = Color.parseColor("#000000");
				break;
			case 2: 
				color = Color.parseColor("#ffffff");
				break;
			case 3: 
				color = Color.parseColor("#000000");
				break;
			case 4:
				color = Color.parseColor("#ffffff");
				break;
			case 5: 
				color = Color.parseColor("#000000");
				break;
			case 6: 
				color = Color.parseColor("#000000");
				break;
			case 7: 
				color = Color.parseColor("#ffffff");
				break;
			case 8: 
				color = Color.parseColor("#ffffff");
				break;
			case 9: 
				color = Color.parseColor("#000000");
				break;
			case 10: 
				color = Color.parseColor("#000000");
				break;
			case 11: 
				color = Color.parseColor("#000000");
				break;
			case 12: 
				color = Color.parseColor("#ffffff");
				break;
			case 13: 
				color = Color.parseColor("#000000");
				break;
			case 14: 
				color = Color.parseColor("#000000");
				break;
			case 15: 
				color = Color.parseColor("#ffffff"); 
				break;
			case 16:
				color = Color.parseColor("#000000");
				break;
			case 17: 
				color = Color.parseColor("#000000");
				break;
			case 18: 
				color = Color.parseColor("#000000");
				break;
			case 19: 
				color = Color.parseColor("#000000");
				break;
			case 20: 
				color = Color.parseColor("#000000");
				break;
			case 21:
				color = Color.parseColor("#ffffff");
				break;
			case 22:
				color = Color.parseColor("#000000");
				break;
			case 23:
				color = Color.parseColor("#000000");
				break;
			case 24: 
				color = Color.parseColor("#000000");
				break;
			case 25:
				color = Color.parseColor("#000000");
				break;
			case 26: 
				color = Color.parseColor("#ffffff");
				break;
			case 27: 
				color = Color.parseColor("#ffffff");
				break;
			case 28: 
				color = Color.parseColor("#ffffff");
				break;
			case 29: 
				color = Color.parseColor("#ffffff");
				break;
			case 30:
				color = Color.parseColor("#000000"); 
				break;
			default:
				color = Color.parseColor("#ffffff");
				break;
			}
			
			return color;
	}
	
	/**
	 * Same override rule as getColorPrincipalTeam, reading the user's secondary contrast colour.
	 */
	public static int getColorContrasteSecundarioTeam(){
		if (Usuario.getInstance().getColorSecundarioContraste()!=null && !Usuario.getInstance().getColorSecundarioContraste().equals("")){
			return Color.parseColor(Usuario.getInstance().getColorSecundarioContraste());
		} else {
			return getColorContrasteSecundarioTeam(Config.id_franquicia);	
		}
	}
	
	public static int getColorContrasteSecundarioTeam(int id_equipo, String color_secundario){
		if (!color_secundario.equals("")){
			return Color.parseColor(color_secundario);
		} else {
			return getColorContrasteSecundarioTeam(id_equipo);	
		}
	}
	
	/**
	 * As in the primary contrast table, each entry is white or dark grey, dark grey by default.
	 */
	public static int getColorContrasteSecundarioTeam(int id_equipo){
		int color;
		switch (id_equipo){
		case 1:
			color = Color.parseColor("#2f2f2f");
			break;
		case 2: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 3:
			color = Color.parseColor("#ffffff");
			break;
		case 4:
			color = Color.parseColor("#ffffff");
			break;
		case 5: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 6:
			color = Color.parseColor("#2f2f2f");
			break;
		case 7:
			color = Color.parseColor("#ffffff");
			break;
		case 8:
			color = Color.parseColor("#ffffff");
			break;
		case 9:
			color = Color.parseColor("#2f2f2f");
			break;
		case 10: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 11: 
			color = Color.parseColor("#2f2f2f");
			break;
		case 12: 
			color = Color.parseColor("#ffffff");
			break;
		case 13:
			color = Color.parseColor("#2f2f2f");
			break;
		case 14:
			color = Color.parseColor("#2f2f2f");
			break;
		case 15:
			color = Color.parseColor("#ffffff"); 
			break;
		case 16:
			color = Color.parseColor("#2f2f2f");
			break;
		case 17:
			color = Color.parseColor("#2f2f2f");
			break;
		case 18:
			color = Color.parseColor("#2f2f2f");
			break;
		case 19:
			color = Color.parseColor("#ffffff");
			break;
		case 20:
			color = Color.parseColor("#2f2f2f");
			break;
		case 21:
			color = Color.parseColor("#2f2f2f");
			break;
		case 22:
			color = Color.parseColor("#ffffff");
			break;
		case 23:
			color = Color.parseColor("#2f2f2f");
			break;
		case 24:
			color = Color.parseColor("#2f2f2f");
			break;
		case 25:
			color = Color.parseColor("#2f2f2f");
			break;
		case 26: 
			color = Color.parseColor("#ffffff");
			break;
		case 27: 
			color = Color.parseColor("#ffffff");
			break;
		case 28: 
			color = Color.parseColor("#ffffff");
			break;
		case 29: 
			color = Color.parseColor("#ffffff");
			break;
		case 30:
			color = Color.parseColor("#2f2f2f"); 
			break;
		default:
			color = Color.parseColor("#2f2f2f");
			break;
		}
		
		return color;
	}
	
	/**
	 * Shows a placeholder dialog with fixed English texts whose only button cancels it; the
	 * context must be able to show a window, such as an Activity.
	 */
	public static void loadCommingSoon(Context context) {
		String mensaje = "Comming Soon";
		AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
		builder2.setTitle("Comming Soon").setMessage(mensaje)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder2.show();

	}
	
	/**
	 * Formats as minutes:seconds without wrapping minutes at 60, so 3,725,000 ms gives "62:05".
	 */
	public static String getFormatedTime(long millis5) {
		String hms = String
				.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(millis5),
						TimeUnit.MILLISECONDS.toSeconds(millis5)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(millis5)));
		return hms;
	}
	
	/** Returns true if application is in foreground */
	public static boolean isAppRunning(Context context){
		// Foreground here means some process with foreground importance lists this package, as
		// checked by isBackgroundRunning.
		return !isBackgroundRunning(context);
	}
	
	/** Returns true if an activity of the application is on top of the first running task (or of any of them) */
	public static boolean isAppRunning(Context context, boolean the_only_top) {
		ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
		boolean isInForeground = false;
		if(the_only_top){
			List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
			if(taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())){
				isInForeground =true;
			}
		} else {
			 List< ActivityManager.RunningTaskInfo > runningTaskInfo = am.getRunningTasks(100);
			 int i=0;
			 while(i < runningTaskInfo.size() && (!isInForeground)){
				 if(runningTaskInfo.get(i).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())){
					 isInForeground = true;
				 }
			     i++;
			 }
		}
		return isInForeground;
	}
	
	/**
	 * Returns false as soon as a foreground-importance process lists this app's package, true
	 * otherwise; isAppRunning negates it.
	 */
	public static boolean isBackgroundRunning(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);      
		for(ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()){
		    if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
		        for(String activeProcess : appProcess.pkgList){       
		            if(activeProcess.equals(context.getPackageName())){          
		                return false;
		            }
		        }
		    }
		}
		return true;
	}
	
	/**
	 * Converts feet and inches to metres rounded to two decimals: 6 ft 8 in is 1.8288 + 0.2032 =
	 * 2.032, returned as 2.03.
	 */
	public static float parseAltura(float pies,float pulgadas){
		return Math.round((pies*0.3048f + pulgadas*0.0254f)*100f) / 100f;
	}
	/**
	 * Converts pounds to kilograms rounded to two decimals: 220 lb is 99.7903, returned as 99.79.
	 */
	public static float parsepeso(float libras){
		return Math.round(libras*0.45359236f*100f) / 100f;
	}
	/**
	 * Age in whole years from the birth date to now, in the default time zone. Example: born on
	 * the 20th of a month and checked on the 10th of the same month twenty years later, the year
	 * difference is 20, mes is 0 and dia is -10, so 19 is returned.
	 */
	public static int calcularEdad(Date fecha) {
        Calendar hoy = Calendar.getInstance();
        hoy.setTime(new Date());
        Calendar cumple = Calendar.getInstance();
        cumple.setTime(fecha);
        

        int año = hoy.get(Calendar.YEAR) - cumple.get(Calendar.YEAR);
        int mes = hoy.get(Calendar.MONTH) - cumple.get(Calendar.MONTH);
        int dia = hoy.get(Calendar.DAY_OF_MONTH) - cumple.get(Calendar.DAY_OF_MONTH);

        /* Si está en ese año pero todavía no los ha cumplido */
        if (mes < 0 || (mes == 0 && dia < 0)) {
            año--;
        }

        return año;
    }
	
	/**
	 * Builds an HH:mm:ss clock by adding secs to a cleared Calendar; clearing and formatting use
	 * the same default zone, so the clock starts at 00:00:00 and hours wrap at 24: 90061 seconds
	 * gives "01:01:01".
	 */
	public static String getFormattedTextFromSecsChrono(long secs){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.ROOT);

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// The cast to int limits secs to the int range; larger values overflow.
		cal.add(Calendar.SECOND, (int)secs);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Same base and offset as getFormattedTextFromSecsChrono, printed as a full date and time, so
	 * the result is the cleared calendar's base instant moved forward by secs.
	 */
	public static String getFormattedTextFromSecsDate(long secs){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.add(Calendar.SECOND, (int)secs);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Returns days, hours, minutes and seconds as two-digit strings, e.g. 3725 gives {"00", "01",
	 * "02", "05"}; days above 99 keep all their digits.
	 */
	public static String[] getLeaderboardFormattedTextFromSecs(long secs){
		String formated_text = "";
		int days = (int) (secs / 86400);
		secs %= 86400;
		if (days == 0) {
			formated_text = "";
		} else formated_text += " " + days + Lang.get("comun", "p_dia");

		int hours = (int) (secs / 3600);
		secs %= 3600;

		if (hours != 0 || !formated_text.equals(""))
			formated_text += " " + hours + Lang.get("comun", "p_hora");
		int minutes = (int) (secs / 60);
		formated_text += Lang.get("comun", "p_min");

		int seconds = (int) (secs % 60);
		formated_text += Lang.get("comun", "p_seg");
		String[] times = new String[4];
		times[0] = new DecimalFormat("00").format(days);
		times[1] = new DecimalFormat("00").format(hours);
		times[2] = new DecimalFormat("00").format(minutes);
		times[3] = new DecimalFormat("00").format(seconds);

		return times;
	}
	
	/**
	 * Ordinal label from Lang for days 1 to 5; any other value gives "".
	 */
	public static String getNumOrdinal(int dia) {
		String numOrdinal = "";
		switch (dia) {
		case 1:
			numOrdinal = Lang.get("daily", "dia_1");
			break;
		case 2:
			numOrdinal = Lang.get("daily", "dia_2");
			break;
		case 3:
			numOrdinal = Lang.get("daily", "dia_3");
			break;
		case 4:
			numOrdinal = Lang.get("daily", "dia_4");
			break;
		case 5:
			numOrdinal = Lang.get("daily", "dia_5");
			break;
		}
		return numOrdinal;
	}
	
	/**
	 * True when the active network is connected or still connecting; no active network gives
	 * false.
	 */
	public static boolean isOnline(Context ctx) {
	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Checks only the Wi-Fi network entry, so a connected mobile network still gives false.
	 */
	public static boolean isWifiOn(Context ctx){
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected()){
		    return true;
		}
		return false;
	}
	
	/**
	 * A saturation of 0 maps every pixel to grey; the filter stays on the view until replaced or
	 * cleared.
	 */
	public static void setImageViewGrayScale(ImageView imageView){
		ColorMatrix colorMatrix = new ColorMatrix();
	    colorMatrix.setSaturation(0);
	    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
	    imageView.setColorFilter(colorFilter);
	}
	
	/**
	 * Type 0 and unknown types use the manager drawable; types 1 and 2 take the employee's image
	 * name without ".png" and resolve it by reflection, which gives 0 if no drawable has that
	 * name.
	 */
	public static int getImageEmpleado(int id_tipo_empleado){
		switch (id_tipo_empleado) {
		case 0:
		   return R.drawable.manager;
		case 1:
		   return Functions.getResIdDrawable(Empleados.getSegundoEntrenadorEmp().getImagen().replace(".png", ""));
		case 2:
		   return Functions.getResIdDrawable(Empleados.getFinanzasEmp().getImagen().replace(".png", ""));
	    default:
	           return R.drawable.manager;
	}
	}
	
	/**
	 * Opens the screen for a destination code: P_LINK starts an external viewer for the URL, and
	 * the other codes replace the current fragment through commonFragment or call its loaders.
	 * commonFragment is used for every code except P_LINK, and an unmatched destino does nothing.
	 */
	public static void periodicoIrA(Context context, CommonFragment commonFragment, int destino, String url_externa){
        switch (destino) {
            case Constant.P_LINK: if (url_externa != null && !url_externa.isEmpty()) {
                        try {
                            Intent browse_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_externa));
                            // NEW_TASK lets the intent start from a context that is not an
                            // Activity, such as the application context.
                            browse_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(browse_intent);
                        } catch (ActivityNotFoundException anfe) {
                            // When no app can handle the URL the trace is only printed and no
                            // screen opens.
                            anfe.printStackTrace();
                        }
                    }
                    return;
            // loadTienda takes a section key here; P_TIENDASLOTS uses the same call with K_SLOTS,
            // and P_TIENDA opens it without one.
            case Constant.P_EQUIPAMIENTO: commonFragment.loadTienda(Tienda.K_EQUIP);
            		return;
            // P_SUBASTA and P_FREECOINS both call loadSelectorEscudosGratis.
            case Constant.P_SUBASTA: commonFragment.loadSelectorEscudosGratis();
            		return;
            case Constant.P_RETO: commonFragment.miInterfaz.cambiarDeFragment(new Retos());
            		return;
            // Coins and cash share one fragment; the "isEscudos" argument selects which side it
            // shows.
            case Constant.P_ESCUDOS: CoinsCashShopFragment cas = new CoinsCashShopFragment();
                    Bundle bv = new Bundle();
                    bv.putBoolean("isEscudos", true);
                    cas.setArguments(bv);
                    commonFragment.miInterfaz.cambiarDeFragment(cas);
                    return;
            case Constant.P_CASH: CoinsCashShopFragment cas2 = new CoinsCashShopFragment();
                    Bundle bv2 = new Bundle();
                    bv2.putBoolean("isEscudos", false);
                    cas2.setArguments(bv2);
                    commonFragment.miInterfaz.cambiarDeFragment(cas2);
                    return;
            case Constant.P_TIENDA: commonFragment.loadTienda();
            		return;
            case Constant.P_PUNTOSFANTASY: commonFragment.miInterfaz.cambiarDeFragment(new Rendimiento());
            		return;
            case Constant.P_EMPLEADOS: commonFragment.miInterfaz.cambiarDeFragment(HireEmployee.newInstance(1));
            		return;
            // P_TRABAJOS and P_INSTALACIONES both open JobsMain.
            case Constant.P_TRABAJOS: commonFragment.miInterfaz.cambiarDeFragment(new JobsMain());
            		return;
            case Constant.P_TORNEOS: commonFragment.miInterfaz.cambiarDeFragment(new Torneos());
            		return;
            case Constant.P_INSTALACIONES: commonFragment.miInterfaz.cambiarDeFragment(new JobsMain());
            		return;
            case Constant.P_MEJORAR: commonFragment.miInterfaz.cambiarDeFragment(new ImprovePlayer());
            		return;
            case Constant.P_ALINEACION: commonFragment.miInterfaz.cambiarDeFragment(new Alignment());
            		return;
            case Constant.P_MICUENTA: commonFragment.miInterfaz.cambiarDeFragment(new MiCuenta());
            		return;
            case Constant.P_AMIGOS: commonFragment.miInterfaz.cambiarDeFragment(new Amigos());
            		return;
            case Constant.P_TIENDAENERGY: commonFragment.miInterfaz.cambiarDeFragment(EnergyShopFragment.newInstance());
            		return;
            case Constant.P_TIENDASLOTS: commonFragment.loadTienda(Tienda.K_SLOTS);
            		return;
            // P_COMPRADIRECTA and P_JUGADOR_LIMITADO open the same FreeAgents screen with the same
            // title.
            case Constant.P_COMPRADIRECTA: commonFragment.miInterfaz.cambiarDeFragment(FreeAgents.newInstance(true, Lang.get("seccion","compra_directa")));
            		return;
            case Constant.P_MERCADOCOMPRA: commonFragment.miInterfaz.cambiarDeFragment(new MercadoCompra());
            		return;
            case Constant.P_MERCADOVENTA: commonFragment.miInterfaz.cambiarDeFragment(new MercadoVenta());
            		return;
            case Constant.P_FREECOINS: commonFragment.loadSelectorEscudosGratis();
            		return;
            // Passes 1 to EnergyShopFragment, while P_TIENDAENERGY uses the factory without
            // arguments.
            case Constant.P_FREE_ENERGY: commonFragment.miInterfaz.cambiarDeFragment(EnergyShopFragment.newInstance(1));
            		return;
            case Constant.P_RENEWALS: commonFragment.miInterfaz.cambiarDeFragment(RenewalsFragment.newInstance());
            		return;
            case Constant.P_SUBSCRIPTIONS: commonFragment.miInterfaz.cambiarDeFragment(SubscriptionsFragment.newInstance());
            		return;
            case Constant.P_JUGADOR_LIMITADO: commonFragment.miInterfaz.cambiarDeFragment(FreeAgents.newInstance(true, Lang.get("seccion","compra_directa")));
            		return;
        }
    }
	
	public static String formatDailyContestDates(Date date, boolean showClock) {
		// With showClock the pattern is "dd | MMM - HH:mm'H'", otherwise the "| " is left out, so
		// day 7 at 18:30 prints "07 | <month> - 18:30H"; the quoted H is a literal letter and the
		// month abbreviation follows the default locale.
		String format_dates = "dd " + (showClock ? "| " : "") + "MMM - HH:mm'H'";
		return new SimpleDateFormat(format_dates).format(date);
	}
	
	/**
	 * DateFormatSymbols numbers weekdays like Calendar, from Sunday as 1 to Saturday as 7; index 0
	 * holds an empty string.
	 */
	public static String getDayName(int day, Locale locale){
	    DateFormatSymbols dfs = new DateFormatSymbols(locale);
	    String[] titlesDays = dfs.getWeekdays();
	    return titlesDays[day];
	}
	
	/**
	 * Month names are 0-based in DateFormatSymbols, so the 1-based month is shifted; 0 throws and
	 * 13 returns the empty thirteenth entry.
	 */
	public static String getMonthName(int month, Locale locale){
	    DateFormatSymbols dfs = new DateFormatSymbols(locale);
	    // 1 == January !!
	    String[] titlesMonths = dfs.getMonths();
	    return titlesMonths[month-1];
	}
	
	/**
	 * Compares the start, and the start plus Config's round duration, with the league's server
	 * time; all three must use the same unit. At the exact start instant the result is 2, and at
	 * the exact end it is 1.
	 */
	public static int getEstadoPartidoLiga(long inicio){
		long fin = inicio + Config.config_summer_duracion_jornada;
		if(inicio<Liga.getInstance().getServer_time()
			&&
			fin>Liga.getInstance().getServer_time()
		){
			// Match started and is still being played
			return 0;
		}
		else if(inicio<Liga.getInstance().getServer_time()){
			// Match started and has finished
			return 1;
		}
		else{
			// Match has not started yet
			return 2;
		}
	}
	
	public static long getSprintRemainingTime(){
		// Config holds the remaining seconds as read at last_inicio_read in milliseconds; elapsed
		// milliseconds become whole seconds and are subtracted. Example: 600 read 90,500 ms ago
		// gives 600 - 90 = 510; the result goes negative once the time has passed.
		return Config.sprints_remaining_time - ((System.currentTimeMillis()-Config.last_inicio_read)/1000);
	}
	
	/**
	 * Rounds half up to the given decimal places, starting from the shortest decimal text of the
	 * value rather than its exact binary expansion; negative places throw
	 * IllegalArgumentException.
	 */
	public static float round(float value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = new BigDecimal(Float.toString(value));
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.floatValue();
	}
	
	/**
	 * Double.toString gives "2.675" for 2.675, which rounds to 2.68; the exact binary value lies
	 * slightly below and would round to 2.67.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = new BigDecimal(Double.toString(value));
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
	
	/* Método que calcula la cantidad de inSampleSize que debe aplicarse a la imagen para ajustarla al tamaño que queremos y que 
	 * no se nos consuma toda la memoria que se le asigna a la aplicación. Este método será llamado desde el método decodeSampledBitmapFromResource. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Alto y ancho de nuestra imagen
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    // Starting at 1 means an image already within the requested size decodes at full size.
	    // Example: 4000×3000 for 500×375 gives halves 2000×1500; the factor doubles to 2 and then
	    // 4, then 2000 / 4 = 500 is not above 500, so 4 is returned and the image decodes at
	    // 1000×750, never below the request.
	    int inSampleSize = 1;
	    
	    if (height > reqHeight || width > reqWidth) {
	        // Calculamos el alto y ancho de la imagen a la mitad
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        // Calcular el mayor valor de inSampleSize el cuál es
	        // una potencia de 2 y mantiene tanto la altura como la anchura.
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}

	
	/** 
	 * Este método mota la imagen con un alto y ancho determinado.
	 * */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
	    // Primero, se tine que hacer decode con inJustDecodeBounds establecido a true, así solo se leen las dimensiones de la imagen sin cargarla en memoria
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This first pass fills only outWidth and outHeight and returns no bitmap;
	    // calculateInSampleSize reads those fields.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    // Ahora calculamos el inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    // Decodificamos el bitmap con el inSampleSize calculado
	    options.inJustDecodeBounds = false;
	    // The same options object is reused, so this pass decodes with the chosen inSampleSize; a
	    // factor of 4 makes each side a quarter.
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	
	/**
	 * Scales the whole bitmap to exactly newWidth × newHeight with filtering; nothing is cut off,
	 * so different aspect ratios stretch the image. Example: 200×100 into 100×100 scales width by
	 * 0.5 and height by 1.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
	
		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return resizedBitmap;
}
	
	/**
	 * Scales by the larger of the two ratios so the image covers the target, then cuts a
	 * targetWidth × targetHeight window placed by gravity along the overflowing axis. Example:
	 * 400×200 into 100×100 uses 0.5, giving 200×100, and CENTER puts left at 50.
	 */
	public static Bitmap scaleCropToFit(Bitmap original, int targetWidth, int targetHeight, int verticalGravity, int horizontalGravity) {
	    // Need to scale the image, keeping the aspect ration first
	    int width = original.getWidth();
	    int height = original.getHeight();

	    float scaleWidth = (float) (targetWidth) / width;
	    float scaleHeight = (float) (targetHeight) / height;
	    
	    int left,top;
	    
	    // Here the width needs the larger factor, so the scaled height overflows and only
	    // verticalGravity matters; horizontalGravity is used only in the other branch.
	    if (scaleWidth > scaleHeight) {
	    	height = (int) (height * scaleWidth);
	        width = targetWidth;
	        
	        // Matches exact values only, so Gravity.CENTER_VERTICAL or a combined flag such as TOP
	        // | LEFT falls to the default and aligns to the top.
	        switch(verticalGravity){
	        case Gravity.TOP: top = 0; break;
	        case Gravity.BOTTOM: top = height - targetHeight; break;
	        case Gravity.CENTER: top = (int) ((height - targetHeight) / 2.0f); break;
		    default: top = 0;
	        }
	        left = 0;	        
	    } else {
	    	width = (int) (width * scaleHeight);
	        height = targetHeight;
	        
	        // Same exact matching: anything other than LEFT, RIGHT or CENTER aligns left.
	        switch(horizontalGravity){
	        case Gravity.LEFT: left = 0; break;
	        case Gravity.RIGHT: left = width - targetWidth; break;
	        case Gravity.CENTER: left = (int) ((width - targetWidth) / 2.0f); break;
		    default: left = 0;
	        }
	        top = 0;
	    }

	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, width, height, true);
	    return Bitmap.createBitmap(scaledBitmap, left, top, targetWidth, targetHeight);
	}
	
	/**
	 * The result takes bmp1's size and config; bmp2 is drawn on top at the origin, and any part of
	 * it beyond bmp1's bounds is clipped.
	 */
	public static Bitmap combineBitmpas(Bitmap bmp1, Bitmap bmp2) {
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.drawBitmap(bmp2, 0f, 0f, null);
	    return bmOverlay;
	}
	
	/**
	 * Whole number with locale grouping, e.g. 1234567 as "1,234,567" in English.
	 */
	public static String formatNumber(int number) {
		return String.format(Locale.getDefault(), "%,d", number);
	}

	// Old names, still called by the older screens.
	public static String formatearNumero(int n) { return formatNumber(n); }
	/**
	 * The long overload formats directly, since no formatNumber takes a long.
	 */
	public static String formatearNumero(long n) { return String.format(Locale.getDefault(), "%,d", n); }
	public static String formatearNumero(float n) { return formatNumber(n); }
	public static String formatearNumero(Double n) { return formatNumber(n); }
		
	/**
	 * SHA-1 of the UTF-8 bytes as 40 lowercase hex characters; returns null if the digest or the
	 * charset lookup fails.
	 */
	public static String sha1Hash( String toHash ) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = toHash.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();
			hash = bytesToHex(bytes);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return hash;
	}

	/**
	 * Lowercase hex digits indexed by nibble value.
	 */
	final private static char[] hexArray = "0123456789abcdef".toCharArray();
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF undoes sign extension: the byte -1 becomes 255 and prints "ff",
	        // high nibble first.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Checks the alert threshold before the warning one; with alert 3 and warning 7, 2 days gets
	 * the first colour, 5 the second and 10 the third. All three are opaque ARGB values.
	 */
	public static int getRenewalsDaysLeftColor(int daysLeft){
		int color;
		if(daysLeft <= Config.config_min_days_alert)
			color = 0xFFFF3A3A;
		else if (daysLeft <= Config.config_min_days_warning)
			color = 0xFF8C8C8C;
		else
			color = 0xFFFFC920;
		return  color;
	}
	
	/**
	 * Same thresholds and order as getRenewalsDaysLeftColor, returning the matching icon.
	 */
	public static int getRenewalsDaysLeftResId(int daysLeft){
		int resId;
		if(daysLeft <= Config.config_min_days_alert)
			resId = R.drawable.icon_ultimos_dias;
		else if (daysLeft <= Config.config_min_days_warning)
			resId = R.drawable.icon_pocos_dias;
		else
			resId = R.drawable.icon_muchos_dias;
		return resId;
	}
	
	/**
	 * Cup ids 1, 2 and 3 map to the gold, silver and bronze stars; any other id, 0 included, gets
	 * the empty star.
	 */
	public static int getIdImgCupTorneo(int idCup){
		int idDrawable;
		switch (idCup) {
		case 1:
			idDrawable = R.drawable.tournaments_star_gold;
			break;
		case 2:
			idDrawable = R.drawable.tournaments_star_silver;
			break;
		case 3:
			idDrawable = R.drawable.tournaments_star_bronze;
			break;
		default:
			idDrawable = R.drawable.tournaments_star_empty;
			break;
		}
		return idDrawable;
	}
	
	/**
	 * Same mapping with a size choice; case 0 returns the same empty star as the default.
	 */
	public static int getIdImgCupTorneo(boolean isSmall, int idCup){
		int idDrawable;
		switch (idCup) {
		case 1:
			idDrawable = isSmall ? R.drawable.star_mini_oro: R.drawable.star_oro;
			break;
		case 2:
			idDrawable = isSmall ? R.drawable.star_mini_plata: R.drawable.star_plata;
			break;
		case 3:
			idDrawable = isSmall ? R.drawable.star_mini_bronce: R.drawable.star_bronce;
			break;
		case 0:
			idDrawable = isSmall ? R.drawable.star_mini_vacia: R.drawable.star_vacia;
			break;
		default:
			idDrawable = isSmall ? R.drawable.star_mini_vacia: R.drawable.star_vacia;
			break;
		}
		return idDrawable;
	}
	
	/**
	 * Same cup mapping for the info variants of the stars.
	 */
	public static int getIdImgCupTorneoInside(int idCup) {
		int idDrawable;
		switch (idCup) {
		case 1:
			idDrawable = R.drawable.tournaments_info_star_gold;
			break;
		case 2:
			idDrawable = R.drawable.tournaments_info_star_silver;
			break;
		case 3:
			idDrawable = R.drawable.tournaments_info_star_bronze;
			break;
		default:
			idDrawable = R.drawable.tournaments_info_star_empty;
			break;
		}
		return idDrawable;
	}
	
	/**
	 * Unknown positions return 0, which callers must treat as no drawable.
	 */
	public static int getIdImgPosJugador(int idPos)	{
		int idDrawable;
		switch (idPos) {
		case Jugador.GUARD:
			idDrawable = R.drawable.pos_g_ficha;
			break;
		case Jugador.FORWARD:
			idDrawable = R.drawable.pos_f_ficha;
			break;
		case Jugador.CENTER:
			idDrawable = R.drawable.pos_c_ficha;
			break;
		case Jugador.TODOS:
			idDrawable = R.drawable.icon_all_daily;
			break;
		default:
			idDrawable = 0;
			break;
		}
		return idDrawable;
	}
	
	public static int getIdImgPosJugadorSubasta(int idPos) {
		int idDrawable;
		switch (idPos) {
		case Jugador.GUARD:
			idDrawable = R.drawable.free_agents_grid_guard;
			break;
		case Jugador.FORWARD:
			idDrawable = R.drawable.free_agents_grid_forward;
			break;
		case Jugador.CENTER:
			idDrawable = R.drawable.free_agents_grid_center;
			break;
		default:
			idDrawable = 0;
			break;
		}
		
		return idDrawable;
	}
	
	public static int getIdImgPosTienda(int idPos) {
		int idDrawable;
		switch (idPos) {
		case Jugador.TODOS:
			idDrawable = R.drawable.icon_all_daily;
			break;
		case Jugador.GUARD:
			idDrawable = R.drawable.tournaments_rewards_guard_icon;
			break;
		case Jugador.FORWARD:
			idDrawable = R.drawable.tournaments_rewards_forward_icon;
			break;
		case Jugador.CENTER:
			idDrawable = R.drawable.tournaments_rewards_center_icon;
			break;
		default:
			idDrawable = 0;
			break;
		}
		return idDrawable;
	}
	
	/**
	 * Returns a colour resource id, not a colour value, so callers must resolve it through
	 * resources; unknown positions use the transparent resource.
	 */
	public static int getPosColor(int idPos) {
		int idColor;
		switch (idPos) {
		case Jugador.GUARD:
			idColor = R.color.item_jugador_bienvenida_guard;
			break;
		case Jugador.FORWARD:
			idColor = R.color.item_jugador_bienvenida_forward;
			break;
		case Jugador.CENTER:
			idColor = R.color.item_jugador_bienvenida_center;
			break;
		default:
			idColor = R.color.transparente;
			break;
		}
		return idColor;
	}
	
	public static String getSiglasPos(int idPos) {
		String letraPosicion;
		switch (idPos) {
		case Jugador.GUARD:
			letraPosicion = "G";
			break;
		case Jugador.FORWARD:
			letraPosicion = "F";
			break;
		case Jugador.CENTER:
			letraPosicion = "C";
			break;
		default:
			letraPosicion = "";
			break;
		}
		return letraPosicion;
	}
	
	/**
	 * Conference groups 1 and 2 and division groups 1 to 6 have drawables; anything else returns
	 * -1 rather than the 0 that other lookups here use.
	 */
	public static int getSummerChampsDrawable(boolean pIsConference, int group) {
		int idDrawable = -1;
		if (pIsConference) {
			if (group == 1) {
				idDrawable = R.drawable.leaders_home_conference_1;
			} else if (group == 2) {
				idDrawable = R.drawable.leaders_home_conference_2;
			}
		} else {
			switch (group) {
			case 1:
				idDrawable = R.drawable.leaders_home_division_1;
				break;
			case 2:
				idDrawable = R.drawable.leaders_home_division_2;
				break;
			case 3:
				idDrawable = R.drawable.leaders_home_division_3;
				break;
			case 4:
				idDrawable = R.drawable.leaders_home_division_4;
				break;
			case 5:
				idDrawable = R.drawable.leaders_home_division_5;
				break;
			case 6:
				idDrawable = R.drawable.leaders_home_division_6;
				break;
			default:
				idDrawable = -1;
			}
		}
		return idDrawable;
	}

	/**
	 * Same rules as getSummerChampsDrawable, using the _retos drawables.
	 */
	public static int getSummerChampsDrawableRetos(boolean pIsConference, int group) {
		int idDrawable = -1;
		if (pIsConference) {
			if (group == 1) {
				idDrawable = R.drawable.leaders_home_conference_1_retos;
			} else if (group == 2) {
				idDrawable = R.drawable.leaders_home_conference_2_retos;
			}
		} else {
			switch (group) {
			case 1:
				idDrawable = R.drawable.leaders_home_division_1_retos;
				break;
			case 2:
				idDrawable = R.drawable.leaders_home_division_2_retos;
				break;
			case 3:
				idDrawable = R.drawable.leaders_home_division_3_retos;
				break;
			case 4:
				idDrawable = R.drawable.leaders_home_division_4_retos;
				break;
			case 5:
				idDrawable = R.drawable.leaders_home_division_5_retos;
				break;
			case 6:
				idDrawable = R.drawable.leaders_home_division_6_retos;
				break;
			default:
				idDrawable = -1;
			}
		}
		return idDrawable;
	}

	/**
	 * Three-letter code for team ids 1 to 30, the same ids the colour tables use; other ids give
	 * "".
	 */
	public static String getTeamAcronymById(int pIdTeam) {
		String acronym = "";
		switch (pIdTeam) {
			case 1:
				acronym = "BOS";
				break;
			case 2:
				acronym = "BKN";
				break;
			case 3:
				acronym = "NYK";
				break;
			case 4:
				acronym = "PHI";
				break;
			case 5:
				acronym = "TOR";
				break;
			case 6:
				acronym = "CHI";
				break;
			case 7:
				acronym = "CLE";
				break;
			case 8:
				acronym = "DET";
				break;
			case 9:
				acronym = "IND";
				break;
			case 10:
				acronym = "MIL";
				break;
			case 11:
				acronym = "ATL";
				break;
			case 12:
				acronym = "CHA";
				break;
			case 13:
				acronym = "MIA";
				break;
			case 14:
				acronym = "ORL";
				break;
			case 15:
				acronym = "WAS";
				break;
			case 16:
				acronym = "DAL";
				break;
			case 17:
				acronym = "HOU";
				break;
			case 18:
				acronym = "MEM";
				break;
			case 19:
				acronym = "NOP";
				break;
			case 20:
				acronym = "SAS";
				break;
			case 21:
				acronym = "DEN";
				break;
			case 22:
				acronym = "MIN";
				break;
			case 23:
				acronym = "POR";
				break;
			case 24:
				acronym = "OKC";
				break;
			case 25:
				acronym = "UTA";
				break;
			case 26:
				acronym = "GSW";
				break;
			case 27:
				acronym = "LAC";
				break;
			case 28:
				acronym = "LAL";
				break;
			case 29:
				acronym = "PHX";
				break;
			case 30:
				acronym = "SAC";
				break;
			default:
				acronym = "";
				break;
		}
		return acronym;
	}
	
	/**
	 * Orders by win percentage from highest to lowest; equal percentages compare as 0, so a stable
	 * sort such as Collections.sort keeps their earlier order.
	 */
	public static class ComparadorRankingVictories implements Comparator<RankingLiga> {
		@Override
		public int compare(RankingLiga team1, RankingLiga team2) {
			if (team1.getPct() < team2.getPct())
				return 1;
			else
			if (team1.getPct() > team2.getPct())
				return -1;
			else return 0;
		}
	}
	
	/**
	 * Groups by conference in ascending order, then orders each conference by win percentage from
	 * highest to lowest.
	 */
	public static class ComparadorRankingConferenciaVictorias implements Comparator<RankingLiga> {
		@Override
		public int compare(RankingLiga team1, RankingLiga team2) {
			if (team1.getConference() > team2.getConference())	return 1;
			else if(team1.getConference() < team2.getConference()) return -1;
			else if(team1.getPct() < team2.getPct()) return 1;
			else if(team1.getPct() > team2.getPct()) return -1;
			else return 0;
		}
	}
}
