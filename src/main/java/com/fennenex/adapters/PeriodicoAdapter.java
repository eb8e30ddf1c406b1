/*
 * Feeds a GridView with news cards built from a JSON array and keeps their countdown text up to
 * date. add fills the list with the items whose tipo is below 1000 and restarts a Timer that calls
 * updateContadoresUI every second. That method walks the grid's visible children and maps each
 * back to its item through the position stored as a tag on its time TextView. It then posts the
 * new text to the UI thread. getView binds each card, colours and hides parts by tipo, and wires
 * title taps to animacionVisible or animacionGone, which record the open state on the Noticia
 * itself so it survives view recycling.
 */
package com.fennenex.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.AnimListener;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Noticia;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class PeriodicoAdapter extends BaseAdapter{
	/**
	 * Length of the slide animations in milliseconds; the date fade uses half of it, 500 ms.
	 */
	private static final int duracionAnim = 1000;
	/**
	 * These three values are the open states stored on each Noticia through setNoticiaAbierta; an
	 * item still SIN_INICIAR becomes CERRADA on its first bind.
	 */
	private static final int SIN_INICIAR = 0;
	private static final int ABIERTA = 1;
	private static final int CERRADA = 2;

	/**
	 * Items shown by the grid, rebuilt by add; indexes into it are the positions stored in each
	 * card's time tag.
	 */
	private final List<Noticia> list = new ArrayList<Noticia>();
	/**
	 * Held weakly so the adapter does not keep the Context alive; every use goes through
	 * cxt.get().
	 */
	WeakReference<Context> cxt;
	/**
	 * Used as a layer remover and, in the arrow click, cast to MainActivity, so the object passed
	 * in must be a MainActivity.
	 */
	private final MiInterfaz interfaz;
	/**
	 * Drives the once-a-second countdown refresh; clear cancels it and add replaces it.
	 */
	Timer t = new Timer();
	/**
	 * Last parent seen in getView; updateContadoresUI does nothing while this is null.
	 */
	GridView gv;

	public PeriodicoAdapter(Context cxt, MiInterfaz interfaz){
		super();

		this.cxt = new WeakReference<Context>(cxt);
		this.interfaz = interfaz;
	}

	/**
	 * A cancelled Timer takes no new tasks, so after this only add, which creates a fresh Timer,
	 * starts the refresh again.
	 */
	public void clear() {
		list.clear();
		t.cancel();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Noticia getItem(int position) {
		return list.get(position);
	}

	@Deprecated @Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Noticia noticia = list.get(position);
		final ViewHolder vh;

		// Kept so the timer thread can later walk the visible cards; the cast requires that this
		// adapter is only attached to a GridView.
		gv = (GridView) parent;

		// Child lookups happen once, at inflate; later binds of a recycled view read them back
		// from the holder stored as its tag.
		if(view == null){
			vh = new ViewHolder();

			view = LayoutInflater.from(cxt.get()).inflate(R.layout.item_periodico_noticia, parent, false);
			vh.item_periodico_rl_raiz = (RelativeLayout) view.findViewById(R.id.item_periodico_rl_raiz);
			vh.item_periodico_iv_imagen = (ImageView) view.findViewById(R.id.item_periodico_iv_imagen);
			vh.item_periodico_iv_main = (ImageView) view.findViewById(R.id.item_periodico_iv_main);
			vh.item_periodico_tv_titulo = (TextView) view.findViewById(R.id.item_periodico_tv_titulo);
			vh.item_periodico_tv_fecha = (TextView) view.findViewById(R.id.item_periodico_tv_fecha);
			vh.item_periodico_tv_desc = (TextView) view.findViewById(R.id.item_periodico_tv_desc);
			vh.item_periodico_ll_info = (LinearLayout) view.findViewById(R.id.item_periodico_ll_info);
			vh.item_periodico_ll_desc = (RelativeLayout) view.findViewById(R.id.item_periodico_ll_desc);
			vh.item_periodico_rl_pie_desc = (RelativeLayout) view.findViewById(R.id.item_periodico_rl_pie_desc);
			vh.item_periodico_iv_arrow = (ImageView) view.findViewById(R.id.item_periodico_iv_arrow);
			vh.item_periodico_ll_unidades = (LinearLayout) view.findViewById(R.id.item_periodico_ll_unidades);
			vh.item_periodico_tv_unidades = (TextView) view.findViewById(R.id.item_periodico_tv_unidades);
			vh.item_periodico_tv_adquiridos_texto = (TextView) view.findViewById(R.id.item_periodico_tv_adquiridos_texto);
			vh.item_periodico_ll_tiempo = (LinearLayout) view.findViewById(R.id.item_periodico_ll_tiempo);
			vh.item_periodico_iv_reloj_animado = (ImageView) view.findViewById(R.id.item_periodico_iv_reloj_animado);
			vh.item_periodico_tv_tiempo = (TextView) view.findViewById(R.id.item_periodico_tv_tiempo);
			vh.item_periodico_ll_votos = (LinearLayout) view.findViewById(R.id.item_periodico_ll_votos);
			vh.item_periodico_iv_heart = (ImageView) view.findViewById(R.id.item_periodico_iv_heart);
			vh.item_periodico_tv_votos = (TextView) view.findViewById(R.id.item_periodico_tv_votos);
			vh.item_periodico_tv_votos_users_texto = (TextView) view.findViewById(R.id.item_periodico_tv_votos_users_texto);
			vh.item_periodico_ll_votar = (RelativeLayout) view.findViewById(R.id.item_periodico_ll_votar);
			vh.item_periodico_iv_votar_icon_ko = (ImageView) view.findViewById(R.id.item_periodico_iv_votar_icon_ko);
			vh.item_periodico_iv_votar_icon_ok = (ImageView) view.findViewById(R.id.item_periodico_iv_votar_icon_ok);

			view.setTag(vh);
		}else{
			vh = (ViewHolder)view.getTag();
		}

		// Stored as a string and parsed back by updateContadoresUI; rewritten on every bind
		// because a recycled card moves to another position.
		vh.item_periodico_tv_tiempo.setTag(position+"");

		// Set again on each bind so the listener captures this bind's noticia, not the one the
		// recycled view showed before; it closes the news layer, then navigates by tipo and
		// enlace.
		vh.item_periodico_iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interfaz.removeLayerById(R.layout.inc_periodico_new);
				Functions.periodicoIrA(cxt.get(), (CommonFragment) ((MainActivity) interfaz).getCurrentFragment(), noticia.getTipo(), noticia.getEnlace());

			}
		});

		if(noticia.isMain())
			vh.item_periodico_iv_main.setVisibility(View.VISIBLE);
		else
			vh.item_periodico_iv_main.setVisibility(View.GONE);

		// A recycled view keeps the hidden arrow and the slide offsets of the item it showed before,
		// so every bind puts back this item's own open or closed look and hides again what it lacks.
		// An item not yet bound is shown closed.
		final boolean abierta = noticia.getNoticiaAbierta() == ABIERTA;
		vh.item_periodico_iv_arrow.setVisibility(View.VISIBLE);
		vh.item_periodico_ll_info.setTranslationY(0);
		vh.item_periodico_tv_fecha.setAlpha(abierta ? 0 : 1);
		vh.item_periodico_tv_fecha.setVisibility(abierta ? View.GONE : View.VISIBLE);
		// Pushes the marker left by its width plus its left offset; with width 40 and left 10 that
		// is -50, putting its right edge at the parent's left edge, the same end value
		// animacionVisible reaches.
		vh.item_periodico_iv_main.setTranslationX(abierta ? -vh.item_periodico_iv_main.getWidth() - vh.item_periodico_iv_main.getLeft() : 0);
		// Runs after the arrow is made visible so it can hide it again for types without a link;
		// its default case hides desc, which the next line then sets from the open state.
		ocultarVistas(vh,noticia);
		vh.item_periodico_ll_desc.setVisibility(abierta ? View.VISIBLE : View.GONE);
		if(noticia.getNoticiaAbierta() == SIN_INICIAR){
			noticia.setNoticiaAbierta(CERRADA);
		}

		// Below 1000, tipo 2 is green and every other type orange; 1000 and above is blue, with
		// the limited-player and vote extras.
		if(noticia.getTipo() < 1000){
			if(noticia.getTipo() == 2){
				vh.item_periodico_tv_titulo.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_verde_80));
				vh.item_periodico_tv_desc.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_verde_95));
				vh.item_periodico_iv_arrow.setColorFilter(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_verde));
			}else{ //resto de noticias
				vh.item_periodico_tv_titulo.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_naranja_80));
				vh.item_periodico_tv_desc.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_naranja_95));
				vh.item_periodico_iv_arrow.setColorFilter(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_naranja));
			}
		}else{
			vh.item_periodico_tv_titulo.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_azul_80));
			vh.item_periodico_tv_desc.setBackgroundColor(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_azul_95));
			vh.item_periodico_iv_arrow.setColorFilter(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_azul));

			//UNIDADES
			if(noticia.getTipo() == Constant.P_JUGADOR_LIMITADO){

				// Only the counter this item uses is shown here; ocultarVistas already hid the
				// other one.
				if(noticia.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_TIEMPO){
					vh.item_periodico_ll_tiempo.setVisibility(View.VISIBLE);
				}else if(noticia.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_UNIDADES){
					vh.item_periodico_ll_unidades.setVisibility(View.VISIBLE);
					// For 3 left out of 10 this shows "3/10".
					vh.item_periodico_tv_unidades.setText(noticia.getUnidades_quedan()+"/"+noticia.getUnidades_totales());
					vh.item_periodico_tv_adquiridos_texto.setText(Lang.get("subasta","adquiridos"));
				}

				//VOTACION
			}else if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR){
				vh.item_periodico_iv_votar_icon_ko.setColorFilter(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_azul));
				vh.item_periodico_iv_votar_icon_ok.setColorFilter(cxt.get().getResources().getColor(R.color.item_periodico_fondo_noticia_azul));

				vh.item_periodico_tv_votos.setText(Functions.formatearNumero(noticia.getVotos()));
				vh.item_periodico_tv_votos_users_texto.setText(Lang.get("comun", "usuarios"));

				// Swaps the desc and vote panel with the vote counter: while desc is GONE a tap
				// shows desc and votar and hides the counter, otherwise the reverse.
				vh.item_periodico_ll_votos.setOnClickListener(new View.OnClickListener() {
					ViewHolder holder = vh;

					@Override
					public void onClick(View v) {
						if(holder.item_periodico_ll_desc.getVisibility() == View.GONE){
							holder.item_periodico_ll_desc.setVisibility(View.VISIBLE);
							holder.item_periodico_ll_votar.setVisibility(View.VISIBLE);
							holder.item_periodico_ll_votos.setVisibility(View.GONE);
						}else{
							holder.item_periodico_ll_desc.setVisibility(View.GONE);
							holder.item_periodico_ll_votar.setVisibility(View.GONE);
							holder.item_periodico_ll_votos.setVisibility(View.VISIBLE);
						}

					}
				});
			}
		}

		vh.item_periodico_tv_titulo.setText(noticia.getTitulo());
		// Vote items show a fixed localized text instead of their own description.
		if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR) {
			vh.item_periodico_tv_desc.setText(Lang.get("subasta", "repetir_edicion"));
		}else{
			vh.item_periodico_tv_desc.setText(noticia.getDescripcion());
		}

		vh.item_periodico_tv_fecha.setText(noticia.getFecha());

		// For vote items the choice follows what is on screen, since the vote counter's tap
		// changes desc visibility without touching noticiaAbierta; other items follow the stored
		// state, which the bind already turned from SIN_INICIAR into CERRADA.
		vh.item_periodico_tv_titulo.setOnClickListener(new View.OnClickListener() {
			ViewHolder holder = vh;
			@Override
			public void onClick(View v) {
				if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR){
					if(holder.item_periodico_ll_votos.getVisibility() == View.VISIBLE || holder.item_periodico_ll_desc.getVisibility() == View.VISIBLE){
						animacionGone(holder, noticia);
					}else{
						animacionVisible(holder, noticia);
					}
				}else{
					if(noticia.getNoticiaAbierta() == CERRADA){
						//animar el visible
						animacionVisible(holder, noticia);
					}else{
						//animar el gone
						animacionGone(holder, noticia);
					}
				}
			}
		});

		// The URL is the CDN base, the img_cab string, a dot and the item's image name, loaded
		// into the card image through the shared downloader.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + cxt.get().getResources().getString(R.string.img_cab) + "." + noticia.getImagen(), vh.item_periodico_iv_imagen);

		// Saturation 0 turns a finished limited item's image grey; the else branch clears a filter
		// a recycled view may still carry.
		if(noticia.isLimitado_finalizado()){
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			vh.item_periodico_iv_imagen.setColorFilter(filter);
		}else{
			vh.item_periodico_iv_imagen.setColorFilter(null);
		}

		return view;
	}

	/**
	 * The state is set to ABIERTA before the animation starts, so a second title tap during it
	 * already closes the card; the three animators run together.
	 */
	public void animacionVisible(ViewHolder vh, Noticia n){
		Functions.myLog("anim","animacionVisible");
		n.setNoticiaAbierta(ABIERTA);
	    AnimatorSet animSet = new AnimatorSet();

	    // Starts lowered by the info height minus the title height, e.g. 300 and 80 give 220, so
	    // only the title band shows, then rises to 0; desc becomes visible at the start so it
	    // appears as the block rises.
	    ObjectAnimator oaInfoGeneral = ObjectAnimator.ofFloat(vh.item_periodico_ll_info, "translationY", (float)vh.item_periodico_ll_info.getHeight() - vh.item_periodico_tv_titulo.getHeight(), 0);
	    oaInfoGeneral.setDuration(duracionAnim);
	    oaInfoGeneral.addListener(new AnimListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				vh.item_periodico_ll_desc.setVisibility(View.VISIBLE);
			}
	    });


	    // The date fades out over 500 ms and then leaves the layout.
	    ObjectAnimator oaFecha = ObjectAnimator.ofFloat(vh.item_periodico_tv_fecha, "alpha", 1, 0);
	    oaFecha.setDuration(duracionAnim/2);
	    oaFecha.addListener(new AnimListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				vh.item_periodico_tv_fecha.setVisibility(View.GONE);
			}
	    });


	    // Only an end value is given, so the animator starts from the current translationX.
	    ObjectAnimator oaMain = ObjectAnimator.ofFloat(vh.item_periodico_iv_main, "translationX", -vh.item_periodico_iv_main.getWidth() - vh.item_periodico_iv_main.getLeft());
	    oaMain.setDuration(duracionAnim);

	    animSet.playTogether(oaInfoGeneral,oaFecha,oaMain);
	    animSet.start();
	}

	/**
	 * The state becomes CERRADA at once, before the animation, mirroring animacionVisible.
	 */
	public void animacionGone(ViewHolder vh, Noticia n){
		Functions.myLog("anim","animacionGone");
		n.setNoticiaAbierta(CERRADA);
	    AnimatorSet animSet = new AnimatorSet();

	    // Lowers the block from where it is to desc height minus date height, e.g. 200 and 30 give
	    // 170; desc ends INVISIBLE, so it keeps its layout space while hidden.
	    ObjectAnimator oADesc = ObjectAnimator.ofFloat(vh.item_periodico_ll_info, "translationY", vh.item_periodico_ll_desc.getHeight() - vh.item_periodico_tv_fecha.getHeight());
	    oADesc.setDuration(duracionAnim);
	    oADesc.addListener(new AnimListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				vh.item_periodico_ll_desc.setVisibility(View.INVISIBLE);
			}
	    });


	    // The date is made visible when the fade starts so the 0-to-1 fade can be seen.
	    ObjectAnimator oaFecha = ObjectAnimator.ofFloat(vh.item_periodico_tv_fecha, "alpha", 0, 1);
	    oaFecha.setDuration(duracionAnim/2);
	    oaFecha.addListener(new AnimListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				vh.item_periodico_tv_fecha.setVisibility(View.VISIBLE);
			}
	    });


	    // Returns the marker to its laid-out place.
	    ObjectAnimator oaMain = ObjectAnimator.ofFloat(vh.item_periodico_iv_main, "translationX", 0);
	    oaMain.setDuration(duracionAnim);

	    animSet.playTogether(oADesc,oaFecha,oaMain);
	    animSet.start();
	}

	/**
	 * This only ever hides views, so anything a type needs on screen must be shown by getView.
	 */
	public void ocultarVistas(ViewHolder vh, Noticia n){
		Functions.myLog("anim","ocultarVistas");
		// Case labels must be compile-time constants, so both Constant values are constant ints
		// distinct from 1 and from each other.
		switch (n.getTipo()) {
			case 1:
				vh.item_periodico_iv_arrow.setVisibility(View.GONE);
				break;
			// CASOS CONCRETOS AL ESTAR EN PERIODICO1000 (ESPECIFICOS DE UNIDADES Y VOTOS)
			case Constant.P_JUGADOR_LIMITADO:
				if(n.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_TIEMPO){
					vh.item_periodico_ll_unidades.setVisibility(View.GONE);
				}else if(n.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_UNIDADES){
					vh.item_periodico_ll_tiempo.setVisibility(View.GONE);
				}
				break;
			case Constant.P_JUGADOR_VOTAR:
				vh.item_periodico_ll_unidades.setVisibility(View.GONE);
				vh.item_periodico_ll_tiempo.setVisibility(View.GONE);
				vh.item_periodico_iv_arrow.setVisibility(View.GONE);
				break;
			// Every other type has all optional panels cleared, desc included.
			default:
				//vaciamos el contenedor
				vh.item_periodico_ll_desc.setVisibility(View.GONE);
				vh.item_periodico_ll_unidades.setVisibility(View.GONE);
				vh.item_periodico_ll_tiempo.setVisibility(View.GONE);
				vh.item_periodico_ll_votos.setVisibility(View.GONE);
				vh.item_periodico_ll_votar.setVisibility(View.GONE);
		}
	}

	/**
	 * Null or empty input returns early, leaving the current list and timer as they are; any other
	 * input replaces the whole list.
	 */
	public void add(JSONArray noticias){
		if(noticias == null || noticias.length() == 0){
			return;
		}
		else{
			clear();

			for (int i = 0; i < noticias.length(); i++) {
				// Elements that give no JSON object are skipped.
				if(Data.getInstance(noticias).getJSONObject(i).toJSONObject()!=null){
					Noticia n = new Noticia(Data.getInstance(noticias).getJSONObject(i).toJSONObject());
					// Only types below 1000 are kept in the grid.
					if(n.getTipo() < 1000) {
						list.add(n);
					}
				}
			}

			//si esta seteado el timer, paramos cuando se refresca los datos para crear uno nuevo
			if(t != null){
				t.cancel();
				t = new Timer();
				// Delay 0 and period 1000 ms: the first refresh runs right away, then one every
				// second, on the Timer's own thread.
				t.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						updateContadoresUI();
					}
				}, 0, 1000);
			}

		}

	}

	/**
	 * Called from the Timer thread; synchronized on the adapter, so a call from another thread
	 * waits for a running one.
	 */
	public synchronized void updateContadoresUI(){

		if(gv != null){

			// Only children currently attached to the grid, the visible cards, are visited.
			for (int i = 0; i < gv.getChildCount(); i++) {
				final TextView display = (TextView) gv.getChildAt(i).findViewById(R.id.item_periodico_tv_tiempo);
				//Las vistas se reciclan, por eso la posicion se lee del tag

				if(display != null){
					try{
						// The tag maps a recycled card back to its item; a tag that does not parse
						// or points past the list end throws, and the catch skips that child.
						int key = Integer.parseInt(display.getTag().toString());

						Noticia n = list.get(key);

						//mostrar el numero en cada vista
						if (display != null && n != null && n.getFecha_limited()>0)
						display.post(new Runnable() {
							public void run() {
								if(display != null){
									try {
										display.setText(Functions.getFormattedTextFromSecs(n.getFecha_limited()));
									}catch (Exception e){ }
								}
							}
						});

					}catch(Exception e){
					}

				}
			}

		}

	}

	/**
	 * Holds the child views found once at inflate, kept as the card root's tag so rebinding skips
	 * findViewById.
	 */
	private class ViewHolder{
		RelativeLayout item_periodico_rl_raiz, item_periodico_ll_desc, item_periodico_rl_pie_desc, item_periodico_ll_votar;
		ImageView item_periodico_iv_imagen, item_periodico_iv_main, item_periodico_iv_arrow, item_periodico_iv_reloj_animado;
		ImageView item_periodico_iv_heart, item_periodico_iv_votar_icon_ko, item_periodico_iv_votar_icon_ok;
		TextView item_periodico_tv_titulo, item_periodico_tv_fecha, item_periodico_tv_desc, item_periodico_tv_unidades, item_periodico_tv_tiempo;
		TextView item_periodico_tv_votos, item_periodico_tv_votos_users_texto, item_periodico_tv_adquiridos_texto;
		LinearLayout item_periodico_ll_info, item_periodico_ll_unidades, item_periodico_ll_tiempo, item_periodico_ll_votos;
	}
}
