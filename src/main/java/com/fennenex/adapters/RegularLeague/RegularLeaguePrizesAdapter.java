/*
 * Builds the rows of a prize table, one row per PrizeRegularLeague. Row 0 gets the champion title,
 * a taller height and its own background, and later rows are numbered from 2. getView fills a
 * cached ViewHolder and sets the description and arrow from the prize's classification code, then
 * loadRewards rebuilds the row's reward strip. loadRewards turns each ItemPremio into a view
 * through obtainRewardView, which dispatches on the item type to the coins, cash, equipment,
 * division or planet builders, and puts a separator between consecutive rewards.
 */
package com.fennenex.adapters.RegularLeague;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.ItemPremio;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.PrizeRegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegularLeaguePrizesAdapter extends BaseAdapter {
	Context context; 
	/**
	 * The list is held by reference, and loadRewards may insert into the reward lists of these
	 * prizes.
	 */
	ArrayList<PrizeRegularLeague> premios; 
	
	public RegularLeaguePrizesAdapter(Context context, ArrayList<PrizeRegularLeague> premios) {
		super();
		this.context = context;
		this.premios = premios;
	}

	@Override
	public int getCount() {
		return premios.size();
	}

	@Override
	public Object getItem(int position) {
		return premios.get(position);
	}

	@Override
	public long getItemId(int position) { return premios.get(position).getPosicion(); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PrizeRegularLeague prize = premios.get(position);
        if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
        	convertView = inflater.inflate(R.layout.item_regular_league_prizes, parent, false);
            holder = new ViewHolder();
            holder.bg = (ImageView) convertView.findViewById(R.id.item_regular_league_prizes_iv_bg);
            holder.ll_premios = (LinearLayout) convertView.findViewById(R.id.item_regular_league_prizes_ll_premios);
            holder.titulo = (TextView) convertView.findViewById(R.id.item_regular_league_prizes_tv_titulo);
            holder.desc = (TextView) convertView.findViewById(R.id.item_regular_league_prizes_tv_desc);
            holder.flecha = (ImageView) convertView.findViewById(R.id.item_regular_league_prizes_iv_flecha);
            holder.ll_titulo = (LinearLayout) convertView.findViewById(R.id.item_regular_league_prizes_ll_titulo);
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();
        
        // Height, background and title depend only on the list position. All three are set on
        // every bind, so a recycled row takes the look of its new position.
        loadRowHeight(holder.bg, position);
        loadBackground(holder.bg, position);
        loadTitle(holder.titulo, position);
        
        // Codes -2 and -1 show the drop text with a downward arrow, and 0 shows the stay text with
        // no arrow. Codes 1 and 3 show the rise text with an upward arrow, and 2 shows the
        // new-planet text with an upward arrow. Any other code leaves the description and arrow
        // untouched.
        switch(prize.getClasificacion()){ 
        	case -2: loadDescend(holder); break;
        	
        	case -1: loadDescend(holder); break;
        	
        	case 0: loadStay(holder); break;
        	
        	case 1: loadAscend(holder); break;
        	case 2: loadPlanetUp(holder); break;
        	case 3: loadAscend(holder); 
        }
        
        // This runs after the switch and receives the same classification, so it can add the
        // planet entry for code 2.
        loadRewards(prize.getPremios(), holder.ll_premios, prize.getClasificacion());

		return convertView;
	}
	
	private void loadDescend(ViewHolder holder) {
		holder.desc.setText(Lang.get("regular_season", "baja_division"));
		loadDownArrow(holder.flecha);
	}

	private void loadDownArrow(ImageView iv) {
		iv.setVisibility(View.VISIBLE);
        // A 180 degree rotation turns the arrow down, and loadUpArrow sets the rotation back to 0
        // when the view is reused.
        iv.setRotation(180);
	}

	private void loadStay(ViewHolder holder) {
		holder.desc.setText(Lang.get("clasificacion", "permanencia"));
		holder.flecha.setVisibility(View.GONE);
	}

	private void loadAscend(ViewHolder holder) {
		holder.desc.setText(Lang.get("regular_season", "sube_division"));
		loadUpArrow(holder.flecha);
	}

	private void loadUpArrow(ImageView iv) {
		iv.setVisibility(View.VISIBLE);
        iv.setRotation(0);
	}

	private void loadRewards(List<ItemPremio> premios, LinearLayout ll, int clasificacionPuesto) {
		// The strip is emptied first because the LinearLayout belongs to a possibly recycled row,
		// and a null list then leaves the strip empty.
		ll.removeAllViews();
		if(premios == null) return;
		boolean isPlanet = clasificacionPuesto == 2; 
		
		//Si sube a un planeta y no hay ninguna línea para el premio de cambio de planeta, se añade.
		if(isPlanet){
			// The insertion changes the prize's own list. On later binds the first item already
			// has the marker's type, so the marker is not inserted a second time.
			ItemPremio tmp = new ItemPremio("-1=1");
			if(premios.size() == 0 || premios.get(0).getTipo() != tmp.getTipo())
				premios.add(0, tmp);
		}
		
		View tmp;
		ItemPremio iPrev = null;
		for(ItemPremio item : premios){
			// Type -1 selects the planet layout ahead of the other type codes.
			boolean isPlanetItem = item.getTipo() == -1;
			tmp = obtainRewardView(item, ll, isPlanetItem);
			
			//Si el iPrev no es nulo y es distinto al item actual, se añade el separador de premios.
			if(iPrev != null && iPrev != item){
				// The check compares references, so any distinct item after the first gets a
				// separator before it, even one whose view comes back null.
				ll.addView(Layer.inflar(context, R.layout.item_regular_league_prizes_more, ll, false));
			}
			
			if(tmp != null) ll.addView(tmp);
			iPrev = item;
		}
	}
	
	private View obtainRewardView(ItemPremio item, ViewGroup parent, boolean isPlanet){
		View tmp = null;
		// Planet entries reuse the division layout but hide its league and shadow images and show
		// a PlanetView instead.
		if(isPlanet){
			tmp = Layer.inflar(context, R.layout.item_regular_league_prizes_league, parent, false);
			tmp.findViewById(R.id.item_regular_league_prizes_league_iv_league).setVisibility(View.GONE);
			tmp.findViewById(R.id.item_regular_league_prizes_league_iv_shadow).setVisibility(View.GONE);
			PlanetView planet = (PlanetView)tmp.findViewById(R.id.item_regular_league_prizes_league_iv_planet);
			// This shows the planet after the user's current one: a planet id of 3 displays planet
			// 4 with the "planet_category_4" label.
			int planetId = Usuario.getInstance().getPlanetId() + 1;
			planet.loadPlanetImage(planetId);
			planet.setVisibility(View.VISIBLE);
			
			((TextView) tmp.findViewById(R.id.item_regular_league_prizes_league_tv_num)).setText(Lang.get("new_planet", "planet_category_" + planetId));
			((TextView) tmp.findViewById(R.id.item_regular_league_prizes_league_tv_texto)).setText(Lang.get("comun", "planet"));
		}else{
			// Types other than 1, 2, 4 and 6 leave tmp null, so loadRewards adds no view for them.
			switch(item.getTipo()){
			case 1: tmp = obtainCoinsRewardView(item, parent); break;
			case 2: tmp = obtainCashRewardView(item, parent); break;
			case 4: tmp = obtainEquipmentRewardView(item, parent); break;
			case 6: tmp = obtainSpecialRewardView(item, parent);
			}
		}
		return tmp;
	}

	private View obtainSpecialRewardView(ItemPremio item, ViewGroup parent) {
		View tmp = Layer.inflar(context, R.layout.item_regular_league_prizes_league, parent, false);
		// The division name is split on spaces. The first word goes in the number field and the
		// second in the text field, and any further words are not shown. A one-word name clears
		// the text field.
		String[] name = Lang.get("regular_season", "division_" + item.getCantidad()).split(" ");
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_league_tv_num)).setText(name[0]);
		if(name.length > 1)
			((TextView) tmp.findViewById(R.id.item_regular_league_prizes_league_tv_texto)).setText(name[1]);
		else ((TextView) tmp.findViewById(R.id.item_regular_league_prizes_league_tv_texto)).setText("");
		// The badge drawable is found from the same prefix as in RegularLeagueHeaderAdapter plus
		// the reward amount used as a division number.
		int resIdLeague = Functions.getResIdDrawable(context.getResources().getString(R.string.prefix_league_img) + item.getCantidad());
		((ImageView) tmp.findViewById(R.id.item_regular_league_prizes_league_iv_league)).setImageResource(resIdLeague);
		return tmp;
	}

	private View obtainEquipmentRewardView(ItemPremio item, ViewGroup parent) {
		// The number field shows the equipment's partidos_valido value, not the reward amount.
		View tmp = Layer.inflar(context, R.layout.item_regular_league_prizes_equip, parent, false);
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_equip_tv_num)).setText(Functions.formatNumber(item.getDatosEquipamiento().getPartidos_valido()));
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_equip_tv_texto)).setText(Lang.get("comun", "equipamientos"));
		
		// The URL joins the CDN base, a string resource and the equipment id, so id 12 ends in
		// ".directiva_equipamiento.imagen.12.jpg". ImageDownloader then loads it into the
		// equipment ImageView through its cache.
		String url = Config.config_cdn_base_url + context.getResources().getString(R.string.img_cab) + ".directiva_equipamiento.imagen." + item.getDatosEquipamiento().getId() + ".jpg";
		ImageDownloader.getInstance().setImageCache(url,(ImageView) tmp.findViewById(R.id.item_regular_league_prizes_equip_iv_equip));
		return tmp;
	}

	private View obtainCoinsRewardView(ItemPremio item, ViewGroup parent) {
		// Coins show the amount through formatNumber, while cash uses formatearNumeroCorto on the
		// same layout.
		View tmp = Layer.inflar(context, R.layout.item_regular_league_prizes_coins_cash, parent, false);
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_tv_num)).setText(Functions.formatNumber(item.getCantidad()));
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_tv_texto)).setText(Lang.get("comun", "escudos"));
		((ImageView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_iv)).setImageResource(R.drawable.league_prizes_coins);
		return tmp;
	}
	
	private View obtainCashRewardView(ItemPremio item, ViewGroup parent) {
		View tmp = Layer.inflar(context, R.layout.item_regular_league_prizes_coins_cash, parent, false);
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_tv_num)).setText(Functions.formatearNumeroCorto(item.getCantidad()));
		((TextView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_tv_texto)).setText(Lang.get("comun", "cash"));
		((ImageView) tmp.findViewById(R.id.item_regular_league_prizes_coins_cash_iv)).setImageResource(R.drawable.league_prizes_cash);
		return tmp;
	}

	private void loadRowHeight(ImageView iv, int i){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		// Position 0 takes the gold height and every other row the no-gold height.
		if(i == 0) params.height = (int) context.getResources().getDimension(R.dimen.item_regular_league_prizes_height_gold);
		else params.height = (int) context.getResources().getDimension(R.dimen.item_regular_league_prizes_height_no_gold);
	}
	
	private void loadTitle(TextView tv, int i){
		String title = "";
		
		// Padding is set in both branches so a recycled row always gets the padding of its new
		// position.
		if(i == 0){
			int marginLeft = (int) context.getResources().getDimension(R.dimen.item_regular_league_prizes_tv_title_padding_gold);
			tv.setPadding(marginLeft, 0, 0, 0);
			title = Lang.get("regular_season", "champion");
		}else {
			int marginLeft = (int) context.getResources().getDimension(R.dimen.item_regular_league_prizes_tv_title_padding_no_gold);
			tv.setPadding(marginLeft, 0, 0, 0);
			// Other rows use the 1-based position, so position 2 reads "3" followed by the
			// "clasificado" text.
			title = String.format(Locale.getDefault(), "%d %s", i + 1, Lang.get("clasificacion", "clasificado"));
		}
	
		tv.setText(title);
	}
	
	private void loadPlanetUp(ViewHolder holder) {
		loadUpArrow(holder.flecha);
		holder.desc.setText(Lang.get("clasificacion", "new_planet"));
	}
	
	private void loadBackground(ImageView iv, int i){
		if(i == 0){
			iv.setImageResource(R.drawable.league_prizes_grid_01);
		}else iv.setImageResource(R.drawable.league_prizes_grid_02);
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		ImageView bg;
		TextView titulo;
		TextView desc;
		LinearLayout ll_premios;
		ImageView flecha;
		LinearLayout ll_titulo;
	}
}
