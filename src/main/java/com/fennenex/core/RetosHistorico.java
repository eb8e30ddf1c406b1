/*
 * Shows the player's challenge history as a list that can be filtered by tab, trimmed by swiping,
 * wiped in full or used to start a rematch. onActivityCreated wires the header and tabs, attaches
 * HistoricoAdapter to the list and then requests the history from the server. The reply is kept as
 * raw JSON in historico, and every tab change rebuilds the adapter's rows from it according to
 * tab_activa. Swiping an item and pressing delete-all each send a server request and also prune
 * historico and the adapter, so a later tab switch does not bring removed rows back.
 */
package com.fennenex.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.listeners.SwipeDismissListViewTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetosHistorico extends CommonFragment {
	//<editor-fold defaultstate="collapsed" desc="Variables">
	//VISTAS
	private ListView listViewHistorico;

	//DATOS
	List<JSONObject> historico;
	
	//TABS
	private int tab_activa = 2;
	
	//ADAPTERS
	private HistoricoAdapter histAdapter;
	//</editor-fold>

	
	//<editor-fold defaultstate="collapsed" desc="Interficie Fragment">
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.retos_historico, container, false);
    }	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The setup order matters here. The adapter and list must exist before setSwipeList wraps
		// the list, and cargarHistorico runs last because its reply fills that adapter.
		super.onActivityCreated(savedInstanceState);
		if(getView() == null)
			return;
		
		loadTextos();
		setListeners();

		histAdapter = new HistoricoAdapter();
		listViewHistorico = (ListView) getView().findViewById(R.id.retos_historico_lv);
		listViewHistorico.setAdapter(histAdapter);
		setSwipeList();
		
		cargarHistorico();
	}	
	//</editor-fold>
	
	
	//<editor-fold defaultstate="collapsed" desc="Metodos">
	private void loadTextos() {
		if(getView() == null)
			return;
		
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "retos"));
		((TextView) getView().findViewById(R.id.retos_historico_tv_enviados)).setText(Lang.get("retos", "enviados"));
		((TextView) getView().findViewById(R.id.retos_historico_tv_recibidos)).setText(Lang.get("retos", "recibidos"));
		((TextView) getView().findViewById(R.id.retos_historico_tv_todos)).setText(Lang.get("comun", "todos"));
	}

	/**
	 * Swiping a row removes it locally at once. The server delete runs without a completion
	 * callback, so the row stays gone even if that request fails.
	 */
	private void setSwipeList() {
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				listViewHistorico,
				new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}
					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						// The positions arrive in descending order, so removing one index from the
						// adapter never shifts a position that still has to be processed.
						for (int position : reverseSortedPositions) {
							int id_mensaje = histAdapter.getItem(position).id_mensaje;
							deleteMessage(id_mensaje);
							// Only the first JSON entry whose "id" matches is dropped from
							// historico. This keeps the row from coming back when a tab switch
							// rebuilds the list.
							for (int i = 0; i < historico.size(); i++) {
								if (Data.getInstance(historico.get(i)).getInt("id").toInt() == id_mensaje) {
									historico.remove(i);
									break;
								}
							}
							histAdapter.remove(position);
						}
						histAdapter.notifyDataSetChanged();
					}
				});
		listViewHistorico.setOnTouchListener(touchListener);
		listViewHistorico.setOnScrollListener(touchListener.makeScrollListener());
	}
	
	private void cargarHistorico() {
		Runnable completeCallback = new Runnable() {
			public void run() {
				// When the error check reports a problem, the previous historico and the rows
				// already shown are left unchanged.
				if(ErrorManager.getInstance().check(receivedData))
					return;
				
				historico = new ArrayList<JSONObject>();
				// Each element of the "Matches" array is copied into historico as a JSONObject, in
				// the server's order.
				JSONArray array =  Data.getInstance(receivedData).getJSONArray("Matches").toJSONArray();
				for(int i = 0; i < array.length(); i++)
					historico.add(array.optJSONObject(i));
				
				loadCurrentTab();
				populateList();
			}
		};
		Connect_Holder ch = new Connect_Holder("Matches/listMatchesHistory", "", 2, null, completeCallback);
		new ConnectToServerAsyncTask()
				.execute(new Connect_Holder[]{ch});
	}
	
	/**
	 * Rebuilds every row from historico through HistoricoAdapter.add, which applies the current
	 * tab filter, then scrolls back to the top. It does nothing if the view or the adapter is not
	 * ready yet.
	 */
	private void populateList() {
		if(getView() == null || histAdapter == null)
			return;
		histAdapter.clear();
		histAdapter.add(historico);
		histAdapter.notifyDataSetChanged();
		listViewHistorico.setSelection(0);
		listViewHistorico.setSelectionAfterHeaderView();
	}	
	
	private void loadCurrentTab() {
		setTabFx();
		populateList();		
	}
	
	private void setListeners() {
		if(getView() == null) 
			return;
		
		//<editor-fold desc="Tabs">
		LinearLayout ll_tabbar = (LinearLayout)getView().findViewById(R.id.retos_historico_ll_tabbar);
		// Each child's position in the tab bar becomes its tab index, so the order of the children
		// in the layout decides which filter each tab applies.
		for(int i = 0; i<ll_tabbar.getChildCount(); i++){
			final int tabIndex = i;
			ll_tabbar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tab_activa = tabIndex;
					loadCurrentTab();
				}
			});
		}
        //</editor-fold>

        //<editor-fold desc="Cabecera">
        if(!Config.is_mobile)
        	getView().findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);

        getView().findViewById(R.id.cabecera_02_ll_historico_borrar).setVisibility(View.VISIBLE);
        // The delete-all link is shown on every device. The extra subheader button is shown only
        // when Config.is_mobile is false.
        getView().findViewById(R.id.cabecera_02_tv_historico_borrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllMessages();				
			}
		});
        //</editor-fold>
    }

	private void deleteMessage(int id_mensaje) {
		Connect_Holder ch = new Connect_Holder("Matches/deleteMatchesHistoryItem", "id_mensaje="+id_mensaje, 2, null, null);
		new ConnectToServerAsyncTask(true).execute(new Connect_Holder[]{ch});
	}	
	
	private void deleteAllMessages(){
		Runnable completeCallback = new Runnable() {
			public void run() {
				if(ErrorManager.getInstance().check(receivedData))
					return;
				
				// Setting historico to null leaves later tab switches with no rows, because
				// HistoricoAdapter.add returns early on null.
				historico = null;
				histAdapter.clear();
				histAdapter.notifyDataSetChanged();
            }
		};
		Connect_Holder ch = new Connect_Holder("Matches/deleteMatchesHistory", "", 2, null, completeCallback);
		new ConnectToServerAsyncTask()
				.execute(new Connect_Holder[]{ch});
	}
	
    /**
     * Assumes each tab is a LinearLayout whose first child is its TextView. The active tab gets
     * the selected background and black text, and every other tab gets no background and white
     * text.
     */
    private void setTabFx(){
    	if(getView() == null)
    		return;

        LinearLayout ll_tabbar = (LinearLayout)getView().findViewById(R.id.retos_historico_ll_tabbar);
        for(int i = 0; i<ll_tabbar.getChildCount(); i++){
        	LinearLayout childTab = (LinearLayout)ll_tabbar.getChildAt(i);
            TextView childText = (TextView)childTab.getChildAt(0);
            if(i == tab_activa){
            	childTab.setBackgroundResource(R.drawable.tab_3botones_select);
            	childText.setTextColor(Color.parseColor("#000000"));
            } else {
            	childTab.setBackgroundDrawable(null);
            	childText.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
    
    /**
     * Asks the server for a rematch using the row's rival id, server and message id, for example
     * "rival=15&servidor=3&id_mensaje=42". On success it opens the Game fragment with the reply
     * and reloads the history.
     */
    private void procesarPartido(final int id_mensaje, final int id_usuario, final int servidor) {
		Runnable completeCallback = new Runnable() {
			public void run() {
				if(ErrorManager.getInstance().check(receivedData)) {
					// On error, receivedData is reset to lastReceivedData so that the failed reply
					// does not replace the last good one.
					receivedData = lastReceivedData;
					return;
				}

				miInterfaz.cambiarDeFragment(Game.newInstance(receivedData));
				cargarHistorico(); 
            }
		};
		Connect_Holder ch = new Connect_Holder("Matches/playRematch", "rival="+id_usuario+"&servidor="+servidor+"&id_mensaje="+id_mensaje, 2, null, completeCallback);
		new ConnectToServerAsyncTask()
				.execute(new Connect_Holder[]{ch});
    }
	//</editor-fold>
	
	
	//<editor-fold defaultstate="collapsed" desc="Clases">
	private class HistoricoAdapter extends BaseAdapter {
		/**
		 * Holds only the rows that pass the current tab filter, so positions here can differ from
		 * positions in historico.
		 */
		private final List<Holder> list = new ArrayList<Holder>();

		public List<Holder> getList() {
			return list;
		}
		
		public void remove(int position) {
			list.remove(position);
		}

		public void clear() {
			list.clear();
		}
		
		/**
		 * Converts JSON entries into Holder rows and appends them, skipping any entry the active
		 * tab filters out. Tab 0 drops message types 4 to 6, tab 1 drops types 1 to 3, and any
		 * other tab keeps all types.
		 */
		public void add(List<JSONObject> partidos) {
			if(partidos == null)
				return;
			for(int i=0; i<partidos.size(); i++){
				Holder i_list = new Holder();
				JSONObject json_item = partidos.get(i);
				
				if(tab_activa == 0){
					if(Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 4 ||
						Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 5 ||
						Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 6){continue;}
				} else if(tab_activa == 1){
					if(Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 1 ||
						Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 2 ||
						Data.getInstance(json_item).getInt("tipo_mensaje").toInt() == 3){continue;}
				}
				
				i_list.id_mensaje = Data.getInstance(json_item).getInt("id").toInt();
				i_list.tipo_mensaje = Data.getInstance(json_item).getInt("tipo_mensaje").toInt();
				// "enlace" is split on commas as user id, server and an optional franchise id. For
				// example, "15,3,7" gives id_usuario 15, servidor 3 and id_franquicia 7, while
				// "15,3" leaves id_franquicia at 0.
				String enlace[] = Data.getInstance(json_item).getString("enlace").toString().split(",");
				i_list.id_usuario = Integer.parseInt(enlace[0]);
				i_list.servidor = Integer.parseInt(enlace[1]);
				if(enlace.length > 2)
					i_list.id_franquicia = Integer.parseInt(enlace[2]);
				// The budget is read from index 2 of "parametros" and the experience from index 3.
				i_list.presupuesto = Data.getInstance(json_item).getJSONArray("parametros").getInt(2).toInt();
				i_list.experiencia = Data.getInstance(json_item).getJSONArray("parametros").getInt(3).toInt();
				i_list.desc = Data.getInstance(json_item).getString("desc").toString();
				list.add(i_list);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Holder getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows use the ViewHolder pattern: a new view is inflated only when there is no
		 * convertView, and its looked-up children are stored in the tag so recycled views can
		 * reuse them.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder elegido = getItem(position);
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_reto_historico, parent, false);
				holder = new ViewHolder();

				holder.item_reto_historico_tv_titulo = (TextView) convertView.findViewById(R.id.item_reto_historico_tv_titulo);
				holder.item_reto_historico_tv_desc = (TextView) convertView.findViewById(R.id.item_reto_historico_tv_desc);
				holder.item_reto_historico_tv_exp_pres = (TextView) convertView.findViewById(R.id.item_reto_historico_tv_exp_pres);
				holder.item_reto_historico_iv_exp_pres = (ImageView) convertView.findViewById(R.id.item_reto_historico_iv_exp_pres);
				holder.item_reto_historico_tv_revancha = (TextView) convertView.findViewById(R.id.item_reto_historico_tv_revancha);
				holder.item_reto_historico_ll_fondo = (LinearLayout) convertView.findViewById(R.id.item_reto_historico_ll_fondo);
				holder.item_reto_historico_tv_revancha = (TextView) convertView.findViewById(R.id.item_reto_historico_tv_revancha);
				holder.item_reto_historico_iv_shield = (ImageView) convertView.findViewById(R.id.item_reto_historico_iv_shield);
				holder.item_reto_historico_iv_enviado = (ImageView) convertView.findViewById(R.id.item_reto_historico_iv_enviado);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
				
			holder.item_reto_historico_tv_desc.setText(Html.fromHtml(elegido.desc));
			
			//SHIELD
			ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(holder.item_reto_historico_iv_shield, elegido.id_franquicia);

			//SI ES ENVIADO O RECIBIDO
			if(elegido.tipo_mensaje == 1 || elegido.tipo_mensaje == 2 || elegido.tipo_mensaje == 3)
				holder.item_reto_historico_iv_enviado.setImageResource(R.drawable.icon_enviado);
			else if(elegido.tipo_mensaje == 4 || elegido.tipo_mensaje == 5 || elegido.tipo_mensaje == 6)
				holder.item_reto_historico_iv_enviado.setImageResource(R.drawable.icon_recibido);

			// Types 2 and 5 are shown as defeats and types 3 and 4 as victories. Types 1 and 6
			// match neither branch, so their title, background and rematch visibility stay as the
			// inflated or recycled view left them.
			if(elegido.tipo_mensaje == 2 || elegido.tipo_mensaje == 5){//DERROTA
				holder.item_reto_historico_tv_titulo.setText( Lang.get("comun", "derrota") );
				holder.item_reto_historico_iv_exp_pres.setImageResource(R.drawable.icon_cash);
				
				// A negative budget change is shown in red. Zero or a positive change uses the
				// normal dark text colour.
				if( elegido.presupuesto < 0 )
					holder.item_reto_historico_tv_exp_pres.setTextColor(Color.parseColor("#c53150"));
				else holder.item_reto_historico_tv_exp_pres.setTextColor(Color.parseColor("#2e2e2e"));
				holder.item_reto_historico_tv_exp_pres.setText( Functions.formatNumber(elegido.presupuesto) );
				
				holder.item_reto_historico_tv_revancha.setText( Lang.get("retos", "revancha") );
				holder.item_reto_historico_ll_fondo.setBackgroundResource( R.drawable.celda_historico_derrota  );
				holder.item_reto_historico_tv_revancha.setVisibility( View.VISIBLE );
				
				// The listener is set again on every bind, so a recycled view always starts a
				// rematch for the row it currently shows, using the final Holder it captured.
				holder.item_reto_historico_tv_revancha.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						procesarPartido(elegido.id_mensaje, elegido.id_usuario, elegido.servidor);
					}
				});
			} else if(elegido.tipo_mensaje == 3 || elegido.tipo_mensaje == 4){//VICTORIA
				holder.item_reto_historico_tv_titulo.setText( Lang.get("comun", "victoria") );
				holder.item_reto_historico_iv_exp_pres.setImageResource(R.drawable.icon_exp);
				holder.item_reto_historico_tv_exp_pres.setTextColor(Color.parseColor("#2e2e2e"));
				holder.item_reto_historico_tv_exp_pres.setText( Functions.formatNumber(elegido.experiencia) );
				holder.item_reto_historico_ll_fondo.setBackgroundResource( R.drawable.celda_historico_victoria );
				holder.item_reto_historico_tv_revancha.setVisibility( View.INVISIBLE );
			}

			return convertView;
		}

		private class ViewHolder{
			TextView item_reto_historico_tv_titulo;
			TextView item_reto_historico_tv_desc;
			TextView item_reto_historico_tv_exp_pres;
			ImageView item_reto_historico_iv_exp_pres;
			TextView item_reto_historico_tv_revancha;
			LinearLayout item_reto_historico_ll_fondo;
			ImageView item_reto_historico_iv_shield;
			ImageView item_reto_historico_iv_enviado;
		}
		/**
		 * One parsed history entry. Its fields are filled in add from the JSON "id",
		 * "tipo_mensaje", "enlace", "parametros" and "desc".
		 */
		private class Holder {
			int id_mensaje;
			int tipo_mensaje;
			int id_usuario;
			int id_franquicia;
			int servidor;
			int presupuesto;
			int experiencia;
			String desc;
		}
	}
	//</editor-fold>
}
