/*
 * Builds and runs the "my account" screen: three tabs with linked logins, profile and country or
 * language settings, and legal links with a consent editor. onActivityCreated fills the country
 * and language lists from Config, binds them to spinners, and then calls loadTextos, loadDatos,
 * loadConnect and setListeners in that order before opening the connect tab. Changes of country,
 * language, account deletion and logout go to the server through ConnectToServerAsyncTask. Each
 * request gets a Runnable that runs after the reply, reads receivedData, and stops when
 * ErrorManager.check reports an error. Successful delete or logout clears shared preferences,
 * deletes the Usuario singleton and restarts the interface. Linking a login calls loadConnect
 * again so the account rows and the close-account label match the new state.
 */
package com.fennenex.core;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.ads.mainads.MainAdsImpl;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.busevents.playgames.UpdatePlayGamesStatus;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.data.Config;
import com.fennenex.data.Idioma;
import com.fennenex.data.Lang;
import com.fennenex.data.Pais;
import com.fennenex.data.UserAccounts;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.lib.views.EasterEggTextView;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.cm.OguryConsentListener;
import com.ogury.core.OguryError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment whose state is the country and language lists, their spinner adapters, the cached
 * accounts object and the tab now shown. The lists exist from onActivityCreated until
 * onDestroyView sets them to null, and the position lookups and spinner callbacks rely on them.
 */
public class MiCuenta extends CommonFragment
{
	//Atributos
	private ArrayAdapter<Pais> dataAdapterPais;
	/**
	 * Adapter over lIdiomas; list and adapter share one index, so a spinner position is also a
	 * list index.
	 */
	private ArrayAdapter<Idioma> dataAdapterIdioma;
	/**
	 * Countries in the iteration order of Config.paises; a spinner position and the index returned
	 * by getPaisPosition both refer to this list.
	 */
	private List<Pais> lPaises;
	/**
	 * Languages in the iteration order of Config.idiomas, matched against the user's locale string
	 * by getIdiomaPosition.
	 */
	private List<Idioma> lIdiomas;
	private UserAccounts userAccounts;
	
