/*
 * Shows the "more" menu as a grid. MenuMasAdapter builds the entry list, pairing each section
 * constant with a translated label and icon, and draws the rows with team colours, an
 * unread-messages badge and a one-time slide-in. Lifting a finger on a row hands its constant to
 * abrirSeccion, which opens a fragment, a rating dialog or a social link, requests newspaper data,
 * or shows a Play Games screen. Without a Play Games session, the wanted screen waits in
 * loginCallbackType until an UpdatePlayGamesStatus sign-in event opens it.
 */
package com.fennenex.core;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.playgames.UpdatePlayGamesStatus;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.settings.Settings;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.tools.SocialUtils;
import com.fennenex.view.FMBanner;

import java.util.ArrayList;

public class Mas extends CommonFragment {
    private static final String LOG_TAG = "Mas";
	private MenuMasAdapter adapter;
	private GridView gv;
	/**
	 * These constants identify menu entries, not grid positions: the adapter adds them in its own
	 * order, and abrirSeccion switches on these values.
	 */
	private static final int MI_CUENTA 	= 0;
	private static final int FICHA_EQUIPO 	= 1;
	private static final int VALORAR 	= 2;
	private static final int FANS 		= 3;
	private static final int RANKING 		= 4;
	private static final int LOGROS 		= 5;
	private static final int MENSAJES 	= 6;
	private static final int PUNTOS 	= 7;
	private static final int PERIODICO 	= 8;
	private static final int SOPORTE 	= 9;
	private static final int AYUDA 	= 10;
    private static final int SETTINGS 	= 11;
	private static final int FACEBOOK 	= 12;
	private static final int TWITTER 	= 13;

    /**
     * Play Games screen to open once sign-in succeeds, either RANKING or LOGROS; -1 means nothing
     * is pending.
     */
    private int loginCallbackType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mas, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//adapter
		adapter = new MenuMasAdapter();
		
		//Fondo
		loadBackground();
		
