/*
 * Shows the employees of one kind, trainers or marketing staff as chosen by tipo, as pages of a
 * horizontal pager, and lets the user hire one after a confirmation dialog. When the activity is
 * created, the fragment sets its title and asks the server for the list. The reply builds one page
 * per employee through getItemView. Tapping a page's hire button checks the user's coins or cash,
 * then opens a confirm dialog. Confirming posts a hire request, reloads Empleados from the reply
 * and runs updateUI again on that reply, all through the inherited receivedData field.
 */
package com.fennenex.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonFragment;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.EntrenadorEmp;
import com.fennenex.data.FinanzasEmp;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.gameanalytics.android.GameAnalytics;

import org.json.JSONObject;

/**
 * tipo is fixed for the life of the fragment: it is sent with both server requests and decides
 * whether getItemView builds trainer or marketing pages.
 */
public class ContratarEmpleado extends CommonFragment {
	private final int tipo;

	public ContratarEmpleado(int tipo) {
		this.tipo = tipo;
	}

	/**
	 * Fragments need a public no-argument constructor for the framework to re-create them; this
	 * one leaves tipo at 0.
	 */
	public ContratarEmpleado() {
		this.tipo = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.contratar_empleado, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// loadTextos reads getView(), which is only non-null here because onCreateView has already
		// returned the inflated layout.
		loadTextos();
		loadData();
	}

	private void loadData() {
		Runnable rData = new Runnable() {
			public void run() {
				// The page is rebuilt only when ErrorManager.check returns false for the reply;
				// otherwise nothing on screen changes.
				if(!ErrorManager.getInstance().check(receivedData))
					updateUI();
			}};

		ConnectToServerAsyncTask dataAT = new ConnectToServerAsyncTask();
		// The request goes to empleados.php with the type in the query, so tipo 2 gives
		// "op=dame_datos&tipo=2"; rData runs with the reply.
		dataAT.execute(
			new Connect_Holder(
				"empleados.php",
				"op=dame_datos&tipo="+tipo,
				2,
				null,
				rData
			)
		);
	}

	private void updateUI(){
		// An empty employee list leaves nothing to page through, so the fragment closes itself
		// instead of showing a blank pager.
		if (Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("empleados").toJSONArray().length() == 0){
			miInterfaz.finishFragment();
		}else {
			HorizontalPager hp = (HorizontalPager) getView().findViewById(R.id.contratar_empleado_hp);
			hp.setItemDivider(1.0f);

			LinearLayout separadorPages = (LinearLayout) getView().findViewById(R.id.contratar_empleado_ll_pageindicator);
			// Both the page indicator and the pager are emptied first, because updateUI also runs
			// after each hire, and without this the old pages would stay next to the new ones.
			separadorPages.removeAllViews();

			hp.removeAllViews();
			View v;
			for (int i = 0; i < Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("empleados").toJSONArray().length(); i++) {
				v = getItemView(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("empleados").getJSONObject(i).toJSONObject(), i);
				// getItemView returns null when tipo matches neither employee type, so such
				// entries add no page.
				if (v != null)
					hp.addView(v);
			}

			// The indicator is linked after all pages are added, and the pager then jumps to the
			// first page.
			hp.setSeparadorView(separadorPages);
			hp.setCurrentScreen(0, true);
		}
	}

