/*
 * Shows the tournament map for one pack. It reads the pack JSON from the fragment arguments, asks
 * the server for that pack's tournaments, then fills each child of the map layout with one
 * tournament's trophy, lock, cooldown clock, prize star and conference frames, and plays a
 * staggered entrance animation. Facebook friends in the same pack and tournament position appear
 * as stacked avatars that spread out or close up on tap. The pack must be parsed before loadData
 * runs, because the request carries its id. The map is drawn only after the response arrives, and
 * its drawables are unbound when the view is destroyed.
 */
package com.fennenex.core.tournaments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.animations.CollapsableAnimationTypes;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.tutorial.tutorialtournaments.TutorialTournamentFragment;
import com.fennenex.data.AmigoFB;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Mision;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.FacebookSocialAvatar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorneosMapa extends CommonFragment
{
	//------
	private TorneoPack pack;
	//------
	private final int STATE_LOCKED = 1;
	/**
	 * The entrance animation loop touches exactly this many map children and tournament entries,
	 * unlike loadTorneos, which walks the whole server array.
	 */
	private final int NUM_TOURNAMENTS = 5;
	//------
	private JSONArray torneos = null;
	//--
	private boolean saltarMapa;
	private int ultimo_torneo = 0;
	//--
	private int id_torneo = -1;
	
	// Gestion vista amigos --------------------------------
	private View.OnClickListener unCollapseListener;
	private View.OnClickListener collapseListener;
	// ---------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		return inflater.inflate(R.layout.torneos_mapa, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		//--
		try 
		{
			// The pack arrives as a JSON string under "pack"; on a JSONException only the stack
			// trace is printed and pack keeps its previous value.
			pack = new TorneoPack(new JSONObject(getArguments().getString("pack")));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		saltarMapa = getArguments().getBoolean("saltarMapa", false);
		id_torneo = getArguments().getInt("id_torneo", -1);
		//--
				
		loadTextos();
		loadData();
		loadAd();
	}
	
	public void loadData()
	{
		// Run with receivedData once the server call completes; ErrorManager.check returning true
		// means the response was an error and nothing is drawn.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// gestionamos el error en la respuesta
				if(ErrorManager.getInstance().check(receivedData))
					return;

				// If either "datos" or its "torneos" array is missing, torneos stays as it was and
				// the map is left empty.
				if(receivedData.optJSONObject("datos") != null)
				{
                    if(receivedData.optJSONObject("datos").optJSONArray("torneos") != null)
                    {
                        torneos = receivedData.optJSONObject("datos").optJSONArray("torneos");

                        //--
                        if(getView() == null) return;

                        // Posted to the view's queue so loadEsquina and loadTorneos touch the
                        // views on the main thread.
                        getView().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadEsquina();
                                loadTorneos();
                            }
                        });
                    }
                }
			}
		};
		new ConnectToServerAsyncTask().execute
		(
			new Connect_Holder
			(
				"torneos.php", "op=dame_datos&id_pack="+pack.getId(),
				2,
				null, runnable
			)
		);
	}
	
	private void loadEsquina()
	{
		// The corner image name uses the pack id padded to two digits, so pack 3 gives
		// "...tournaments_esquina_pack_03.png" after the CDN base and image prefix.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+""+Config.img_prefix+".tournaments_esquina_pack_"+(String.format("%02d", pack.getId()))+".png", (ImageView)getView().findViewById(R.id.torneos_mapa_iv_mapa_esquina));
	}
	
	private void loadTorneos()
	{
		RelativeLayout rlTorneos = (RelativeLayout)getView().findViewById(R.id.torneos_mapa_rl_mapa);
		View viewItem;
		Torneo torneo;
		
		//--
		for(int i=0; i<torneos.length(); i++)
		{
			viewItem = rlTorneos.getChildAt(i);
			torneo = new Torneo(torneos.optJSONObject(i));
			
			updateTorneo(viewItem, torneo,((i+1)) );
		}
		
		loadAnimationTorneosMap();
	}
	
	private void loadAnimationTorneosMap()
	{
		final RelativeLayout rlTorneos = (RelativeLayout)getView().findViewById(R.id.torneos_mapa_rl_mapa);
		// Posted again so the map layout has a chance to be measured before getHeight() is read
		// for the road animation.
		rlTorneos.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				SimpleAnimation simpleAnimation = new SimpleAnimation();
				View view;
		        int animationDelay = 0;

				//-- animacion esquina
				view = getView().findViewById(R.id.torneos_mapa_iv_mapa_esquina);
				// The corner slides in horizontally from 300dp to its resting place.
				float distanciaX = getResources().getDimension(R.dimen._300dp);
				simpleAnimation
				.newAnimation(view, "translationX", distanciaX, 0)
				.setVisibilityInitial(View.INVISIBLE);

		        //--
				for(int i=0; i<NUM_TOURNAMENTS; i++)
				{
					// Incremented before use, so tournament i starts after 166*(i+1) ms: 166, 332,
					// … up to 830 ms for the fifth.
					animationDelay++;
					view = rlTorneos.getChildAt(i);
					
					//--
					simpleAnimation.newAnimation(view, "translationY", 500, 0)
					.setVisibilityInitial(View.INVISIBLE)
					.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
					.setDuration(250)
					.setStartDelay(166*animationDelay);

					//--
					if(i == 0)
					{
						// The tutorial check is attached only to the first tournament's animation,
						// so it is triggered once per map.
						simpleAnimation.addListener(() -> showTournamentTutorialIfNeeded(), false);
					}
					
					//--
					Torneo torneo = new Torneo(torneos.optJSONObject(i));
					if(torneo.getPrize() > 0)
					{
						// The prize star shrinks from 4x to normal size while fading in; for i=0
						// its delay is (2*250)+300 = 800 ms.
						simpleAnimation.newAnimation(view.findViewById(R.id.star), "scaleXY", 4, 1)
							.setVisibilityInitial(View.INVISIBLE)
							.setDuration(250)
							.setStartDelay(((animationDelay+1)*250)+300)
							.addAnimation("alpha", 0, 1)
						.playWithLast();
					}

					//--
					if(torneo.getState() == Constant.TORNEO_BLOQUEADO)
					{
						// The lock pops in from 3x; its delay is
						// ((animationDelay+1)*250)+100*(i-1), e.g. i=0 gives 500-100 = 400 ms and
						// i=2 gives 1000+100 = 1100 ms.
						simpleAnimation.newAnimation(view.findViewById(R.id.item_torneo_mapa_iv_block), "scaleXY", 3, 1)
							.setVisibilityInitial(View.INVISIBLE)
							.setDuration(250)
							.setStartDelay(((animationDelay+1)*250)+(100*(i-1)))
							.addAnimation("alpha", 0, 1)
						.playWithLast();
					}
				}
				
				//--
				view = getView().findViewById(R.id.torneos_mapa_fl_road);
				// After the loop animationDelay is 5, so the road fades in and grows from 0 to the
				// map height over 6*250+1200 = 2700 ms.
				simpleAnimation.newAnimation(view, "alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.setDuration((animationDelay+1)*250+1200)
				.addAnimation("height", 0, rlTorneos.getHeight()).playWithLast();
				//--
				simpleAnimation.start();
				rlTorneos.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void showTournamentTutorialIfNeeded()
	{
		// The tutorial screen opens only while the tournament tutorial mission is running.
		if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialTorneo))
			return;

		miInterfaz.cambiarDeFragment(TutorialTournamentFragment.newInstance(1));
	}
	
	private void updateTorneo(View view, final Torneo torneo, final int torneoPosition)
	{
		// Locked tournaments get a greyscale trophy, a conference-specific lock and no click
		// handler; any other state hides the lock and makes the trophy open TorneoEntrada.
		final int estado = torneo.getState();
		
		//--
		ImageView ivTorneo = (ImageView)view.findViewById(R.id.trophy);
		//--
		ImageDownloader.getInstance().setImageCache(Torneos.getUrlImageTournament(miInterfaz, torneo.getId(), true), ivTorneo);
		
		// Candado
		if(estado == STATE_LOCKED)
		{
			Functions.setImageViewGrayScale(ivTorneo);
			view.findViewById(R.id.item_torneo_mapa_iv_block).setVisibility(View.VISIBLE);
			
			//--
			ImageView ivBlocked = (ImageView)view.findViewById(R.id.item_torneo_mapa_iv_block);
			ivBlocked.setImageResource(getConferenceLocker(torneo.getConference()));
		}
		else
		{
			view.findViewById(R.id.item_torneo_mapa_iv_block).setVisibility(View.GONE);
			ivTorneo.setOnTouchListener(new DarkOnTouchListener());
			ivTorneo.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v)
				{
					TorneoEntrada torneoEntrada = new TorneoEntrada();
					
					//--
					Bundle args = new Bundle();
					// Pack and tournament are handed over as JSON strings, the same way this
					// fragment received its pack.
					args.putString("pack", pack.toString());
					args.putString("torneo", torneo.toString());
					torneoEntrada.setArguments(args);
					
					//--
					miInterfaz.cambiarDeFragment(torneoEntrada, false, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			});
		}
		
		//--
		if(torneo.getCooldown() > 0){
			// The clock overlay is shown only while the tournament has a positive cooldown.
			view.findViewById(R.id.item_torneo_mapa_rl_reloj).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.item_torneo_mapa_rl_reloj).setVisibility(View.GONE);
		}

		//--
		ImageView ivStar = (ImageView)view.findViewById(R.id.star);
		// A positive prize shows the matching cup image; otherwise both star and star frame are
		// made INVISIBLE, so they still take up layout space.
		if(torneo.getPrize() > 0){
			ivStar.setVisibility(View.VISIBLE);
			ivStar.setImageResource(Functions.getIdImgCupTorneo(torneo.getPrize()));
		}else{
			ivStar.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.starframe).setVisibility(View.INVISIBLE);
		}
		
		//----- marco torneos
		ImageView ivTrophyFrame = (ImageView) view.findViewById(R.id.trophyframe);
		ivTrophyFrame.setImageResource(Torneos.getConferenceFrame(torneo.getConference()));
		
		//-----
		ImageView ivStarFrame = (ImageView) view.findViewById(R.id.starframe);
		ivStarFrame.setImageResource(Torneos.getConferenceStar(torneo.getConference()));

		//------------
		//--- CONNECT WITH FACEBOOK
		//------------
		loadSocialAvatarsForThisTournament(view, torneoPosition);
	}

	/**
	 * A null friend list means no Facebook connection, so nothing is added; with a connection the
	 * container is shown even when no friend matches.
	 */
	private void loadSocialAvatarsForThisTournament(View view, int torneoPosition)
	{
		// Si list == null significa que el jugador no tiene conexion facebook
		if(ConnectWithFacebook.getInstance().getFriends()!= null)
		{
			int playingFriends = 0;

			// Miro si algun amigo esta en este torneo
			final FrameLayout socialAvatarContainer = (FrameLayout) view.findViewById(R.id.socialAvatarContainer);
			socialAvatarContainer.setVisibility(FrameLayout.VISIBLE);

			//----
			final int avatarDim = (int)getResources().getDimension(R.dimen._30dp);
			final int borderDim = getResources().getDimensionPixelSize(com.fennenex.lib.R.dimen._1dp);
			final int borderColor = getResources().getColor(R.color.negro_general);

			// Miro que amigos estan jugando
			for (AmigoFB amigoFB : ConnectWithFacebook.getInstance().getFriends())
			{
				if(socialFriendPlayingThisTournament(amigoFB,torneoPosition))
				{
					playingFriends++;
					// Si existe creo su correspondiente Avatar FacebookSocialAvatar con la imagen en cache de facebook
					FacebookSocialAvatar socialAvatar = new FacebookSocialAvatar(getActivity());

					// LayoutParams
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(avatarDim, avatarDim);

					// Desplazamiento vertical segun los avatares ya anadidos
					int marginTop = 0;
					// Each avatar already in the container pushes the new one down by 5dp, so the
					// third avatar gets a 10dp top margin.
					for (int i = 0; i < socialAvatarContainer.getChildCount(); i++)
					{
						marginTop = (int)(marginTop + getResources().getDimension(R.dimen._5dp));
					}

					// Se los pongo uno encima del otro
					layoutParams.setMargins(0, marginTop, 0, 0);
					socialAvatarContainer.addView(socialAvatar, layoutParams);

					// The Graph API picture is requested at the avatar's pixel size for both width
					// and height.
					String avatarUrl = "https://graph.facebook.com/"+amigoFB.getFb_id()+"/picture?width="+avatarDim+"&height="+avatarDim;

					// Lo muestro...
					ImageDownloader.getInstance().setImageCache(avatarUrl, socialAvatar);
					socialAvatar.setBorderWidth(borderDim);
					socialAvatar.setBorderColor(borderColor);
					socialAvatar.setShadow(1f, borderDim, Color.parseColor("#55000000"));

				}
			}
			// Tapping is enabled only with two or more friends; the container starts closed, so
			// the first tap spreads the avatars out.
			if(playingFriends > 1)
			{
				this.unCollapseListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						playCollapsableAnimation(socialAvatarContainer, getResources().getDimensionPixelSize(R.dimen._30dp), CollapsableAnimationTypes.UNCOLLAPSE);
						socialAvatarContainer.setOnClickListener(collapseListener);
					}
				};
				this.collapseListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						playCollapsableAnimation(socialAvatarContainer, getResources().getDimensionPixelSize(R.dimen._30dp), CollapsableAnimationTypes.COLLAPSE);
						socialAvatarContainer.setOnClickListener(unCollapseListener);

					}
				};
				socialAvatarContainer.setOnClickListener(unCollapseListener);
			}
		}
	}

	/**
	 * Children in the later half move down and those in the first half move up by growing
	 * half-height steps. With 4 children and height h, count/2 = 2: children 0 and 1 move to -h/2
	 * and -h, children 2 and 3 to h/2 and h. With 3 children, child 0 moves to -h/2 and children 1
	 * and 2 to h/2 and h. COLLAPSE plays the same offsets back to 0.
	 */
	private void playCollapsableAnimation(FrameLayout container, int height, CollapsableAnimationTypes animationType)
	{
		// Separate step counters for the downward and upward groups, each starting at one
		// half-height step.
		int post = 1;
		int pre = 1;

		for (int i = 0; i < container.getChildCount(); i++)
		{

			FacebookSocialAvatar childView = (FacebookSocialAvatar) container.getChildAt(i);
			SimpleAnimation simpleAnimation = null;
			if (animationType == CollapsableAnimationTypes.UNCOLLAPSE)
			{
				if (i + 1 > container.getChildCount() / 2)
				{
					simpleAnimation = new SimpleAnimation().newAnimation(childView, "translationY", 0, height * post / 2).setVisibilityInitial(View.VISIBLE).setDuration(300).setInterpolator(new DecelerateInterpolator()).playWithLast();
					post++;
				}
				else
				{
					simpleAnimation = new SimpleAnimation().newAnimation(childView, "translationY", 0, -height * pre / 2).setVisibilityInitial(View.VISIBLE).setDuration(300).setInterpolator(new DecelerateInterpolator()).playWithLast();
					pre++;
				}

			}
			else
			{
				if (i + 1 > container.getChildCount() / 2)
				{
					simpleAnimation = new SimpleAnimation().newAnimation(childView, "translationY", height * post / 2,0).setVisibilityInitial(View.VISIBLE).setDuration(300).setInterpolator(new DecelerateInterpolator()).playWithLast();
					post++;
				}
				else
				{
					simpleAnimation = new SimpleAnimation().newAnimation(childView, "translationY", -height * pre / 2,0).setVisibilityInitial(View.VISIBLE).setDuration(300).setInterpolator(new DecelerateInterpolator()).playWithLast();
					pre++;
				}
			}
			simpleAnimation.start();
		}
	}

	private boolean socialFriendPlayingThisTournament(AmigoFB amigoFB, int torneoPosition)
	{
		// The friend's pack number is a string parsed to an int (Integer.parseInt throws on
		// non-numeric text); it must equal this pack's id and their current tournament must equal
		// the 1-based map position.
		return ((Integer.parseInt(amigoFB.getPackNumber()) == pack.getId()) && (amigoFB.getCurrentTournament() == torneoPosition));
	}

	private void loadTextos()
	{
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(pack.getName().toUpperCase());
	}
	
	private void loadAd()
	{
		// Returns quietly when the view or the banner is absent, so a layout without the adview
		// shows no ad.
		if(getView() == null) return;
		
		FMBanner banner = (FMBanner)getView().findViewById(R.id.adview);
		
		if(banner == null) return;

        banner.loadAd(AdLocation.TOURNAMENTS_MAP);
	}
	
	private void removeView()
	{
		// Unbinds the drawables of the map's root container while the view still exists, before
		// super.onDestroyView.
		LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.torneos_mapa_rl_contenedor));
	}
	
	@Override
	public void onDestroyView() 
	{
		removeView();
		super.onDestroyView();
	}

	private int getConferenceLocker(int conference)
	{
		// Any conference other than east or west gets the special lock image.
		int resource = R.drawable.tournaments_lock_special;
		if(conference == Constant.CONF_EAST) {
			resource = R.drawable.tournaments_lock_east;
		}
		else if (conference == Constant.CONF_WEST) {
			resource = R.drawable.tournaments_lock_west;
		}
		return resource;
	}
}
