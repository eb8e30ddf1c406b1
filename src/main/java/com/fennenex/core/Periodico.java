/*
 * Shows a newspaper overlay built from news items passed as a JSON string argument, with an RSS
 * headline marquee and live countdowns. onActivityCreated parses the argument into the noticias
 * list and builds a table of two cards per row, then shows it as a layer through miInterfaz. The
 * layer view takes its layout id as its view id, so cerrar and isFullScreenFragment can find it.
 * Each card is tagged with its list index, which cerrarTodos and the one-second timer use to map
 * views back to items. A title tap animates a card open or shut, closing other open cards first,
 * and vote cards can post a vote. onResume fetches the feed in the background, and onDestroyView
 * stops the timer.
 */
package com.fennenex.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Noticia;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.saxrssreader.RssFeed;
import com.fennenex.saxrssreader.RssHandler;
import com.fennenex.saxrssreader.RssItem;
import com.fennenex.tools.Functions;
import com.fennenex.tools.SocialUtils;
import com.fennenex.view.Marqueeview;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Uses the inherited miInterfaz for layers and navigation, and the inherited feed and runFeeds
 * fields to hand the RSS result to the UI.
 */
public class Periodico extends CommonFragment
{
	/**
	 * Length in ms of the slide animations; the fades use half of it, 250 ms.
	 */
	private static final int DURACION_ANIM = 500;
	/**
	 * Parsed news items in argument order; a card's tag is its index here, so the order must not
	 * change once the table is built.
	 */
	private final ArrayList<Noticia> noticias = new ArrayList<>();
	/**
	 * One Timer runs the countdown refresh on its own background thread; it is cancelled in
	 * onDestroyView.
	 */
	private final Timer t = new Timer();
	/**
	 * Leftover height of the info panel over the image, measured when a normal card finishes
	 * opening and subtracted when a normal card closes; one value is shared by all cards.
	 */
	private int alturaSobrante = 0;
	
	/**
	 * Root of the overlay; it is null until loadViewPeriodico inflates it, and the feed callback
	 * checks for that.
	 */
	private View vPeriodico;

	/**
	 * Marquee text, rebuilt from the feed on each fetch.
	 */
	private String textoFeed="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment's own view is an empty placeholder; the real content is added as a layer.
		return inflater.inflate(R.layout.vacio, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cards are built here because inflation uses getActivity().
		loadDatosPeriodico();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The feed is fetched again every time the fragment resumes.
		loadFeed();
	}
	


