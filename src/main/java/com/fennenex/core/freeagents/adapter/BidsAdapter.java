/*
 * Feeds a ListView of auction players. refresh rebuilds filteredList from completeList using
 * position and own-bid filters, counts the user's bids and shows or hides an empty view. getView
 * binds each row through ItemViewHolder and plays an entrance animation unless the free-agents
 * tutorial mission is running. updateCountersUI, driven by a TimerTask, rewrites the countdowns of
 * visible rows and, once one hits zero, cancels the task and asks the Callback to reload. Row
 * clicks come back through ItemViewHolder.Callback and go to the Callback, and direct purchases
 * are first confirmed in a dialog layer.
 */
package com.fennenex.core.freeagents.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.MainActivity;
import com.fennenex.core.freeagents.adapter.viewholder.ItemViewHolder;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class BidsAdapter extends BaseAdapter implements ItemViewHolder.Callback {
	private List<Jugador> completeList = new ArrayList<>();
	private List<Jugador> filteredList = new ArrayList<>();
	/**
	 * Index 0 keeps guards, 1 forwards and 2 centers; index 3 further restricts to players with
	 * estado_puja 1 or 2.
	 */
	private final boolean[] filters = {true, true, true, false};
    private MiInterfaz miInterfaz;
    private Callback callback;
    /**
     * Counted over completeList, not the filtered rows; reset by clear and recomputed by refresh.
     */
    private int myBids = 0;
	private boolean isDirectBuy;

	public BidsAdapter(boolean isDirectBuy, MiInterfaz miInterfaz, Callback callback){
		this.miInterfaz = miInterfaz;
		this.callback = callback;
		this.isDirectBuy = isDirectBuy;
	}

	/**
	 * completeList is left intact, so a later refresh can rebuild from it.
	 */
	public void clear(){
		filteredList.clear();
		myBids = 0;
	}

	/**
	 * Index must be 0 to 3, otherwise the array access throws; the change only shows after the
	 * next refresh.
	 */
	public void setFilter(int index, boolean enable){
		filters[index] = enable;
	}

	public boolean getFilter(int index){
		return filters[index];
	}

	/**
	 * Stores the reference itself, so edits to the passed list are picked up by the next refresh.
	 */
	public void setCompleteList(List<Jugador> list){
		completeList = list;
	}

	public int getMyBids(){
		return myBids;
	}

	public interface Callback{
		void refresh(boolean hideLoader);
		void openPlayerProfile(Jugador jugador);
		void openPlayerProfileBid(Jugador jugador);
		void directBuy(Jugador jugador, boolean isPlayerOfTheDay);
	}

	@Override
	public int getCount() {
		return filteredList.size();
	}

	@Override
	public Jugador getItem(int position) {
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Jugador jugador = filteredList.get(position);
		// A new holder wraps convertView on every call; when nothing is recycled, inflate supplies
		// the row view.
		ItemViewHolder holder = new ItemViewHolder(convertView, this);
		
		if(convertView == null)
			convertView = holder.inflate(miInterfaz.getMApplicationContext(), parent);

		holder.fillData(jugador, isDirectBuy);

        // Runs on every bind, so recycled rows scrolled back into view animate again.
        playPlayerEnterAnim(convertView);

		return convertView;
	}

	//Animación de entrada de jugador
    private void playPlayerEnterAnim(View convertView){
        if(isTutorial()) return;

        AnimatorSet animatorSet = new AnimatorSet();
        // Scale grows from 80% to full while alpha, with keyframes 0, 1, 1, reaches full opacity
        // halfway through the animation and then holds.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(convertView, "scaleX", 0.8f, 1.f),
                ObjectAnimator.ofFloat(convertView, "scaleY", 0.8f, 1.f),
                ObjectAnimator.ofFloat(convertView, "alpha", 0.f, 1.f, 1.f)
        );
        animatorSet.start();
    }

    //Comprueba si el tutorial está activo
    private boolean isTutorial(){
        return MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialFreeAgents);
    }

	//Se actualiza la lista y los filtros
    public synchronized void refresh(View view){
		// Resets myBids and filteredList so counts do not accumulate across refreshes.
		clear();
		// With an empty complete list the empty view is shown and nothing is recounted.
		if(completeList.size() == 0){
			view.setVisibility(View.VISIBLE);
			return;
		}
		for(int i = 0; i < completeList.size(); i++) {
			Jugador jugador = completeList.get(i);
			//Las pujas propias se cuentan sobre la lista completa, sin filtrar
			if(jugador.getEstado_puja() == 1 || jugador.getEstado_puja() == 2)
				myBids++;
			// A player is kept only if its position matches an enabled filter; with filters 0 to 2
			// all off, nothing survives. Example with {true, false, false, true}: a guard with
			// estado_puja 2 is kept, a guard with 0 is dropped, and a forward with 1 is dropped
			// but already counted in myBids.
			if(!(
					(filters[0] && jugador.getPosicion() == Jugador.GUARD) ||
					(filters[1] && jugador.getPosicion() == Jugador.FORWARD) ||
					(filters[2] && jugador.getPosicion() == Jugador.CENTER)
					))
				continue;
			if(filters[3] && (jugador.getEstado_puja() != 1 && jugador.getEstado_puja() != 2))
				continue;
			filteredList.add(jugador);
		}
		// The empty view is hidden only when at least one player passed the filters.
		if(filteredList != null && filteredList.size() != 0)
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}

	//Actualiza los contadores de todos los items de la lista
	public synchronized void updateCountersUI(final ListView lvMarketList, TimerTask task){
		// Only the rows currently on screen are child views, so off-screen players are not
		// touched.
		for(int i = 0; i < lvMarketList.getChildCount(); i++) {
			View lvItem = lvMarketList.getChildAt(i);
			if(lvItem != null){
				// The time TextView's tag carries the player id as text; rows without a tag are
				// skipped.
				if(lvItem.findViewById(R.id.item_subasta_puja_tv_time).getTag() != null) {
					final TextView time = (TextView) lvItem.findViewById(R.id.item_subasta_puja_tv_time);
					// Looked up in filteredList, so a row whose player is no longer in it is
					// skipped.
					final Jugador jugador = getPlayerFromId(Integer.parseInt(time.getTag().toString()));
					if(jugador == null) continue;
					if(jugador.isLimitado() || jugador.isPlayerOfTheDay()){
						// Counts down only when fecha_limited > 0 or unidades != 0, excluding
						// fecha_limited == 0 with unidades > 0. Example: (0, 5) shows nothing,
						// (100, 5) counts down, (0, 0) shows nothing, (0, -1) counts down.
						if((jugador.getFecha_limited() > 0 || jugador.getUnidades() != 0) &&
								!(jugador.getFecha_limited() == 0 && jugador.getUnidades() > 0)){
							// post hands the text change to the view's UI thread, since the timer
							// task runs off it.
							time.post(() -> {
								try {
									// Above 30 seconds the time is formatted, 1 to 30 shows "<
									// 30", and 0 or less stops the timer and reloads with the
									// loader hidden.
									if (jugador.getFecha_limitedActual() > 30) {
										time.setText(Functions.getFormattedTextFromSecsChrono(jugador.getFecha_limitedActual()));
									} else if (jugador.getFecha_limitedActual() > 0) {
										time.setText("< 30");
									} else {
										task.cancel();
										callback.refresh(true);
									}
								} catch (Exception ex){
									ex.printStackTrace();
								}
							});
						}
					} else {
						// Auction rows count down to the auction end with the same 30-second
						// thresholds.
						time.post(() -> {
							try {
								if (jugador.getFin_subastaActual() > 30) {
									time.setText(Functions.getFormattedTextFromSecsChrono(jugador.getFin_subastaActual()));
								} else if (jugador.getFin_subastaActual() > 0) {
									time.setText("< 30");
								} else {
									task.cancel();
									callback.refresh(true);
								}
							} catch (Exception ex){
								ex.printStackTrace();
							}
						});
					}
				}
			}
		}
	}

	//Obtiene la instancia del jugador en la lista a partir de su id
	private Jugador getPlayerFromId(int id){
    	// Linear scan that stops at the first matching id; returns null when no player matches.
    	boolean found = false;
    	int index = 0;
    	while(!found && index < filteredList.size()) {
			if (filteredList.get(index).getId() == id)
				found = true;
			else
				index++;
		}
		return found ? filteredList.get(index) : null;
	}

	//Muestra el layer para comprar un jugador normal con escudos
	private void buyWithShields(final Jugador jugador){
		// With too few shields an error is shown and no dialog opens.
		if(Usuario.getInstance().getEscudos() < jugador.getEscudos()){
			ErrorHandler.loadErrorNoCoins((CommonActivity) miInterfaz);
			return;
		}
		// If inflation yields null, nothing is shown and no purchase can start.
		View layer = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_alerta_img, null, false);

		if(layer == null) return;

		// The same safe id is used by both buttons to remove this exact layer.
		layer.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

		layer.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);

		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_msg)).setText(
				Functions.replaceText(
						Lang.get("subasta", "agregar_a"),
						jugador.getNombre()+" "+jugador.getApellido(),
						Functions.formatNumber(jugador.getEscudos())+" "+Lang.get("comun", "escudos")
				)
		);
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));

		((PlayerView)layer.findViewById(R.id.inc_alerta_img_pv_player)).load(
				jugador.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), jugador),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), jugador)
		);
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_nombre_jugador))
				.setText(String.format("%s %s", jugador.getNombre(), jugador.getApellido()));

		layer.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(view ->
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img)));

		// The dialog is removed before directBuy is called; false marks a regular, shield-priced
		// player.
		layer.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(view -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
			callback.directBuy(jugador, false);
		});

		miInterfaz.setLayer(layer);
	}

	//Muestra el layer para comprar un jugador de oferta (PlayerOfTheDay) con cash
	private void buyWithCash(final Jugador jugador){
		// Compares the user's budget with the player-of-the-day price; too little cash shows an
		// error instead of the dialog.
		if(Usuario.getInstance().getPresupuesto() < jugador.getPrecioPOTD()){
			ErrorHandler.loadErrorNoCash((CommonActivity) miInterfaz);
			return;
		}
		View layer = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_alerta_img, null, false);

		if(layer == null) return;

		layer.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

		layer.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);

		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_msg)).setText(
				Functions.replaceText(
						Lang.get("subasta", "agregar_a"),
						jugador.getNombre()+" "+jugador.getApellido(),
						Functions.formatNumber(jugador.getPrecioPOTD())+" "+Lang.get("comun", "cash")
				)
		);
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));

		((PlayerView)layer.findViewById(R.id.inc_alerta_img_pv_player)).load(
				jugador.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), jugador),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), jugador)
		);
		((TextView)layer.findViewById(R.id.inc_alerta_img_tv_nombre_jugador))
				.setText(String.format("%s %s", jugador.getNombre(), jugador.getApellido()));

		layer.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(view -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
		});

		// true tells the callback this is the player-of-the-day cash purchase.
		layer.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(view -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
			callback.directBuy(jugador, true);
		});

		miInterfaz.setLayer(layer);
	}

	@Override
	public void onViewClick(final Jugador player) {
		// The profile opens first, then the view is logged to analytics; miInterfaz must be a
		// MainActivity for this cast.
		callback.openPlayerProfile(player);
		((MainActivity)miInterfaz).getAnalyticsManager().logEvent("auctions_see_player_info",
				new HashMap<String, String>(){{
					put("id_player", String.valueOf(player.getId()));
				}});
	}

	@Override
	public void onBidClick(final Jugador player) {
		// Players with estado_puja 1 ignore the bid tap, while estado_puja 2 still opens the bid
		// profile.
		if(player.getEstado_puja() == 1) return;
		callback.openPlayerProfileBid(player);
		((MainActivity)miInterfaz).getAnalyticsManager().logEvent("auctions_see_player_info",
				new HashMap<String, String>(){{
					put("id_player", String.valueOf(player.getId()));
				}});
	}

	@Override
	public void onBuyClick(Jugador jugador) {
		// Player-of-the-day offers are paid in cash, all others in shields.
		if(jugador.isPlayerOfTheDay()) buyWithCash(jugador);
		else buyWithShields(jugador);
	}
}