	/**
	 * Text colour of the selected tab label; BLANCO below is used for the two unselected labels.
	 */
	private static final String NEGRO = "#000000";
	private static final String BLANCO = "#ffffff";
	/**
	 * Tab codes passed to cambiarFicha. Each code picks which of the three panels is visible and
	 * which label is highlighted.
	 */
	private static int TAB_CONNECT = 1;
	private static int TAB_DATA = 2;
	private static int TAB_OTHER = 3;
	protected int numVersionClicks = 0;
	/**
	 * Starts at -1, which matches no tab code, so the first cambiarFicha call always draws the
	 * tabs instead of returning early.
	 */
	private int currentTab = -1;
	//constructor
	public MiCuenta(){}
	
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) 
			return false;
		else 
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}


	/**
	 * Reacts only to the logged-out type of UpdatePlayGamesStatus by hiding the Google row, so the
	 * screen stays correct when sign-out finishes after the button was pressed.
	 */
	public void onEvent(UpdatePlayGamesStatus event) {
		if(event.getType() == UpdatePlayGamesStatus.ON_LOGGED_OUT)
			hideGoogleLogoutButton();
	}

	/**
	 * Matches the Google row to the Play Games sign-in state at the moment the screen is built;
	 * onEvent later hides it on logout.
	 */
	private void initGoogleLogoutButton() {
		if(PlayGames.getInstance().isSignedIn()) 	displayGoogleLogoutButton();
		else 										hideGoogleLogoutButton();
	}

	/**
	 * Shows the Google account row and its divider line together. It does nothing once the
	 * fragment has no view, because callbacks can arrive after the view is gone.
	 */
	private void displayGoogleLogoutButton(){
		if(getView()!=null){
			getView().findViewById(R.id.mi_cuenta_ll_google_connect).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.mi_cuenta_iv_google_line).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the Google row and its divider together. It uses GONE, so they take no space, and it
	 * skips the work when the view is already destroyed.
	 */
	private void hideGoogleLogoutButton(){
		if(getView()!=null){
			getView().findViewById(R.id.mi_cuenta_ll_google_connect).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_iv_google_line).setVisibility(View.GONE);
		}
	}

	//Abstract method
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflates without attaching to the container; the fragment system adds the returned view
		// itself.
		return inflater.inflate(R.layout.mi_cuenta, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
    	// From here on, getView() is used without null checks, because the view made in
    	// onCreateView exists by this point.
    	super.onActivityCreated(savedInstanceState);
    	// userAccounts chooses the close-account label and the logout path; loadConnect reads it
    	// again after a link.
    	userAccounts = Usuario.getInstance().getAccounts();
    	
    	// The country list must be filled before getPaisPosition is called below, because that
    	// method searches this list.
    	lPaises = new ArrayList<Pais>();
    	for (Map.Entry<String, Pais> entry : Config.paises.entrySet()) 
    		lPaises.add(entry.getValue());
    	// Spinner entries use the pais_spinner row layout and the platform's standard dropdown
    	// row. The initial selection is the user's country, found by abbreviation.
    	dataAdapterPais = new ArrayAdapter<Pais>(getActivity(), R.layout.pais_spinner, lPaises);
        dataAdapterPais.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)getView().findViewById(R.id.mi_cuenta_cambiar_pais_sp)).setAdapter(dataAdapterPais);
        ((Spinner)getView().findViewById(R.id.mi_cuenta_cambiar_pais_sp)).setSelection(getPaisPosition(Usuario.getInstance().getPaisAbreviatura()));
        
        // The language list is built before loadDatos, because loadDatos reads the language name
        // through getIdiomaPosition on this list.
        lIdiomas = new ArrayList<Idioma>();
        for(Map.Entry<String, Idioma> entry : Config.idiomas.entrySet())
        	lIdiomas.add(entry.getValue());
        dataAdapterIdioma = new ArrayAdapter<Idioma>(getActivity(), R.layout.item_textview_spinner, lIdiomas);
        dataAdapterIdioma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)getView().findViewById(R.id.mi_cuenta_sp_idioma_cambiar)).setAdapter(dataAdapterIdioma);
        ((Spinner)getView().findViewById(R.id.mi_cuenta_sp_idioma_cambiar)).setSelection(getIdiomaPosition(Usuario.getInstance().getIdioma()));
        
        // Starts the entry animation. The animation itself is posted to run after layout, so the
        // rest of this method finishes first.
        setAnimations();
        
        // Texts are set before loadConnect and setListeners. loadTextos also sets up the consent
        // block, which setColorButton then colours and wires.
        loadTextos();
        loadDatos();
        // Fills the three login rows and sets the close-account label, which the borrar_cuenta
        // listener later acts on.
        loadConnect();
        
        // Listeners are attached after the spinner selections were set. Each spinner callback
        // compares the chosen position with the user's current value, so the callback the spinner
        // raises for its initial selection sends nothing.
        setListeners();
        // Opens the connect tab first. The tab exists at once because currentTab is still -1.
        cambiarFicha(TAB_CONNECT);

		// Runs after setListeners. The Google logout button's click listener was only attached
		// there if the user was already signed in.
		initGoogleLogoutButton();
        
        // The banner is loaded last; loadAd returns quietly if the layout has no adview.
        loadAd();
    }

	/**
	 * Asks the FMBanner in the layout to load an ad for the my-account placement. It is skipped
	 * when the view or banner is missing, so layouts without a banner still work.
	 */
	private void loadAd() {
		if (getView() == null) return;
		FMBanner banner = getView().findViewById(R.id.adview);
		if (banner == null) return;

		banner.loadAd(AdLocation.MY_ACCOUNT);
	}

	/**
	 * Plays the content entry animation and shows the bottom buttons only when that animation
	 * ends.
	 */
	private void setAnimations()
    {
		if(getView() == null) 
			return;
		
    	// The content is animated through post() so the Runnable runs after layout, when
    	// getHeight() returns the measured height needed for the start offset.
    	final View vContent = getView().findViewById(R.id.mi_cuenta_rl_contenedor);
    	vContent.post(new Runnable() {
			@Override
			public void run() 
			{
				// Scales width from 80% to full and leaves height unchanged, with the pivot at the
				// horizontal centre and top edge, so the content widens evenly from both sides.
				final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
				scaleAnimation.setDuration(1500);
				scaleAnimation.setInterpolator(new BounceInterpolator());
				
				// Starts the content one full height above its place and moves it down to zero.
				// For example, a 600 px tall container begins 600 px higher and bounces into
				// position over 1500 ms.
				final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, 
						Animation.ABSOLUTE, -vContent.getHeight(), Animation.ABSOLUTE, 0f);
				translateAnimation.setDuration(1500);
				translateAnimation.setInterpolator(new BounceInterpolator());
				
				// The set does not share one interpolator among its children, so each child keeps
				// its own bounce; the set's duration and interpolator are set to the same values.
				final AnimationSet animSet = new AnimationSet(false);
		        animSet.addAnimation(translateAnimation);
		        animSet.addAnimation(scaleAnimation);
		        animSet.setDuration(1500);
		        animSet.setInterpolator(new BounceInterpolator());
		        // The container is made visible just before the animation starts, so its first
		        // frame shows it in the raised, narrowed state.
		        vContent.setVisibility(View.VISIBLE);
		        vContent.startAnimation(animSet);
		        // The listener is attached after startAnimation. This still works because the
		        // animation runs on later frames, so its end callback is not missed.
		        animSet.setAnimationListener(new Animation.AnimationListener() 
		        {
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					// The buttons appear only after the bounce finishes. The view check covers the
					// case where the fragment's view is destroyed during the 1500 ms.
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Without this check, leaving the screen mid-animation would make
						// findViewById run on a null view.
						if(getView() != null)
		        			getView().findViewById(R.id.mi_cuenta_rl_botones).setVisibility(View.VISIBLE);
					}
				});
			}
		});
    }
	
	/**
	 * Fills the data tab from the Usuario singleton and Config. It needs lIdiomas already filled,
	 * because the language label is looked up by locale in that list.
	 */
	private void loadDatos()
    {
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_app_version)).setText("v."+Compatibility.getAppVersionName(getActivity()));
		
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_nombre_manager)).setText(Usuario.getInstance().getNombre());
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_id)).setText(Config.config_id_servidor+":"+Usuario.getInstance().getUserId());
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_codigo_socio)).setText(Usuario.getInstance().getCodigoSocio());
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_pais)).setText(Usuario.getInstance().getPais());
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_idioma)).setText(lIdiomas.get(getIdiomaPosition(Usuario.getInstance().getIdioma())).getNombre());
		
		// The close-account entry is always shown here; loadConnect decides whether its text says
		// delete account or close session.
		getView().findViewById(R.id.mi_cuenta_tv_borrar_cuenta).setVisibility(View.VISIBLE);

		// The member-code row is made visible only when the user's level is at least
		// config_min_nivel_socios. Otherwise this method leaves the row as the layout declares it.
		if(Usuario.getInstance().getNivel() >= Config.config_min_nivel_socios)
			getView().findViewById(R.id.mi_cuenta_ll_codigo_socio).setVisibility(View.VISIBLE);
    }
	
	/**
	 * Wires the tab labels, the country and language spinners, the legal links, the Google logout,
	 * the close-account entry, Facebook linking and the hidden device-info dialog on the version
	 * label.
	 */
	private void setListeners()
    {
		if(getView() == null)
			return;
		
		// Each tab label only calls cambiarFicha, which ignores a click on the tab already shown.
		getView().findViewById(R.id.mi_cuenta_tv_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cambiarFicha(MiCuenta.TAB_CONNECT);
			}
		});
		
		getView().findViewById(R.id.mi_cuenta_tv_datos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cambiarFicha(MiCuenta.TAB_DATA);
			}
		});
		
		getView().findViewById(R.id.mi_cuenta_tv_otros).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cambiarFicha(MiCuenta.TAB_OTHER);
			}
		});
		
		// The visible "change" button opens the hidden country spinner by calling performClick on
		// it. The real change happens in the spinner's item callback.
		setColorButton(((TextView)getView().findViewById(R.id.mi_cuenta_tv_cambiar_pais)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is looked up again at click time rather than captured, so getView()
				// must still be non-null when the click arrives.
				getView().findViewById(R.id.mi_cuenta_cambiar_pais_sp).performClick();
			}
		});
		
		((Spinner)getView().findViewById(R.id.mi_cuenta_cambiar_pais_sp)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> av, View v, int pos, long id)
		    {
		    	// Compares with the user's stored country, not the last spinner position. For
		    	// example, if the user's abbreviation sits at index 3, the spinner's initial
		    	// callback with pos 3 sends no request, while choosing index 5 sends cambiar_pais
		    	// with the abbreviation at index 5.
		    	if(pos != getPaisPosition(Usuario.getInstance().getPaisAbreviatura()))
		    	{
		    		// pos is copied into a final local so the reply Runnable can read it after
		    		// this callback returns.
		    		final int posFinal = pos;
		    		Runnable actionOn = new Runnable() {
						@Override
						public void run()
						{
							// The country label is updated from the chosen list entry only if the
							// reply holds no error and the view still exists. The user's stored
							// country is not changed here.
							if(!ErrorManager.getInstance().check(receivedData) && getView() != null)
								((TextView)getView().findViewById(R.id.mi_cuenta_tv_pais)).setText(lPaises.get(posFinal).getNombre());
						}
					};
		    		(new ConnectToServerAsyncTask()).execute(new Connect_Holder("mi_cuenta.php", "op=cambiar_pais&pais="+lPaises.get(pos).getAbreviatura(), 2, null, actionOn));
		    	}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		setColorButton(((TextView)getView().findViewById(R.id.mi_cuenta_tv_idioma_cambiar)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getView().findViewById(R.id.mi_cuenta_sp_idioma_cambiar).performClick();
			}
		});
		
		((Spinner)getView().findViewById(R.id.mi_cuenta_sp_idioma_cambiar)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> av, View v, int pos, long id)
		    {
		    	if(pos == getIdiomaPosition(Usuario.getInstance().getIdioma()))
		    		return;
		    	
		    	// After the reply, the language label is set from the locale now held by Usuario,
		    	// not from the chosen position. The label therefore shows the language stored in
		    	// Usuario at that moment.
		    	Runnable actionOn = new Runnable() {
					@Override
					public void run()
					{
						// Returns when the reply is an error or the view is gone, so the label is
						// never written on a failed change or a destroyed screen.
						if(ErrorManager.getInstance().check(receivedData) || getView() == null)
							return;
						
						((TextView)getView().findViewById(R.id.mi_cuenta_tv_idioma)).setText(lIdiomas.get(getIdiomaPosition(Usuario.getInstance().getIdioma())).getNombre());
					}
				};
		    	(new ConnectToServerAsyncTask()).execute(new Connect_Holder("mi_cuenta.php", "op=cambiar_idioma&idioma="+lIdiomas.get(pos).getLocale(), 2, null, actionOn));
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Opens the help fragment on its privacy-policy page through miInterfaz; the next button
		// does the same for the legal notice page.
		setColorButton(((TextView)getView().findViewById(R.id.mi_cuenta_tv_politica_ver)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ayuda ayuda = new Ayuda(Ayuda.POLITICA);	//2 = Politica privacidad
				miInterfaz.cambiarDeFragment(ayuda);
			}
		});
		
		setColorButton(((TextView)getView().findViewById(R.id.mi_cuenta_tv_aviso_ver)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ayuda ayuda = new Ayuda(Ayuda.AVISO);	//3 = Aviso Legal
				miInterfaz.cambiarDeFragment(ayuda);
			}
		});

		// The click listener is attached only if Play Games is signed in while the listeners are
		// set up. A sign-in that happens later leaves the button without this listener.
		if(PlayGames.getInstance().isSignedIn())
			setColorButton(((TextView)getView().findViewById(R.id.mi_cuenta_tv_google_connect_btn)), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlayGames.getInstance().logout();
				}
			});

		// One entry handles three cases, chosen by the cached userAccounts: account type 2 goes to
		// logoutFacebook, type 3 goes to logoutFTB, and any other user gets a confirmation dialog
		// for deleting the account on the server.
		getView().findViewById(R.id.mi_cuenta_tv_borrar_cuenta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// userAccounts is the copy refreshed by loadConnect, so a login linked on this
				// screen changes which path runs.
				if(userAccounts.isLoggedWith(2))
					logoutFacebook();
				else if(userAccounts.isLoggedWith(3))
					logoutFTB();
				else
				{
					// The confirmation layer uses the translated delete-account alert. Accepting
					// it sends Users/Delete, and cancelling only removes the layer.
					String text = Lang.get("alertas", "borrar_cuenta");
					View view = Dialogs.createViewConfirm(miInterfaz, "", text, 0, 0, 0, new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// The alert layer is removed first, before the error check, so it
							// closes whether or not the delete succeeded.
							Runnable actionOn = new Runnable() {
								@Override
								public void run() {
									miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
									if(ErrorManager.getInstance().check(receivedData))
										return;
									
									// Local preferences and the franchise id are cleared before
									// the Usuario singleton is deleted and the interface restarts,
									// so the restart starts without the old session's data.
									clearLocalUserData();
									Usuario.Delete();
									miInterfaz.reiniciar();
								}
							};
							(new ConnectToServerAsyncTask()).execute(new Connect_Holder("Users/Delete", null, 2, null, actionOn));
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					});
					miInterfaz.setLayer(view);
				}
			}
		});
		
		// Starts Facebook linking. On completion loadConnect runs, which redraws the login rows
		// and reloads userAccounts.
		getView().findViewById(R.id.mi_cuenta_tv_fb_vincular).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The getActivity() result is cast to CommonActivity, so this screen must be
				// hosted by a CommonActivity when the click happens.
				Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, new Runnable() {
					@Override
					public void run() 	{ loadConnect(); }
				}, "");
			}
		});
		
		((EasterEggTextView)getView().findViewById(R.id.mi_cuenta_tv_app_version)).attachListener(() -> {
			// The hidden info text has two blocks, device and server, each with a title and
			// dashes. The device block holds the device id and the debug flag; the server block
			// holds the game URL and two more Config values.
			String str = "";
			str += "[ DEVICE INFO ]";
			str += "\n";
			str += "---------------";
			str += "\n";
			str += "deviceid -> "+ Compatibility.getUniqueUserID(getActivity());
			str += "\n";
			str += "debug -> "+(Compatibility.debuggable ? "true" : "false");
			str += "\n\n";
			str += "[ SERVER INFO ]";
			str += "\n";
			str += "---------------";
			str += "\n";
			str += "game_url -> "+ Config.gameURL;
			str += "\n";
			str += "ticket -> "+ Config.ticket;
			str += "\n";
			str += "id_franquicia -> "+ Config.id_franquicia;
			final String info = str;
			// The dialog cannot be cancelled by back or an outside tap, so it closes only through
			// its accept or copy buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), org.prebid.mobile.core.R.style.AppBaseTheme));
			builder.setMessage(info)
			       .setPositiveButton(Lang.get(R.string.common_btnAccept), new DialogInterface.OnClickListener() {
			           @Override
					public void onClick(DialogInterface dialog, int id) {
			               dialog.dismiss();
			           }
			       })
			       .setNeutralButton(Lang.get("socios", "copiar_portapapeles"), new DialogInterface.OnClickListener() {
			           @Override
					public void onClick(DialogInterface dialog, int id) {
			        	   // The copy button can be pressed after the fragment has left its
			        	   // activity, so without an activity it does nothing instead of reaching
			        	   // for the clipboard service.
			        	   if(getActivity() == null)
			        		   return;

			        	   // Puts the same text shown in the dialog on the clipboard as plain text
			        	   // labelled Info, then confirms with a short toast.
			        	   ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			        	   ClipData clip = ClipData.newPlainText("Info", info);
			        	   clipboard.setPrimaryClip(clip);
			        	   Toast.makeText(getActivity(), Lang.get("alertas", "hecho"), Toast.LENGTH_SHORT).show();
			           }
			       })
			       .setCancelable(false)
			       .setTitle("From The Bench");
			builder.create().show();
		});
    }
	
	/**
	 * Styles a text button with the team colours. The parent view gets the team's main colour and
	 * a touch darkening effect, and the text gets the contrast colour. The click listener goes on
	 * the text view itself, so textView must have a parent View.
	 */
	private void setColorButton(TextView textView, View.OnClickListener listener)
	{
		View background = ((View)textView.getParent());
		background.setBackgroundColor(Functions.getColorPrincipalTeam());
		background.setOnTouchListener(new DarkOnTouchListener());
		textView.setTextColor(Functions.getColorContrastePrincipalTeam());
		textView.setOnClickListener(listener);
	}
	
	/**
	 * Shows a yes/no confirmation for Facebook logout, with the button texts replaced by the
	 * translated yes and no. Accepting sends Users/logout.
	 */
	private void logoutFacebook()
	{
		final String text = Lang.get("alertas", "logout_fb");
		final View view = Dialogs.createViewConfirm(miInterfaz, "", text, 0, 0, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Runnable actionOn = new Runnable() {
					@Override
					public void run()
					{
						// When the logout reply holds an error, nothing local is cleared.
						if(ErrorManager.getInstance().check(receivedData))
							return;

						// Local preferences are wiped before logout() ends the Facebook session
						// and salir() decides, from the reply status, whether to delete the user
						// and restart.
						clearLocalUserData();
						logout();
					}
				};
				new ConnectToServerAsyncTask().execute(new Connect_Holder("Users/logout", null, 2, null, actionOn));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		});
		((TextView)view.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView)view.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get("comun", "no"));
		miInterfaz.setLayer(view);
	}
	
	/**
	 * Shows a yes/no confirmation for this login type's logout and sends Users/logout when the
	 * user accepts.
	 */
	private void logoutFTB()
	{
		final String text = Lang.get("alertas", "logout_ftb");
		final View view = Dialogs.createViewConfirm(miInterfaz, "", text, 0, 0, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Runnable actionOn = new Runnable() {
					@Override
					public void run()
					{
						// The alert layer is removed before the error check, so it closes even
						// when the logout reply is an error.
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						if(ErrorManager.getInstance().check(receivedData))
							return;
						
						clearLocalUserData();
						if(!Usuario.getInstance().getFB_id().equals(""))	//Si FTB tiene vinculada FB se desconecta de FB. Si no puede logar como FTB solo.
							logout();
						else
							salir();
					}
				};
				(new ConnectToServerAsyncTask()).execute(new Connect_Holder("Users/logout", null, 2, null, actionOn));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		});
		((TextView)view.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView)view.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get("comun", "no"));
		miInterfaz.setLayer(view);
	}

	/**
	 * Wipes all default shared preferences and resets the franchise id to 0. commit() writes
	 * synchronously, so the wipe is finished before the caller deletes the user and restarts.
	 */
	private void clearLocalUserData() {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().clear().commit();
		Config.id_franquicia = 0;
	}

	//Othe methods
	protected void cambiarFicha(int nuevaFicha)
	{
		// Reselecting the shown tab does nothing, which also saves redrawing the backgrounds and
		// tints.
		if(currentTab == nuevaFicha)
			return;
		if(getView() == null)
			return;

		// The new tab is recorded only after the view check, so a call made without a view leaves
		// currentTab unchanged.
		currentTab = nuevaFicha;
		
		// In each branch the chosen tab gets black text and the on_color drawable tinted with the
		// team colour, and the other two get white text and the off drawable. Only the chosen
		// tab's panel is visible.
		if(nuevaFicha == TAB_DATA)
		{
			getView().findViewById(R.id.mi_cuenta_tv_app_version).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.mi_cuenta_rl_ficha_datos).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.mi_cuenta_ll_ficha_otros).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_sv_ficha_connect).setVisibility(View.GONE);
			
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_datos)).setTextColor(Color.parseColor(NEGRO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_otros)).setTextColor(Color.parseColor(BLANCO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_connect)).setTextColor(Color.parseColor(BLANCO));
			// The background resource is set before its drawable is tinted, because the colour
			// filter goes on the drawable just assigned.
			getView().findViewById(R.id.mi_cuenta_tv_datos).setBackgroundResource(R.drawable.myaccount_menu_on_color);
			getView().findViewById(R.id.mi_cuenta_tv_otros).setBackgroundResource(R.drawable.myaccount_menu_off);
			getView().findViewById(R.id.mi_cuenta_tv_connect).setBackgroundResource(R.drawable.myaccount_menu_off);
			
			//Color
			getView().findViewById(R.id.mi_cuenta_tv_datos).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.MULTIPLY);
		}
		else if(nuevaFicha == TAB_OTHER)
		{
			getView().findViewById(R.id.mi_cuenta_tv_app_version).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.mi_cuenta_rl_ficha_datos).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_sv_ficha_connect).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_ll_ficha_otros).setVisibility(View.VISIBLE);
			
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_datos)).setTextColor(Color.parseColor(BLANCO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_connect)).setTextColor(Color.parseColor(BLANCO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_otros)).setTextColor(Color.parseColor(NEGRO));
			getView().findViewById(R.id.mi_cuenta_tv_datos).setBackgroundResource(R.drawable.myaccount_menu_off);
			getView().findViewById(R.id.mi_cuenta_tv_connect).setBackgroundResource(R.drawable.myaccount_menu_off);
			getView().findViewById(R.id.mi_cuenta_tv_otros).setBackgroundResource(R.drawable.myaccount_menu_on_color);
			
			//Color
			getView().findViewById(R.id.mi_cuenta_tv_otros).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.MULTIPLY);
		}
		else if(nuevaFicha == TAB_CONNECT )
		{
			// On the connect tab the version label is hidden; the other two tabs show it.
			getView().findViewById(R.id.mi_cuenta_tv_app_version).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_rl_ficha_datos).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_ll_ficha_otros).setVisibility(View.GONE);
			getView().findViewById(R.id.mi_cuenta_sv_ficha_connect).setVisibility(View.VISIBLE);
			
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_datos)).setTextColor(Color.parseColor(BLANCO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_otros)).setTextColor(Color.parseColor(BLANCO));
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_connect)).setTextColor(Color.parseColor(NEGRO));
			getView().findViewById(R.id.mi_cuenta_tv_datos).setBackgroundResource(R.drawable.myaccount_menu_off);
			getView().findViewById(R.id.mi_cuenta_tv_otros).setBackgroundResource(R.drawable.myaccount_menu_off);
			getView().findViewById(R.id.mi_cuenta_tv_connect).setBackgroundResource(R.drawable.myaccount_menu_on_color);
			
			//Color
			getView().findViewById(R.id.mi_cuenta_tv_connect).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.MULTIPLY);
		}
	}
	
	/**
	 * Sets the translated labels and the team colours for the header, tabs and panels, then sets
	 * up the consent block.
	 */
	private void loadTextos() 
	{
		if(getView() == null)
			return;
		
	/***** Cabecera *****/
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "mi_cuenta"));
		
	/******************/
		
	/***** Botones superiores *****/
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_datos)).setText(Lang.get("mi_cuenta", "datos"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_otros)).setText(Lang.get("mi_cuenta", "otros"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_connect)).setText(Lang.get("mi_cuenta", "connect"));
        
	/******************************/
		
	/***** Fichas *****/
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_extra_coins1)).setText(Lang.get("comun", "escudos_extra"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_extra_coins2)).setText(Lang.get("comun", "escudos_extra"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_extra_coins3)).setText(Lang.get("comun", "escudos_extra"));
		
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_franquicia)).setText(Lang.get("mi_cuenta", "franquicia"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_nombre_franquicia)).setText(Usuario.getInstance().getNombreEquipo());
		
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_general_manager)).setText(Lang.get("mi_cuenta", "nombre_manager"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_id_texto)).setText("ID "+Lang.get("mi_cuenta", "mi_cuenta_id"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_codigo_socio_texto)).setText(Lang.get("mi_cuenta", "id_socio"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_pais_texto)).setText(Lang.get("mi_cuenta", "pais"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_cambiar_pais)).setText(Lang.get("comun", "cambiar"));
		
		//Color
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_general_manager)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_id_texto)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_codigo_socio_texto)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_pais_texto)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_pais_texto)).setTextColor(Functions.getColorPrincipalTeam());
		
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_texto_idioma)).setText(Lang.get("mi_cuenta", "idioma"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_idioma_cambiar)).setText(Lang.get("comun", "cambiar"));
		
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_politica)).setText(Lang.get("mi_cuenta", "politica_de"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_privacidad)).setText(Lang.get("mi_cuenta", "privacidad"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_politica_ver)).setText(Lang.get("comun", "ver"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_aviso)).setText(Lang.get("mi_cuenta", "aviso"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_legal)).setText(Lang.get("mi_cuenta", "legal"));
		((TextView)getView().findViewById(R.id.mi_cuenta_tv_aviso_ver)).setText(Lang.get("comun", "ver"));

		//Color
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_texto_idioma)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_politica)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_aviso)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.mi_cuenta_tv_franquicia)).setTextColor(Functions.getColorPrincipalTeam());

		// The Google Play Games texts are filled in only when Play Games is supported on this
		// interface; otherwise those views keep the layout's defaults.
		if(PlayGames.getInstance().isSupported(miInterfaz)) {
			((TextView) getView().findViewById(R.id.mi_cuenta_tv_google_connect)).setTextColor(Functions.getColorPrincipalTeam());
			((TextView) getView().findViewById(R.id.mi_cuenta_tv_google_connect)).setText(Lang.get("mi_cuenta", "connect_google").toUpperCase(Locale.getDefault()));
			((TextView) getView().findViewById(R.id.mi_cuenta_tv_google_connect2)).setText(Lang.get("mi_cuenta", "google_games"));
			((TextView) getView().findViewById(R.id.mi_cuenta_tv_google_connect_btn)).setText(Lang.get("mi_cuenta", "cerrar_ses").toUpperCase());
		}

		// The consent block lives in the other tab's panel and is prepared here together with the
		// other texts.
		loadConsentManager();
	/*******************************/
	}

	/**
	 * Shows or hides the ad-consent block in the other tab, depending on the consent configuration
	 * held by AdsManagerSingleton.
	 */
	private void loadConsentManager()
	{
		final View rootView = getView();
		if(rootView == null) return;

		// When consent handling is disabled, the whole block is hidden and no listener is
		// attached.
		if(! AdsManagerSingleton.getInstance().getOguryConfig().isEnable()) {
			rootView.findViewById(R.id.inc_mi_cuenta_otros_ll_consent).setVisibility(View.GONE);
			return;
		}

		// The title takes the team's main colour; setColorButton below colours the button and its
		// parent.
		final TextView tvTitle = rootView.findViewById(R.id.mi_cuenta_tv_consent_manager);
		final TextView tvDescription = rootView.findViewById(R.id.mi_cuenta_tv_consent_manager_ads);
		final TextView tvButton = rootView.findViewById(R.id.mi_cuenta_tv_consent_manager_button);

		tvTitle.setTextColor(Functions.getColorPrincipalTeam());
		tvTitle.setText(Lang.get("mi_cuenta", "politica_de_privacidad"));
		tvDescription.setText(Lang.get("mi_cuenta", "privacidad_anuncio"));
		tvButton.setText(Lang.get("mi_cuenta", "cambiar"));

		final View.OnClickListener actionOnButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the consent editor of OguryChoiceManager on the activity taken from the
				// clicked view's context, which is cast to CommonActivity.
				OguryChoiceManager.edit((CommonActivity) v.getContext(), new OguryConsentListener() {
					@Override public void onComplete(OguryChoiceManager.Answer answer) {

						Log.v("ogury", answer.name());

						// After the consent editor completes, the main ads are reconfigured only
						// when the host is MainActivity. Any other host just logs the answer, and
						// errors are logged only.
						if(getActivity() instanceof MainActivity) {
							MainActivity mainActivity = (MainActivity) getActivity();
							MainAdsImpl mainAds = (MainAdsImpl) mainActivity.getMainAds();
							mainAds.reconfigureConsent();
						}
					}
					@Override public void onError(OguryError e) {
						Log.e("ogury", e.toString());
					}
				});
			}
		};

		setColorButton(tvButton, actionOnButtonClick);

	}

	/**
	 * Linear search for a country abbreviation in lPaises; returns the first matching index, or -1
	 * when none matches.
	 */
	private int getPaisPosition(String abreviaturaBuscada)
	{
		for(int i=0; i<lPaises.size(); i++)
			if(lPaises.get(i).getAbreviatura().equals(abreviaturaBuscada))
				return i;
		// -1 means no country in the list has that abbreviation.
		return -1;
	} 
	
	/**
	 * Linear search for a locale string in lIdiomas; returns the first matching index, or -1 when
	 * none matches.
	 */
	private int getIdiomaPosition(String localeBuscado)
	{
		for(int i=0; i<lIdiomas.size(); i++)
			if(lIdiomas.get(i).getLocale().equals(localeBuscado))
				return i;
		return -1;
	}
	
	/**
	 * Empties the two lists and sets them to null when the view goes away; the next
	 * onActivityCreated builds new ones.
	 */
	@Override
	public void onDestroyView() 
	{
		// Clearing the lists also empties the adapters built on them, since each adapter was built
		// on these same list objects.
		lPaises.clear();
		lIdiomas.clear();
		
		lPaises = null;
		lIdiomas = null;
		
		// The lists are released before the superclass tears the view down.
		super.onDestroyView();
	}
	
	/**
	 * Ends the Facebook session kept by ConnectWithFacebook, then lets salir decide on deletion
	 * and restart from the reply status.
	 */
	private void logout()
	{
		ConnectWithFacebook.getInstance().clearSession();
		salir();
	}
	
	/**
	 * Reads the status field of the last reply in receivedData. Only status 0 deletes the Usuario
	 * singleton and restarts the interface; for example, status 1 leaves the user and screen as
	 * they are.
	 */
	private void salir()
	{
		if(Data.getInstance(receivedData).getInt("status").toInt() == 0)
		{
			Usuario.Delete();
			miInterfaz.reiniciar();
		}
	}
	
	/**
	 * Redraws the three login rows (this login type, Facebook, email) from the Usuario flags and
	 * sets the close-account label. It is public and is called again after each successful link.
	 */
	public void loadConnect() 
	{
		if(getView() == null)
			return;
		// A link made on this screen replaces the user's accounts, so the close-account label and
		// the logout path read them again here.
		userAccounts = Usuario.getInstance().getAccounts();
		// An anonymous user sees the delete-account text; any other user sees the close-session
		// text.
		if(userAccounts.isLoggedAsAnonymous())
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_borrar_cuenta)).setText(Lang.get("mi_cuenta", "borrar_cuenta").toUpperCase(Locale.getDefault()));
		else
			((TextView)getView().findViewById(R.id.mi_cuenta_tv_borrar_cuenta)).setText(Lang.get("mi_cuenta", "cerrar_ses").toUpperCase(Locale.getDefault()));
		
		// Each row is looked up once, and its children are then found inside it.
		LinearLayout vFtb = (LinearLayout)getView().findViewById(R.id.mi_cuenta_ll_ftb);
		LinearLayout vFacebook = (LinearLayout)getView().findViewById(R.id.mi_cuenta_ll_fb);
		final LinearLayout vMail = (LinearLayout)getView().findViewById(R.id.mi_cuenta_ll_mail);
		View.OnClickListener actionMail;
		View.OnClickListener actionMailChange;
		
		//Textos
		((TextView)vFtb.findViewById(R.id.mi_cuenta_tv_ftb_account)).setText(Lang.get("mi_cuenta", "titulo_ftb"));
		((TextView)vFacebook.findViewById(R.id.mi_cuenta_tv_fb_titulo)).setText(Lang.get("mi_cuenta", "titulo_facebook"));
		((TextView)vMail.findViewById(R.id.mi_cuenta_tv_mail_titulo)).setText(Lang.get("mi_cuenta", "titulo_email"));
		
		// Reads the typed address when clicked and asks the accounts object to link it. Only the
		// second callback, when the reply holds no error, calls loadConnect to redraw.
		actionMail = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String mail = ((EditText)getView().findViewById(R.id.mi_cuenta_et_mail)).getText().toString();
				// MiCuenta.this is passed as the fragment, and the two lambdas read receivedData
				// after the reply. The first only runs the error check, and the second also
				// redraws.
				Usuario.getInstance().getAccounts().connectWithEmail(MiCuenta.this, mail,
						() -> ErrorManager.getInstance().check(receivedData), () -> {
							if(ErrorManager.getInstance().check(receivedData))
								return;
							loadConnect();
						});
			}
		};
		
		// Switches the email row to edit mode by showing the text field, hiding the shown address
		// and making the button submit through actionMail.
		actionMailChange = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// vMail is final so this listener can use it after loadConnect returns.
				vMail.findViewById(R.id.mi_cuenta_et_mail).setVisibility(View.VISIBLE);
				vMail.findViewById(R.id.mi_cuenta_tv_mail_descripcion).setVisibility(View.GONE);
				vMail.findViewById(R.id.mi_cuenta_tv_mail_vincular).setOnClickListener(actionMail);
			}
		};
		
		// Connected and validated shows only the tick. Connected but not validated shows the
		// extra-coins count. Not connected shows the description and a create-account button.
		if(Usuario.getInstance().isFtb_connect())
		{
			// For a validated login, coins are hidden and the tick shown; otherwise the coin count
			// from getEscudosFTB is formatted and shown.
			if(Usuario.getInstance().isFtb_validado())
			{
				vFtb.findViewById(R.id.mi_cuenta_ll_coins_ftb).setVisibility(View.GONE);
				vFtb.findViewById(R.id.mi_cuenta_iv_coins_ftb).setVisibility(View.GONE);
				vFtb.findViewById(R.id.mi_cuenta_iv_tick_ftb).setVisibility(View.VISIBLE);
			}
			else
			{
				vFtb.findViewById(R.id.mi_cuenta_ll_coins_ftb).setVisibility(View.VISIBLE);
				vFtb.findViewById(R.id.mi_cuenta_iv_coins_ftb).setVisibility(View.VISIBLE);
				vFtb.findViewById(R.id.mi_cuenta_iv_tick_ftb).setVisibility(View.GONE);
				((TextView)vFtb.findViewById(R.id.mi_cuenta_tv_ftb_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudosFTB()));
			}
			
			// A connected login replaces the description and create button with a button that goes
			// to the account.
			vFtb.findViewById(R.id.mi_cuenta_tv_description_ftb).setVisibility(View.GONE);
			vFtb.findViewById(R.id.mi_cuenta_tv_crear_cuenta_ftb).setVisibility(View.GONE);
			vFtb.findViewById(R.id.mi_cuenta_tv_ir_cuenta_ftb).setVisibility(View.VISIBLE);
			((TextView)vFtb.findViewById(R.id.mi_cuenta_tv_ir_cuenta_ftb)).setText(Lang.get("mi_cuenta", "ir_a_mi_cuenta"));
			// The go-to-account button passes null for both callbacks, so this screen is not
			// redrawn when that flow ends.
			vFtb.findViewById(R.id.mi_cuenta_tv_ir_cuenta_ftb).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Usuario.getInstance().getAccounts().connectWithFTB(
							(CommonActivity) getActivity(), null, null, "");
				}
			});

		}
		else
		{
			//Mostrar coins extra
			vFtb.findViewById(R.id.mi_cuenta_ll_coins_ftb).setVisibility(View.VISIBLE);
			
			// When not connected, the description and create button show and the go-to-account
			// button is hidden.
			vFtb.findViewById(R.id.mi_cuenta_tv_description_ftb).setVisibility(View.VISIBLE);
			vFtb.findViewById(R.id.mi_cuenta_tv_crear_cuenta_ftb).setVisibility(View.VISIBLE);
			vFtb.findViewById(R.id.mi_cuenta_tv_ir_cuenta_ftb).setVisibility(View.GONE);
			
			vFtb.findViewById(R.id.mi_cuenta_iv_coins_ftb).setVisibility(View.VISIBLE);
			vFtb.findViewById(R.id.mi_cuenta_iv_tick_ftb).setVisibility(View.GONE);
			
			((TextView) vFtb.findViewById(R.id.mi_cuenta_tv_ftb_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudosFTB()));
			((TextView) vFtb.findViewById(R.id.mi_cuenta_tv_description_ftb)).setText(Lang.get("mi_cuenta", "ftb_text").toUpperCase(Locale.getDefault()));
			((TextView) vFtb.findViewById(R.id.mi_cuenta_tv_crear_cuenta_ftb)).setText(Lang.get("mi_cuenta", "btn_crear_cuenta").toUpperCase(Locale.getDefault()));
			
			// Creating the account redraws the screen through loadConnect when it completes.
			vFtb.findViewById(R.id.mi_cuenta_tv_crear_cuenta_ftb).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Usuario.getInstance().getAccounts().connectWithFTB(
							(CommonActivity) getActivity(), null, new Runnable() {
								@Override public void run() {
									loadConnect();
								}
							}, "");
				}
			});
		}
		
		// When Facebook is linked, the row shows the tick, name and small avatar; otherwise it
		// shows the coin reward, description and connect button.
		if(Usuario.getInstance().isFacebook_connect())
		{
			vFacebook.findViewById(R.id.mi_cuenta_ll_fb_coins).setVisibility(View.GONE);
			vFacebook.findViewById(R.id.mi_cuenta_iv_coins_fb).setVisibility(View.GONE);
			
			vFacebook.findViewById(R.id.mi_cuenta_iv_tick_fb).setVisibility(View.VISIBLE);
			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_descripcion).setVisibility(View.GONE);
			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_vincular).setVisibility(View.GONE);
			vFacebook.findViewById(R.id.mi_cuenta_ll_fb_connected).setVisibility(View.VISIBLE);

			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_nombre).setVisibility(View.VISIBLE);
			((TextView)vFacebook.findViewById(R.id.mi_cuenta_tv_fb_nombre)).setText(Usuario.getInstance().getAccounts().getUserFBName().toUpperCase());

			// The avatar is loaded into the image view, and the name label is then set again from
			// the Facebook session's own name.
			Usuario.getInstance().getAccounts().setSmallAvatarFBIntoImageView((ImageView)vFacebook.findViewById(R.id.mi_cuenta_iv_fb_img), getActivity());
			((TextView)vFacebook.findViewById(R.id.mi_cuenta_tv_fb_nombre)).setText(ConnectWithFacebook.getInstance().getName());
		}
		else
		{
			//Coins
			vFacebook.findViewById(R.id.mi_cuenta_ll_fb_coins).setVisibility(View.VISIBLE);
			vFacebook.findViewById(R.id.mi_cuenta_iv_coins_fb).setVisibility(View.VISIBLE);
			vFacebook.findViewById(R.id.mi_cuenta_iv_tick_fb).setVisibility(View.GONE);
			
			// The connect button's click listener was attached in setListeners; here only its
			// visibility and text change.
			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_descripcion).setVisibility(View.VISIBLE);
			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_vincular).setVisibility(View.VISIBLE);
			vFacebook.findViewById(R.id.mi_cuenta_ll_fb_connected).setVisibility(View.GONE);
			vFacebook.findViewById(R.id.mi_cuenta_tv_fb_nombre).setVisibility(View.GONE);
			
			//Texto
			((TextView) vFacebook.findViewById(R.id.mi_cuenta_tv_fb_descripcion)).setText(Lang.get("mi_cuenta", "conecta_facebook").toUpperCase(Locale.getDefault()));
			((TextView) vFacebook.findViewById(R.id.mi_cuenta_tv_fb_vincular)).setText(Lang.get("mi_cuenta", "btn_conectar"));
			((TextView) vFacebook.findViewById(R.id.mi_cuenta_tv_fb_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudosFB()));
		}
		
		// When email is linked, the row shows the address with a change button, plus a tick if
		// validated or the coin count if not. Otherwise it shows an input field with a connect
		// button.
		if(Usuario.getInstance().isMail_connect())
		{
			if(Usuario.getInstance().isMail_validado())
			{
				vMail.findViewById(R.id.mi_cuenta_ll_mail_coins).setVisibility(View.GONE);
				vMail.findViewById(R.id.mi_cuenta_iv_coins_mail).setVisibility(View.GONE);
				vMail.findViewById(R.id.mi_cuenta_iv_tick_mail).setVisibility(View.VISIBLE);
			}
			else
			{
				vMail.findViewById(R.id.mi_cuenta_ll_mail_coins).setVisibility(View.VISIBLE);
				vMail.findViewById(R.id.mi_cuenta_iv_coins_mail).setVisibility(View.VISIBLE);
				vMail.findViewById(R.id.mi_cuenta_iv_tick_mail).setVisibility(View.GONE);
				((TextView)vMail.findViewById(R.id.mi_cuenta_tv_mail_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudosMail())); 
			}
			
			// The vincular view is reused as the change button. It takes the disconnect drawable
			// and white text, and clicking it opens edit mode through actionMailChange.
			TextView tvDescripcion;
			
			// The address label is shown and the input hidden until change is pressed.
			vMail.findViewById(R.id.mi_cuenta_tv_mail_descripcion).setVisibility(View.VISIBLE);
			vMail.findViewById(R.id.mi_cuenta_et_mail).setVisibility(View.GONE);
			
			// Despite its name, tvDescripcion holds the action button, not the address label.
			tvDescripcion = ((TextView)vMail.findViewById(R.id.mi_cuenta_tv_mail_vincular));
			tvDescripcion.setBackgroundResource(R.drawable.btn_desconectar);
			tvDescripcion.setText(Lang.get("comun", "cambiar"));
			tvDescripcion.setTextColor(Color.WHITE);
			tvDescripcion.setOnClickListener(actionMailChange);
			
			//Mostrar mail
			vMail.findViewById(R.id.mi_cuenta_tv_mail_descripcion).setVisibility(View.VISIBLE);
			((TextView) vMail.findViewById(R.id.mi_cuenta_tv_mail_descripcion)).setText(Usuario.getInstance().getEmail().toUpperCase(Locale.getDefault()));
		}
		else
		{
			// Without a linked email, the coin reward and an empty input show instead of an
			// address.
			vMail.findViewById(R.id.mi_cuenta_ll_mail_coins).setVisibility(View.VISIBLE);
			vMail.findViewById(R.id.mi_cuenta_iv_coins_mail).setVisibility(View.VISIBLE);
			vMail.findViewById(R.id.mi_cuenta_iv_tick_mail).setVisibility(View.GONE);
			
			vMail.findViewById(R.id.mi_cuenta_tv_mail_descripcion).setVisibility(View.GONE);
			vMail.findViewById(R.id.mi_cuenta_et_mail).setVisibility(View.VISIBLE);
			vMail.findViewById(R.id.mi_cuenta_tv_mail_vincular).setVisibility(View.VISIBLE);
			//Coins
			((TextView) vMail.findViewById(R.id.mi_cuenta_tv_mail_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudosMail()));
			((TextView) vMail.findViewById(R.id.mi_cuenta_tv_mail_vincular)).setText(Lang.get("mi_cuenta", "btn_conectar").toUpperCase(Locale.getDefault()));
			
			// The connect button submits straight away through actionMail, with no extra edit
			// step.
			vMail.findViewById(R.id.mi_cuenta_tv_mail_vincular).setOnClickListener(actionMail);
		}
	}
	
	/**
	 * Counts as full-screen only while the top layer of miInterfaz has the id of this screen's
	 * layout.
	 */
	@Override
	public boolean isFullScreenFragment() {
		// This compares a view id with a layout resource id, so it is true only when the layer's
		// id was set to the mi_cuenta layout id.
		return miInterfaz.getLastLayer().getId() == R.layout.mi_cuenta;
	}
}