		//GridView
		gv = (GridView) getView().findViewById(R.id.mas_gv);
		// Needs both the adapter created above and gv assigned, since it installs the adapter on
		// the grid. The adapter's constructor reads Lang and PlayGames support through miInterfaz,
		// so it is built here after the fragment is attached.
		populateList();
		loadAd();
	}
	
	private void loadAd() {
        if(getView() == null) return;
		final FMBanner mAdView = (FMBanner) getView().findViewById(R.id.adview);
		if(mAdView == null) return;
		mAdView.loadAd(AdLocation.MORE);
	}
	
	private void loadBackground(){
		ImageDownloader.getInstance().getDownloaderBg()
		.setImage((ImageView) getView().findViewById(R.id.mas_iv_background),BackgroundDownloader.Section.Home);
	}
	

	/*
	 * GridView methods
	 */
	protected void populateList() {
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void abrirSeccion(int id){
		switch (id) {
		case MI_CUENTA:
			miInterfaz.cambiarDeFragment(new MiCuenta());
			break;
		case FICHA_EQUIPO:
			miInterfaz.cambiarDeFragment(new FichaEquipo());
			break;
		case VALORAR:
            AppRate rate = new AppRate(miInterfaz);
            rate.show(false, "MenuMas");
			break;
		case FANS:
			miInterfaz.cambiarDeFragment(new Socios());
			break;
		case RANKING:
            // When already signed in, the leaderboards open at once. Otherwise RANKING is
            // remembered and a login starts; onPlayGamesSiginSucceeded opens them after the
            // success event.
            if(PlayGames.getInstance().isSignedIn()){
                PlayGames.getInstance().showLeaderboards(miInterfaz);
            }else{
                loginCallbackType = RANKING;
                PlayGames.getInstance().login();
            }
			break;
		case LOGROS:
            if(PlayGames.getInstance().isSignedIn()){
                PlayGames.getInstance().showAchievements(miInterfaz);
            }else{
                loginCallbackType = LOGROS;
                PlayGames.getInstance().login();
            }
			break;
		case PERIODICO:
			loadMasPeriodico();
			break;
		case MENSAJES:
			miInterfaz.cambiarDeFragment(new Mensajes());
			break;
		case PUNTOS:
			miInterfaz.cambiarDeFragment(new Rendimiento());
			break;
		case SOPORTE:
			miInterfaz.cambiarDeFragment(new Soporte());
			break;
		case AYUDA:
			miInterfaz.cambiarDeFragment(new Ayuda(Ayuda.AYUDA));
			break;
            case SETTINGS:
			miInterfaz.cambiarDeFragment(new Settings());
			break;
		case FACEBOOK:
			SocialUtils.openSocial(
					miInterfaz,
					"FACEBOOOK"
					);
			break;
		case TWITTER:
			SocialUtils.openSocial(
					miInterfaz,
					"TWITTER"
					);
			break;
		default:
			break;
		}
	}


	private void loadMasPeriodico() {
		// Runs once the server answers. If ErrorManager.check reports an error in receivedData, no
		// screen opens. Otherwise the Newspaper JSON array is serialized into the "noticias"
		// argument of a new Periodico fragment.
		Runnable callback = new Runnable() {

			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData))
					return;
				
				Periodico periodico = new Periodico();
				Bundle arg = new Bundle();
				arg.putString("noticias", Data.getInstance(receivedData).getJSONArray("Newspaper").toJSONArray().toString());
				periodico.setArguments(arg);
				miInterfaz.cambiarDeFragment(periodico);
			}
		};
        // This only starts the request; navigation happens in the callback above.
        new ConnectToServerAsyncTask().execute(
                new Connect_Holder("Newspaper/getData", null, 2, null, callback)
        );
    }

	private class MenuMasAdapter extends BaseAdapter{
		/**
		 * Entries are kept in display order. RANKING and LOGROS are appended last, and only when
		 * PlayGames reports support, so the list holds 12 or 14 entries.
		 */
		private ArrayList<MenuItem> Items;
		public MenuMasAdapter(){
			Items = new ArrayList<Mas.MenuMasAdapter.MenuItem>();
			Items.add(new MenuItem(MI_CUENTA, 	Lang.get("seccion", "mi_cuenta"), 		R.drawable.menu_more_btn_my_account));
			Items.add(new MenuItem(FICHA_EQUIPO,Lang.get("seccion", "ficha_equipo"), 	R.drawable.menu_more_btn_team_info));
			Items.add(new MenuItem(VALORAR, 	Lang.get("seccion", "valorar"), 		R.drawable.menu_more_btn_rate_app));
			Items.add(new MenuItem(FANS, 		Lang.get("seccion", "socios"), 			R.drawable.menu_more_btn_fans));
			Items.add(new MenuItem(PERIODICO, 	Lang.get("seccion", "periodico"), 		R.drawable.menu_more_btn_news));
			Items.add(new MenuItem(SETTINGS, 	Lang.get("seccion", "ajustes"), 		R.drawable.menu_more_btn_settings));
			Items.add(new MenuItem(AYUDA, 		Lang.get("seccion", "ayuda"), 			R.drawable.menu_more_btn_help));
			Items.add(new MenuItem(SOPORTE, 	Lang.get("seccion", "soporte"), 		R.drawable.menu_more_btn_support));
			Items.add(new MenuItem(PUNTOS, 		Lang.get("seccion", "tabla_puntos"), 	R.drawable.menu_more_btn_recent_performance));
			Items.add(new MenuItem(MENSAJES, 	Lang.get("seccion", "mensajes"), 		R.drawable.menu_more_btn_messages));
			Items.add(new MenuItem(FACEBOOK, 	Lang.get("seccion", "facebook"), 	R.drawable.menu_more_btn_facebook));
			Items.add(new MenuItem(TWITTER, 	Lang.get("seccion", "twitter"), 	R.drawable.menu_more_btn_twitter));
            if(PlayGames.getInstance().isSupported(miInterfaz)) {
                Items.add(new MenuItem(RANKING, Lang.get("seccion", "ranking"), R.drawable.menu_more_btn_ranking));
                Items.add(new MenuItem(LOGROS, Lang.get("seccion", "logros"), R.drawable.menu_more_btn_logros));
            }
		}
		@Override
		public int getCount() {
			return Items.size();
		}
		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured by the touch listener set below. Each rebinding sets a new listener, so a
			// reused row opens the entry it currently shows.
			final int seccion = Items.get(position).id;
			
			ViewHolder vh;
			
			// A new row is inflated and its child views are looked up once; reused rows read them
			// back from the tag.
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_mas, parent, false);
				vh = new ViewHolder();
				vh.iv_icon =   (ImageView)      convertView.findViewById(R.id.item_menu_mas_iv_icon);
				vh.iv_fondo =  (RelativeLayout) convertView.findViewById(R.id.item_menu_mas_bg);
				vh.tv_nombre = (TextView)       convertView.findViewById(R.id.item_menu_mas_tv_texto);
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
            vh.iv_fondo.setBackgroundColor(setBackgroundItem().getColor());
			vh.tv_nombre.setText(Items.get(position).name);
            // Unread messages: alternate the icon with a badge showing the count
            if(seccion == MENSAJES && Usuario.getInstance().getNum_mensajes_no_leidos() > 0) {
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(getResources().getDrawable(R.drawable.menu_more_btn_messages), 800);
                // With 4 unread messages, the frames are the messages icon for 800 ms and the
                // drawable named menu_more_btn_notification_4 for 500 ms. Above 9, the second
                // frame is menu_more_btn_notification_more for 800 ms. setOneShot(false) keeps the
                // two frames looping.
                if(Usuario.getInstance().getNum_mensajes_no_leidos() > 9)
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.menu_more_btn_notification_more), 800);
                else
                    animationDrawable.addFrame(getResources().getDrawable(Functions.getResIdDrawable("menu_more_btn_notification_"+Usuario.getInstance().getNum_mensajes_no_leidos())), 500);
                animationDrawable.setOneShot(false);
                vh.iv_icon.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }else {
                // This also replaces any badge animation left on a reused row.
                vh.iv_icon.setImageResource(Items.get(position).img);
            }

			vh.iv_icon.setColorFilter(Functions.getColorContrastePrincipalTeam());
			vh.tv_nombre.setTextColor(Functions.getColorContrastePrincipalTeam());
			final ViewHolder vth = vh;
			
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Pressing or dragging shows the row at full opacity. Any other action,
					// including cancel, restores 0.9, and only ACTION_UP opens the section.
					// Returning true claims the gesture at ACTION_DOWN, so the later MOVE and UP
					// events reach this listener.
					if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE) vth.iv_fondo.setAlpha(1f);
					else{
						vth.iv_fondo.setAlpha(.9f);
						if(event.getAction()==MotionEvent.ACTION_UP){
							abrirSeccion(seccion);
						}
						
					}
					return true;
				}
			});
			
			//ANIMACIÓN
			if (!Items.get(position).animated) {
				// The animated flag lives on the MenuItem, not on the view, so each entry slides
				// in once even when the grid rebinds its row while scrolling.
				showEnterAnimation(vth, position, convertView);
				Items.get(position).animated = true;
			}
			
			
			return convertView;
		}
		private void showEnterAnimation(ViewHolder vh, int position, View row) {
			// Example: positions 0, 1 and 2 wait 350, 200 and 50 ms, and positions 3, 4 and 5 wait
			// 400, 250 and 100 ms. Within each group of three, the later position starts sooner,
			// and each group starts 50 ms after the one before it.
			long delay = 300-((position%3)*150) + (((position/3)+1) * 50);
			ObjectAnimator animator = ObjectAnimator.ofFloat(row, "translationX", -1000,0); 
			animator.setStartDelay(delay);
			animator.setDuration(500);
			animator.start();
			// Moves the row off-screen at once so it does not appear in its final place during the
			// start delay.
			row.setTranslationX(-1000);
		}
		private class ViewHolder{
			ImageView iv_icon;
			RelativeLayout iv_fondo;
			TextView tv_nombre;
		}
		private class MenuItem{
			public int id;
			public String name;
			public int img;
			public boolean animated = false; 
			public MenuItem(int id, String name, int img){
				this.id = id;
				this.name = name;
				this.img = img;
			}
		}
	}
	
    /**
     * Returns a new drawable holding the team's main colour; getView uses only its colour for each
     * row background.
     */
    public ColorDrawable setBackgroundItem(){
        return new ColorDrawable(Functions.getColorPrincipalTeam());
    }

    /**
     * Only the sign-in success type is acted on; all other status types are ignored.
     */
    public void onEvent(UpdatePlayGamesStatus event){
        if(event.getType() == UpdatePlayGamesStatus.ON_USER_SIGNIN_SUCCEEDED){
            onPlayGamesSiginSucceeded();
        }
    }

    private void onPlayGamesSiginSucceeded() {
        // With nothing pending, a sign-in opens no screen. The pending type is cleared after use,
        // so a later sign-in does not reopen the same screen.
        if(loginCallbackType == -1) return;
        if(RANKING == loginCallbackType){
            PlayGames.getInstance().showLeaderboards(miInterfaz);
        }else if(LOGROS == loginCallbackType) {
            PlayGames.getInstance().showAchievements(miInterfaz);
        }
        loginCallbackType = -1;
    }

}
