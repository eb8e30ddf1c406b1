/*
 * Builds the transfers hub: a background and employee image, localized titles, buttons for
 * MercadoCompra, MercadoVenta, direct purchase, auctions, renewals and top players, and a banner
 * ad. onActivityCreated runs these steps in a fixed order once the view exists. Enabled states and
 * badge counts come from the Usuario singleton. Later changes arrive through the onEventMainThread
 * handlers, and each returns early once the view is gone. Every button replaces the current
 * fragment through miInterfaz, most of them with a horizontal slide animation.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.busevents.navigation.OnAvailableRenewalsUpdate;
import com.fennenex.busevents.topplayers.OnAvailableTopPlayersUpdate;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.renewals.RenewalsFragment;
import com.fennenex.core.topplayers.main.TopPlayersMainFragment;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.DoubleMainButton;
import com.fennenex.view.FMBanner;
import com.fennenex.view.MainButton;
import com.fennenex.view.button.MainButtonAnimation;
import com.fennenex.view.button.topplayersbutton.TopPlayerButton;

public class Transfers extends CommonFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.transfers, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadResources();
		loadTextos();
		loadListeners();
		updateSolicitudes();
		updateButtons();
		loadAnimBtns();
		loadAd();
	}

	/**
	 * Applies each feature flag from Usuario to its button. The top-players view also gets
	 * setEnabled with the same flag, so a false flag blocks its clicks as well.
	 */
	private void updateButtons() {
		DoubleMainButton mercado = (DoubleMainButton) getView().findViewById(R.id.transfers_mercado);
		mercado.setActivo(Usuario.getInstance().isMercado_activo());

		MainButton renewals = (MainButton) getView().findViewById(R.id.transfers_renewals);
		renewals.setActived(Usuario.getInstance().isContractsButtonEnabled());

		MainButton buyNow = (MainButton) getView().findViewById(R.id.transfers_compraDirecta);
		buyNow.setActived(Usuario.getInstance().isBuyNowEnabled());

		MainButton auctions = (MainButton) getView().findViewById(R.id.transfers_subastas);
		auctions.setActived(Usuario.getInstance().isAuctionsEnabled());

		TopPlayerButton topPlayersButton = (TopPlayerButton) getView().findViewById(R.id.transfers_top_players);
		topPlayersButton.setActived(Usuario.getInstance().isTopPlayersEnabled());
		getView().findViewById(R.id.transfers_top_players).setEnabled(Usuario.getInstance().isTopPlayersEnabled());
	}

	/**
	 * Returns quietly when the view or the banner is absent, so a layout without an adview still
	 * works.
	 */
	private void loadAd() {
		if (getView() == null) return;

		FMBanner adView = (FMBanner) getView().findViewById(R.id.adview);
		if (adView == null) return;

		adView.loadAd(AdLocation.TRANSFERS);
	}

	/**
	 * Starts the animation of each activated MainButtonAnimation in the container and passes its
	 * child index: the third child gets startAnimation(2). Inactive buttons and other views are
	 * skipped. It runs after updateButtons, so isActived already reflects the current flags.
	 */
	private void loadAnimBtns() {
		if (getView() == null || getView().findViewById(R.id.transfers_ll_btn_container) == null)
			return;

		LinearLayout container = (LinearLayout) getView().findViewById(R.id.transfers_ll_btn_container);
		if (container == null) return;

		View child;
		MainButtonAnimation btn;
		for (int i=0 ; i<container.getChildCount() ; i++) {
			child = container.getChildAt(i);
			if (child instanceof MainButtonAnimation) {
				btn = (MainButtonAnimation) child;
				if (btn.isActived()) { // Animar solo si el botón está activado
					btn.startAnimation(i);
				}
			}
		}
	}

	private void loadResources()
	{
		loadBackground();
		loadEmployee();
	}

	private void loadBackground()
	{
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.transfers_iv_background), BackgroundDownloader.Section.Transfers);
	}

	public void loadEmployee()
	{
		ImageDownloader.getInstance().getDownloaderEmployee()
				.setImage((ImageView)getView().findViewById(R.id.transfers_iv_jugador), 5);
	}

	/**
	 * Index 0 of the double market button opens MercadoCompra and index 1 opens MercadoVenta.
	 * Direct purchase and auctions both open FreeAgents, told apart by the boolean and the title.
	 * All of these and renewals use the same four slide animations with the true flag; top players
	 * uses the plain call.
	 */
	private void loadListeners()
	{
		DoubleMainButton dbtn = (DoubleMainButton)getView().findViewById(R.id.transfers_mercado);

		TopPlayerButton topPlayersBtn = (TopPlayerButton) getView().findViewById(R.id.transfers_top_players);

		dbtn.setListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(new MercadoCompra(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});

		dbtn.setListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(new MercadoVenta(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});

		getView().findViewById(R.id.transfers_compraDirecta).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(FreeAgents.newInstance(true, Lang.get("seccion", "compra_directa")), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});

		getView().findViewById(R.id.transfers_subastas).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(FreeAgents.newInstance(false, Lang.get("seccion", "subasta")), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            }
		});

		getView().findViewById(R.id.transfers_renewals).setOnClickListener(view -> {
			miInterfaz.cambiarDeFragment(RenewalsFragment.newInstance(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
		});

		topPlayersBtn.setOnClickListener(v -> miInterfaz.cambiarDeFragment(TopPlayersMainFragment.newInstance()));
	}

	/**
	 * Sets the badge on each half of the market button, buy from getMercadoCompraAcabados and sell
	 * from getMercadoVentaAcabados.
	 */
	protected void updateSolicitudes() {
		if(getView() == null) return;
		DoubleMainButton dbtn = (DoubleMainButton)getView().findViewById(R.id.transfers_mercado);

		dbtn.setNumNotifs(0, Usuario.getInstance().getMercadoCompraAcabados(), getActivity());
		dbtn.setNumNotifs(1, Usuario.getInstance().getMercadoVentaAcabados(), getActivity());
	}

	/**
	 * Public refresh entry point; it only redoes the market badges, not the button states or the
	 * other counts.
	 */
	public void updateData() {
		updateSolicitudes();
	}

	private void loadTextos() {
		DoubleMainButton mercado = (DoubleMainButton) getView().findViewById(R.id.transfers_mercado);
		TopPlayerButton topPlayers = (TopPlayerButton) getView().findViewById(R.id.transfers_top_players);

		mercado.setTitle(Lang.get(R.string.section_mercado));
		mercado.setButtonTitle(0, Lang.get(R.string.section_mercadoCompra));
		mercado.setButtonTitle(1, Lang.get(R.string.section_mercadoVenta));

		((MainButton)getView().findViewById(R.id.transfers_compraDirecta)).setTitle(Lang.get(R.string.section_compraDirecta));
		((MainButton)getView().findViewById(R.id.transfers_subastas)).setTitle(Lang.get(R.string.section_subastas));

		((MainButton) getView().findViewById(R.id.transfers_renewals)).setTitle(Lang.get("seccion", "renovaciones"));
		((MainButton) getView().findViewById(R.id.transfers_renewals)).setNumNotifs(Usuario.getInstance().getAvailableRenewals(), getActivity());

		topPlayers.setTitle(Lang.get(R.string.section_top_players));
		topPlayers.setSubtitle(Lang.get("top_players", "top_players_coming_soon"));
		// Starts the top-player badge from getAvailableNegotiations; later values come from
		// OnAvailableTopPlayersUpdate.
		topPlayers.setNumNotifications(Usuario.getInstance().getAvailableNegotiations());
	}

	/**
	 * Rereads the renewal count from Usuario rather than from the event.
	 */
	public void onEventMainThread(OnAvailableRenewalsUpdate event) {
		if (getView() == null) return;
		MainButton renewals = (MainButton) getView().findViewById(R.id.transfers_renewals);
		renewals.setNumNotifs(Usuario.getInstance().getAvailableRenewals(), getActivity());
	}

	public void onEventMainThread(UpdateButtons event) {
		if (getView() == null) return;
		updateButtons();
	}

	/**
	 * Takes the count from the event itself and also refreshes the MarketPending badge on the tab
	 * bar.
	 */
	public void onEventMainThread(OnAvailableTopPlayersUpdate event) {
		if (getView() == null) return;
		TopPlayerButton tpButton = (TopPlayerButton) getView().findViewById(R.id.transfers_top_players);
		tpButton.setNumNotifications(event.getAvailableTopPlayers());
		getTabBar().updateBadge(TabBarController.BadgeType.MarketPending);
	}
}
