/*
 * Shows the tournament screen. It fetches the player's tournament data from "torneos.php", then
 * either opens a world selector (when the reply lists exactly two worlds and no "mundo" argument
 * was given) or builds the chosen world at once. Building a world parses its packs, sets up the
 * progress bar and its sliding square, and adds one pager page per pack. Switching pages animates
 * the new page and refreshes the friend counters and avatars. Locked packs open an unlock dialog
 * offering missions, friend requests or a paid unlock, and a successful purchase reloads
 * everything through loadData. loadProgressBar must run before the pager is built, because it sets
 * torneosActivos and squareSelector, which the pager's scroll callback divides by and moves.
 */
package com.fennenex.core.tournaments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.controllers.TournamentMissionController;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.core.tutorial.tutorialtournaments.TutorialTournamentFragment;
import com.fennenex.data.AmigoFB;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.DailyTask;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.data.tournaments.TorneoWorld;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.IBoxPreview;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.FacebookSocialAvatar;
import com.fennenex.view.HorizontalPager;
import com.fennenex.view.ScrollHorizontalPager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Torneos extends CommonFragment
{
	/**
	 * Public tournament states. createTorneoPack compares a pack's lock value against
	 * TOURNAMENT_PLAYING (0), which is the same value as PACK_UNLOCKED.
	 */
	public static final int TOURNAMENT_PLAYING = 0;
	public static final int TOURNAMENT_LOCKED = 1;
	public static final int TOURNAMENT_AVAILABLE = 2;
	private static int OrosContados = 0;
	
	/**
	 * Lock values returned by TorneoPack.getLocked(). Unlocked packs are clickable, 1 shows only a
	 * padlock, and 2 also shows the unlock button. The pulse animation treats any value <= 0 as
	 * unlocked.
	 */
	private final int PACK_UNLOCKED = 0;
	private final int PACK_LOCKED = 1;
	private final int PACK_UNLOCKABLE = 2;
	
	//Cabecera
	int currentPackIndex = -1;
	/**
	 * Square on the progress bar marking the current page. loadProgressBar sizes it to one slot,
	 * and the pager's moveLittleBox shifts its left margin.
	 */
	private ImageView squareSelector;	
	private ScrollHorizontalPager hp;
	/**
	 * True when no "mundo" argument was passed. It is cleared once the selector is shown, so later
	 * reloads through loadData go straight to loadPacks(mundo).
	 */
	private boolean showWorldSelection = true;
	/**
	 * Pixel width of the full progress bar. It stays 0 until loadPacks reads the _290dp dimension.
	 */
	private float maxWidthBarra = 0;
	private View arrowLeft, arrowRight;
	
	/**
	 * Ids of the first and last packs of the current world, taken from the ends of packs. They
	 * bound which friends count as "previous" or "further" in refreshPackFacebookFriends.
	 */
	private int firstTournFromThisPack;
	private int lastTournFromThisPack;
	
	// Progreso del torneo
	private int last_completed = 0;
	/**
	 * Index of the next tournament to play in the pack currently being built. createTorneoPack
	 * resets it to -1 for each pack.
	 */
	private int actual = -1;
	/**
	 * Index into the reply's "mundos" array. It is -1 until set from the arguments or by the
	 * selector (0 for the special cup, 1 for the regular one).
	 */
	private int mundo = -1;
	/**
	 * Number of visible progress-bar slots, counted in loadProgressBar. It divides the bar width
	 * for both the square size and its position.
	 */
	private int torneosActivos = 0;
	private double trofeos_conseguidos = 0;
	
	/**
	 * The most recent server request. The purchase flow replaces it, and onDestroyView cancels
	 * whichever one is current.
	 */
	private ConnectToServerAsyncTask dataAT = null;
	
	//Torneo
	private TorneoWorld currentMundo = null;
	/**
	 * Packs of currentMundo, in server order. They are indexed in parallel with the progress-bar
	 * slots.
	 */
	private TorneoPack[] packs = null;

	/**
	 * Set to true by loadPacks and consumed by the next loadAnimationTorneoPack call, so only the
	 * first page shown after loading a world plays the full entrance and starts the progress bar.
	 */
	private boolean isFirstTime = true;

	/**
	 * Records each pack id whose page animation has run.
	 */
	private HashMap<Integer, Boolean> packsAlreadyVisited = new HashMap<>();
	
	/**
	 * Builds the pack artwork URL from the CDN base, the img_cab string, a dot, and the id
	 * zero-padded to two digits. For example, id 3 gives "...tournaments_pack_03.png". Ids of 100
	 * or more keep all their digits.
	 */
	private static String getUrlImagePack(Context ctx, int id)
	{
		String path = Config.config_cdn_base_url + ctx.getResources().getString(R.string.img_cab) + ".";
		String file_name = "tournaments_pack_" + String.format("%02d", id) + ".png";
		
		return path + file_name;
	}
	
	/**
	 * Same base URL as the pack image. The miniature flag chooses the mini icon prefix, so id 12
	 * with miniature true yields "tournaments_icon_mini_team_12.png".
	 */
	public static String getUrlImageTournament(Context ctx, int id, boolean miniature)
	{		
		String path = Config.config_cdn_base_url + ctx.getResources().getString(R.string.img_cab) + ".";
		String file_name = (miniature? "tournaments_icon_mini_team_": "tournaments_icon_team_") + String.format("%02d", id) + ".png";
		
		return path+file_name;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view itself.
		return inflater.inflate(R.layout.torneos, container, false);
	}
	
	@Override
	public void onActivityCreated(final Bundle savedIS)
	{
		super.onActivityCreated(savedIS);
		
		//Obtenemos los argumentos si los hubiese
		if(getArguments() != null)
			mundo = getArguments().getInt("mundo", -1);
		// An explicit world index skips the selector. Without one, the reply decides whether the
		// selector is shown.
		if(mundo!=-1)
			showWorldSelection = false;
		else
			showWorldSelection = true;
	
		// Resources must load before setListeners, which attaches click handlers to the arrows
		// found here. Data loads last because its callback needs all of these views.
		loadResources();
		loadTextos();
		setListeners();
		
		loadData();
	}
	
	/****************
	* Carga recursos
	*****************/
	private void loadResources()
	{
		// Paccks
		arrowLeft = getView().findViewById(R.id.torneos_iv_arrowleft);
		arrowRight = getView().findViewById(R.id.torneos_iv_arrowright);
		
		// Both arrows stay hidden until the first page switch sets them according to the page
		// position.
		arrowLeft.setVisibility(View.INVISIBLE);
		arrowRight.setVisibility(View.INVISIBLE);
	}
	
	/********************
	*  Carga de datos
	*********************/
	public void loadData()
	{
		// Starts loading the friend list when a user session exists but no friends are cached. The
		// call is not awaited, so every avatar routine checks getFriends() for null.
		if(ConnectWithFacebook.getInstance().getCurrentFBUser() != null && ConnectWithFacebook.getInstance().getFriends() == null)
			ConnectWithFacebook.getInstance().getFriendsFB();

		// Without a view nothing can be drawn, so the fragment closes itself instead.
		if (getView() == null)
		{
			miInterfaz.finishFragment();
			return;
		}

		// Empties each progress slot's avatar row before reloading, so repeated loads do not stack
		// duplicate avatars. Each child is expected to be a RelativeLayout whose first child is a
		// LinearLayout.
		LinearLayout avatarsLL = (LinearLayout) getView().findViewById(R.id.torneos_ll_avatars);
		if (avatarsLL != null)
		{
			for (int i = 0; i < avatarsLL.getChildCount(); ++i)
			{
				if (avatarsLL.getChildAt(i) != null && ((RelativeLayout) avatarsLL.getChildAt(i)).getChildAt(0) != null)
				{
					((LinearLayout) ((RelativeLayout) avatarsLL.getChildAt(i)).getChildAt(0)).removeAllViews();
				}
			}
		}

		// Runs when the server reply arrives and reads it from the inherited receivedData.
		Runnable onSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				// ErrorManager handles the error reply itself; this code only stops.
				if (ErrorManager.getInstance().check(receivedData)) return;

				//Sincronizamos los logros pertenecientes a los trofeos de oro de torneos.
				GPSAchievements.syncTornamentGoldAchievements(receivedData.optJSONObject("datos"));

				//Si se quiere mostrar el selector de mundos y hay más de un mundo activo, se cargan los datos de la lista de packs
				///y se muestra el selector de mundos
				if (showWorldSelection && receivedData.optJSONObject("datos").optJSONArray("mundos").length() == 2)
				{
					// Three cases. With two worlds and the selector still wanted, the selector
					// opens and the flag is cleared. With two worlds otherwise, the previously
					// chosen mundo is reloaded. Any other count loads world 0.
					showWorldSelection = false;
					loadSelectorMundos();
				}
				else if (receivedData.optJSONObject("datos").optJSONArray("mundos").length() == 2)
					loadPacks(mundo);
				else
					loadPacks(0);
				// Runs after every branch, including when only the selector was opened.
				showTournamentTutorialIfNeeded();
			}
		};

		// The holder carries the script name, the query and onSuccess. The task is kept in dataAT
		// so it can be cancelled with the view.
		dataAT = new ConnectToServerAsyncTask();
		dataAT.execute
				(
						new Connect_Holder
								(
										"torneos.php",
										"op=dame_datos",
										2,
										null,
										onSuccess
								)
				);
	}

	private void showTournamentTutorialIfNeeded()
	{
		// Switches to the tournament tutorial only while its tutorial mission is running;
		// otherwise the screen is left as is.
		if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialTorneo))
			return;

		miInterfaz.cambiarDeFragment(TutorialTournamentFragment.newInstance(0));
	}
	
	/**********
	* Cabecera
	***********/
	
	private void loadAnimationTorneoProgressBar()
	{
		// Single-pack worlds have no progress bar; loadProgressBar already hid it.
		if(packs.length==1)
			return;
		final View progressBar = getView().findViewById(R.id.torneos_rl_progreso_raiz);
		
		// The bar is shown only when the world's progress flag is 1. Otherwise it is removed from
		// the layout.
		if(currentMundo.getProgress()==1)
		{
			//actualizamos el progreso
			getView().findViewById(R.id.torneos_rl_progreso_marcador).post(new Runnable() {
				
				@Override
				public void run()
				{
					// Runs after layout, by which time the fragment may have lost its view.
					if(getView() == null)return;
					final ImageView iv_progreso_completado = (ImageView) getView().findViewById(R.id.torneos_iv_progreso);
					
					if(iv_progreso_completado == null)return;
					
					// The share of trophies over slots, scaled to the bar width. For example, 6
					// trophies, 8 slots and a 580 px bar give 6*100/8 = 75, and 75*580/100 = 435
					// px.
					float dest = (float) (trofeos_conseguidos*100/torneosActivos) * maxWidthBarra/100;
			        // Animates from the previous width kept in last_completed. Storing dest
			        // afterwards lets the next load grow the bar from where it stopped instead of
			        // from zero.
			        new SimpleAnimation().newAnimation(iv_progreso_completado, "width", last_completed, dest).setDuration(1250).start();
					last_completed = (int) dest;
					
					final View rl_progreso_marcador = getView().findViewById(R.id.torneos_rl_progreso_marcador);
					
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_progreso_marcador.getLayoutParams();
					// The marker takes the same width as the filled part and is then hidden.
					lp.width = (int)dest;
					
					getView().findViewById(R.id.torneos_rl_progreso_marcador).setLayoutParams(lp);
					rl_progreso_marcador.setVisibility(View.GONE);
				}
			});

			// After 500 ms the bar slides up by its own height and fades in.
			new SimpleAnimation()
					.setStartDelayGeneral(500)
					.newAnimation(progressBar, "translationY", progressBar.getHeight(), 0)
					.addAnimation("alpha", 0, 1.0f)
					.setVisibilityInitial(View.INVISIBLE)
					.start();

			// Avatars go into the progress slots once those slots have been made visible by
			// loadProgressBar.
			loadProgressBarSocialAvatars();
		}
		else
			progressBar.setVisibility(View.GONE);

	}

	/**
	 * Adds a small avatar for each friend to the progress slot of the pack that friend is on.
	 * px_16 comes from a negative dimension and is used as the left margin of every avatar after
	 * the first in a slot, so they overlap.
	 */
	private void loadProgressBarSocialAvatars()
	{
		if (ConnectWithFacebook.getInstance().getFriends() == null) return;

		int px25 = getResources().getDimensionPixelSize(R.dimen._25dp);
		int px_16 = (int) getResources().getDimension(R.dimen._n16dp);
		int border_width = getResources().getDimensionPixelSize(com.fennenex.lib.R.dimen._1dp);
		int border_color = getResources().getColor(R.color.negro_general);

		for (AmigoFB amigo : ConnectWithFacebook.getInstance().getFriends())
		{
			FacebookSocialAvatar img = new FacebookSocialAvatar(getActivity());
			LinearLayout.LayoutParams lloutParams = new LinearLayout.LayoutParams(px25, px25);

			/// GetId al que apunta el amigo
			LinearLayout linearLayout = getSocialAvatarContainerLayout(Integer.parseInt(amigo.getPackNumber()));

			/// Comprobamos que el amigo no está en el id 0
			if(linearLayout == null || linearLayout.getVisibility() != View.VISIBLE || amigo.getPackNumber().equals("0"))
				continue;

			// The first avatar in a slot gets no margin; later ones are pulled left by px_16.
			lloutParams.setMargins((linearLayout.getChildCount() > 0) ? px_16 : 0, 0, 0, 0);

			linearLayout.addView(img, lloutParams);

			// Loads the profile picture from the public Graph picture endpoint at the avatar's
			// pixel size, through the shared image cache.
			String fb_pic_uri = "https://graph.facebook.com/"+amigo.getFb_id()+"/picture?width="+px25+"&height="+px25;
			ImageDownloader.getInstance().setImageCache(fb_pic_uri, img);
			img.setBorderWidth(border_width);
			img.setBorderColor(border_color);
			// Translucent black shadow, offset by the border width.
			img.setShadow(1.f, (float)border_width, Color.parseColor("#55000000"));
		}
	}

	/**
	 * Funcion para obtener el layout donde se va a añadir el avatar del amigo que juegue dicho torneo.
	 * @param id_torneo
	 * @return LinearLayout para almacenar el avatar
	 */
	private LinearLayout getSocialAvatarContainerLayout(int id_torneo)
	{
		// Pack numbers 1 to 8 map to their own containers. Every other value, including 0 and
		// anything above 8, falls to container 09. Callers skip pack 0 themselves.
		if(getView() == null) return null;

		switch(id_torneo)
		{
			case 1:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer01);
			case 2:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer02);
			case 3:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer03);
			case 4:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer04);
			case 5:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer05);
			case 6:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer06);
			case 7:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer07);
			case 8:  return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer08);
			default: return (LinearLayout) getView().findViewById(R.id.avatarProgressContainer09);
		}
	}
	
	/********************
	* Carga de animación 
	********************/
	private void loadAnimationTorneoPack(final View pack, final TorneoPack torneo)
	{
		// Plays the entrance of one pack page: the shield (first time only), the name, then each
		// mini trophy flying out from the shield's centre, and a pulse for unlocked packs.
		final ImageView imagenPack = (ImageView) pack.findViewById(R.id.item_torneos_pack_iv_packimg);
		final View namePack = pack.findViewById(R.id.item_torneos_pack_tv_nombre);
		final LinearLayout trofeos = (LinearLayout) pack.findViewById(R.id.item_torneos_pack_ll_mini_copas);
		

		getView().findViewById(R.id.torneos_iv_arrowright);
		getView().findViewById(R.id.torneos_iv_arrowleft);
		
		final boolean nuevo = torneo.isNew();
		final int bloqueado = torneo.getLocked();
		final int id_pack = torneo.getId();
		
		// Snapshots the flag and clears it, so only this first call after loadPacks hides the
		// shield, plays its drop-in and starts the progress bar animation.
		boolean isFirstTimeFinal = isFirstTime;
		
		isFirstTime = false;

		ImageDownloader.getInstance().setImageCache
		(
				getUrlImagePack(imagenPack.getContext(), id_pack), 
				imagenPack
		);

		if(isFirstTimeFinal)
		{
			imagenPack.setVisibility(View.INVISIBLE);
			loadAnimationTorneoProgressBar();
		}
		else
			imagenPack.setVisibility(View.VISIBLE);
		
		// Listener for the pulse animation. It invalidates the page only on the first run and when
		// the pack is flagged new.
		final Runnable r = new Runnable() {
			@Override
			public void run()
			{
				if(isFirstTimeFinal)
					if(nuevo)
						pack.invalidate();
			}
		};

		// Posted so the views have been laid out and getLocationOnScreen returns real positions
		// for the fly-out offsets.
		trofeos.post(new Runnable()
		{
			@Override
			public void run()
			{
				SimpleAnimation simpleAnimation = new SimpleAnimation();
				//Animación escudo trofeo
				if(isFirstTimeFinal)
					simpleAnimation
							.newAnimation(imagenPack, "translationY", 200, -50)
							.setVisibilityInitial(View.INVISIBLE)
							.setDuration(83L)
							.playAfterLast()
							.addAnimation("alpha", 0, 1.0f)
							.playWithLast()
							.newAnimation(imagenPack, "translationY", -50, 0)
							.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
							.playAfterLast();

				//Animación de nombre del pack
				simpleAnimation
						.newAnimation(namePack, "translationY", 100, 0)
						.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
						.setDuration(83L)
						.setVisibilityInitial(View.INVISIBLE)
						.playWithLast()
						.addAnimation("alpha", 0, 1.0f)
						.playWithLast();

				//Animación minifotos de trofeos
				for(int i = 0; i<trofeos.getChildCount(); ++i)
				{
					// Each trophy starts at the offset of the shield's centre and moves to its own
					// place, staggered by i*100 ms, so the third trophy starts at 200 ms. Its star
					// and star frame then scale up from 0.
					RelativeLayout mini_trofeo = (RelativeLayout) trofeos.getChildAt(i);
					View star = mini_trofeo.findViewById(R.id.star);
					View starFrame = mini_trofeo.findViewById(R.id.starframe);

					simpleAnimation
							.setDurationDefault(83L)
							.newAnimation(mini_trofeo, "translationXY",
									getPosXAbsolute(imagenPack, mini_trofeo), 0,
									getPosYAbsolute(imagenPack, mini_trofeo), 0)
							.setVisibilityInitial(View.INVISIBLE)
							.setStartDelay(i * 100)
							.addAnimation("alpha", 0, 1.0f)
							.playWithLast()
							.newAnimation(star, "scaleXY", 0, 1.0f)
							.setVisibilityInitial(View.INVISIBLE)
							.playAfterLast()
							.newAnimation(starFrame, "scaleXY", 0, 1.0f)
							.playWithLast()
							.setVisibilityInitial(View.INVISIBLE)
							.start();
				}

				// Unlocked packs get a pulse to 1.1x and back: one repeat with repeat mode 2,
				// which is the reverse mode of Android's value animators.
				if(bloqueado <= PACK_UNLOCKED)
					simpleAnimation
							.newAnimation(imagenPack, "scaleXY", 1.0f,1.1f)
							.setDuration(83L)
							.setRepeatCount(1)
							.setRepeatMode(2)
							.addListener(r, false)
							.playAfterLast();

				simpleAnimation.start();

				// The row was set INVISIBLE by hideViewsHorizontalPager, so it is shown again once
				// its animations are queued.
				trofeos.setVisibility(View.VISIBLE);

				packsAlreadyVisited.put(id_pack, true);
			}
		});
	}
	
	/**
	 * Returns the horizontal distance in screen pixels from destino's left edge to origen's
	 * centre. For example, an origin at x 100 with width 200 and a destination at x 150 give
	 * 100+100-150 = 50.
	 */
	private int getPosXAbsolute(View origen, View destino)
	{
		int[] positionDestino = new int[] { 0, 0 };
		int[] positionOrigen = new int[] { 0, 0 };
		origen.getLocationOnScreen(positionOrigen);
		destino.getLocationOnScreen(positionDestino);
		return positionOrigen[0] + (origen.getWidth()/2) - positionDestino[0];
	}
	

	/**
	 * Vertical counterpart of getPosXAbsolute: the distance from destino's top edge to origen's
	 * vertical centre.
	 */
	private int getPosYAbsolute(View origen, View destino)
	{
		int[] positionDestino = new int[] { 0, 0 };
		int[] positionOrigen = new int[] { 0, 0 };
		origen.getLocationOnScreen(positionOrigen);
		destino.getLocationOnScreen(positionDestino);
		return positionOrigen[1] + (origen.getHeight()/2) - positionDestino[1];
	}
	
	/****************
	* Carga de packs
	*****************/
	private boolean loadJSONTorneosPack(int mundo)
	{
		// Reads the "mundos" array from the last reply held in receivedData.
		JSONArray datosMundos =  receivedData.optJSONObject("datos").optJSONArray("mundos");
		// A missing array returns false, so loadPacks builds neither the bar nor the pager.
		if(datosMundos == null)
			return false;

		try {
			// optJSONObject returns null for an index outside the array. A JSONException thrown
			// while building the world shows a generic alert whose button returns to the home
			// screen.
			currentMundo = new TorneoWorld(datosMundos.optJSONObject(mundo));
		} catch (JSONException e) {
			Dialogs.createViewAlert(
					miInterfaz,
					Lang.get("alertas","ups"),
					Lang.get("error","error_generico"),
					0,
					Lang.get(R.string.common_btnAccept),
					new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							miInterfaz.cambiarDeFragment(HomeFragment.newInstance());
						}
					}
			);

			e.printStackTrace();
			return false;
		}

		// Keeps the world's packs for the bar, the pager and the friend counters.
		packs = currentMundo.getPacks();

		return true;
	}
	
	/**
	 * Resets per-world state. Setting isFirstTime again replays the full entrance, and
	 * currentPackIndex -1 stops onScreenSwitched from ignoring page 0.
	 */
	private void loadPacks(int mundo)
	{
		isFirstTime = true;
		currentPackIndex = -1;
		maxWidthBarra = getResources().getDimension(R.dimen._290dp);
		if(loadJSONTorneosPack(mundo))
		{
			// The bar must come first because it fills torneosActivos and squareSelector, which
			// the pager callback below relies on.
			loadProgressBar();
			loadHorizontalPager();
		}
	}
	
	private void loadHorizontalPager()
	{
		// Builds one page per pack and opens on the last pack the player reached.
		hp = (ScrollHorizontalPager) getView().findViewById(R.id.torneos_hp);
		
		hp.setInterface(new IBoxPreview()
		{
			@Override
			public void moveLittleBox(int position, int fixed, int elementWidth, int scrollTo)
			{
				// Converts the scroll offset into a margin on the bar: pages scrolled times the
				// slot width. For example, position 1440, element width 720, a 580 px bar and 8
				// slots give 1440*72.5/720 = 145 px.
				float squarePosition = position * (maxWidthBarra / torneosActivos) / elementWidth;
				
				RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams)squareSelector.getLayoutParams();
				rl_params.leftMargin = (int)squarePosition;
				squareSelector.setLayoutParams(rl_params);
			}

			@Override
			public void titleSeccion(String title)
			{
				
			}});
		hp.setItemDivider(1.0f);
		// Clears pages from a previously loaded world before adding the new ones.
		hp.removeAllViews();

		
		// Index in packs of the last pack the player reached. The pager opens on that pack's page.
		int lastPack = currentMundo.getLastPack();
		int lastScreen = 0;
		for (int i=0; i<packs.length;++i)
		{
			// A null entry ends the list; packs after it are not shown.
			if(packs[i]==null)
				break;
			
			// guardamos los packs de los que estamos
			if (i==0)
				firstTournFromThisPack = packs[i].getId();
			if (i==packs.length-1)
				lastTournFromThisPack = packs[i].getId();
			
			// Crear pack
			if (!packs[i].getTournaments().equals("0"))
			{
				// Packs whose tournament list is "0" get no page, so a page index can differ from
				// its pack index. The tag holds the pack so handlers can recover it from the page.
				final View v = createTorneoPack(i, packs[i]);
				if (v != null)
				{
					v.setTag(packs[i]);
					hp.addView(v);
					// Tracks the page of the last added pack at or before lastPack. For example,
					// with packs 0 to 4, pack 2 skipped and lastPack 3, the pages are 0, 1 and 2
					// (pack 3), so lastScreen is 2.
					if (i <= lastPack)
						lastScreen = hp.getChildCount() - 1;
				}
			}
		}
		hp.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener()
		{
			
			@Override
			public void onScreenSwitched(final int screen)
			{
				// Ignores switches while the fragment's view is gone or not on screen.
				if(getView() == null || !getView().isShown())
					return;
				
				// Repeated reports for the same page are ignored, so its animation does not
				// restart.
				if(screen == currentPackIndex)
					return;
				currentPackIndex = screen;

				// Hides the name and trophies on every page, so the new page can animate them back
				// in.
				for(int i=0; i<hp.getChildCount(); ++i)
					hideViewsHorizontalPager(hp, i, false);

				final View pack = hp.getChildAt(screen);					

				// Friend counters and avatars are refreshed before the page animation starts.
				refreshPackFacebookFriends(hp.getCurrentScreen());

				loadAnimationTorneoPack(pack, (TorneoPack) pack.getTag());				

				// Left arrow is hidden on the first page and right arrow on the last, so the click
				// handlers need little bounds logic.
				if (screen == 0)
					arrowLeft.setVisibility(View.GONE);
				else
					arrowLeft.setVisibility(View.VISIBLE);
				if (screen == hp.getChildCount()-1)
					arrowRight.setVisibility(View.GONE);
				else
					arrowRight.setVisibility(View.VISIBLE);
			}
		});

		// The opening page is fully hidden, shield included, so its first entrance starts from
		// nothing; then the pager moves to it.
		hideViewsHorizontalPager(hp, lastScreen, true);
		hp.setCurrentScreen(lastScreen, true);
	}
	
	/**
	 * Sets up the progress bar: labels and counts one slot per pack that has tournaments, and
	 * sizes the selector square to one slot.
	 */
	private void loadProgressBar()
	{
		// Single-pack worlds hide the bar and leave torneosActivos and the square untouched.
		if(packs.length==1)
		{
			View progressRaiz = getView().findViewById(R.id.torneos_rl_progreso_raiz);
			if(progressRaiz != null)
				progressRaiz.setVisibility(View.INVISIBLE);
			
			return;
		}
		
		// Calculamos los torneos ganados
		if(currentMundo.getProgress() == 1)
		{
			trofeos_conseguidos = currentMundo.getObtainedPrizes();
			
			LinearLayout numbers_ll = (LinearLayout) getView().findViewById(R.id.torneos_progreso_ll_numbers);			
			LinearLayout avatars_ll = (LinearLayout) getView().findViewById(R.id.torneos_ll_avatars);
			
			torneosActivos = 0;
			
			// Mostramos/ocultamos y contamos los torneos
			for (int i = 0; i < numbers_ll.getChildCount(); i++)
			{
				// Slots past the end of packs, or for packs with no tournaments, are hidden.
				// Number and avatar rows are matched by child index.
				if(i>=packs.length || packs[i].getTournaments().equals("0"))
				{
					numbers_ll.getChildAt(i).setVisibility(View.GONE);
					avatars_ll.getChildAt(i).setVisibility(View.GONE);
				}
				else
				{
					TextView desc = (TextView) numbers_ll.getChildAt(i);
					int num = i + 1;
					// The ninth slot is labelled "F" in black; others show their one-based number
					// in the pack's conference colour. For example, index 0 shows "1".
					if (num == 9)
					{
						desc.setText("F");
						desc.setTextColor( getResources().getColor(R.color.negro_general) );
					}
					else
					{
						desc.setText(num + "");
						desc.setTextColor(Functions.getColorConferenciaById(packs[i].getConference()));
					}
					numbers_ll.getChildAt(i).setVisibility(View.VISIBLE);
					avatars_ll.getChildAt(i).setVisibility(View.VISIBLE);
					
					++torneosActivos;
				}
			}
		}
		else
			trofeos_conseguidos = 0;
		
		// Ampliamos la barra
		int square_w = 0;
		// Each slot gets an equal share of the bar, truncated to int; 580 px over 8 slots gives
		// 72. A zero count leaves the width at 0 instead of dividing by zero.
		if(torneosActivos>0)
			square_w = (int)(maxWidthBarra/torneosActivos);

		
		squareSelector = (ImageView) getView().findViewById(R.id.torneos_iv_square);
		ViewGroup.LayoutParams lp = squareSelector.getLayoutParams();
		lp.width = square_w;
		
		RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams)squareSelector.getLayoutParams();
		rl_params.leftMargin = 0;		
	}

	/**
	 * Hides a page's trophy row and name, and also its shield when andHideDrawable is set, ready
	 * for loadAnimationTorneoPack.
	 */
	private void hideViewsHorizontalPager(ScrollHorizontalPager hp, int iPosition, boolean andHideDrawable)
	{
		View vItem = hp.getChildAt(iPosition);
		if (andHideDrawable)
			vItem.findViewById(R.id.item_torneos_pack_iv_packimg).setVisibility(View.INVISIBLE);
		vItem.findViewById(R.id.item_torneos_pack_ll_mini_copas).setVisibility(View.INVISIBLE);
		vItem.findViewById(R.id.item_torneos_pack_tv_nombre).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Inflates one pack page and fills in its shield, lock state, name and one mini trophy per
	 * tournament. Returns null if inflation fails, and the caller then skips the pack.
	 */
	private View createTorneoPack(int i, final TorneoPack pack)
	{
		Context ctx = getActivity();
		View v;
    	
    	v = Layer.inflar(ctx, R.layout.item_torneos_pack, null, false);
    	if(v == null) return null;
    	
    	/* Carga todas las imagenes y animaciones correspondientes al Pack determinado por <<pack>> */
    	
    	// Carga la imagen del pack
    	ImageView ivPackImg = (ImageView) v.findViewById(R.id.item_torneos_pack_iv_packimg);

		// Cargar pack
    	int id = pack.getId();

		ImageDownloader.getInstance().setImageCache(getUrlImagePack(miInterfaz, id), ivPackImg);

    	// Cargar candado
    	if (pack.getLocked() != PACK_UNLOCKED)
    	{
			// Locked packs show a greyed, unclickable shield and the padlock.
			Functions.setImageViewGrayScale(ivPackImg);
			ivPackImg.setClickable(false);
			ivPackImg.setEnabled(false);
    		
    		v.findViewById(R.id.item_torneos_pack_iv_packlock).setVisibility(View.VISIBLE);

			//Mostramos la opción de desbloquear según el nivel requerido
			if (pack.getLocked() == PACK_UNLOCKABLE)
			{
				v.findViewById(R.id.item_torneos_pack_tv_desbloquear).setVisibility(View.VISIBLE);
				// traduccion
				((TextView) v.findViewById(R.id.item_torneos_pack_tv_desbloquear)).setText(Lang.get("social", "desbloquear"));
				v.findViewById(R.id.item_torneos_pack_tv_desbloquear).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						loadDesbloquearTorneo(pack);
					}
				});
			}
			else
			{
				// Ocultamos el botón de desbloquear
				v.findViewById(R.id.item_torneos_pack_tv_desbloquear).setVisibility(View.GONE);
			}

    	}
    	else
    	{
    		// Unlocked packs show no padlock. Their name takes the conference colour, and the
    		// shield opens the map with piece -1, so no tournament is preselected.
    		v.findViewById(R.id.item_torneos_pack_iv_packlock).setVisibility(View.GONE);
			// Botón de desbloquear
			v.findViewById(R.id.item_torneos_pack_tv_desbloquear).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.item_torneos_pack_tv_nombre)).setTextColor(Functions.getColorConferenciaById(pack.getConference()));
			
			// OnClickListener
			ivPackImg.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0)
				{
					goToTorneosMap(-1, pack);
				}
			});
    	}
    	
    	// Nombre del pack    	
    	((TextView) v.findViewById(R.id.item_torneos_pack_tv_nombre)).setText(pack.getName().toUpperCase());
    	
    	
    	// Prizes and tournaments are parallel comma-separated lists. The prize list needs at least
    	// as many entries as the tournament list, since both are read at index k.
    	String[] ganados = pack.getPrizes().split(",");
    	String[] torneos = pack.getTournaments().split(",");
    	
    	// Cargar rellenado de copas
		LinearLayout ll_trofeos = (LinearLayout) v.findViewById(R.id.item_torneos_pack_ll_mini_copas);

		// Reset for each pack, so the marker never carries over from the previous page.
		actual = -1;

		for (int k = 0; k < torneos.length; k++)
		{
			//Calculamos el siguiente en ser jugado por el Usuario
			if(actual == -1 && ganados[k].equals("0") && pack.getLocked() == Torneos.TOURNAMENT_PLAYING)
				actual = k;

			// The layout must hold at least one mini trophy child per tournament in the list.
			RelativeLayout vMiniTrofeo = (RelativeLayout) ll_trofeos.getChildAt(k);
			//Calculamos el estado del torneo en función del id del torneo y procedemos.
			final boolean gray = ganados[k].equals("0") && k != actual;
			int trophyId = Integer.parseInt(torneos[k]);
			final String urlImage = getUrlImageTournament(ivPackImg.getContext(), trophyId, true);
			ImageView vTrophyFrame = (ImageView) vMiniTrofeo.findViewById(R.id.trophyframe);
			ImageView vTrophy = (ImageView) vMiniTrofeo.findViewById(R.id.trophy);
			ImageView vStarFrame = (ImageView) vMiniTrofeo.findViewById(R.id.starframe);
			ImageView vStar = (ImageView) vMiniTrofeo.findViewById(R.id.star);


			ImageDownloader.getInstance().setImageCache(urlImage,vTrophy);

			vTrophyFrame.setImageResource(getConferenceFrame(pack.getConference()));
			vStarFrame.setImageResource(getConferenceStar(pack.getConference()));
			// The star artwork comes from the prize value of that tournament.
			vStar.setImageResource(Functions.getIdImgCupTorneo(Integer.parseInt(ganados[k])));

			if(gray)
				Functions.setImageViewGrayScale(vTrophy);

			// In packs that are not unlocked, the frames are greyed as well.
			if(pack.getLocked() != Torneos.TOURNAMENT_PLAYING)
			{
				Functions.setImageViewGrayScale(vTrophyFrame);
				Functions.setImageViewGrayScale(vStarFrame);
			}

			// OnClickListener
			vMiniTrofeo.setClickable(false);
			// Every trophy starts disabled. Only won ones and the next one to play are enabled and
			// open the map directly at their index.
			vMiniTrofeo.setEnabled(false);

			if(ganados[k].equals("0") && k != actual)
				continue;

			vMiniTrofeo.setClickable(true);
			vMiniTrofeo.setEnabled(true);
			final int finalK = k;
			vMiniTrofeo.setOnTouchListener(new DarkOnTouchListener());
			vMiniTrofeo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					goToTorneosMap(finalK, pack);
				}
			});
		}
			
    	return v;
	}
	
	/**
	 * Counts friends on earlier and later packs of this world relative to the current page and
	 * shows "+n" beside each arrow. For example, with ids 1 to 9, current pack 4 and friends on 2,
	 * 4, 7 and 0, each side shows +1. Friends on 4 or 0 are not counted.
	 */
	private void refreshPackFacebookFriends(int currentScreen)
	{
		if(ConnectWithFacebook.getInstance().getFriends()==null)
			return;
		// Reads the pack back from the page tag set in loadHorizontalPager.
		TorneoPack torneo = (TorneoPack) hp.getChildAt(currentScreen).getTag();
		int friendsInFutherPacks = 0;
		int friendsInPreviousPacks = 0;
		TextView friendsRightTv = (TextView) getView().findViewById(R.id.torneos_tv_friendsnum_arrow_right);
		TextView friendsLeftTv = (TextView) getView().findViewById(R.id.torneos_tv_friendsnum_arrow_left);
		TextView friendsRightTv_desc = (TextView) getView().findViewById(R.id.torneos_tv_friends_arrow_right);
		TextView friendsLeftTv_desc = (TextView) getView().findViewById(R.id.torneos_tv_friends_arrow_left);
		
		/// Cambio de texto con traducción 
		friendsRightTv_desc.setText(Lang.get("comun", "amigos"));
		friendsLeftTv_desc.setText(Lang.get("comun", "amigos"));
		
		for(AmigoFB amigo : ConnectWithFacebook.getInstance().getFriends())
		{
			if(Integer.parseInt(amigo.getPackNumber())<torneo.getId() && 
					Integer.parseInt(amigo.getPackNumber())>=firstTournFromThisPack &&
					Integer.parseInt(amigo.getPackNumber())!=0)
				++friendsInPreviousPacks;
			else if(Integer.parseInt(amigo.getPackNumber())>torneo.getId() && 
					Integer.parseInt(amigo.getPackNumber())<=lastTournFromThisPack)
				++friendsInFutherPacks;
			
				
			// The labels are rewritten after every friend, so once the loop ends they show the
			// final totals. With an empty list they keep their previous state.
			if(friendsInPreviousPacks>0)
			{
				friendsLeftTv.setText("+"+friendsInPreviousPacks);
				friendsLeftTv.setVisibility(View.VISIBLE);
				friendsLeftTv_desc.setVisibility(View.VISIBLE);
			}
			else
			{
				friendsLeftTv.setVisibility(View.INVISIBLE);
				friendsLeftTv_desc.setVisibility(View.INVISIBLE);
			}
			
			if(friendsInFutherPacks>0)
			{
				friendsRightTv.setText("+"+friendsInFutherPacks);
				friendsRightTv.setVisibility(View.VISIBLE);
				friendsRightTv_desc.setVisibility(View.VISIBLE);
			}
			else
			{
				friendsRightTv.setVisibility(View.INVISIBLE);
				friendsRightTv_desc.setVisibility(View.INVISIBLE);
			}
		}
		
		// si es el primer pack
		if (currentScreen==0)
		{
			// On the first or last page, the counter pointing off the end is hidden whatever the
			// counts are.
			if(ConnectWithFacebook.getInstance().getFriends()!=null)
			{
				friendsLeftTv.setVisibility(View.INVISIBLE);
				friendsLeftTv_desc.setVisibility(View.INVISIBLE);
			}
		}
		else if (currentScreen==hp.getChildCount()-1)
		{
			if(ConnectWithFacebook.getInstance().getFriends()!=null)
			{
				friendsRightTv.setVisibility(View.INVISIBLE);
				friendsRightTv_desc.setVisibility(View.INVISIBLE);
			}
		}
		
		// Fills this page's avatar slots with friends who are on exactly this pack.
		if(ConnectWithFacebook.getInstance().getFriends()!=null)
			loadSocialFriendAvatarsForPack(hp.getChildAt(currentScreen), torneo.getId());
	}

	/**
	 * Fills the page's three avatar slots in order with friends on this pack, and counts the rest
	 * into a "(+n)" label. For example, five friends give three avatars and "(+2)".
	 */
	private void loadSocialFriendAvatarsForPack(View pack, int iPackId)
	{
		FacebookSocialAvatar vAvatar1, vAvatar2, vAvatar3;

		vAvatar1 = (FacebookSocialAvatar) pack.findViewById(R.id.inc_avatar_image1);
		vAvatar2 = (FacebookSocialAvatar) pack.findViewById(R.id.inc_avatar_image2);
		vAvatar3 = (FacebookSocialAvatar) pack.findViewById(R.id.inc_avatar_image3);

		// All slots are reset to GONE first, because the loop uses GONE to find the next free
		// slot.
		vAvatar1.setVisibility(View.GONE);
		vAvatar2.setVisibility(View.GONE);
		vAvatar3.setVisibility(View.GONE);

		int size = getResources().getDimensionPixelSize(R.dimen._40dp);
		float borderWidth = getResources().getDimensionPixelSize(R.dimen._2dp);
		int borderColor = getResources().getColor(R.color.negro_general);

		int iAdditionalFriendsCount = 0;
		
		for(AmigoFB amigo : ConnectWithFacebook.getInstance().getFriends())
		{
			if(friendIsPlayingTournamentFromThisPack(amigo.getPackNumber(), iPackId))
			{
				FacebookSocialAvatar vAvatar = null;

				if(vAvatar1.getVisibility() == View.GONE)
				{
					vAvatar1.setVisibility(View.VISIBLE);
					vAvatar = vAvatar1;
				}
				else
				if(vAvatar2.getVisibility() == View.GONE)
				{
					vAvatar2.setVisibility(View.VISIBLE);
					vAvatar = vAvatar2;
				}
				else
				if(vAvatar3.getVisibility() == View.GONE)
				{
					vAvatar3.setVisibility(View.VISIBLE);
					vAvatar = vAvatar3;
				}
				else
				{
					iAdditionalFriendsCount++;
					continue;
				}

				String fb_pic_uri = "https://graph.facebook.com/"+amigo.getFb_id()+"/picture?width="+size+"&height="+size;
				ImageDownloader.getInstance().setImageCache(fb_pic_uri, vAvatar);
				vAvatar.setBorderWidth((int) borderWidth);
				vAvatar.setBorderColor(borderColor);
				vAvatar.setShadow(1.f, borderWidth, Color.parseColor("#55000000"));
			}
		}

		if(iAdditionalFriendsCount > 0)
		{
			TextView vTextViewAdditionalFriends = (TextView) pack.findViewById(R.id.aditionalFriendsOnThisPack);
			vTextViewAdditionalFriends.setVisibility(View.VISIBLE);
			vTextViewAdditionalFriends.setText("(+"+iAdditionalFriendsCount+")");
		}
	}
	
	/**
	 * A friend counts for a pack only when their pack number parses to exactly that id. A
	 * non-numeric value throws NumberFormatException.
	 */
	private boolean friendIsPlayingTournamentFromThisPack(String packNumber, int packId)
	{
		if(Integer.parseInt(packNumber)==packId)
			return true;
		
		return false;
	}
	
	/**
	 * Opens the tournament map for a pack. A piece of 0 or more also passes that tournament index
	 * with "saltarMapa" set, so the map can go straight to it.
	 */
	private void goToTorneosMap(int piece, TorneoPack pack)
	{
		TorneosMapa torneos = new TorneosMapa();
		// enviamos el pack
		Bundle b = new Bundle();

		if(piece>=0)
		{
			b.putInt("id_torneo", piece);
			b.putBoolean("saltarMapa", true);
		}
		// The pack travels as its toString() form along with the world index and the world's last
		// pack.
		b.putString("pack", pack.toString());
		b.putInt("mundo", mundo);
		b.putInt("ultimo_pack", currentMundo.getLastPack());
		torneos.setArguments(b);
		
		// cambiamos de fragment
		miInterfaz.cambiarDeFragment
		(
				torneos, 
				false,
				R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
				R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
		);
	}
	
	/**
	 * Builds the unlock dialog for a pack with three routes: completing missions (only when the
	 * pack has any), asking friends, or paying. The dialog's id is set to its layout id, and every
	 * close path removes it through removeLayerById with that id.
	 */
	private void loadDesbloquearTorneo(final TorneoPack torneo)
	{
		View v = Layer.inflar(getActivity(), R.layout.inc_alerta_desbloquear_torneo, null, false);
		if(v == null) return;
		
		TextView completar_task = (TextView) v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_completar_task);
		// The number of friends needed also sets how many friend rows are drawn below.
		int numeroAmigosNecesarios = torneo.getCostOfRequest();
		
		v.setId(R.layout.inc_alerta_desbloquear_torneo);

		// The missions option closes the dialog first. If the pack has no cached missions they are
		// fetched; otherwise they are refreshed and one is launched for this pack.
		if(torneo.getTotalMissions() > 0)
		{
			completar_task.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					miInterfaz.removeLayerById(R.layout.inc_alerta_desbloquear_torneo);
					///Se desbloquea completando misiones.
					List<DailyTask> missions = torneo.getMissions();
					if(missions == null || missions.size()==0)
					{
						TournamentMissionController.getInstance().obtainMissions(torneo, miInterfaz, iMisiones, getActivity());
					}
					else
					{
						TournamentMissionController.getInstance().updateMissions(torneo, missions);
						TournamentMissionController.getInstance().launchMision(miInterfaz, iMisiones, getActivity(), torneo.getId());
					}
				}
			});
			// Shows progress as completed over total, for example "(2/5)".
			String info = "("+torneo.getTotalAccomplishedMissions()+"/"+torneo.getTotalMissions()+")";
			
			///traducción
			completar_task.setText(Lang.get("misiones", "completar_misiones")+" "+info);
		}
		else
			completar_task.setVisibility(View.GONE);
		
		// With a user session, friends are asked directly. Otherwise the user connects first, and
		// the same request runs once connected. Both paths close the dialog.
		View.OnClickListener pedir_amigos = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(ConnectWithFacebook.getInstance().getCurrentFBUser()!=null)
				{
					ConnectWithFacebook.getInstance().requestFriends(Torneos.this, 7, torneo.getId());
					miInterfaz.removeLayerById(R.layout.inc_alerta_desbloquear_torneo);
				}
				else
				{
					Runnable runnable = new Runnable()
					{
						@Override
						public void run()	
						{
							ConnectWithFacebook.getInstance().requestFriends(Torneos.this, 7, torneo.getId());
							miInterfaz.removeLayerById(R.layout.inc_alerta_desbloquear_torneo);
						}
					};
					
					Usuario.getInstance().getAccounts().connectWithFacebook(miInterfaz, null, runnable, "");
				}

			}
		};
		
		// Pedir a amigos
		v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_pedir_amigos).setOnClickListener(pedir_amigos);
		
		// Amigos
		String[] amigos = torneo.getFriends().trim().split(",");

		int px25 = getResources().getDimensionPixelSize(R.dimen._25dp);
		getResources().getDimension(R.dimen._n16dp);
		int border_width = getResources().getDimensionPixelSize(R.dimen._2dp);
		int border_color = getResources().getColor(R.color.negro_general);

		//Recorremos los amigos que puede pedir el usuario y los ponemos.
		View main = v;
		LinearLayout ll_amigos = (LinearLayout) main.findViewById(R.id.inc_alerta_desbloquear_torneo_ll_amigos);

		int numAmigos = 0;
		// Splitting an empty string yields a single empty entry, which counts as zero friends.
		if(amigos.length == 1 && amigos[0].equals(""))
			numAmigos = 0;
		else
			numAmigos = amigos.length;
		// Draws one row per friend needed. Rows with a friend id get that picture and a tick; the
		// rest get the placeholder avatar. For example, 3 needed and "a,b" give two ticked rows
		// and one placeholder.
		for(int i = 0; i < numeroAmigosNecesarios; ++i)
		{
			View myRow = Layer.inflar(getActivity(), R.layout.item_usuario_desbloquear_torneo_facebook, ll_amigos, false);
			FacebookSocialAvatar avatarImage = (FacebookSocialAvatar) myRow.findViewById(R.id.inc_alerta_desbloquear_torneo_fb_avatar);

			if (amigos == null || amigos.length <= i || amigos[i].equals(""))
			{
				myRow.findViewById(R.id.inc_alerta_desbloquear_torneo_iv_tick).setVisibility(View.GONE);
				avatarImage.setImageResource(R.drawable.fb_avatar);
			}
			else
			{
				myRow.findViewById(R.id.inc_alerta_desbloquear_torneo_iv_tick).setVisibility(View.VISIBLE);

				String fb_pic_uri = "https://graph.facebook.com/"+amigos[i]+"/picture?width="+px25+"&height="+px25;
				ImageDownloader.getInstance().setImageCache(fb_pic_uri, avatarImage);
			}

			avatarImage.setBorderWidth(border_width);
			avatarImage.setBorderColor(border_color);
			avatarImage.setShadow(1.f, (float)border_width, Color.parseColor("#55000000"));

			ll_amigos.addView(myRow);
		}

		// Comprar
		main.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_comprar).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Confirmation overlay for paying. Its id comes from getSafeLayoutId, and every
				// close path passes the same call to removeLayerById.
				final View aviso = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
				if(aviso == null) return;
				aviso.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				
				ImageView iv = ((ImageView)aviso.findViewById(R.id.inc_alerta_img_iv));
				iv.setImageResource(R.drawable.escudos_inicio);
				aviso.findViewById(R.id.inc_alerta_img_iv).setVisibility(View.VISIBLE);
				
				aviso.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}}
				);
				
				aviso.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}}
				);
				
				// OnClickListener aceptar
				aviso.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Runnable onSuccess = new Runnable()
						{
							@Override
							public void run()
							{	
								// Status 3 means not enough coins. It closes the confirmation and
								// shows the no-coins error before the generic error check.
								if(receivedData.optInt("status")==3)
								{
									miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
									ErrorHandler.loadErrorNoCoins(miInterfaz);
									return;
								}
										
								
								if (ErrorManager.getInstance().check(receivedData)) return;
								
								//Cerramos todas las pantallas de como desbloquearlo y recarga los datos.
								loadData();
								// After a successful purchase, loadData reloads the packs. Since
								// showWorldSelection is already false by now, the reload goes
								// straight to loadPacks.
								miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
								miInterfaz.removeLayerById(R.layout.inc_alerta_desbloquear_torneo);
							}
						};

						// Sends the paid unlock request with the pack id. The reply is handled by
						// onSuccess above.
						dataAT = new ConnectToServerAsyncTask();
						dataAT.execute
						(
								new Connect_Holder
								(
										"torneos.php",
										"op=desbloquear_social&id_pack=" + torneo.getId(),
										2,
										null,
										onSuccess
								)
						);
					}
				});
		
				// Texto cancelar
				((TextView)aviso.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));
				// Texto aceptar
				((TextView)aviso.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "comprar"));
				// Texto ¿Estas seguro?
				((TextView)aviso.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("social","msj_pasar_directamente").replace("$$$", ""+torneo.getCostOfAccess()));
				// imagen
				iv = ((ImageView)aviso.findViewById(R.id.inc_alerta_img_iv_equip));
				iv.setImageResource(R.drawable.cash_inicio);
				
				miInterfaz.setLayer(aviso);
				
			}
		});
		
		// X para cerrar
		main.findViewById(R.id.inc_alerta_desbloquear_torneo_iv_close).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				miInterfaz.removeLayerById(R.layout.inc_alerta_desbloquear_torneo);
			}
		});
		
		// traduccion de textos
		/// Titulo
		((TextView) v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_titulo)).setText(Lang.get("social", "tit_desbloquear_nivel"));
		/// Descripción
		((TextView) v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_desc)).setText(Lang.get("social", "desbloquear_nivel").replace("$$$", ""+numeroAmigosNecesarios));
		/// Pedir amigos
		String amigosFBFriends = "(" + numAmigos + "/" + numeroAmigosNecesarios + ")";
		((TextView) v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_pedir_amigos)).setText(Lang.get("social", "pedir_a_amigos") + " " + amigosFBFriends);
		/// Desbloquear con dinero
		((TextView) v.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_comprar)).setText(Lang.get("social", "desbloquear"));
		
		miInterfaz.setLayer(v);		
	}

	/**
	 * Shows the world selector overlay. The special cup loads world 0 and the regular cup world 1.
	 * While the overlay is open, back closes every layer and the fragment.
	 */
	private void loadSelectorMundos()
	{
		final View selector = Layer.inflar(getActivity(), R.layout.inc_torneos_selector_mundos, null, false);
		if(selector == null) return;
		selector.setId(R.layout.inc_torneos_selector_mundos);
		
		final TextView tvComunTitle = (TextView) selector.findViewById(R.id.inc_torneos_selector_mundos_tv_comunes_title);
		final TextView tvEspecialTitle = (TextView) selector.findViewById(R.id.inc_torneos_selector_mundos_tv_especiales_title);
		final TextView tvDescComun = (TextView) selector.findViewById(R.id.inc_torneos_selector_mundos_tv_comunes_subtitle);
		final TextView tvDescEspecial = (TextView) selector.findViewById(R.id.inc_torneos_selector_mundos_tv_especiales_subtitle);
		final View ivCopaComun = selector.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes);
		final View ivCopaEspecial = selector.findViewById(R.id.inc_torneos_selector_mundos_iv_especiales);

		//Cargamos las traducciones
		tvComunTitle.setText(Lang.get("torneos", "torneos_regulares_1"));
		tvEspecialTitle.setText(Lang.get("torneos", "torneos_especiales_1"));
		tvDescEspecial.setText(Lang.get("torneos", "torneos_especiales_2"));
		tvDescComun.setText(Lang.get("torneos", "torneos_regulares_2"));
		
		// Posted so the cup height is known. Each cup rises from below its own height, overshoots
		// to -20 and settles, and the titles and descriptions follow after 333 ms and 666 ms.
		ivCopaEspecial.post(new Runnable()
		{
			@Override
			public void run()
			{
				int actualHeight = ivCopaEspecial.getHeight();
				new SimpleAnimation()
				.newAnimation(ivCopaEspecial, "translationY", actualHeight, -20)
				.setVisibilityInitial(View.INVISIBLE)
				.newAnimation(ivCopaEspecial, "translationY", -20, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setDuration(166L)
				.playAfterLast()
				
				.newAnimation(ivCopaComun, "translationY", actualHeight, -20)
				.setVisibilityInitial(View.INVISIBLE)
				.newAnimation(ivCopaComun, "translationY", -20, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setDuration(166L)
				.playAfterLast()
				
				.newAnimation(tvEspecialTitle, "translationY", actualHeight, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setStartDelay(333L)				
				.setVisibilityInitial(View.INVISIBLE)
				
				.newAnimation(tvComunTitle, "translationY", actualHeight, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setStartDelay(333L)
				.setVisibilityInitial(View.INVISIBLE)
				
				.newAnimation(tvDescEspecial, "translationY", actualHeight, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setStartDelay(666L)
				.setVisibilityInitial(View.INVISIBLE)
				
				.newAnimation(tvDescComun, "translationY", actualHeight, 0)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
				.setStartDelay(666L)
				.setVisibilityInitial(View.INVISIBLE)
				
				.start();
			}
		});
		
		ivCopaEspecial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Gives back its default behaviour before closing the overlay and loading the
				// chosen world.
				miInterfaz.checkBackRunnable(false, null);
				miInterfaz.removeLayerById(R.layout.inc_torneos_selector_mundos);
				mundo = 0;
				loadPacks(mundo);
			}
		});
		
		ivCopaComun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.checkBackRunnable(false, null);
				miInterfaz.removeLayerById(R.layout.inc_torneos_selector_mundos);
				mundo = 1;
				loadPacks(mundo);				
			}
		});
				
		miInterfaz.checkBackRunnable(true, new Runnable() {
			@Override
			public void run()
			{
				// eliminar layers
				miInterfaz.removeAllViews();
				// eliminar este fragment
		        miInterfaz.finishFragment();			
			}
		});
		
		miInterfaz.setLayer(selector);		
	}
	
	private void setListeners()
	{
		// Paccks
		arrowLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Moves one page left, never before page 0.
				if(hp.getCurrentScreen()>0)
					hp.setCurrentScreen(hp.getCurrentScreen()-1, true);
			}
		});
		
		arrowRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Moves one page right. The arrow itself is GONE on the last page.
				if(hp.getCurrentScreen()<hp.getChildCount())
					hp.setCurrentScreen(hp.getCurrentScreen()+1, true);				
			}
		});
	}
	
	/********************
	* Carga de Traducciones
	*********************/
	private void loadTextos()
	{
		// cambiamos el textview de la cabecera
		String planetName = Lang.get("seccion", String.format("torneo_planet_%s", Usuario.getInstance().getPlanetId()));
		
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(planetName);

		//Invisibilizamos la barra de progreso de los torneos.
		View progreso = getView().findViewById(R.id.torneos_rl_progreso_raiz);
		// The progress bar stays hidden until the data has loaded and loadProgressBar or its
		// animation shows it.
		progreso.setVisibility(View.INVISIBLE);
	}

	private void loadAd()
	{
		FMBanner banner = (FMBanner) getView().findViewById(R.id.adview);
		if (banner == null) return;

		banner.loadAd(AdLocation.TOURNAMENTS_CONFERENCE_SELECTION);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The banner loads each time the fragment starts, not only when it is first created.
		loadAd();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
    public void onDestroyView()
	{
		// Cancels the request still running, so its callback is not left to work on a view that is
		// being destroyed.
		if(dataAT!=null)
			dataAT.cancel(true);
		
		// Pages are removed before super.onDestroyView, while getView() still returns the layout.
		removeHpViews();
		super.onDestroyView();
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void removeHpViews()
	{
		ScrollHorizontalPager hp = (ScrollHorizontalPager) getView().findViewById(R.id.torneos_hp);
		hp.removeAllViews();
	}

    /**
     * East and west conferences get their own frame. Any other value gets the special frame.
     */
    static int getConferenceFrame (int conference)
    {
        if(conference == Constant.CONF_EAST)
            return R.drawable.tournaments_frame_east;
        else
        if(conference == Constant.CONF_WEST)
            return R.drawable.tournaments_frame_west;
        else
            return R.drawable.tournaments_frame_special;
    }

    /**
     * Same choice as getConferenceFrame, for the star frame artwork.
     */
    static int getConferenceStar (int conference)
    {
        if(conference == Constant.CONF_EAST)
            return R.drawable.tournaments_frame_star_east;
        else
        if(conference == Constant.CONF_WEST)
            return R.drawable.tournaments_frame_star_west;
        else
            return R.drawable.tournaments_frame_star_special;
    }
}
