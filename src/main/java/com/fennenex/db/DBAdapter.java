package com.fennenex.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fennenex.compat.Compatibility;
import com.fennenex.data.Config;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.data.SummerLeague.PremioSummerLeague;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DBAdapter para gestionar la base de datos y las variables de sesion, idioma y facebook
 */
public class DBAdapter
{
	public static final String TABLE_NAME_PAGOS = "payments";
	public static final String TABLE_NAME_VARIABLES = "variables";
	public static final String TABLE_NAME_CALENDARIO = "calendario_liga";
	public static final String TABLE_NAME_PREMIOS_LIGA = "premios_liga";
    public static final String TABLE_NAME_RANKING_FRANQUICIAS = "ranking_franquicias";
    public static final String TABLE_NAME_RANKING_LAST_SEASON = "ranking_last_season";
	public static final String VARIABLE_NUM_USES = "app_num_uses";
	public static final String VARIABLE_APP_VERSION = "app_version";
	
	private static final String DATABASE_NAME 					= "fantasymanager.db";
	private static final int DATABASE_VERSION 					= 2;
	private static final String SESSION_FILE 					= "session.inf";
	@Deprecated
	private static final String FRIENDS_FILE 					= "fb_friends.inf";
	private static final String DATABASE_CREATE_VARIABLES 		= "CREATE TABLE " + TABLE_NAME_PAGOS
																	+ " (orderId TEXT NOT NULL PRIMARY KEY, "
																	+ "data TEXT NOT NULL, "
																	+ "date TEXT, "
																	+ "sent INTEGER)";
	private static final String FIELD_VAR_NAME 					= "name";
	private static final String FIELD_VAR_TYPE 					= "type";
	private static final String FIELD_VAR_VALUE 				= "value";
	private static final String DATABASE_CREATE_TABLE_VARIABLES	= "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_VARIABLES
																	+ " (" + FIELD_VAR_NAME + " TEXT NOT NULL PRIMARY KEY, "
																	+ FIELD_VAR_TYPE + " INTEGER, "
																	+ FIELD_VAR_VALUE + ")";
	/**
	 * Static, so it is shared by every DBAdapter instance: open or close on any instance changes
	 * what isOpen() reports for all of them, whatever this instance's own db is.
	 */
	private static Boolean isInUse 						= false;

	private static JSONObject jTextos							= null;
	
	/**
	 * Used only as the lock around reading and writing session.inf, so file access is serialised
	 * even from the methods here that are not synchronized.
	 */
	private final Object[] sessionObj 							= new Object[1];
	private SQLiteDatabase db 									= null;
	private final WeakReference<Context> context;
	private final DatabaseHelper dbHelper;
	private JSONObject session 									= null;
	
	/**
	 * <h2>Constructor</h2>
	 * <p>
	 * Constructor de la clase. Recibe el Context
	 * </p>
	 * @param ctx Context
	 */
	public DBAdapter(Context ctx)
	{
		// Only the application context is kept, so an Activity passed in is not held by this
		// adapter.
		context = new WeakReference<Context>(ctx.getApplicationContext());
		dbHelper = new DatabaseHelper(context.get());
	}
	
	public static void myLog(String tag, String msg)
	{
		if(Compatibility.debuggable)
			Log.d(tag,msg);
	}
	