	private View getItemView(JSONObject empleadoJSON, int idx){
		View view = null;

		// At most one of these two objects is non-null, chosen by tipo; if neither is built, the
		// method returns null.
		final EntrenadorEmp entrenador = (tipo==Empleados.TYPE_TRAINER?new EntrenadorEmp(empleadoJSON, true):null);
		final FinanzasEmp financiero = (tipo==Empleados.TYPE_MARKETING?new FinanzasEmp(empleadoJSON, true):null);

		final View v = Layer.inflar(getActivity().getApplicationContext(), R.layout.item_contratar_empleado, null, false);
		if (v != null){
			if (entrenador != null){
				// The portrait URL joins the CDN base, a string resource and the level, so level 3
				// ends in "employed_1_3_mini.png".
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+ getResources().getString(R.string.img_cab)+".employed_1_" + entrenador.getNivel() + "_mini.png", ((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_foto)));

				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_title)).setText(entrenador.getNombre());
				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_nivel)).setText("* " + Lang.get("comun", "nivel") + ": " + entrenador.getNivel());

				// es mejorable || es el primer empleado (el mejor)
				if(entrenador.isMejorable() || idx == 0) {
					// The hired panel replaces the hire panel and gets a zoom-in animation from
					// resources, followed by the bounce below.
					v.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.GONE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.VISIBLE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_center));

					// The panel shrinks from six times its size to normal size, scaling around its
					// own center, over 800 ms with a bounce.
					ScaleAnimation sa = new ScaleAnimation(6.0f, 1.0f, 6.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(800);
					sa.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// The fragment may have lost or hidden its view by the time the
							// animation ends, so the pager is looked up again and moved to its
							// last page only if the view is still shown.
							if (getView() != null && getView().isShown()) {
								HorizontalPager hp = (HorizontalPager) getView().findViewById(R.id.contratar_empleado_hp);
								if (hp != null)
									hp.setCurrentScreen(hp.getChildCount()-1, true);
							}
						}
					});
					sa.setInterpolator(new BounceInterpolator());
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).startAnimation(sa);
				} else {
					// Employees that are neither improvable nor first get a hire button, a cost
					// and a currency icon instead.
					v.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.VISIBLE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.GONE);
					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_contratar)).setText(Lang.get("empleados", "contratar"));
					final EntrenadorEmp emp = entrenador;
					v.findViewById(R.id.item_contratar_empleado_tv_contratar).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadContratarMejorarConfirmacion(emp);
						}
					});

					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_coste)).setText(Lang.get("subasta", "coste") + ": ");
					// Cost type 1 shows the coin icon; any other value shows the cash icon.
					if (entrenador.getTipoCoste() == 1)
						((ImageView) v.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.coin_mini);
					else
						((ImageView) v.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_cash);

					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_coste_value)).setText(Functions.formatearNumero(entrenador.getCosteCantidad()));
					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_02)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				}

				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_01)).setText(Lang.get("empleados", "huecos_mejora").replace("$$$", entrenador.getHuecosMejora()+""));
				((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_01)).setImageResource(R.drawable.icon_entrenador_mejorar);
				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_02)).setText(Lang.get("empleados", "max_nivel_mejora").replace("$$$", entrenador.getMaxNivelMejora()+""));
				((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_02)).setImageResource(R.drawable.icon_entrenador_niveljugador);
				// The trainer fills only two stat rows; INVISIBLE keeps the third row's space, so
				// the page layout matches marketing pages.
				v.findViewById(R.id.item_contratar_empleado_tv_03).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.item_contratar_empleado_iv_03).setVisibility(View.INVISIBLE);
			}
			else if(financiero != null){
				// Same URL scheme as for trainers, with employed_2 in place of employed_1.
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+ getResources().getString(R.string.img_cab)+".employed_2_" + financiero.getNivel() + "_mini.png", ((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_foto)));

				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_title)).setText(financiero.getNombre());
				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_nivel)).setText("* " + Lang.get("comun", "nivel") + ": " + financiero.getNivel());

				// es mejorable || es el primer empleado (el mejor)
				if(financiero.isMejorable() || idx == 0) {
					// Same hired display and bounce as the trainer branch.
					v.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.GONE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.VISIBLE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_center));

					ScaleAnimation sa = new ScaleAnimation(6.0f, 1.0f, 6.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(800);
					sa.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							if (getView() != null && getView().isShown()) {
								HorizontalPager hp = (HorizontalPager) getView().findViewById(R.id.contratar_empleado_hp);
								if (hp != null)
									hp.setCurrentScreen(hp.getChildCount()-1, true);
							}
						}
					});
					sa.setInterpolator(new BounceInterpolator());
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).startAnimation(sa);
				} else {
					v.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.VISIBLE);
					v.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.GONE);
					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_contratar)).setText(Lang.get("empleados", "contratar"));
					final FinanzasEmp emp = financiero;
					v.findViewById(R.id.item_contratar_empleado_tv_contratar).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadContratarMejorarConfirmacion(emp);
						}
					});

					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_coste)).setText(Lang.get("subasta", "coste") + ": ");
					// Cost type 1 shows coins, otherwise cash, as for trainers.
					if (financiero.getTipoCoste() == 1)
						((ImageView) v.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.coin_mini);
					else
						((ImageView) v.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_cash);

					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_coste_value)).setText(Functions.formatearNumero(financiero.getCosteCantidad()));
					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_02)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
					((TextView) v.findViewById(R.id.item_contratar_empleado_tv_03)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				}

				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_01)).setText(Lang.get("empleados", "millones_banco").replace("$$$", financiero.getMillonesBanco()+""));
				((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_01)).setImageResource(R.drawable.icon_entrenador_banco);
				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_02)).setText(Lang.get("empleados", "trabajos_nivel").replace("$$$", financiero.getMax_nivel_instalaciones() + ""));
				((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_02)).setImageResource(R.drawable.icon_entrenador_niveltrabajo);
				((TextView) v.findViewById(R.id.item_contratar_empleado_tv_03)).setText(Lang.get("empleados", "trabajos_simultaneos").replace("$$$", financiero.getMax_trabajos() + ""));
				((ImageView) v.findViewById(R.id.item_contratar_empleado_iv_03)).setImageResource(R.drawable.icon_entrenador_puestos);
			} else
				return view;

			// v is only returned once a branch has filled it; a failed inflate also yields null.
			view = v;
		}

		return view;
	}

	/**
	 * Sets the header title from the language table.
	 */
	private void loadTextos() {
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "contratar_empleado"));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Checks the balance first: with cost type 1 and 300 coins against a cost of 500, the coin
	 * error opens instead of a dialog. Cost type 2 compares the budget the same way, and any other
	 * type skips both checks.
	 */
	private void loadContratarMejorarConfirmacion(final EntrenadorEmp entrenador) {
		if(entrenador.getTipoCoste() == 1 && Usuario.getInstance().getEscudos() < entrenador.getCosteCantidad())
			loadErrorNoEscudos();
		else if(entrenador.getTipoCoste() == 2 && Usuario.getInstance().getPresupuesto() < entrenador.getCosteCantidad())
			loadErrorNoCash();
		else {
			String title = "";
			// The confirm text is the language template filled with the employee's name and
			// formatted cost.
			String msg = Functions.replaceText(Lang.get("empleados", "seguro_contratar"), entrenador.getNombre(), Functions.formatearNumero(entrenador.getCosteCantidad()));

			// Both buttons first remove the alert layer; only confirm goes on to send the hire
			// request.
			View v = Dialogs.createViewConfirm(miInterfaz, title, msg, 0, Empleados.TYPE_DIRECTIVO, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
					contratarEmpleado(entrenador);
				}}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
				}});

			// The dialog view is shown as a layer over the fragment.
			miInterfaz.setLayer(v);
		}
	}

	/**
	 * Same balance check and confirm flow as the trainer version, for marketing employees.
	 */
	private void loadContratarMejorarConfirmacion(final FinanzasEmp financiero) {
		if(financiero.getTipoCoste() == 1 && Usuario.getInstance().getEscudos() < financiero.getCosteCantidad())
			loadErrorNoEscudos();
		else if(financiero.getTipoCoste() == 2 && Usuario.getInstance().getPresupuesto() < financiero.getCosteCantidad())
			loadErrorNoCash();
		else {
			String title = "";
			String msg = Functions.replaceText(Lang.get("empleados", "seguro_contratar"), financiero.getNombre(), Functions.formatearNumero(financiero.getCosteCantidad()));

			View v = Dialogs.createViewConfirm(miInterfaz, title, msg, 0, Empleados.TYPE_DIRECTIVO, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
					contratarEmpleado(financiero);

				}}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
				}});

			miInterfaz.setLayer(v);
		}
	}

	/**
	 * Posts op=mejora for the current tipo. On a reply that ErrorManager accepts, it logs the
	 * spend to GameAnalytics when that is enabled, reloads Empleados from the reply's "empleados"
	 * object and rebuilds the pages.
	 */
	private void contratarEmpleado(final EntrenadorEmp e){
		Runnable rContratar = new Runnable() {
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)){
					if(Config.config_gameanalytics_abierto) {
						// The event name depends on the currency: type 1 logs coins and type 2
						// logs cash; other types log nothing.
						if (e.getTipoCoste() == 1)
							GameAnalytics.newDesignEvent("CoinsGastadas:Empleados", e.getCosteCantidad());
						else if (e.getTipoCoste() == 2)
							GameAnalytics.newDesignEvent("CashGastado:Empleado", e.getCosteCantidad());
					}

					Empleados.loadEmpleados(Data.getInstance(receivedData).getJSONObject("empleados").toJSONObject());

					// updateUI reads datos.empleados from this same reply, so the pages reflect
					// the state after the hire.
					updateUI();
				}}};

		ConnectToServerAsyncTask contratarAT = new ConnectToServerAsyncTask();
		contratarAT.execute(
				new Connect_Holder(
						"empleados.php",
						"op=mejora&&tipo=" + tipo,
						2,
						null,
						rContratar
				)
		);
	}

	/**
	 * Same request and reply handling as the trainer version, reading cost data from the marketing
	 * employee.
	 */
	private void contratarEmpleado(final FinanzasEmp f){
		Runnable rContratar = new Runnable() {
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)){
					if(Config.config_gameanalytics_abierto) {
						if (f.getTipoCoste() == 1)
							GameAnalytics.newDesignEvent("CoinsGastadas:Empleados", f.getCosteCantidad());
						else if (f.getTipoCoste() == 2)
							GameAnalytics.newDesignEvent("CashGastado:Empleado", f.getCosteCantidad());
					}

					Empleados.loadEmpleados(Data.getInstance(receivedData).getJSONObject("empleados").toJSONObject());

					updateUI();
				}}};

		ConnectToServerAsyncTask contratarAT = new ConnectToServerAsyncTask();
		contratarAT.execute(
				new Connect_Holder(
						"empleados.php",
						"op=mejora&&tipo=" + tipo,
						2,
						null,
						rContratar
				)
		);
	}

	@Override
	public void onDestroyView() {
		// updateEquipo is called on idr before the superclass tears down the view.
		idr.updateEquipo();
		super.onDestroyView();
	}
}
