/*
 * Shows a time-limited promotional bundle, runs its in-app purchase and then reveals what was
 * granted. onCreateView returns an empty placeholder; onActivityCreated inflates the real layout
 * as a layer and, once it is attached, fills in the countdown, bundle items, texts, prices and
 * button handlers. buyBundle starts the purchase through the IabManager, which calls back into
 * PurchaseHalfway, PurchaseCompleted or PurchaseFailed. A successful result is parsed into a
 * PromotionBundle, redrawn in revealed mode, and the active Promo is reset. The exitDisabled flag
 * blocks close() while a purchase is under way, and the tMega timer drives the countdown and
 * closes the screen when the offer expires.
 */
package com.fennenex.core.starterpack;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.iap.model.Product;
import com.anjlab.android.iab.v3.SkuDetails;
import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.core.MainActivity;
import com.fennenex.core.NotificationsController;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.data.promotions.Promo;
import com.fennenex.data.promotions.PromotionBundle;
import com.fennenex.data.promotions.PromotionItem;
import com.fennenex.error.ErrorHandler;
import com.fennenex.iab.IabManager;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StarterPack extends CommonFragment implements IabManager.IabManagerListener
{		
	/**
	 * Item scale, indexed by item count minus one: one or two items stay at 1, three use 0.95 and
	 * four use 0.85, so loadBundle needs between one and four items.
	 */
	public final float[] scales = {1,1,.95f,.85f};
	public Views vw;
	/**
	 * SKU resolved by loadPricesText from Config.products_pagos; while it is null, buyBundle
	 * refuses to start a purchase and loadPriceTextAmazon matches nothing.
	 */
	private String starterPackProduct = null;
	/**
	 * One-second countdown timer; it is cancelled on destroy, on close, on reveal and before
	 * loadChrono schedules a new one.
	 */
	private Timer tMega;
	/**
	 * Set by buyBundle and cleared on success, on failure or by the reveal animation listener;
	 * close() does nothing while it is true, including back presses and timer expiry.
	 */
	private boolean exitDisabled = false;
	/**
	 * Id of the type-9 player shown in the offer, kept so the bought player can be found in the
	 * user's roster after purchase.
	 */
	private int playerId;
	/**
	 * Roster player looked up by onPurchaseSuccess and checked again in onDestroyView.
	 */
	private Jugador player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only an empty layout is returned here; the visible content is added as a separate layer
		// in onActivityCreated.
		View vFragment = inflater.inflate(R.layout.vacio, container, false);

		return vFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The layer gets an id from LayoutIds so that close() can later remove it with the same
		// id.
		final View v = Layer.inflar(getActivity(), R.layout.inc_starterpack, null, false);
		if(v != null)
		{
			v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_starterpack));
			miInterfaz.setLayer(v);
			vw = new Views(v);
			// Filling the views is posted so it runs after the layer is attached; the vw check
			// skips it if onDestroy has already cleared the holder.
			v.post(new Runnable() 
			{
				@Override
				public void run()
				{
					if(vw!=null)
					{
						loadResources();
						loadTexts();
						loadListeners();
						loadPricesText();
						loadBuyListener();

					}
				}
			});
			// Back presses go through close(), so they are ignored while exitDisabled is set.
			miInterfaz.checkBackRunnable(true, new Runnable()
			{
				@Override
				public void run()
				{
					close();
				}
			});
		}
	}	

	@Override
	public void onDestroy() 
	{
		super.onDestroy();	
		// Stops the countdown so its ticks no longer post UI updates after the fragment is gone.
		if(tMega!=null)
		{
			tMega.cancel();
			tMega = null;
		}
		vw = null;
	}

	private void loadResources()
	{
		// The billing listener is registered first so purchase callbacks reach this fragment.
		loadIAB();

		loadBackgroundAndHeader();

		loadChrono();

		// Called with resuelto=false, so the items show the offer contents and start invisible for
		// the enter animation.
		loadBundle(Promo.getInstance().getBundle(), false);

		setFranchiseColor();

		showEnterAnimation();
	}

	private void loadBackgroundAndHeader()
	{
		((ImageView)vw.get(R.id.inc_starterpack_iv_headercolor)).setColorFilter(Functions.getColorPrincipalTeam());
		ResizableImageView iv = (ResizableImageView)vw.get(R.id.inc_starterpack_iv_titulo);
		// Title image URL is the CDN base, the image prefix, a dot and the bundle's overlay image
		// name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+Promo.getInstance().getBundle().getImagenOverlay(), iv);
		ImageView imView = (ImageView)vw.get(R.id.inc_starterpack_iv_background);
		ImageDownloader.getInstance().getDownloaderBg().setImage(imView);
	}

	private void loadIAB()
	{
		miInterfaz.getIabManager().setListener(this);
	}

	private void loadAmazon()
	{
		loadPricesText();
		loadBuyListener();
	}

	private void loadChrono()
	{
		// Cancels any earlier timer so two countdowns never tick at once.
		if(tMega!=null)
			tMega.cancel();

		final PromotionBundle promoBundle = Promo.getInstance().getBundle();

		long time_megapremio = promoBundle.getTime();
		View llCrono = vw.get(R.id.inc_starterpack_ll_cronometro);
		final TextView tvDias = (TextView)llCrono.findViewById(R.id.inc_starterpack_tv_dias_value);
		final TextView tvHoras = (TextView)llCrono.findViewById(R.id.inc_starterpack_tv_horas_value);
		final TextView tvMins = (TextView)llCrono.findViewById(R.id.inc_starterpack_tv_mins_value);
		final TextView tvSegs = (TextView)llCrono.findViewById(R.id.inc_starterpack_tv_segs_value);

		// A positive time means the offer expires; the timer ticks on a background thread every
		// 1000 ms starting at once, and each tick hops to the UI thread.
		if(time_megapremio>0)
		{
			tMega = new Timer();
			tMega.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					// getActivity is null once the fragment is detached; that tick is then
					// skipped.
					final Activity activity = getActivity();
					if(activity != null) 
					{
						activity.runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								// A null view means the layout is torn down; a null bundle means
								// no promotion is active.
								if(getView() != null && Promo.getInstance().getBundle() != null)
								{
									// Expiry is checked on the current Promo bundle, while the
									// digits below are read from promoBundle captured when the
									// timer was scheduled.
									if(Promo.getInstance().getBundle().getRemainingTime()<=0)
										close();
									else if(tvDias!=null && tvHoras!=null && tvMins!=null && tvSegs!=null)
									{
										// %02d pads to two digits, so 5 days shows as 05.
										tvDias.setText(""+String.format("%02d", promoBundle.getRemainingDays()));
										tvHoras.setText(""+String.format("%02d", promoBundle.getRemainingHours()));
										tvMins.setText(""+String.format("%02d", promoBundle.getRemainingMinutes()));
										tvSegs.setText(""+String.format("%02d", promoBundle.getRemainingSeconds()));
									}
									else if(tMega!=null) tMega.cancel();
								}
							}
						});
					}
				}
			}, 0, 1000);
		}
		else
		{
			// With no expiry the countdown is hidden and the button area is fixed at 80dp, the
			// same height showDisappearButtons later animates to.
			llCrono.setVisibility(View.GONE);
			View vButtons = vw.get(R.id.inc_starterpack_rl_botones);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vButtons.getLayoutParams();
			lp.height = (int)getResources().getDimension(R.dimen._80dp);
			vButtons.setLayoutParams(lp);
		}
	}

	private void loadTexts()
	{
		View root = vw.get(R.id.inc_starterpack_rl_content);
		if(root!=null)
		{
			((TextView)root.findViewById(R.id.inc_starterpack_btn_continue)).setText(Lang.get(R.string.common_btnContinue));
			((TextView)root.findViewById(R.id.inc_starterpack_bt_comprar)).setText(Lang.get(R.string.common_btnBuy));

			((TextView)root.findViewById(R.id.inc_starterpack_tv_dias_title)).setText(Lang.get(R.string.starterpack_days));
			((TextView)root.findViewById(R.id.inc_starterpack_tv_horas_title)).setText(Lang.get(R.string.starterpack_hours));
			((TextView)root.findViewById(R.id.inc_starterpack_tv_mins_title)).setText(Lang.get(R.string.starterpack_minutes));
			((TextView)root.findViewById(R.id.inc_starterpack_tv_segs_title)).setText(Lang.get(R.string.starterpack_seconds));

			// Only the number is set; any percent sign has to come from the layout.
			final int descuento = Promo.getInstance().getBundle().getDiscount();
			((TextView)vw.get(R.id.inc_starterpack_tv_descuento)).setText(""+descuento);
		}
	}

	private void loadPricesText()
	{
		View root = vw.get(R.id.inc_starterpack_rl_content);
		if(root!=null)
		{										
			// Scans Config.products_pagos for the entry whose id equals the bundle's product id
			// and takes its product field as the store SKU.
			final int descuento = Promo.getInstance().getBundle().getDiscount();
			String idProducto = Promo.getInstance().getBundle().getProductId();
			if(Config.products_pagos!=null)
			{
				for(int currentProduct = 0; currentProduct < Config.products_pagos.length(); currentProduct++)
				{
					if( Data.getInstance(Config.products_pagos).getJSONObject(currentProduct).getString("id").toString().equals(idProducto) )
					{
						starterPackProduct = Data.getInstance(Config.products_pagos).getJSONObject(currentProduct).getString("product").toString();

						SkuDetails details = miInterfaz.getIabManager().getSkuDetails(starterPackProduct);
						if(details != null)
						{
							// Rebuilds the pre-discount price from the discounted one: 4.99 at 50
							// percent gives 4.99*100/50 = 9.98.
							double total = (details.priceValue * 100) / (100-descuento);
							// Rounds to two decimals, e.g. 6.6533 becomes 665 after rounding and
							// then 6.65.
							total = (Math.round(total*100))/100.;
							((TextView)root.findViewById(R.id.inc_starterpack_tv_precio_prev)).setText(details.currency+Functions.formatearNumero(Double.valueOf(total)));
							((TextView)root.findViewById(R.id.inc_starterpack_tv_precio_desc)).setText(details.priceText);
						}
						// Stops at the first matching entry, even when no SKU details were
						// available and no price was shown.
						return; // break
					}
				}
			}

		}
	}

	/**
	 * Same price display for the Amazon store, matched on starterPackProduct, so loadPricesText
	 * must have set the SKU first.
	 */
	public void loadPriceTextAmazon()
	{
		View root = vw.get(R.id.inc_starterpack_rl_content);
		if(root!=null)
		{										
			final int descuento = Promo.getInstance().getBundle().getDiscount();		
			List<Product> items = MainActivity.getItemsAmazon();
			for(int i=0; i<items.size(); i++)
			{
				Product item = items.get(i);
				if(item.getSku().equals(starterPackProduct))
				{
					double value = getAmazonParsedPrice(item.getPrice());
					// Same pre-discount formula as loadPricesText, applied to the number parsed
					// from the store's price text.
					double total = (value * 100.f) / (100.f-descuento);
					total = (Math.round(total*100))/100.;
					if(root != null && root.findViewById(R.id.inc_starterpack_tv_precio_prev) != null)
					{
						((TextView)root.findViewById(R.id.inc_starterpack_tv_precio_prev)).setText( (total > 0) ? ""+total : "");
						((TextView)root.findViewById(R.id.inc_starterpack_tv_precio_desc)).setText(item.getPrice());
					}
					return; // break
				}
			}

		}		
	}

	/**
	 * Takes the text from the first digit to the last digit and parses it: "$4.99" gives 4.99,
	 * while "$1,299.99" or "4,99 €" fail to parse and return 0 after logging.
	 */
	private double getAmazonParsedPrice(String price)
	{
		double value = 0;
		Pattern pt = Pattern.compile("[0-9]");
		Matcher mt  = pt.matcher(price);
		if(!mt.find())
		{
			value = 0;
		}
		else
		{
			int min = mt.start();
			int max = mt.end();
			// Keeps advancing the end to the last digit found, so separators between digits stay
			// inside the substring.
			while (mt.find())
				max = mt.end();

			try
			{
				value = Double.parseDouble(price.substring(min, max));
			} catch (NumberFormatException e)
			{
				Functions.myLog("Formato de precio incorrecto "+price);
			}
		}
		return value;		
	}

	/**
	 * Called again after a failed purchase, because buyBundle removes this listener to block
	 * repeated taps.
	 */
	private void loadBuyListener()
	{
		vw.get(R.id.inc_starterpack_bt_comprar).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				buyBundle();
			}
		});
	}

	private void loadListeners()
	{
		vw.get(R.id.inc_starterpack_iv_close).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				close();
			}
		}); 

		vw.get(R.id.inc_starterpack_btn_continue).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				close();
			}
		});
	}

	/**
	 * With resuelto false it lays out the offer (shadows, margins, item cards) with the cards
	 * invisible for the enter animation; with true it shows the cards, redraws player items and
	 * plays the tick animations.
	 */
	private void loadBundle(PromotionBundle bundle, boolean resuelto)
	{
		View v = vw.get(R.id.inc_starterpack_rl_content);

		if(v!=null)
		{
			final int[] itemsViews = {R.id.inc_starterpack_item1, R.id.inc_starterpack_item2, R.id.inc_starterpack_item3, R.id.inc_starterpack_item4};

			int count = bundle.getItems().size();
			// A bundle with no items, or with more than four, falls outside the scales array.
			float scale = scales[count-1];

			// The right shadow is hidden for a single item and the centre shadow is kept only for
			// three items, matching showEnterAnimation.
			if(count==1)
				vw.get(R.id.inc_starterpack_iv_shadowright).setVisibility(View.GONE);
			if(count!=3)
				vw.get(R.id.inc_starterpack_iv_shadowcenter).setVisibility(View.GONE);

			vw.get(R.id.inc_starterpack_iv_shadowright).setScaleX(scale);
			vw.get(R.id.inc_starterpack_iv_shadowright).setScaleY(scale);
			vw.get(R.id.inc_starterpack_iv_shadowleft).setScaleX(scale);
			vw.get(R.id.inc_starterpack_iv_shadowleft).setScaleY(scale);
			vw.get(R.id.inc_starterpack_iv_shadowcenter).setScaleX(scale);
			vw.get(R.id.inc_starterpack_iv_shadowcenter).setScaleY(scale);

			View bottomLine = v.findViewById(R.id.inc_starterpack_ll_line_bottom);
			if(count == 3)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();
				// Three items pull the bottom row up with a negative top margin.
				params.topMargin = (int)getResources().getDimension(R.dimen._n35dp);
				bottomLine.setLayoutParams(params);
			}

			// The upper shadows move up by 35dp, or down by 10dp when there are four items.
			int shadowUpOffset = (int)((count!=4) ? getResources().getDimension(R.dimen._35dp) : getResources().getDimension(R.dimen._n10dp));
			View shadows = v.findViewById(R.id.inc_starterpack_ll_shadows_up);
			RelativeLayout.LayoutParams shadParams = (RelativeLayout.LayoutParams)shadows.getLayoutParams();
			// The margin is shifted only in offer mode, so the reveal call does not move the
			// shadows a second time.
			if(!resuelto)
				shadParams.topMargin -= shadowUpOffset;
			shadows.setLayoutParams(shadParams);

			// The bottom row holds items three and four, so it is hidden with fewer than three
			// items.
			if(count<3)
				bottomLine.setVisibility(View.GONE);

			for(int i=0; i<4; i++)
			{
				View item = v.findViewById(itemsViews[i]);

				// Slots beyond the item count are removed from the layout, not just hidden.
				if(i>=bundle.getItems().size())
					item.setVisibility(View.GONE);
				else
				{
					PromotionItem datoitem = bundle.getItems().get(i);
					item.setVisibility(resuelto?View.VISIBLE:View.INVISIBLE);
					item.setScaleX(scale);
					item.setScaleY(scale);
					// Dividers appear only when the second or fourth slot is filled.
					if(i==1)
						v.findViewById(R.id.inc_starterpack_linetop_divider).setVisibility(View.VISIBLE);
					if(i==3)
						v.findViewById(R.id.inc_starterpack_linebottom_divider).setVisibility(View.VISIBLE);

					final int tipo = datoitem.getType();
					final int cantidad = datoitem.getAmmount();

					ImageView fondo = (ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_background);
					ImageView equipamiento = (ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_equipment);
					PlayerView jugador = (PlayerView)item.findViewById(R.id.item_starterpack_bundle_pv_jugador);
					FrameLayout flPlayerContainer = (FrameLayout)item.findViewById(R.id.item_starterpack_bundle_rl_player);
					PlanetView planetView = (PlanetView) flPlayerContainer.findViewById(R.id.item_starterpack_bundle_planetview);
					TextView texto = (TextView)item.findViewById(R.id.item_starterpack_bundle_tv_text);
					TextView subTexto = (TextView)item.findViewById(R.id.item_starterpack_bundle_tv_subtext);
					TextView tvEquipamiento = (TextView)item.findViewById(R.id.item_starterpack_bundle_tv_equipamiento);

					if(!resuelto)
					{		
						// Item types: 1 coins, 2 cash, 9 a given player, 11 a surprise player, 4
						// equipment, 12 a shirt; any other type keeps the layout's default card.
						switch(tipo)
						{
						case 1:	
							fondo.setImageResource(R.drawable.starter_pack_item_coins);
							texto.setText(""+Functions.formatearNumero(cantidad));
							subTexto.setText(Lang.get("comun", "escudos"));
							break;

						case 2:	
							fondo.setImageResource(R.drawable.starter_pack_item_cash);
							texto.setText(Functions.formatearNumero(cantidad));
							subTexto.setText(Lang.get("comun", "cash"));
							break;

						case 9:
							Jugador j = new Jugador(datoitem.getData());
							// With more than one type-9 item, the last one's id is kept.
							playerId = j.getId();
							flPlayerContainer.setVisibility(View.VISIBLE);
							planetView.loadPlanetImage(j.getPlanetId());
							jugador.drawPlayer(j);
							texto.setText(j.getNombre().toUpperCase());
							subTexto.setText(j.getApellido().toUpperCase());
							ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_level), j.getLevel());
							item.findViewById(R.id.item_starterpack_bundle_level).setVisibility(View.VISIBLE);
							item.findViewById(R.id.item_starterpack_bundle_iv_rounded).setVisibility(View.VISIBLE);

							// Fondo
							if(j.isLeyenda())
								fondo.setImageResource(R.drawable.starter_pack_item_legend);
							else
								fondo.setImageResource(R.drawable.starter_pack_item_player);	
							break;

						case 11: 
							fondo.setImageResource(R.drawable.starter_pack_item_player_surprise);
							texto.setText(Lang.get("oferta_principiante", "jugador_sorpresa_1"));
							subTexto.setText(Lang.get("oferta_principiante", "jugador_sorpresa_2"));
							break;

						case 4:
							final JSONObject datoEqui = datoitem.getData();
							// Equipamiento
							equipamiento.setVisibility(View.VISIBLE);
							// Equipment image URL is the downloader base URL, a dot and the item's
							// imagen field.
							ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false)+"."+datoEqui.optString("imagen"), equipamiento);

							// Fondo
							fondo.setImageResource(R.drawable.starter_pack_item_power_up_background);

							tvEquipamiento.setVisibility(View.VISIBLE);
							// Shows the bonus in white and the match count in grey at 70 percent
							// size: team_value 5 and partidos_valido 3 give "+5 x3", with spans 0
							// to 2 and 2 to 5.
							String bonus = "+"+datoEqui.optString("team_value");
							String partidos = " x"+datoEqui.optString("partidos_valido");
							SpannableString formato = new SpannableString(bonus+partidos);
							formato.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, bonus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
							formato.setSpan(new ForegroundColorSpan(Color.parseColor("#b9b9b9")), bonus.length(), bonus.length()+partidos.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
							formato.setSpan(new RelativeSizeSpan(0.7f), bonus.length(), bonus.length()+partidos.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							tvEquipamiento.setText(formato);
							// Background by player position of the equipment
							switch(datoEqui.optInt("posicion"))
							{
							case 0:
								tvEquipamiento.setBackgroundResource(R.drawable.starter_pack_item_position_a);
								break;
							case 1:
								tvEquipamiento.setBackgroundResource(R.drawable.starter_pack_item_position_g);
								break;
							case 2:
								tvEquipamiento.setBackgroundResource(R.drawable.starter_pack_item_position_f);
								break;
							case 3:
								tvEquipamiento.setBackgroundResource(R.drawable.starter_pack_item_position_c);
								break;
							}							
							break;
						case 12:
							final JSONObject datoShirt = datoitem.getData();
							// Equipamiento
							equipamiento.setVisibility(View.VISIBLE);
							ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false)+"."+datoShirt.optString("imagen_starter"), equipamiento);

							// Fondo
							fondo.setImageResource(R.drawable.starter_pack_item_power_up_background);

							texto.setText(datoShirt.optString("nombre",""));
							subTexto.setText("jersey");		
							break;
						}
					}
					else
					{
						// In reveal mode only player items are redrawn, now with the full player
						// image loaded by id; other cards keep what the offer call set.
						switch(tipo)
						{
						case 9:
							Jugador j = new Jugador(datoitem.getData());
							jugador.setVisibility(View.VISIBLE);
							jugador.load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(), ImageQuality.Mid);
							texto.setText(j.getNombre().toUpperCase());
							subTexto.setText(j.getApellido().toUpperCase());
							ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_level), j.getLevel());
							item.findViewById(R.id.item_starterpack_bundle_level).setVisibility(View.VISIBLE);
							item.findViewById(R.id.item_starterpack_bundle_iv_rounded).setVisibility(View.VISIBLE);

							// Fondo
							if(j.isLeyenda())
								fondo.setImageResource(R.drawable.starter_pack_item_legend);
							else
								fondo.setImageResource(R.drawable.starter_pack_item_player);
							break;
						}
					}

					if(resuelto)
					{
						// Each tick scales from 2 down to 1 over 300 ms, staggered by slot: 500,
						// 800, 1100 and 1400 ms for four items.
						new SimpleAnimation().newAnimation(item.findViewById(R.id.item_starterpack_bundle_iv_tick), "scaleXY", 2f, 1f)
						.setDuration(300)
						.setStartDelay(500+300*i)
						.start();
					}
				}
			}
		}		
	}

	/**
	 * Both button containers take the team's main colour, and the buy label takes its contrast
	 * colour for legibility.
	 */
	private void setFranchiseColor()
	{
		((View)vw.get(R.id.inc_starterpack_bt_comprar).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView)vw.get(R.id.inc_starterpack_bt_comprar)).setTextColor(Functions.getColorContrastePrincipalTeam());
		((View)vw.get(R.id.inc_starterpack_btn_continue).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
	}

	/**
	 * Collapses the purchase controls, redraws the granted bundle and stops the countdown so
	 * expiry cannot close the screen after the purchase.
	 */
	public void revealBundle(PromotionBundle bundle)
	{
		showDisappearButtons();
		loadBundle(bundle,true);
		AudioManager.getInstance().playSound(miInterfaz, R.raw.aplausos, AudioManager.SoundType.Effects);
		if(tMega!=null) tMega.cancel();
	}

	private void buyBundle()
	{
		// Without a resolved SKU the tap is only logged and no purchase starts.
		if(starterPackProduct==null)
		{
			Log.d("IAB", "No tengo sku de megapremio.");
			Functions.myLog("No tengo sku de megapremio.");
		}
		else
		{
			// Blocks closing and removes the buy handler so a second tap cannot start another
			// purchase while this one runs.
			exitDisabled = true;
			vw.get(R.id.inc_starterpack_bt_comprar).setOnClickListener(null);

			this.miInterfaz.setTransition(true);
			miInterfaz.getIabManager().launchPurchaseFlow(starterPackProduct);
		}
	}

	/**
	 * Shows a generic payment error alert; its accept button removes the alert layer by its id.
	 * Nothing is shown once the fragment is detached.
	 */
	public void loadErrorPago()
	{
		if(getActivity() != null) 
		{
			View v = Dialogs.createViewAlert(miInterfaz, "", Lang.get("error", "error_generico"), 0, Lang.get(R.string.common_btnAccept), new View.OnClickListener()
			{
				@Override
				public void onClick(View vv)
				{
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
				}
			});
			miInterfaz.setLayer(v);
		}
	}

	/**
	 * Reveals the purchased bundle, refreshes notifications, clears the active promotion and
	 * re-enables exit, then looks up the player shown in the offer in the user's roster.
	 */
	private void onPurchaseSuccess(JSONObject starterPack)
	{
		final PromotionBundle bundle = new PromotionBundle(starterPack);
		Log.d("IAB", "PurchaseFinished y eso");
		revealBundle(bundle);
		NotificationsController.getInstance().updateNotifications();
		Promo.getInstance().reset();
		miInterfaz.setTransition(false);
		exitDisabled = false;
		Plantilla roster = Usuario.getInstance().getPlantilla();
		player = roster.getJugadorPorId(playerId);
	}

	/**
	 * Clears the back handler, removes the layer, ends the fragment and stops the timer; does
	 * nothing while exitDisabled is set.
	 */
	private void close()
	{
		if(!exitDisabled)
		{
			miInterfaz.checkBackRunnable(true, null);
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_starterpack));
			miInterfaz.finishFragment();
			if(tMega!=null)
				tMega.cancel();
		}
	}

	private void showEnterAnimation()
	{
		// Shared slide distance of 200dp for the header, items and shadows.
		final int x = (int)getResources().getDimension(R.dimen._200dp);
		final View header = vw.get(R.id.inc_starterpack_rl_topcontent);
		// The header starts fully transparent so it is not seen before its fade-in begins.
		header.setAlpha(0);
		header.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Content drops in from 1000dp above; the header then slides down 200dp while
				// fading in, and the items follow, sliding in alternately from left and right.
				SimpleAnimation a = new SimpleAnimation()
				.newAnimation(vw.get(R.id.inc_starterpack_rl_content), "translationY", -getResources().getDimension(R.dimen._1000dp), 0f)
				.newAnimation(header, "translationY", -x, 0f).playAfterLast().setVisibilityInitial(View.INVISIBLE)
				.addAnimation("alpha", 0f, 1f).playWithLast();
				if(Promo.getInstance().getBundle().getItems().size()>=1)
					a.newAnimation(vw.get(R.id.inc_starterpack_item1), "translationX", -x, 0f).playAfterLast().setVisibilityInitial(View.INVISIBLE);
				if(Promo.getInstance().getBundle().getItems().size()>=2)
					a.newAnimation(vw.get(R.id.inc_starterpack_item2), "translationX", x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				if(Promo.getInstance().getBundle().getItems().size()>=3)
					a.newAnimation(vw.get(R.id.inc_starterpack_item3), "translationX", -x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				if(Promo.getInstance().getBundle().getItems().size()>=4)
					a.newAnimation(vw.get(R.id.inc_starterpack_item4), "translationX", x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				// The shadows follow the same count rules as loadBundle: left always, right for
				// more than one item, centre only for three.
				a.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowleft), "translationX", -x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				int count = Promo.getInstance().getBundle().getItems().size();
				if(count>1)
					a.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowright), "translationX", x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				if(count==3)
					a.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowcenter), "translationX", -x, 0f).playWithLast().setVisibilityInitial(View.INVISIBLE);
				a.start();
			}
		});
	}

	private void showDisappearButtons()
	{
		// Runs only while the view is on screen, since it reads the measured height of the button
		// area.
		if(getView()!=null && getView().isShown())
		{
			final View vButtons = vw.get(R.id.inc_starterpack_rl_botones);

			int h = vButtons.getHeight();
			int newH = (int)getResources().getDimension(R.dimen._80dp);
			// Content moves down by half of the height removed to stay centred: 300px shrunk to
			// 120px gives a shift of 90px.
			int dif = h-newH;

			new SimpleAnimation().newAnimation(vButtons, "height", h, newH)
			.newAnimation(vw.get(R.id.inc_starterpack_ll_bundle), "translationY", 0f, dif/2)
			.newAnimation(vw.get(R.id.inc_starterpack_ll_shadows_up), "translationY", 0f, dif/2)
			.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowcenter), "translationY", 0f, dif/2)
			.newAnimation(vw.get(R.id.inc_starterpack_rl_buy), "alpha", 1f, 0f)
			.newAnimation(vw.get(R.id.inc_starterpack_ll_cronometro), "alpha", 1f, 0f)
			.newAnimation((View)vw.get(R.id.inc_starterpack_btn_continue).getParent(), "alpha", 0f, 1f)
			.setStartDelay(2000)
			.addListener(new Runnable()
			{
				// Exit is allowed again once the animation ends.
				@Override
				public void run()
				{
					exitDisabled = false;				
				}
			}, false)
			.start();
		}
	}

	/**
	 * Handles an Amazon purchase result with the same nested layout as PurchaseCompleted; a null
	 * result shows the generic error dialog.
	 */
	public void processAmazonPaiment(JSONObject _receivedData)
	{
		/*
		 * Expected structure:
		 * "InAPPPurchases": { "megapremio": { "megapremio": { ... } } }
		 */
		if(_receivedData == null)
		{
			loadErrorPago();
		}
		else
		{
			try
			{
				// A missing level yields null from optJSONObject and the next call throws; the
				// broad catch turns that into the payment error dialog.
				onPurchaseSuccess(_receivedData.optJSONObject("InAPPPurchases").optJSONObject("megapremio").optJSONObject("megapremio"));
			}
			catch(Exception ex)
			{
				// Exception detail is passed to the dialog only in debuggable builds.
				String msg = (Compatibility.debuggable)? ex.getMessage() + "\n" + ex.getStackTrace() : "";
				ErrorHandler.loadErrorPago(miInterfaz, msg);
			}
			
		}
	}
	
	@Override
	public void onDestroyView()
	{
		// If the bought player has fusion info, it is passed to launchPlayerPlanetUp before the
		// view is torn down.
		if(player != null && player.getFusionInfo() != null)
			launchPlayerPlanetUp(player);
		
		super.onDestroyView();
	}
	
	/**
	 * While the store flow runs, back is disabled and the transition state is shown.
	 */
	@Override
	public void PurchaseHalfway()
	{
		miInterfaz.setBackEnabled(false);
		miInterfaz.setTransition(true);
	}
	
	@Override
	public void PurchaseCompleted(String receivedDataTxt, String sku)
	{	
		miInterfaz.setBackEnabled(true);
        this.miInterfaz.setTransition(false);
	
		Log.d("IAB", "CONSUMEOK");
		try
		{
			// Empty text, a parse error or a missing InAPPPurchases, megapremio or megapremio
			// level all end in a JSONException and the payment error dialog.
			if(receivedDataTxt==null || receivedDataTxt.isEmpty())
				throw new JSONException("receivedData = null or empty");
			
			JSONObject receivedData = new JSONObject(receivedDataTxt);
			
			if(receivedData==null)
				throw new JSONException("JSONObject starter = null : " + receivedDataTxt);
						
			if( !receivedData.has("InAPPPurchases") || 
				!receivedData.optJSONObject("InAPPPurchases").has("megapremio") ||
				!receivedData.optJSONObject("InAPPPurchases").optJSONObject("megapremio").has("megapremio") )	
				throw new JSONException("JSONObject estructura json incorrecta : "+receivedData.toString());
			
			// Only the innermost megapremio object is passed on and parsed as the purchased
			// bundle.
			onPurchaseSuccess(receivedData.optJSONObject("InAPPPurchases").optJSONObject("megapremio").optJSONObject("megapremio"));
		}
		catch (JSONException e)
		{
			Log.d("IAB", e.getMessage());
			
			String msg = (Compatibility.debuggable)? e.getMessage() + "\n" + e.getStackTrace() : "";
			ErrorHandler.loadErrorPago(miInterfaz, msg);
		}
	}

	/**
	 * Restores back and the buy handler, re-enables exit and shows the error dialog so the user
	 * can retry or leave.
	 */
	@Override
	public void PurchaseFailed(int error)
	{
		miInterfaz.setBackEnabled(true);
		miInterfaz.setTransition(false);
		
		Log.d("IAB", "ERROR PURCHASE ");
		ErrorHandler.loadErrorPago(miInterfaz, "");
		loadBuyListener();
		exitDisabled = false;
		miInterfaz.setTransition(false);
	}
}