	/**
	 * <h2>open</h2>
	 * <p> Abre un objeto SQLiteDatabase para leerlo o escribirlo </p>
	 * @param readOnly true = lectura, false = lectura/escritura
	 * @return True si abrio la db, false si hubo error 
	 */
	public boolean open(boolean readOnly)
	{
		// When db is already set, the call returns true at once and readOnly is ignored, so the
		// mode stays whatever the first open chose.
		if(db==null)
		{
			try
			{
				if(readOnly)
					db = dbHelper.getReadableDatabase();
				else
					db = dbHelper.getWritableDatabase();
				// Set only after the helper returned a database; a failed open leaves the shared
				// flag as it was and returns false.
				isInUse = true;
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
			return true;
		return true;
	}
	public boolean isOpen(){
		return isInUse;
	}
	
	/**
	 * <h2>close</h2>
	 * <p> Cierra la base de datos </p>
	 */
	public void close()
	{
		// The helper owns the single SQLiteDatabase, so this closes it for every holder. The
		// methods that return a Cursor leave the database open; the caller reads the cursor and
		// then calls close(), and any method here that ends in close() during that time closes the
		// same database.
		dbHelper.close();
		db = null;
		isInUse = false;
	}
	
	/**
	 * <h2>deleteAllRows</h2>
	 * <p> Manda una consulta de borrado en la base de datos </p>
	 */
	public void deleteAllRows()
	{
		open(false);
		db.execSQL("DELETE FROM " + TABLE_NAME_PAGOS);
		close();
	}
	
	/**
	 * <h2>execSQL</h2>
	 * <p>
	 * Se crea para permitir consultas independientes
	 * desde otras clases
	 * </p> 
	 * @param sql String del comando SQL
	 */
	public void execSQL(String sql) throws SQLException
	{
		// Precondition: open() must have been called first, because db is null after close() or
		// before any open().
		db.execSQL(sql);
	}
	public Cursor execSQL(String sql,String[] whereArgs) throws SQLException
	{
		return db.rawQuery(sql, whereArgs);
	}
	/**
	 * <h2>showTable</h2>
	 * Muestra el contenido de la tabla recibida
	 * Nota: Log en LOGCAT segun el TAG "TABLE"
	 * @param tabla String Cadeda con el nombre de la tabla
	 */
	public void showTable(String tabla){
		// The default order uses a column named date.
		showTable(tabla, "date DESC");
	}
	public void showTable(String tabla,String Order)
	{
		if(!this.open(true))
			return;
		myLog("TABLE", "#################################");
		myLog("TABLE", "  "+tabla+"  DBversion:"+db.getVersion());
		myLog("TABLE", "#################################");
		Cursor c = this.db.query(tabla, null, null, null, null, null, Order);  //Nombre de la tabla
		if (c != null) 
		{
			//Columnas
			String columnas = "# ";
			for(int i=0;i<c.getColumnCount();i++){
				columnas += " " + c.getColumnName(i) + "\t # ";
			}
			myLog("TABLE", columnas);
			
			//DATOS
			if(c.getCount()!=0)
			{
				c.moveToFirst();
				while (c.isAfterLast() == false) 
				{
					String dato = "| ";
					for(int i=0;i<c.getColumnCount();i++)
						dato += " " + c.getString(i) + "\t | ";
					
					myLog("TABLE", dato);
					c.moveToNext();
				}
			}
			myLog("TABLE", "#################################");
		}
		if(c!=null)
			c.close();
		this.close();
	}
	
	/**
	 * <h2>setVariable</h2>
	 * <p>Inserta o actualiza en la tabla de variables de la base de datos la variable recibido<br />
	 * Compatible con los tipos String, Integer, Long, Boolean, Float, Double y byte[]</p>
	 * @param nombre El nombre de la variable
	 * @param valor Cualquiera de los tipos soportados. Usar getVariable() luego para recuperar datos
	 */
	public synchronized boolean setVariable(String nombre, Object valor)
	{
		// Type codes written here (String 0, Integer 1, Long 2, Boolean 3, Float 4, Double 5,
		// byte[] 6) must match the switch in getVariable. A value of any other type, or null, puts
		// only the name, with no value or type.
		boolean result = true;
		ContentValues values = new ContentValues();
		values.put(FIELD_VAR_NAME, nombre);
		if(valor instanceof String)
		{
			values.put(FIELD_VAR_VALUE, (String)valor);
			values.put(FIELD_VAR_TYPE, 0);
		}
		else if(valor instanceof Integer)
		{
			values.put(FIELD_VAR_VALUE, (Integer)valor);
			values.put(FIELD_VAR_TYPE, 1);
		}
		else if(valor instanceof Long)
		{
            values.put(FIELD_VAR_VALUE, (Long)valor);
			values.put(FIELD_VAR_TYPE, 2);
		}
		else if(valor instanceof Boolean)
		{
			// ContentValues stores a Boolean as integer 1 or 0, which getVariable turns back with
			// getInt(1) == 1.
			values.put(FIELD_VAR_VALUE, (Boolean)valor);
			values.put(FIELD_VAR_TYPE, 3);
		}
		else if(valor instanceof Float)
		{
			values.put(FIELD_VAR_VALUE, (Float)valor);
			values.put(FIELD_VAR_TYPE, 4);
		}
		else if(valor instanceof Double)
		{
			values.put(FIELD_VAR_VALUE, (Double)valor);
			values.put(FIELD_VAR_TYPE, 5);
		}
		else if(valor instanceof byte[])
		{
			values.put(FIELD_VAR_VALUE, (byte[])valor);
			values.put(FIELD_VAR_TYPE, 6);
		}
		
		open(false);
		
		// Actualizar variable o insertarla en caso de que no exista
		boolean bool_actualiza = false;
		try {
			// Update first and insert only if no row changed. An exception from the update counts
			// as "not updated", so an insert is tried next.
			bool_actualiza = db.update(TABLE_NAME_VARIABLES, values, FIELD_VAR_NAME + "=?", new String[]{nombre}) > 0;
		} catch (Exception e) {
			bool_actualiza = false;
		}
		if(bool_actualiza) {
			result = true;			
		} else {
			/* No acualiza */
			result = db.insert(TABLE_NAME_VARIABLES, null, values) != -1;
		}
		
		close();
		
		return result;
	}
	
	/**
	 * <h2>getVariable</h2>
	 * <p> Obtiene una variable guardad en la base de datos </p>
	 * @param nombre String nombre de la variable
	 * @return Object
	 */
	public Object getVariable(String nombre)
	{
		return getVariable(nombre, null);
	}
	
	/**
	 * <h2>getVariable</h2>
	 * <p>Obtiene una variable guardada en la base de datos</p>
	 * @param nombre El nombre de la variable
	 * @param defaultValue El valor predeterminado
	 */
	synchronized public Object getVariable(String nombre, Object defaultValue)
	{
		open(true);
		Object result = defaultValue;
		Cursor cur = db.query(TABLE_NAME_VARIABLES, new String[] { FIELD_VAR_TYPE, FIELD_VAR_VALUE },
				FIELD_VAR_NAME + "=?", new String[]{nombre}, null, null, null);
		if(cur!=null && cur.getCount()!=0)
		{
			cur.moveToFirst();
			// An unknown type code leaves the result at defaultValue, as does a missing row.
			switch (cur.getInt(0)){
				case 0:
					result = cur.getString(1);
					break;
				case 1:
					result = cur.getInt(1);
					break;
				case 2:
					result = cur.getLong(1);
					break;
				case 3:
					result = cur.getInt(1)==1;
					break;
				case 4:
					result = cur.getFloat(1);
					break;
				case 5:
					result = cur.getDouble(1);
					break;
				case 6:
					result = cur.getBlob(1);
					break;
			}
		}
		if(cur!=null)
			cur.close();
		close();
		return result;
	}

	/**
	 * <h2>readFriendsFile</h2>
	 * <p> Lee el contenido del archivo de amigos de facebook </p>
	 * @return String Cadena de caracteres con el archivo de amigos de facebook
	 */
	@Deprecated
	public String readFriendsFile(){
		try {
			FileInputStream fis = context.get().openFileInput(FRIENDS_FILE);
			
			byte[] bbuffer = new byte[8192];
			int bbyte = 0;
			StringBuffer sb = new StringBuffer("");
			
			// Reads in 8192-byte chunks until read returns -1 (end of file) or 0.
			while ((bbyte = fis.read(bbuffer, 0, 8192)) > 0) {
				sb.append(new String(bbuffer, 0, bbyte));
			}
			fis.close();
			return  new String(sb);
		}catch(Exception ex){
			if(Compatibility.debuggable)ex.printStackTrace();
			// Any failure, including a missing file, returns "", which makes getFriendsIds produce
			// "[]".
			return "";
		}
	}
	
	/**
	 * <h2>saveFriendsFile</h2>
	 * <p> Guarda el archivo de amigos de facebook </p>
	 * @param jsonString String de la respuesta graph de facebook
	 */
	@Deprecated
	public void saveFriendsFile(String jsonString){
		if(session==null)
			readSessionFile();
		
		try
		{
			FileOutputStream fos = context.get().openFileOutput(FRIENDS_FILE, Context.MODE_PRIVATE);
			fos.write(jsonString.getBytes());
			fos.flush();
			fos.close();
		}
		catch(Exception ex)
		{
			if(Compatibility.debuggable)
				ex.printStackTrace();
		}
	}
	
	/**
	 * <h2>getFriendsIds</h2>
	 * <p>
	 * Devuelve una cadena de caracteres con los id de los amigos<br />
	 * con el siguiente formato: "[{"uid":"#"},{"uid":"#"},{"uid":"#"},...]"
	 * </p>
	 * @return String Cadena de caracteres con los id de los amigos de facebook
	 */
	@Deprecated
	public String getFriendsIds(){
		JSONObject friendsJson = null;
		try {
			friendsJson = new JSONObject(readFriendsFile());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String string = "";
		if (friendsJson != null) {
			if (!friendsJson.isNull("data")) {
				JSONArray data = friendsJson.optJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// Example: {"data":[{"id":1},{"id":2}]} gives ",{"uid":"1"},{"uid":"2"}" here.
					// An entry without "id" gives uid "0".
					string += ",{\"uid\":\"" + data.optJSONObject(i).optLong("id") + "\"}";
				}
				// Drops the leading comma, so the result is "[{"uid":"1"},{"uid":"2"}]".
				if (string.length() > 0)
					string = string.substring(1);
			}
		}
		return "[" + string + "]";
	}
	
	/**
	 * <h2>readSessionFile</h2>
	 * <p> Lee el contenido del archivo de session.inf </p>
	 */
	public void readSessionFile()
	{
		synchronized (sessionObj)
		{
			try {
				// session is set to an empty object before the file is read, so a missing file or
				// bad JSON leaves an empty session instead of null. After this method session is
				// never null.
				session = new JSONObject("{}");
				FileInputStream fis = context.get().openFileInput(SESSION_FILE);
				
				byte[] bbuffer = new byte[8192];
				int bbyte = 0;
				StringBuffer sb = new StringBuffer("");
				
				while ((bbyte = fis.read(bbuffer, 0, 8192)) > 0) {
					sb.append(new String(bbuffer, 0, bbyte));
				}
				fis.close();
				
				session = new JSONObject(new String(sb));
			}
			catch(Exception ex){
				if(Compatibility.debuggable) ex.printStackTrace();
			}
		}
	}
	
	/**
	 * <h2>saveSessionFile</h2>
	 * <p> Guarda el archivo de session.inf </p>
	 */
	public void saveSessionFile(){
		if(session==null)
			readSessionFile();
		
		synchronized (sessionObj)
		{
			try {
				FileOutputStream fos = context.get().openFileOutput(SESSION_FILE, Context.MODE_PRIVATE);
				// The whole file is rewritten on every save, and setVarSession saves after each
				// put.
				fos.write(session.toString().getBytes());
				fos.flush();
				fos.close();
			}
			catch(Exception ex){
				if(Compatibility.debuggable)ex.printStackTrace();
			}
		}
	}
	
	/**
	 * <h2>setVarSession</h2>
	 * <p> Establece una variable en session.inf </p>
	 * @param key String nombre de la variable
	 * @param valor String valor de la variable
	 * @return boolean true si se registró correctamente
	 */
	synchronized public boolean setVarSession(String key, String valor) {
		if(session==null)
			readSessionFile();
		
		try {
			session.put(key, valor);
			saveSessionFile();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * <h2>getVarSession</h2>
	 * <p> Obtiene una variable de session.inf </p>
	 * @param key String nombre de la variable
	 * @return String valor de la variable
	 */
	public String getVarSession(String key) {
		if(session==null)
			readSessionFile();
		String valor = null;
		try {
			// Any exception here, for example on a missing key, is caught, and null is returned.
			valor = Data.getInstance(session).getString(key, null).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valor;
	}
	
	/**
	 * <h2>getVarSession</h2>
	 * <p>Obtiene una variable de session.inf</p>
	 * @param key Nombre de la variable
	 * @param defaultValor Valor predeterminada que se regresará si no se encuentra
	 * @return String Valor de la variable
	 */
	synchronized public String getVarSession(String key, String defaultValor) {
		if(session==null)
			readSessionFile();
		
		try {
			// On an exception the caller's defaultValor is returned unchanged.
			defaultValor = Data.getInstance(session).getString(key, defaultValor).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValor;
	}
	
	/**
	 * <h2>getVarSessionInt</h2>
	 * <p> Obtiene una variable de session.inf con valor de tipo entero </p>
	 * @param key String nombre de la variable
	 * @param defaultValor int valor por defecto de la variable
	 * @return int valor de la variable
	 * <p> (valor por defecto cuando no se encuentra la variable o
	 * ecurre una excepción en la transformación
	 */
	synchronized public int getVarSessionInt(String key, int defaultValor) {
		// The default goes in as text, so a missing key parses back to the same number. A stored
		// value that does not parse, such as "12a", also gives defaultValor.
		String str = getVarSession(key, defaultValor + "");
		int val = defaultValor;
		try {
			val = Integer.parseInt(str);
		} catch (Exception e) {}
		return val;
	}
	
	synchronized public double getVarSessionDouble(String key, double defaultValor) {
		String str = getVarSession(key, defaultValor + "");
		double val = defaultValor;
		try {
			val = Double.parseDouble(str);
		} catch (Exception e) {}
		return val;
	}
	
	synchronized public long getVarSessionLong(String key, long defaultValor) {
		String str = getVarSession(key, defaultValor + "");
		long val = defaultValor;
		try {
			val = Long.parseLong(str);
		} catch (Exception e) {}
		return val;
	}
	
	/**
	 * <h2>session_Update</h2>
	 * <p> Actualiza todo el contenido de session.inf y lo guarda </p>
	 * @param Jsn_Session JSONObject
	 */
	synchronized public void session_Update(JSONObject Jsn_Session){
		// Keeps the caller's object itself, so later setVarSession calls change that same
		// JSONObject. Passing null makes saveSessionFile reload from the file instead of writing.
		session = Jsn_Session;
		saveSessionFile();
	}
	
	synchronized public String session_GetAll(){
		if(session==null)
			readSessionFile();
		return session.toString();
	}
	
	/**
	 * <h2>session_ClearAll</h2>
	 * <p> Borra todas las variables de la variable de session y lo guarda </p>
	 */
	synchronized public void session_ClearAll() {
		try {
			session = new JSONObject("{}");
			saveSessionFile();
		} catch (JSONException e) {
			if(Compatibility.debuggable)
				e.printStackTrace();
		}
	}
	
	/**
	 * <h2>session_ClearExceptUserID</h2>
	 * <p> Borra todas las variables de la variable de session,
	 * excepto la id del usuario y lo guarda </p>
	 */
	synchronized public void session_ClearExceptUserID() {
		try 
		{
			// Monitors are reentrant, so getVarSession calling readSessionFile, which locks
			// sessionObj again, does not block inside this block.
			synchronized (sessionObj)
			{
				// The six values are read before session is reset. A key that was absent comes
				// back as null, and JSONObject.put with a null value removes the key, so absent
				// keys stay absent.
				String user_rm = getVarSession("user_rm");
				String user_fb = getVarSession("user_fb");
				String presupuesto = getVarSession("presupuesto");
				String escudos = getVarSession("escudos");
				String energia = getVarSession("energia");
				String idioma = getVarSession("idioma");
				session = new JSONObject("{}");
				session.put("user_rm", user_rm);
				session.put("user_fb", user_fb);
				session.put("presupuesto", presupuesto);
				session.put("escudos", escudos);
				session.put("energia", energia);
				session.put("idioma", idioma);
			}
			
			saveSessionFile();
		} catch (JSONException e) {
			if(Compatibility.debuggable)
				e.printStackTrace();
		}
	}
	
	synchronized public void saveLanguage(String lang){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.get()); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString("language", lang);
		editor.commit();
	}
	
	synchronized public String loadLanguage(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.get()); 
		// Returns "" when no language was ever saved. getTextoDB then fails to parse it and
		// returns "".
		String idioma = settings.getString("language", "").intern();
		return idioma;
	}
	
	
	///leer texto
	public void deleteLang() {
		// jTextos is static, so clearing it makes the next getTextoDB on any instance reload the
		// texts.
		jTextos = null;	
	}
	
	public static Long getId(Cursor cursor){	return cursor.getLong(cursor.getColumnIndex("_id")); }
	public static String getStr(Cursor cursor, String columna)
	{
		return cursor.getString(cursor.getColumnIndex(columna));
	}
	public static int getInt(Cursor cursor, String columna){
		return cursor.getInt(cursor.getColumnIndex(columna));
	}
	public static Long getLong(Cursor cursor, String columna) {
		return cursor.getLong(cursor.getColumnIndex(columna));
	}
	public static boolean getBool(Cursor cursor, String columna) {
		return cursor.getInt(cursor.getColumnIndex(columna)) != 0;
	}
	public static double getDouble(Cursor cursor, String columna) {
		return  cursor.getDouble(cursor.getColumnIndex(columna));
	}
	
	synchronized public String getTextoDB(String def, String idioma)
	{
		// The text cache is reloaded when it is null or has at most one key. The saved language
		// string is parsed as JSON, and on failure jTextos keeps its previous value.
		if (jTextos == null || jTextos.length() <= 1) {
			String mIdioma = null;
			try {
				mIdioma = loadLanguage();
			
				jTextos = new JSONObject(mIdioma);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// Example: jTextos {"k":{"es":"Hola"}} with getTextoDB("k","es") gives "Hola". A
			// missing key or language, or a null cache, returns "".
			return jTextos.getJSONObject(def).getString(idioma);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		/**
		 * Constructor
		 * @param context Contexto de la aplicacion
		 */
		DatabaseHelper(Context context)
		{
			// onCreate creates the payments and variables tables; onUpgrade adds the variables
			// table to a database made at version 1.
			super(context, "fantasymanager.db", null, DATABASE_VERSION);
		}

		@Override
	    public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE_VARIABLES);
			db.execSQL(DATABASE_CREATE_TABLE_VARIABLES);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int arg1, int arg2){
			db.execSQL(DATABASE_CREATE_TABLE_VARIABLES);
		}
	}
	
	/* INSERTAR PAGO */
	synchronized public void insertPago(String id, String data){
		if(!open(false))
			return;
		ContentValues values = new ContentValues();
    	values.put("orderId", id);
    	values.put("data", data);
    	
    	Calendar calendar = Calendar.getInstance();
    	// Stored in seconds, not milliseconds: 1700000000000 ms becomes 1700000000.
    	long timeStamp = calendar.getTimeInMillis()/1000;
    	values.put("date", timeStamp);
    	
    	values.put("sent", 0);
    	
    	db.insert(TABLE_NAME_PAGOS, null, values);
    	close();
	}
	
	/* ESTABLECER PAGO ENVIADO */
	synchronized public void setPagoEnviado(String id, boolean sent){
		if(!open(false))
			return;
		
		String where = "orderId=?";
		String[] whereArgs = new String[]{id};
		
		ContentValues values = new ContentValues();
		// The sent column has INTEGER affinity, so "1" and "0" are stored as integers, and
		// queryAllPagosNotSent matches them with sent=? and "0".
		String stSent = sent == true ? "1" : "0";
		values.put("sent", stSent);
		
		db.update(TABLE_NAME_PAGOS, values, where, whereArgs);
		close();
	}
	
	/* OBTENER PAGO */
	synchronized public String getPago(String id){
		String recibo = "";
		
		if(!open(true))
			return recibo;
		
		String[] columns = new String[] { "orderId", "data" };
		String selection = "orderId=?";
		String[] selectionArgs = new String[]{id};
		
		Cursor cur = db.query(DBAdapter.TABLE_NAME_PAGOS, columns, selection, selectionArgs, null, null, null);
    	if(cur == null || cur.getCount() == 0){
    		if(cur != null)
    			cur.close();
    		close();
    		return recibo;
    	}

    	if (cur.moveToFirst()) {
    		do {
    			// orderId is the primary key, so at most one row matches, and the loop keeps the
    			// last row read.
    			recibo = cur.getString(cur.getColumnIndex("data"));
    		} while (cur.moveToNext()) ;
    	}
    	
    	cur.close();
    	close();
    	
    	return recibo;
	}
	
	/* OBTIENE TODOS LOS PAGOS A NO ENVIADOS */
	synchronized public Cursor queryAllPagosNotSent(){
		if(!open(true))
			return null;
		
		String[] columns = new String[] { "orderId", "data", "date", "sent" };
		String selection = "sent=?";
		String[] selectionArgs = new String[]{"0"};
		
    	return db.query(DBAdapter.TABLE_NAME_PAGOS, columns, selection, selectionArgs, null, null, null);
	}
	
	/* PRECARGAR BASE DE DATOS */
	public boolean PreCargaBD(){
		boolean precargar = false;
		
		try {
			precargar = Database.db.insertFromFile(R.raw.nba_league);
		} catch (IOException e) {
			precargar = false;
			e.printStackTrace();
		}
		
		return precargar;
	}
	
	/***********************
	 * METODOS NORMALIZADOS
	 ***********************/
	synchronized public Cursor queryRanking(String selection, String order, String limit) {
		if(!open(true))
			return null;
		
		return db.query(
				TABLE_NAME_RANKING_FRANQUICIAS, 			// from
				null, 				// select
				selection, 			// where
				null, 				// where args
				null, 				// group by
				null, 				// having
				order, 				// order by 
				limit);				// limit
	}
	
	/* CALENDARIO LIGA */
	synchronized public Cursor queryCalendario(String selection, String order, String limit, String... selectionArgs) {
		if(!open(true))
			return null;
		
		return db.query(
				TABLE_NAME_CALENDARIO, 		// from
				null, 				// select
				selection, 			// where
				selectionArgs, 		// where args
				null, 				// group by
				null, 				// having
				order, 				// order by 
				limit);				// limit
	}
    
	synchronized public void UpdateCalendario(List<CalendarioLiga> calendarios){
		if(!open(false))
			return;
		
		db.beginTransaction();
		for(int i=0 ; i<calendarios.size() ; i++)
		{
			ContentValues values = calendarios.get(i).toContentValue();
			
			try
			{
				// Insert first and, on any failure such as an existing id, update by id. Insert
				// errors are caught, so the loop goes on and the transaction is committed as a
				// whole.
				db.insertOrThrow(TABLE_NAME_CALENDARIO, null, values);
			}
			catch(Exception e)
			{
				if(Compatibility.debuggable)
					e.printStackTrace();
				
				// The id is put into the where clause as text, not bound as an argument.
				db.update(TABLE_NAME_CALENDARIO, values, "id=" + calendarios.get(i).getId(), null);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		
		close();
	}
	
	synchronized public void UpdateCalendario(CalendarioLiga calendario){
		if(!open(false))
			return;
		
		if(calendario==null)
			return;
		
		ContentValues values = calendario.toContentValue();
		
		db.update(TABLE_NAME_CALENDARIO, values, "id=" + calendario.getId(), null);
	}
	
	/* RANKING FRANQUICIAS */
	synchronized public void UpdateRankingFranquicias(RankingLiga ranking){
		if(ranking==null)
			return;
		
		if(!open(false))
			return;
		
		ContentValues values = ranking.toContentValue();
		
		try {
			// Insert first, then update by id if the insert throws. UpdateRankingLastSeason below
			// does it the other way round.
			db.insertOrThrow(TABLE_NAME_RANKING_FRANQUICIAS, null, values);
		} catch (Exception e) {
			db.update(TABLE_NAME_RANKING_FRANQUICIAS, values, "id="+ranking.getId(), null);
		}
	}
	
	synchronized public void UpdateRankingLastSeason(RankingLiga ranking){
		if(ranking == null)
			return;
		
		if(!open(false))
			return;
		
		ContentValues values = ranking.toContentValue();
		// Update first and insert only when no row has that id.
		if(db.update(TABLE_NAME_RANKING_LAST_SEASON, values, "id="+ranking.getId(), null) == 0)
			db.insert(TABLE_NAME_RANKING_LAST_SEASON, null, values);
	}

	
	/* PREMIOS LIGA */
	synchronized public void UpdatePremiosLiga(PremioSummerLeague premios){
		if(premios==null)
			return;
		
		if(!open(false))
			return;
		
		ContentValues cv = premios.toContentValue();
		
		// insert returns -1 on failure, for example a constraint conflict. Then the row is updated
		// by posicion, written as a quoted string.
		long id = db.insert(TABLE_NAME_PREMIOS_LIGA, null, cv);
		if(id==-1){
			db.update(TABLE_NAME_PREMIOS_LIGA, cv, "posicion = '" + premios.getPosicion() + "'", null);
		}
	}
	
	//CALENDARIO
	synchronized public Cursor getCalendario(){
		if(!open(true))
			return null;
		return db.query(
				TABLE_NAME_CALENDARIO, 		// from
				null, 				// select
				null, 			// where
				null, 				// where args
				null, 				// group by
				null, 			// having
				"id"); 			// order by
	}
	
	//PREMIOS
	synchronized public Cursor getPremios(){
		if(!open(true))
			return null;
		return db.query(
				TABLE_NAME_PREMIOS_LIGA, 		// from
				null, 				// select
				null, 			// where
				null, 				// where args
				null, 				// group by
				null, 			// having
				"posicion"); 			// order by
	}
	synchronized public Cursor getPremios(String where, String[] whereArgs, String orden){
		if(!open(true))
			return null;

		return db.query(
				TABLE_NAME_PREMIOS_LIGA, 		// from
				null, 				// select
				where, 			// where
				whereArgs, 				// where args
				null, 				// group by
				null, 			// having
				orden); 			// order by
	}
	
	//RANKING
    synchronized public Cursor getRankingFranquicia() {
        if(!open(true))
            return null;

        return db.query(
                TABLE_NAME_RANKING_FRANQUICIAS, 		// from
                null, 				// select
                null, 			// where
                null, 				// where args
                null, 				// group by
                null, 			// having
                "pct"); 			// order by
    }
    synchronized public Cursor getRankingFranquicia(String where, String[] whereArgs, String orden){
		if(!open(true))
			return null;

		return db.query(
				TABLE_NAME_RANKING_FRANQUICIAS, 		// from
				null, 				// select
				where, 			// where
				whereArgs, 				// where args
				null, 				// group by
				null, 			// having
				orden); 			// order by
	}

    // RANKING LAST SEASON
    synchronized public Cursor getRankingLastSeason(){
        if(!open(true))
            return null;

        return db.query(
                TABLE_NAME_RANKING_LAST_SEASON, // from
                null, // select
                null, // where
                null, // where args
                null, // group by
                null, // having
                "pct"); // order by
    }

    synchronized public Cursor getRankingDivision(int style){
        if(!open(true))
            return null;

        // style is bound to id. Returns the ids of every franchise in the same division as that
        // id, highest pct first.
        return execSQL(
                "select id from ranking_franquicias where " +
                "division=" +
                "(select division from ranking_franquicias where id=?) " +
                "order by pct desc",
                new String[]{style+""}
        );
    }
	
	synchronized public String getMaxCalendarModified(){
		if(!open(true))
			return "";
		String modificado = "";
		// MAX over an empty table still returns one row holding NULL, so getString gives null, not
		// "".
		String[] columns = new String[] { "MAX(modified)"};
		Cursor cur = db.query(TABLE_NAME_CALENDARIO, columns, null, null, null, null, null);
		if (cur != null && cur.moveToFirst())
		{
    		do {
    			modificado = cur.getString(0);
    		} while (cur.moveToNext()) ;
	    	cur.close();
	    	close();
	    	return modificado;
		}
		else
		{
			if(cur != null)
				cur.close();
			close();
			return "";
		}
	}
	
	synchronized public String getMaxPremioModified(){
		if(!open(true))
			return "";
		String modificado = "";
		String[] columns = new String[] { "MAX(modificado)" };
		Cursor cur = db.query(TABLE_NAME_PREMIOS_LIGA, columns, null, null, null, null, null);
    	if(cur == null || cur.getCount() == 0){
    		if(cur != null)
    			cur.close();
    		return modificado;
    	}
    	
    	if (cur.moveToFirst()) {
    		do {
    			modificado = cur.getString(0);
    		} while (cur.moveToNext()) ;
    	}
    	
    	cur.close();
    	close();
    	
    	return modificado;
	}

	synchronized public Cursor getCalendariosByDay(long mktime){
		if(!open(true))
			return null;
		return execSQL("select * from calendario_liga where game_mktime=?", new String[]{mktime+""});		
	}
	
	//Obtenemos mi ultimo partido
	synchronized public Cursor getMiUltimoPartido() {
		if (!open(true))
			return null;

		return execSQL("select * from calendario_liga where"
				+ " home_pts is not null"
				+ " and visitor_pts is not null"
				+ " and (id_team_home=? or id_team_visitor=?)"
				+ " order by game_mktime desc limit 1",
			new String[]{Config.id_franquicia + "", Config.id_franquicia + ""});
	}

	//Retorna todo el calendario de partidos y especifica si hay partido para mi franquicia
	synchronized public Cursor getScoresCalendar() {
		if (!open(true))
			return null;

		// One row per game_mktime. games counts every game at that time. CASE has no ELSE, so
		// non-matching rows are NULL, COUNT skips them, and plays counts only games of
		// Config.id_franquicia. Example: 7 games, one of them this franchise's, gives games 7 and
		// plays 1.
		return execSQL("select"
				+ " COUNT(*) as games,"
				+ "game_date,"
				+ "game_time,"
				+ "game_mktime,"
				+ " COUNT(CASE WHEN id_team_home = ? OR id_team_visitor = ? THEN 1 END) AS plays"
				+ " from calendario_liga"
				+ " group by game_mktime"
				+ " order by game_mktime;",
				new String[]{Config.id_franquicia + "", Config.id_franquicia + ""});
	}
	
	synchronized public boolean insertFromFile(int fileResourceId) throws IOException 
	{ 
		if(!open(false))
			return false;
		
		// Lee el archivo sql de raw 
		InputStream inputStream = context.get().getResources().openRawResource(fileResourceId); 
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String insertStmt = null;
		boolean bool_resultado = false;
		
		db.beginTransaction();
		try
		{
			// Each line of the resource is run as one SQL statement, so a statement must not span
			// lines.
			while (reader.ready())
			{
				insertStmt = new StringBuffer(reader.readLine()).toString();
				execSQL(insertStmt);
			}
			bool_resultado = true;
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			bool_resultado = false;
		}
		db.endTransaction();
		reader.close();
		inputStream.close();
			
		close();
		
		return bool_resultado;
	} 
	
	public boolean tableExist(String tableName) {
		String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";
		
		// Precondition: the database must already be open; this method does not open it.
		Cursor c = this.execSQL(query, new String[]{tableName});
		
		boolean exists = c.moveToFirst();
		c.close();
		return exists;
	}
}
