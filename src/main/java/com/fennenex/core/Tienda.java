/*
 * Shows the shop screen: a grid of section buttons and a horizontal slider of offers built from
 * the server's "Shop/getData" reply. On activity creation it reads an optional target section from
 * the arguments and starts the request. The reply handler stores the "Shop" object in the static
 * shopData, then either opens the requested section through loadSection or builds the slider. The
 * slider moves one page after three seconds through a Timer whose task posts to the UI thread, and
 * every page switch restarts that timer. onDestroyView cancels the timer and clears the pager, so
 * a late tick does nothing.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.shop.energyshop.EnergyShopFragment;
import com.fennenex.core.shop.shopsection.ShopSection;
import com.fennenex.core.subscriptions.SubscriptionsFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tienda extends CommonFragment {
	/**
	 * Section codes read from CURRENT_VIEW and passed to loadSection; K_MAIN means stay on the
	 * main shop view, and loadSection ignores K_COINS and K_CASH.
	 */
	public static final int K_MAIN = 0;
	public static final int K_COINS = 1;
	public static final int K_EQUIP = 2;
	public static final int K_CASH = 3;
	public static final int K_ENERGY = 4;
	public static final int K_LOCKER = 5;
	public static final int K_SLOTS = 6;

	/**
	 * Bundle key for the section to open on start; missing arguments or a missing key fall back to
	 * K_MAIN.
	 */
	public static final String CURRENT_VIEW = "current_view";

	/**
	 * Replaced from each Shop/getData reply; optJSONObject leaves it null when the reply has no
	 * "Shop" object. Being static, it outlives this fragment.
	 */
	public static JSONObject shopData;
	/**
	 * Reassigned by every onActivityCreated to that instance's loadDatos, so running it repeats
	 * the shop request for the newest fragment.
	 */
	public static Runnable mUpdateRunnable;

	HorizontalPager hp;

	/**
	 * Section requested through the arguments; when not K_MAIN, the reply handler opens it instead
	 * of building the slider.
	 */
	int redirect;

	/**
	 * One-shot timer for the next slider advance; replaced on every reschedule and cancelled in
	 * onDestroyView.
	 */
	private Timer sliderTimer;

	public static Tienda newInstance()
	{
		return new Tienda();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tienda, root, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
			redirect = args.getInt(CURRENT_VIEW, K_MAIN);
		else
			redirect = K_MAIN;

		mUpdateRunnable = this::loadDatos;

		loadDatos();

		// TRACK APPSFLYER
		AppsFlyerManager.getInstance().trackEvent(miInterfaz, "shop_open");

		((MainActivity)getActivity()).getMainAds().sendTapjoyEvent("shop_open");

		setButtonsSize();

		loadTextos();

		setButtonsListeners();
	}
	
	private void loadTextos() {
		View vista = getView();
		
		((TextView)vista.findViewById(R.id.tienda_tv_coins_buy)).setText(Lang.get(R.string.common_btnBuy));
		((TextView)vista.findViewById(R.id.tienda_tv_equipamientos_buy)).setText(Lang.get(R.string.common_btnBuy));
		((TextView)vista.findViewById(R.id.tienda_tv_cash_buy)).setText(Lang.get(R.string.common_btnBuy));
		((TextView)vista.findViewById(R.id.tienda_tv_energia_buy)).setText(Lang.get(R.string.common_btnBuy));
		((TextView)vista.findViewById(R.id.tienda_tv_vestuario_buy)).setText(Lang.get(R.string.section_vestuario));
		
		((TextView)vista.findViewById(R.id.tienda_tv_coins_coins)).setText(Lang.get(R.string.common_coins));
		((TextView)vista.findViewById(R.id.tienda_tv_equipamientos_equipamientos)).setText(Lang.get(R.string.common_powerUp));
		((TextView)vista.findViewById(R.id.tienda_tv_cash_cash)).setText(Lang.get(R.string.common_cash));
		((TextView)vista.findViewById(R.id.tienda_tv_energia_energia)).setText(Lang.get(R.string.common_energia));
		((TextView)vista.findViewById(R.id.tienda_tv_vestuario_vestuario)).setText(Lang.get("shop", "locker_room_subtitle"));
		((TextView)vista.findViewById(R.id.tienda_tv_slots_slots)).setText("SLOTS");
	}
	
	/**
	 * Sends the Shop/getData request with a handler that reads receivedData. On an error reported
	 * by ErrorManager the fragment is closed. Otherwise the Shop object is cached, and a non-main
	 * redirect opens that section: redirect = K_EQUIP (2) pushes ShopSection(2). With K_MAIN the
	 * slider is built.
	 */
	private void loadDatos() {
		Runnable gestor = () -> {
            if (ErrorManager.getInstance().check(receivedData))
            {
                miInterfaz.finishFragment();
                return;
            }

            shopData = receivedData.optJSONObject("Shop");

            if (redirect != K_MAIN)
            {
                loadSection(redirect);
            }
            else
            {
                // loadSlider dereferences the "Shop" object without a null check, so it only runs
                // when the key is present.
                if (receivedData.has("Shop"))
                    loadSlider();
            }

        };


		new ConnectToServerAsyncTask().execute(
			new Connect_Holder("Shop/getData", "", 2, rError, gestor) );
	}
	
	/**
	 * Rebuilds the pager with one page per entry of the "slider" array. It returns early when
	 * there is no view or when the array is missing or empty, leaving any earlier pages and timer
	 * as they were.
	 */
	public void loadSlider()
	{
		View vista = getView();
		
		if (vista == null) return;
		
		JSONArray catArray = receivedData.optJSONObject("Shop").optJSONArray("slider");
		if (catArray == null || catArray.length() == 0) return;
		
		hp = (HorizontalPager)getView().findViewById(R.id.tienda_slider);
		hp.setFadingEdgeLength(60);
		// Removes pages from an earlier load so that a reload does not add the same offers twice.
		hp.removeAllViews();
		hp.setItemDivider(1);
		hp.setCurrentScreen(0, false);
		
		JSONObject offerJson;
		JSONObject sectionDataJson;
		TextView tvOffer;
		View item;
		
		int mainTeamColor = Functions.getColorPrincipalTeam() ;
		int constrastTeamColor = Functions.getColorContrastePrincipalTeam();

		for (int i = 0; i < catArray.length(); i++) {
			item = Layer.inflar(getActivity(), R.layout.item_tienda_slider, hp, false);
			
			offerJson = catArray.optJSONObject(i);
			
			tvOffer = (TextView) item.findViewById(R.id.item_tienda_slider_tv_offer);
			String textDescription = offerJson.optString("text_description");
			// An empty text_description falls back to the localized generic offer label.
			tvOffer.setText(textDescription.isEmpty()?Lang.get("comun","oferta"):textDescription);
			tvOffer.setTextColor(constrastTeamColor);
			tvOffer.setBackgroundColor(mainTeamColor);

			((TextView) item.findViewById(R.id.item_tienda_slider_tv_name)).setText(offerJson.optString("nombre"));

			// The banner URL joins the CDN base, the img_cab string resource, a dot and the
			// entry's "imagen" value.
			ImageDownloader.getInstance().setImageCache(
					Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+offerJson.optString("imagen"),
					(ImageView) item.findViewById(R.id.item_tienda_slider_banner));
			
			((TextView) item.findViewById(R.id.item_tienda_slider_before_tv_label)).setText(Lang.get("subasta","antes"));
			((TextView) item.findViewById(R.id.item_tienda_slider_before_tv_value)).setText(offerJson.optString("precio"));

			TextView tvDiscount = ((TextView) item.findViewById(R.id.item_tienda_slider_after_tv_label));
			tvDiscount.setText(offerJson.optString("descuento")+"%");
			tvDiscount.setTextColor(mainTeamColor);

			((TextView) item.findViewById(R.id.item_tienda_slider_after_tv_value)).setText(offerJson.optString("precio_new"));
			
			// optInt yields 0 when "precio" is absent or not numeric, and 0 hides the before/after
			// price block; "precio": "1500" shows it.
			int offerPrice = offerJson.optInt("precio");
			
			item.findViewById(R.id.item_tienda_slider_offer_data).setVisibility(offerPrice == 0?View.GONE:View.VISIBLE);
			
			// Only entries carrying a "section" object get a click handler, which passes its type
			// and link to linkFromSlider.
			if (offerJson.has("section")){
				sectionDataJson = offerJson.optJSONObject("section");
				final String link = sectionDataJson.optString("link");
				final int type = sectionDataJson.optInt("type");
				
				item.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						linkFromSlider(type, link);
					}
				});
			}
			
			hp.addView(item);
		}
		
		// Runs after all pages exist: attaches the page indicator, returns to the first page,
		// starts the auto-advance and restarts it on every later page switch.
		hp.setSeparadorView((LinearLayout) vista.findViewById(R.id.tienda_slider_pageindicator));
		hp.setCurrentScreen(0, false);
		setSliderAutoAdvance();
		hp.setOnScreenSwitchListener(screen -> setSliderAutoAdvance());
	}
	
	/**
	 * Cancels any pending advance and schedules one move after 3000 ms. The task moves to the next
	 * page on the UI thread and wraps to 0 past the last child: with 4 pages, screen 3 goes to 0.
	 * The task fires once; any further advance comes from calling this again, which the
	 * screen-switch listener set in loadSlider does.
	 */
	private void setSliderAutoAdvance() {
		if(hp == null) return;
		
		if(sliderTimer != null) {
			sliderTimer.cancel();
		}

		sliderTimer = new Timer();
		sliderTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				miInterfaz.runOnUiThread(() -> {
					// hp is cleared in onDestroyView, so a tick that arrives after the view is
					// gone returns here.
					if(hp== null) return;
					int currentScreen = hp.getCurrentScreen()+1;
					if(currentScreen >= hp.getChildCount()) {
						currentScreen = 0;
					}
					hp.setCurrentScreen(currentScreen, true);
				});
			}
		}, 3000);
	}
	
	/**
	 * Power-up offers open the K_EQUIP section directly, P_TIENDA targets do nothing, and every
	 * other type goes to Functions.periodicoIrA together with the link.
	 */
	private void linkFromSlider(int section, String linkConImg){
		if (section == Constant.P_EQUIPAMIENTO)
		{
			loadSection(K_EQUIP);
		}
		else if (section != Constant.P_TIENDA)
		{
			    Functions.periodicoIrA(miInterfaz, this, section, linkConImg);
		}	
	}
	
	/**
	 * Posts to the section grid so the code runs after layout, once getWidth is known. It then
	 * sets the height equal to the width, which makes the grid square. The null-view check covers
	 * a view destroyed before the post runs. The cast assumes the grid sits in a RelativeLayout.
	 */
	private void setButtonsSize()
	{
		getView().findViewById(R.id.tienda_sections).post(new Runnable() {
			@Override
			public void run() {
				if(getView()==null) return;
				View sections = getView().findViewById(R.id.tienda_sections);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sections.getLayoutParams();
				params.height = sections.getWidth();
				sections.setLayoutParams(params);
				sections.postInvalidate();
			}
		});
	}
	
	/**
	 * Coins and cash go through Functions.periodicoIrA. Energy and the locker room switch to their
	 * own fragments, while power-ups and slots open ShopSection through loadSection.
	 */
	private void setButtonsListeners() {
		View vista = getView();
		
		if (vista == null) return;
		
		vista.findViewById(R.id.tienda_bt_coins).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Functions.periodicoIrA(miInterfaz, Tienda.this, Constant.P_ESCUDOS, null);
			}
		});
		
		vista.findViewById(R.id.tienda_bt_equipamientos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSection(K_EQUIP);
			}
		});
		
		vista.findViewById(R.id.tienda_bt_cash).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Functions.periodicoIrA(miInterfaz, Tienda.this, Constant.P_CASH, null);
			}
		});

		vista.findViewById(R.id.tienda_bt_energia).setOnClickListener(view -> {
			miInterfaz.cambiarDeFragment(EnergyShopFragment.newInstance());
		});

		vista.findViewById(R.id.tienda_bt_vestuario).setOnClickListener(view -> {
			miInterfaz.cambiarDeFragment(SubscriptionsFragment.newInstance());
		});

		vista.findViewById(R.id.tienda_bt_slots).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSection(K_SLOTS);
			}
		});
	}

	/**
	 * Pushes a ShopSection for the code; K_CASH and K_COINS are dropped here and are reached
	 * through periodicoIrA instead.
	 */
	public void loadSection(int section)
	{
		if(section!=K_CASH && section!=K_COINS)
		{
			miInterfaz.cambiarDeFragment(new ShopSection(section));
		}
	}

	/**
	 * Stops the slider timer and clears hp before the view goes, then calls idr.updateHome.
	 */
	@Override
	public void onDestroyView()
	{
		if(sliderTimer != null) {
			sliderTimer.cancel();
			sliderTimer = null;
		}
		hp = null;
		idr.updateHome();
		super.onDestroyView();
	}

}
