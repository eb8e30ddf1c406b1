/*
 * Walks a JSON tree by chaining calls on one wrapper. Each navigation call replaces the single
 * held value with the child it selects and returns the same instance, and a terminal to- or
 * get-method casts that value out. Missing containers become empty ones and missing scalars take a
 * default, so a chain over absent keys ends in a default instead of throwing. The position is
 * consumed, so reading two sibling fields needs two wrappers from getInstance.
 */
package com.fennenex.lib.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data {
	/**
	 * This is the current position: a JSONObject, a JSONArray, or a boxed scalar or String,
	 * replaced by each navigation call.
	 */
	private Object obj = null;
	
	/**
	 * A null array becomes an empty one, so later calls find a container to read.
	 */
	private Data(JSONArray array){
		obj = (array == null) ? new JSONArray() : array;		
	}
	
	private Data(JSONObject row){
		obj = (row == null) ? new JSONObject() : row;
	}
	
	static public Data getInstance(JSONObject row){
		return new Data(row);
	}
	
	static public Data getInstance(JSONArray data){
		return new Data(data);
	}
	
	/**
	 * If the position is not an object, or the key is absent or not an object, the position
	 * becomes an empty JSONObject. For example,
	 * getInstance(root).getJSONObject("user").getInt("level").toInt() gives 0 when "user" is
	 * missing, since optInt on the empty object yields 0.
	 */
	public Data getJSONObject(String key){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optJSONObject(key) : new JSONObject();
		if(obj == null) obj = new JSONObject();
		return this;
	}
	
	public Data getJSONObject(int index){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optJSONObject(index) : new JSONObject();
		if(obj == null) obj = new JSONObject();
		return this;
	}
	
	public Data getJSONArray(String key){
		obj = (obj instanceof JSONObject) ? ((JSONObject)obj).optJSONArray(key) : new JSONArray();
		if(obj == null) obj = new JSONArray();
		return this;
	}
	
	public Data getJSONArray(int index){
		obj = (obj instanceof JSONArray) ? ((JSONArray)obj).optJSONArray(index) : new JSONArray();
		if(obj == null) obj = new JSONArray();
		return this;
	}
	
	/**
	 * Unlike the container getters, this leaves a non-object position unchanged, so a key lookup
	 * on an array keeps the array and a later toInt throws ClassCastException.
	 */
	public Data getInt(String key){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optInt(key) : obj;
		if(obj == null) obj = 0;
		return this;
	}
	
	public Data getInt(int index){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optInt(index) : obj;
		if(obj == null) obj = 0;
		return this;
	}
	
	public Data getInt(String key, int defaultValue){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optInt(key, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	public Data getInt(int index, int defaultValue){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optInt(index, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	public Data getString(String key){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optString(key) : obj;
		if(obj == null) obj = "";
		return this;
	}
	
	public Data getString(int index){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optString(index) : obj;
		if(obj == null) obj = "";
		return this;
	}
	
	public Data getString(String key, String defaultValue){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optString(key, defaultValue) : obj;
		// optString with a null default can give null for a missing key, so null becomes an empty
		// string here.
		if(obj == null) obj = defaultValue == null ? "" : defaultValue;
		return this;
	}
	
	public Data getString(int index, String defaultValue){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optString(index, defaultValue) : obj;
		if(obj == null) obj = defaultValue == null ? "" : defaultValue;
		return this;
	}
	
	/**
	 * Class.cast throws ClassCastException when the held value is not of the requested type.
	 */
	public <T> T get(Class<T> clazz){
		return clazz.cast(obj);
	}
	
	public int toInt(){
		return (Integer)obj;
	}
	
	public JSONObject toJSONObject(){
		return (JSONObject)obj;
	}
	
	public JSONArray toJSONArray(){
		return (JSONArray)obj;
	}
	
	@Override
	public String toString(){
		// Throws ClassCastException unless the position holds a String, including when the wrapper
		// still sits at an object or array.
		return (String)obj;
	}
	
	public long toLong(){
		return (Long)obj;
	}
	
	public double toDouble(){
		return (Double)obj;
	}
	
	public boolean toBoolean(){
		return (Boolean)obj;
	}

	public Data getLong(String key) {
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optLong(key) : obj;
		if(obj == null) obj = 0L;
		return this;
	}
	
	public Data getLong(int index) {
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optLong(index) : obj;
		if(obj == null) obj = 0L;
		return this;
	}
	
	public Data getLong(String key, long defaultValue) {
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optLong(key, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	public Data getLong(int index, long defaultValue) {
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optLong(index, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	/**
	 * A missing or non-numeric key gives NaN here, not 0.
	 */
	public Data getDouble(String key) {
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optDouble(key) : obj;
		if(obj == null) obj = 0;
		return this;
	}
	
	public Data getDouble(int index){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optDouble(index) : obj;
		if(obj == null) obj = 0;
		return this;
	}
	
	public Data getDouble(String key, double defaultValue){
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optDouble(key, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	public Data getDouble(int index, double defaultValue){
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optDouble(index, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}

	public Data getBoolean(int index) {
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optBoolean(index) : obj;
		if(obj == null) obj = false;
		return this;
	}
	
	public Data getBoolean(String key, boolean defaultValue) {
		obj = (obj instanceof JSONObject) ? ((JSONObject) obj).optBoolean(key, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
	
	public Data getBoolean(int index, boolean defaultValue) {
		obj = (obj instanceof JSONArray) ? ((JSONArray) obj).optBoolean(index, defaultValue) : obj;
		if(obj == null) obj = defaultValue;
		return this;
	}
}
