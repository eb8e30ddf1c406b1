/*
 * Parses one promotion bundle object into typed getters and a list of PromotionItem entries, and
 * counts down against the time Promo last stored a promotion. Numeric fields are kept as the
 * strings optString returns and converted on read with ConvertUtils.safeInt. getRemainingTime must
 * run first, because the days, hours, minutes and seconds getters split the remainTime it stores.
 */
package com.fennenex.data.promotions;

import com.fennenex.tools.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionBundle {
	public static final int MOSTRAR_EN_COINS = 1;
	public static final int MOSTRAR_EN_CASH = 2;
	public static final int MOSTRAR_EN_AMBAS = 3;

	/**
	 * The constructor never reads cash or coins, so they always keep these "0" defaults.
	 */
	private String cash = "0";
	private String coins = "0";
	private String descuento = "0";
	private String escudos_base = "0";
	private String escudos_plus = "0";
	private String product_id;
	private String name;
	private String imagen;
	private String imagenTienda;
	private String imageNotificationBackground;
	private String imagenOverlay;
	private String imageTopLeft;
	private String type;
	private String currencyType;
	private String amount;

	private long time;
	/**
	 * Starts at 0 and changes only through getRemainingTime or setRemainingTime.
	 */
	long remainTime;

	private List<PromotionItem> items;

	private int mostrarCarrito;
	
	public PromotionBundle(JSONObject jBundle){
		// optString returns "" for a missing key, so a parsed field becomes empty rather than
		// keeping its "0" initializer.
		escudos_base = jBundle.optString("escudos_base");
		escudos_plus = jBundle.optString("escudos_plus");
		// time is a duration in seconds (0 if absent), as getRemainingTime subtracts elapsed
		// seconds from it.
		time = jBundle.optLong("time");
		imagen = jBundle.optString("imagen");
		imagenTienda = jBundle.optString("imagen_tienda");
		imageNotificationBackground = jBundle.optString("image_notification_background");
		imagenOverlay = jBundle.optString("imagen_overlay");
		imageTopLeft = jBundle.optString("imagen_top_left");
		descuento = jBundle.optString("descuento");
		product_id = jBundle.optString("product_id");
		name = jBundle.optString("name");
		mostrarCarrito = jBundle.optInt("shop");
		type = jBundle.optString("tipo");
		currencyType = jBundle.optString("tipo_moneda");
		amount = jBundle.optString("cantidad");

		items = new ArrayList<>();
		JSONArray jItems = jBundle.optJSONArray("items");
		// "items" may be absent from the bundle
		if(jItems != null){
			for(int i=0; i<jItems.length(); i++){
				items.add(new PromotionItem(jItems.optJSONObject(i)));
			}
		}
	}

	public int getDiscount(){
		return ConvertUtils.safeInt(descuento);
	}
	
	public int getCash(){
		return ConvertUtils.safeInt(cash);
	}
	
	public int getCoins(){
		return ConvertUtils.safeInt(coins);
	}

	public int getCoinsBase(){
		return ConvertUtils.safeInt(escudos_base);
	}

	public String getProductId(){
		return product_id;
	}
	
	public int getMostrarCarrito(){
		return mostrarCarrito;
	}

	public int getCoinsPlus(){
		return ConvertUtils.safeInt(escudos_plus);
	}
	
	public long getTime(){
		return time;
	}
	
	public long getRemainingTime(){
		// The countdown starts at Promo's last update, not at the creation of this bundle; after
		// an empty update that stamp is 0, so the elapsed time spans the whole epoch.
		long timeMenoSegs = Promo.getInstance().getLastUpdate();
		long transcurrido = (System.currentTimeMillis() - timeMenoSegs)/1000;
		// Example: time 3600, stored 90.7 s ago; the integer division gives 90, so remainTime is
		// 3510.
		remainTime = getTime() - transcurrido;
		return remainTime;
	}

	/**
	 * The clock-part getters use this value until getRemainingTime recomputes it.
	 */
	public void  setRemainingTime(long remainTime){
		this.remainTime = remainTime;
	}

	public String getImagen(){
		return imagen;
	}
	
	public String getImagenTienda(){
		return imagenTienda;
	}
	
	public int getRemainingDays(){
		// Example: remainTime 90061 gives days 1, hours 25-24=1, minutes 1501-1500=1 and seconds
		// 90061-90060=1.
		return (int) TimeUnit.SECONDS.toDays(remainTime);
	}
	
	public int getRemainingHours(){
		return (int) (TimeUnit.SECONDS.toHours(remainTime) - (getRemainingDays() * 24));
	}
	
	public int getRemainingMinutes(){
		return (int) (TimeUnit.SECONDS.toMinutes(remainTime) - TimeUnit.SECONDS.toHours(remainTime)*60);
	}
	
	public int getRemainingSeconds(){
		return (int) (TimeUnit.SECONDS.toSeconds(remainTime) - TimeUnit.SECONDS.toMinutes(remainTime)*60);
	}

	public List<PromotionItem> getItems(){
		return items;
	}

	public String getImageNotificationBackground() {
		return imageNotificationBackground;
	}

	public String getImagenOverlay() {
		return imagenOverlay;
	}

	public String getImageTopLeft() {
		return imageTopLeft;
	}

	public String getName() {
		return name;
	}
	public int getType(){
		return ConvertUtils.safeInt(type);
	}
	public int getAmount(){
		return ConvertUtils.safeInt(amount);
	}
	public int getCurrencyType(){
		return ConvertUtils.safeInt(currencyType);
	}
}