	/**
	 * Wires the two social icons to SocialUtils, each with a fixed network key.
	 */
	private void setListeners(View v)
	{
		v.findViewById(R.id.inc_periodico_iv_facebook).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SocialUtils.openSocial(miInterfaz, "FACEBOOOK");
			}
		});
		
		v.findViewById(R.id.inc_periodico_iv_twitter).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SocialUtils.openSocial(miInterfaz, "TWITTER");
			}
		});
	}
		
	/**
	 * Parses the 'noticias' argument into the list and then builds the view; JSON that fails to
	 * parse closes the fragment and stops here.
	 */
	private void loadDatosPeriodico()
	{
		// An absent or empty argument calls cerrar.
		if(getArguments() == null || getArguments().getString("noticias") == null || getArguments().getString("noticias").isEmpty()) cerrar();
		
		JSONArray array = null;
		try {
			array = new JSONArray(getArguments().getString("noticias"));
		} catch (Exception e) {
			cerrar();
			return;
		}
		
		for(int i=0; i<array.length(); i++)
		{
			// Empty JSON objects are skipped, so list positions can differ from array positions;
			// for example, [{..},{},{..}] gives two items at indexes 0 and 1.
			if(Data.getInstance(array).getJSONObject(i).toJSONObject().length() > 0)
			{
				Noticia noticia = new Noticia(Data.getInstance(array).getJSONObject(i).toJSONObject());
				noticias.add(noticia);
			}
		}

		loadViewPeriodico();
	}
	
	/**
	 * Builds the card table, starts the countdown timer and shows the overlay; cerrar is called if
	 * the layout fails to inflate.
	 */
	protected void loadViewPeriodico()
	{
		// Inflated without a parent; it is attached later through setLayer.
		vPeriodico = Layer.inflar(getActivity(), R.layout.inc_periodico_table, null, false);
		
		if(vPeriodico == null)
		{
			cerrar();
			return;
		}
		
		// The layout id doubles as the view id so that removeLayerById and isFullScreenFragment
		// can find this layer.
		vPeriodico.setId(R.layout.inc_periodico_table);
		
		TableLayout tl = (TableLayout) vPeriodico.findViewById(R.id.inc_periodico_gv);
		// Each row holds two cells, filled from items i and i+1; with five items, rows start at 0,
		// 2 and 4, and the last row's second cell is hidden.
		for(int i=0; i<noticias.size(); i+=2)
		{
			View v = Layer.inflar(getActivity(), R.layout.item_periodico_fila, tl, false);
			if(i<noticias.size())
			{
				// Vote items use their own layout, and no tag is set on a time view, so the
				// countdown timer passes over them.
				if(noticias.get(i).getTipo() == Constant.P_JUGADOR_VOTAR)
				{
					View vNoticiaVotar = Layer.inflar(
							getActivity(), R.layout.item_periodico_noticia_votar, 
							(LinearLayout) ((LinearLayout) v).getChildAt(0), 
							false
						);
					
					((LinearLayout) ((LinearLayout) v).getChildAt(0)).addView(vNoticiaVotar);
					// The index tag lets cerrarTodos find this card in the table.
					vNoticiaVotar.setTag(""+i);
				}
				else
				{
					View vNoticiaSimple = Layer.inflar(
							getActivity(), R.layout.item_periodico_noticia_simple, 
							(LinearLayout) ((LinearLayout) v).getChildAt(0), 
							false
						);
					
					((LinearLayout) ((LinearLayout) v).getChildAt(0)).addView(vNoticiaSimple);
					// The time view carries the same index, so the timer knows which item's
					// countdown to show.
					vNoticiaSimple.findViewById(R.id.item_periodico_tv_tiempo).setTag(""+i);
					vNoticiaSimple.setTag(""+i);
				}		
				
				loadItemPeriodico(((LinearLayout) v).getChildAt(0), noticias.get(i));
			}
			else ((LinearLayout) v).getChildAt(0).setVisibility(View.GONE);
				
			// The second cell is hidden when the list has an odd count.
			if(i+1<noticias.size())
			{
				if(noticias.get(i+1).getTipo() == Constant.P_JUGADOR_VOTAR)
				{
					View vNoticiaVotar = Layer.inflar(
							getActivity(), R.layout.item_periodico_noticia_votar, 
							(LinearLayout) ((LinearLayout) v).getChildAt(1), 
							false
						);
					
					((LinearLayout) ((LinearLayout) v).getChildAt(1)).addView(vNoticiaVotar);
					vNoticiaVotar.setTag(""+(i+1));
				}
				else
				{
					View vNoticiaSimple = Layer.inflar(
							getActivity(), R.layout.item_periodico_noticia_simple, 
							(LinearLayout) ((LinearLayout) v).getChildAt(1), 
							false
						);
					
					((LinearLayout) ((LinearLayout) v).getChildAt(1)).addView(vNoticiaSimple);
					vNoticiaSimple.findViewById(R.id.item_periodico_tv_tiempo).setTag(""+(i+1));
					vNoticiaSimple.setTag(""+(i+1));
				}	
				
				loadItemPeriodico(((LinearLayout) v).getChildAt(1), noticias.get(i+1));
			}
			else ((LinearLayout) v).getChildAt(1).setVisibility(View.GONE);
			
			tl.addView(v);
		}
		
		//Periodico abierto. Empieza el timer
		t.scheduleAtFixedRate(	
				new TimerTask(){
					@Override
					public void run() {
						// Runs on the Timer thread; the update posts each text change back to its
						// view.
						updateContadoresUIPeriodico((TableLayout) vPeriodico.findViewById(R.id.inc_periodico_gv));
					}
				}, 0, 1000);
		
		// The close icon calls cerrar, which also finishes the fragment.
		vPeriodico.findViewById(R.id.inc_periodico_iv_close).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				cerrar();
			}
		});
		
		// Shows the finished overlay through miInterfaz; its id is already set so it can be
		// removed later.
		miInterfaz.setLayer(vPeriodico);
		
		setListeners(vPeriodico);
	}
	
	private void cerrar()
	{
		// Removes the overlay by the id set at build time, then finishes the fragment.
		miInterfaz.removeLayerById(R.layout.inc_periodico_table);
		miInterfaz.finishFragment();
	}
	
	/**
	 * Fills one card from its item: it resets visibility, picks colours by type, sets texts and
	 * click handlers, and loads the image.
	 */
	private void loadItemPeriodico(final View vItem, final Noticia noticia)
	{
		if(noticia.isMain()) 
		{
			vItem.findViewById(R.id.item_periodico_iv_main).setVisibility(View.VISIBLE);					
		}
		else
		{
			vItem.findViewById(R.id.item_periodico_iv_main).setVisibility(View.GONE);
		}

		// Visibility is reset before the type-specific setup, so each card starts collapsed.
		ocultarVistas(vItem, noticia);
		
		// Types below 1000 are green for equipment and orange otherwise; all other types are blue
		// and add unit or vote details.
		if(noticia.getTipo() < 1000)
		{
			if(noticia.getTipo() == Constant.P_EQUIPAMIENTO)
			{
				vItem.findViewById(R.id.item_periodico_tv_titulo).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_verde_80));
				vItem.findViewById(R.id.item_periodico_tv_desc).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_verde_95));
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_arrow)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_verde));
			}
			else
			{
				vItem.findViewById(R.id.item_periodico_tv_titulo).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_naranja_80));
				vItem.findViewById(R.id.item_periodico_tv_desc).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_naranja_95));
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_arrow)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_naranja));
			}
		}
		else
		{
			vItem.findViewById(R.id.item_periodico_tv_titulo).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_azul_80));
			vItem.findViewById(R.id.item_periodico_tv_desc).setBackgroundColor(getResources().getColor(R.color.item_periodico_fondo_noticia_azul_95));

			if(noticia.getTipo() == Constant.P_JUGADOR_LIMITADO)
			{
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_arrow)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_azul));
				
				// Limited players of the units kind show remaining over total, such as "3/10".
				if(noticia.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_UNIDADES)
				{
					((TextView) vItem.findViewById(R.id.item_periodico_tv_unidades)).setText(noticia.getUnidades_quedan()+"/"+noticia.getUnidades_totales());
					((TextView) vItem.findViewById(R.id.item_periodico_tv_adquiridos_texto)).setText(Lang.get("subasta", "adquiridos"));
				}
			}
			else if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR)
			{
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_votar_icon_ko)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_azul));
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_votar_icon_ok)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_azul));
				
				// An item already voted shows a filled heart, and its vote strip no longer opens
				// the vote buttons.
				if(noticia.isVotado())
				{
					((ImageView) vItem.findViewById(R.id.item_periodico_iv_heart)).setImageResource(R.drawable.icon_heart_stuffed);
					vItem.findViewById(R.id.item_periodico_ll_votos).setOnClickListener(null);
				}
				else
				{
					((ImageView) vItem.findViewById(R.id.item_periodico_iv_heart)).setImageResource(R.drawable.icon_heart_empty);
					vItem.findViewById(R.id.item_periodico_ll_votos).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap on the vote strip swaps it for the vote buttons.
							animacionItemVotarVisible(vItem, noticia);
						}
					});
				}
				((ImageView) vItem.findViewById(R.id.item_periodico_iv_heart)).setColorFilter(getResources().getColor(R.color.item_periodico_fondo_noticia_azul));
				((TextView) vItem.findViewById(R.id.item_periodico_tv_votos)).setText(Functions.formatNumber(noticia.getVotos()));
				((TextView) vItem.findViewById(R.id.item_periodico_tv_votos_users_texto)).setText(Lang.get("comun", "usuarios"));
			}
		}
		
		((TextView) vItem.findViewById(R.id.item_periodico_tv_titulo)).setText(noticia.getTitulo());
		// Vote cards show a fixed translated prompt in place of their description.
		if(noticia.getTipo()==Constant.P_JUGADOR_VOTAR)((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setText(Lang.get("subasta", "repetir_edicion"));
		else						((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setText(noticia.getDescripcion());
		((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setMovementMethod(new ScrollingMovementMethod());
		((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hover moves let the card's ScrollView intercept again; any other action stops it
				// intercepting, so the description scrolls by itself. Returning false leaves the
				// event to the TextView.
				if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE)((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).requestDisallowInterceptTouchEvent(false);
				else ((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		((TextView) vItem.findViewById(R.id.item_periodico_tv_fecha)).setText(noticia.getFecha());
		// A title tap toggles the card: vote cards use their own open and close animations, and
		// other cards open when closed or never opened, and close otherwise.
		vItem.findViewById(R.id.item_periodico_tv_titulo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR)
				{
					if(noticia.getNoticiaAbierta() == Noticia.ABIERTA) animacionItemVotosGone(vItem, noticia);					
					else animacionItemVotosVisible(vItem, noticia);
				}
				else
				{
					if(noticia.getNoticiaAbierta() == Noticia.CERRADA || noticia.getNoticiaAbierta() == Noticia.SIN_INICIAR) animacionItemNormalVisible(vItem, noticia, true);
					else animacionItemNormalGone(vItem, noticia, true);
				}
			}
		});
		
		// Vote controls are wired only for vote items not yet voted; all other types get a footer
		// tap that leaves the overlay.
		if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR && !noticia.isVotado())
		{
			vItem.findViewById(R.id.item_periodico_iv_votar_icon_ko).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cross collapses the card without voting.
					animacionItemVotosGone(vItem, noticia);
				}
			});
			vItem.findViewById(R.id.item_periodico_iv_votar_icon_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts the vote with the item's votar id; the Runnable passed along fills the
					// heart, collapses the panel and removes the vote-strip listener.
					new ConnectToServerAsyncTask()
					.execute	(
							new Connect_Holder	(
									"Newspaper/votePlayer",
									"id_jugador="+noticia.getVotar(),
									2,
									null,
									new Runnable() 
									{
										@Override
										public void run() 
										{
											((ImageView) vItem.findViewById(R.id.item_periodico_iv_heart)).setImageResource(R.drawable.icon_heart_stuffed);
											animacionItemVotosGone(vItem, noticia);
											vItem.findViewById(R.id.item_periodico_ll_votos).setOnClickListener(null);
										}
									}
								)
						);
				}
			});
		}
		else if(noticia.getTipo() != Constant.P_JUGADOR_VOTAR)
		{
			vItem.findViewById(R.id.item_periodico_rl_pie_desc).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Closes the overlay before navigating to the item's target, chosen from its
					// type and link.
					cerrar();
					Functions.periodicoIrA(getActivity(), Periodico.this, noticia.getTipo(), noticia.getEnlace());
				}
			});
		}
		
		// The image URL is the CDN base, then the img_cab string, a dot and the item's image name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + noticia.getImagen(), ((ImageView) vItem.findViewById(R.id.item_periodico_iv_imagen)));
		// Finished limited items turn grayscale through zero saturation; all others have their
		// filter cleared.
		if(noticia.isLimitado_finalizado())
		{	
			ColorMatrix bwMatrix = new ColorMatrix();
			bwMatrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(bwMatrix);
			((ImageView) vItem.findViewById(R.id.item_periodico_iv_imagen)).setColorFilter(filter);
		}
		else ((ImageView) vItem.findViewById(R.id.item_periodico_iv_imagen)).setColorFilter(null);
	}

	
	/**
	 * Starts the background fetch and then sets runFeeds; onPostExecute runs on the main thread
	 * only after this method returns, so runFeeds is assigned by the time the task calls it.
	 */
	private void loadFeed() {
		try {
			new RetrieveFeedTask().execute(Config.config_rss_feed_url);
			runFeeds = new Runnable() {
				public void run() {
					Functions.myLog("feed","tvfeed entra");
					// A failed fetch leaves feed null, so the marquee keeps its old text.
					if (feed==null) return;
					ArrayList<RssItem> rssItems = feed.getRssItems();
		 
		            int elementos = 1; //poner aqui cuantos items se quieren ver
		            
		            textoFeed = "";
		            for (int i = 0; i<rssItems.size() && i<elementos; i++) {
		            	// Removes newlines and tabs, uppercases the title and appends a middle
		            	// dot; for example, "Big\ttrade\n" becomes "BIGTRADE · ".
		            	textoFeed += rssItems.get(i).getTitle().replace("\n", "").replace("\t", "").toUpperCase() + " \u00B7 ";
		            	Functions.myLog("feed", rssItems.get(i).getTitle().replace("\n", "").replace("\t", "").toUpperCase() + " \u00B7 ");
		            }
		            
		            Functions.myLog("feed", "pone el texto: " + textoFeed);
					// The overlay may not exist if loading closed early, so the view is checked
					// before use.
					if(vPeriodico!=null && vPeriodico.findViewById(R.id.inc_periodico_tv_feed)!=null){
		                ((TextView) vPeriodico.findViewById(R.id.inc_periodico_tv_feed)).setText(textoFeed);
		        	    ((Marqueeview) vPeriodico.findViewById(R.id.marqueeView)).startMarquee();
					}
				}
			};
		} catch (Exception e) {
			Functions.myLog("feed","error al cargar los feeds");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Downloads and parses the RSS URL off the main thread; it returns null on parser, XML or IO
	 * errors.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, RssFeed> {
	 
	    private Exception exception;
	 
	    @Override
	    protected RssFeed doInBackground(String... urls) {
	        try {
	            URL rssUrl = new URL(urls[0]);
	            SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
	            SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
	            XMLReader myXMLReader = mySAXParser.getXMLReader();
	            // Las entidades externas del feed no se resuelven
	            try {
	                myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            } catch (SAXException e) {
	                Functions.myLog("feed","XML feature not supported: " + e.getMessage());
	            }
	            RssHandler myRSSHandler = new RssHandler();
	            myXMLReader.setContentHandler(myRSSHandler);
	            InputStream rssStream = rssUrl.openStream();
	            // The stream is closed even when parsing throws.
	            try {
	                InputSource myInputSource = new InputSource(rssStream);
	                myXMLReader.parse(myInputSource);
	            } finally {
	                rssStream.close();
	            }
				return myRSSHandler.getResult();
	        } catch (ParserConfigurationException e) {
	            Functions.myLog("feed","XML parse Error: " + e.getMessage());
	            return null;
	        } catch (SAXException e) {
	        	Functions.myLog("feed","Wrong XML File Structure: " + e.getMessage());
	            return null;
	        } catch (IOException e) {
	        	Functions.myLog("feed","IOException: " + e.getMessage());
	            return null;
	        }
	    }
	    
	    @Override
	    protected void onPostExecute(RssFeed result) {
	        if (exception == null) {
	            feed = result;
	            runFeeds.run();
	        }
	    }
	}

	///////////////ANIMACIONES////////////////////
	/********
	 * Estado de cada noticia (int 'noticiaAbierta'):
	 * 			0: sin instanciar (crear faltando la altura)
	 * 			1: abierta
	 * 			2: cerrada
	 * NOTA: tipo 1002 - si esa noticia se puede votar se guarda en la propia clase noticia bajo la variable 'votado' (boolean).
	 */
	
	public void animacionItemVotosVisible(final View vItem, final Noticia noticia)
	{
		// Opens a vote card's results panel: any other open card is closed first, and then this
		// one is marked open.
		cerrarTodos();
		noticia.setNoticiaAbierta(Noticia.ABIERTA);

		// A card that was never opened has its panels gone; making them invisible gives them
		// layout space before the scroll.
		if(vItem.findViewById(R.id.item_periodico_rl_desc).getVisibility() == View.GONE) 
		{
			vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.INVISIBLE);
			vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.INVISIBLE);

			((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).fullScroll(View.FOCUS_DOWN);
		}
		
		// Slides the info panel up from info height minus footer height to 0, with overshoot; for
		// example, 300 − 60 starts 240 px down.
		ObjectAnimator oaCarta = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_ll_info), 
									"translationY", 
									vItem.findViewById(R.id.item_periodico_ll_info).getHeight() - vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight(), 
									0
								);
		oaCarta.setInterpolator(new AnticipateOvershootInterpolator());
		oaCarta.setDuration(DURACION_ANIM);
		
		// When the slide starts, the vote results show, the buttons go, the footer shows and the
		// description leaves the layout.
		oaCarta.addListener(new AnimListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				vItem.findViewById(R.id.item_periodico_ll_votos).setVisibility(View.VISIBLE);
				vItem.findViewById(R.id.item_periodico_ll_votar).setVisibility(View.GONE);					
				
				vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.VISIBLE);
				vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.GONE);
			}
		});
		
		// Moves the main badge left by its width plus its left offset, which puts it past the
		// card's left edge.
		ObjectAnimator oaTitulo = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_iv_main), 
									"translationX", 
									-vItem.findViewById(R.id.item_periodico_iv_main).getWidth() - vItem.findViewById(R.id.item_periodico_iv_main).getLeft()
								);
		oaTitulo.setDuration(DURACION_ANIM);
		
		AnimatorSet set = new AnimatorSet(); 
		// Once the set ends, the card's ScrollView jumps to the bottom.
		set.addListener(new AnimListener() {			
			@Override
			public void onAnimationEnd(Animator animation) {
				((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).fullScroll(View.FOCUS_DOWN);
				super.onAnimationEnd(animation);
			}
		});
		
		set.playTogether(oaCarta, oaTitulo);
		set.start();
	}
	
	/**
	 * Closes a vote card: the panel drops until only the title strip shows, for example 300 − 50 =
	 * 250 px, the results fade back over the buttons and the badge returns.
	 */
	public void animacionItemVotosGone(View vItem, final Noticia noticia)
	{		
		noticia.setNoticiaAbierta(Noticia.CERRADA);

		ObjectAnimator oaCarta = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_ll_info), 
									"translationY", 
									vItem.findViewById(R.id.item_periodico_ll_info).getHeight() - vItem.findViewById(R.id.item_periodico_ll_titulo).getHeight()
								);
		oaCarta.setInterpolator(new AnticipateOvershootInterpolator());
		oaCarta.setDuration(DURACION_ANIM);
		
		// Over 250 ms the results fade in while the buttons fade out; at the end the results stay
		// visible and the buttons leave the layout.
		ObjectAnimator oaVotos = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_ll_votos), "alpha", 0f, 1f);
		oaVotos.setDuration(DURACION_ANIM/2);
		oaVotos.addListener(new AnimListener() {			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				vItem.findViewById(R.id.item_periodico_ll_votos).setVisibility(View.VISIBLE);
				vItem.findViewById(R.id.item_periodico_ll_votar).setVisibility(View.GONE);
			}
		});		
		
		ObjectAnimator oaVotar = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_ll_votar), "alpha", 1f, 0f);
		oaVotar.setDuration(DURACION_ANIM/2);
		
		ObjectAnimator oaTitulo = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_iv_main), 
									"translationX", 
									0f
								);
		oaTitulo.setDuration(DURACION_ANIM);
		
		AnimatorSet set = new AnimatorSet(); 
		set.addListener(new AnimListener() {			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The footer and description are hidden but keep their layout space.
				vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.INVISIBLE);
				if(vItem.findViewById(R.id.item_periodico_rl_desc).getVisibility() == View.VISIBLE) vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.INVISIBLE);
				
				((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).fullScroll(View.FOCUS_DOWN);
				super.onAnimationEnd(animation);
			}
		});		
		
		set.playTogether(oaCarta, oaTitulo, oaVotar, oaVotos);
		set.start();
	}
	
	/**
	 * Swaps the results strip for the vote buttons and slides the panel up; it neither changes the
	 * open state nor closes other cards.
	 */
	public void animacionItemVotarVisible(final View vItem, final Noticia noticia)
	{
		// On a card's first opening, the description gets the image height minus title and footer,
		// for example 400 − (60 + 50) = 290 px.
		if(noticia.getNoticiaAbierta() == Noticia.SIN_INICIAR)
		{
			//tv_desc -> set height
			int altoDesc = vItem.findViewById(R.id.item_periodico_iv_imagen).getHeight() - (vItem.findViewById(R.id.item_periodico_tv_titulo).getHeight() + vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight());
			((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setHeight(altoDesc); 
		}

		// The start offset is the description plus footer height, so the panel rises by exactly
		// the part it reveals.
		ObjectAnimator oaCarta = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_ll_info), 
									"translationY", 
									vItem.findViewById(R.id.item_periodico_rl_desc).getHeight() + vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight(), 
									0
								);
		oaCarta.setInterpolator(new AnticipateOvershootInterpolator());
		oaCarta.setDuration(DURACION_ANIM);
		oaCarta.addListener(new AnimListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.VISIBLE);
			}
		});
		
		ObjectAnimator oaVotos = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_ll_votos), "alpha", 1f, 0f);
		oaVotos.setDuration(DURACION_ANIM/2);
		oaVotos.addListener(new AnimListener() {			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				vItem.findViewById(R.id.item_periodico_ll_votos).setVisibility(View.GONE);
				vItem.findViewById(R.id.item_periodico_ll_votar).setVisibility(View.VISIBLE);
			}
		});
		
		ObjectAnimator oaVotar = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_ll_votar), "alpha", 0f, 1f);
		oaVotar.setDuration(DURACION_ANIM/2);
		
		AnimatorSet set = new AnimatorSet(); 
		set.addListener(new AnimListener() {			
			@Override
			public void onAnimationEnd(Animator animation) {
				((ScrollView) vItem.findViewById(R.id.item_periodico_sv)).fullScroll(View.FOCUS_DOWN);
				super.onAnimationEnd(animation);
			}
		});
		
		set.playTogether(oaCarta, oaVotos, oaVotar);
		set.start();
	}
	
	/**
	 * Opens a normal card; with animar false it only switches visibility.
	 */
	public void animacionItemNormalVisible(final View vItem, final Noticia noticia, boolean animar)
	{
		cerrarTodos();
		noticia.setNoticiaAbierta(Noticia.ABIERTA);
		
		if(!animar)
		{
			vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.VISIBLE);
			vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.VISIBLE);
			vItem.findViewById(R.id.item_periodico_tv_fecha).setVisibility(View.GONE);
		}
		else
		{	
			// The start offset is info height minus description height, also minus footer height
			// unless the item is a finished limited one that isn't P_CERRAR; for example, 300 −
			// 150 − 50 = 100.
			ObjectAnimator oaCarta = ObjectAnimator.ofFloat(
										vItem.findViewById(R.id.item_periodico_ll_info), 
										"translationY", 
										vItem.findViewById(R.id.item_periodico_ll_info).getHeight() - vItem.findViewById(R.id.item_periodico_rl_desc).getHeight()
										- ((!noticia.isLimitado_finalizado() || noticia.getTipo() == Constant.P_CERRAR) ? vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight() : 0), 
										0
									);
			oaCarta.setInterpolator(new AnticipateOvershootInterpolator());
			oaCarta.setDuration(DURACION_ANIM);
	
			ObjectAnimator oaTitulo = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_tv_fecha), "alpha", 1f, 0f);
			oaTitulo.setDuration(DURACION_ANIM/2);
			oaTitulo.addListener(new AnimListener() {			
				@Override
				public void onAnimationEnd(Animator animation) {
					// Taken after the date fades out, as info height minus image height, clamped
					// at 0; any later close of a normal card subtracts it.
					alturaSobrante = vItem.findViewById(R.id.item_periodico_ll_info).getHeight() - vItem.findViewById(R.id.item_periodico_iv_imagen).getHeight();
					if(alturaSobrante < 0) alturaSobrante = 0;
					
					vItem.findViewById(R.id.item_periodico_tv_fecha).setVisibility(View.GONE);
					
					//tv_desc -> set height
					int altoDesc = vItem.findViewById(R.id.item_periodico_iv_imagen).getHeight() - (vItem.findViewById(R.id.item_periodico_tv_titulo).getHeight() + vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight());
					((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setHeight(altoDesc); 
					
				}
			});		
			
			ObjectAnimator oaFoto = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_iv_main), 
									"translationX", 
									-vItem.findViewById(R.id.item_periodico_iv_main).getWidth() - vItem.findViewById(R.id.item_periodico_iv_main).getLeft()
								);
			oaFoto.setDuration(DURACION_ANIM);
	
			AnimatorSet set = new AnimatorSet(); 
			set.addListener(new AnimListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.VISIBLE);
					// The footer appears only for items that are neither finished limited items
					// nor P_CERRAR.
					if(!noticia.isLimitado_finalizado() && noticia.getTipo() != Constant.P_CERRAR) vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}
			});
		
			set.playTogether(oaCarta, oaTitulo, oaFoto);
			set.start();
		}
	}
	
	/**
	 * Closes a normal card; with animar false it only switches visibility back.
	 */
	public void animacionItemNormalGone(final View vItem, final Noticia noticia, boolean animar)
	{
		noticia.setNoticiaAbierta(Noticia.CERRADA);

		if(!animar)
		{
			vItem.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.GONE);
			vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.GONE);
			vItem.findViewById(R.id.item_periodico_tv_fecha).setVisibility(View.VISIBLE);
		}
		else
		{	
			// The target is info height minus the title strip and alturaSobrante, for example 300
			// − 50 − 20 = 230 px down.
			ObjectAnimator oaCarta = ObjectAnimator.ofFloat(
										vItem.findViewById(R.id.item_periodico_ll_info), 
										"translationY", 
										vItem.findViewById(R.id.item_periodico_ll_info).getHeight() - vItem.findViewById(R.id.item_periodico_ll_titulo).getHeight() - alturaSobrante
									);
			oaCarta.setInterpolator(new AnticipateOvershootInterpolator());
			oaCarta.setDuration(DURACION_ANIM);
			oaCarta.addListener(new AnimListener() {				
				@Override
				public void onAnimationEnd(Animator animation) {
					// After the slide, the footer is hidden but keeps its space, only for items
					// that showed it on opening.
					if(!noticia.isLimitado_finalizado() && noticia.getTipo() != Constant.P_CERRAR) vItem.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.INVISIBLE);
				}
			});
			
			ObjectAnimator oaTitulo = ObjectAnimator.ofFloat(vItem.findViewById(R.id.item_periodico_tv_fecha), "alpha", 0f, 1f);
			oaTitulo.setDuration(DURACION_ANIM/2);
			oaTitulo.addListener(new AnimListener() {
				// As the date fade-in starts, the description is resized and the date is made
				// visible.
				@Override
				public void onAnimationStart(Animator animation) {
					//tv_desc -> set height
					int altoDesc = vItem.findViewById(R.id.item_periodico_iv_imagen).getHeight() - (vItem.findViewById(R.id.item_periodico_tv_titulo).getHeight() + vItem.findViewById(R.id.item_periodico_rl_pie_desc).getHeight());
					((TextView) vItem.findViewById(R.id.item_periodico_tv_desc)).setHeight(altoDesc); 
					
					vItem.findViewById(R.id.item_periodico_tv_fecha).setVisibility(View.VISIBLE);
				}
			});
			
			ObjectAnimator oaFoto = ObjectAnimator.ofFloat(
									vItem.findViewById(R.id.item_periodico_iv_main), 
									"translationX", 
									0f
								);
			oaFoto.setDuration(DURACION_ANIM);
	
			AnimatorSet set = new AnimatorSet(); 
			set.playTogether(oaCarta, oaTitulo, oaFoto);
			set.start();
		}
		
	}
	
	/**
	 * Closes every open card, finding its view by the index tag; vPeriodico must already be built.
	 */
	private void cerrarTodos()
	{
		TableLayout tl = (TableLayout) vPeriodico.findViewById(R.id.inc_periodico_gv);
		for(int i=0; i<noticias.size(); i++)
		{
			final Noticia noticia = noticias.get(i);
			if(noticia.getNoticiaAbierta() == Noticia.ABIERTA && tl.findViewWithTag(""+i) != null)
			{
				if(noticia.getTipo() == Constant.P_JUGADOR_VOTAR) animacionItemVotosGone(tl.findViewWithTag(""+i), noticia);
				else animacionItemNormalGone(tl.findViewWithTag(""+i), noticia, true);
			}
		}
	}
	
	/**
	 * Collapses a card and hides the parts its type doesn't use.
	 */
	private void ocultarVistas(View v, Noticia noticia)
	{
		v.findViewById(R.id.item_periodico_rl_desc).setVisibility(View.GONE);
		v.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.GONE);
		
		switch(noticia.getTipo())
		{
		case Constant.P_CERRAR:
			((ImageView) v.findViewById(R.id.item_periodico_iv_arrow)).setVisibility(View.GONE);
			break;
		
		case Constant.P_JUGADOR_LIMITADO:
			// Limited players keep only the counter for their kind, time or units; finished ones
			// also lose the footer.
			if(noticia.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_TIEMPO) v.findViewById(R.id.item_periodico_ll_unidades).setVisibility(View.GONE);
			else if(noticia.getTipo_noticia_jugador() == Noticia.TIPO_JUGADOR_UNIDADES) v.findViewById(R.id.item_periodico_ll_tiempo).setVisibility(View.GONE);				
			if(noticia.isLimitado_finalizado())v.findViewById(R.id.item_periodico_rl_pie_desc).setVisibility(View.GONE);
			break;
			
		case Constant.P_JUGADOR_VOTAR:
			v.findViewById(R.id.item_periodico_ll_votos).setVisibility(View.VISIBLE);
			v.findViewById(R.id.item_periodico_ll_votar).setVisibility(View.GONE);					
			break;
		
		default:
			v.findViewById(R.id.item_periodico_ll_unidades).setVisibility(View.GONE);
			v.findViewById(R.id.item_periodico_ll_tiempo).setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * @param tl El <TableLayout> que hay que actualizar en la interfaz
	 */
	private synchronized void updateContadoresUIPeriodico(TableLayout tl)
	{
		// Called from the Timer thread and synchronized on the fragment; it only reads views and
		// posts each setText to the view's thread.
		if(tl == null) return;
		for(int i=0; i<tl.getChildCount(); i++)
		{
			if(tl.getChildAt(i) != null)
			{
				for(int j=0; j<((TableRow) tl.getChildAt(i)).getChildCount(); j++)
				{
					final TextView tvTime = (TextView) ((TableRow) tl.getChildAt(i)).getChildAt(j).findViewById(R.id.item_periodico_tv_tiempo);
					if(tvTime != null && tvTime.getTag() != null)
					{
						// The tag is the item index set at build time; only items with a positive
						// getFecha_limited get a formatted countdown.
						int pos = Integer.parseInt(tvTime.getTag().toString());
						if(noticias.get(pos) != null && noticias.get(pos).getFecha_limited() > 0) {
							final Noticia n = noticias.get(pos);
							// post moves the text change onto the UI thread.
							tvTime.post(new Runnable() {
								@Override public void run() {
									if(tvTime != null) tvTime.setText(Functions.getFormattedTextFromSecs(n.getFecha_limited()));
								}
							});
						}
					}
				}
			}
		}
	}
	
	/////////////NECESARIO////////////////////////
	
	@Override
	public void onDestroyView() {
		// Stops the countdown before the view is torn down, so the Timer no longer posts to its
		// views.
		cancelTimer();
		super.onDestroyView();
	}
	
	private void cancelTimer()
	{
		if(t != null)
			t.cancel();
	}
	
	@Override
	public boolean isFullScreenFragment()
	{
		// Full screen only while the last layer is this overlay, matched by the id set in
		// loadViewPeriodico.
		return miInterfaz.getLastLayer().getId() == R.layout.inc_periodico_table;
	}
}
