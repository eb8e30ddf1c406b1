/*
 * Builds and drives the main screen's six-tab bar and the fragments shown under it. setupTabs
 * inflates each tab's indicator view, styles it and stores its badge container. onTabChanged
 * retints the selected icon with the planet colour, updates the current and previous index, moves
 * the TabBarIndicator and passes the tab tag and content id to the OnTabSelectListener. Per-tab
 * touch listeners hold the bar still while an Alignment fragment has unsaved edits, and a tap on
 * the current tab notifies the listener again. mListener is used without a null check, so
 * setOnSelectListener must run before the user can touch or change tabs.
 */
package com.fennenex.core;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.game.GameResult;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.core.tournaments.TorneoEntrada;
import com.fennenex.core.tournaments.TorneoInside;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.NullPlanet;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.TabBarIndicator;

/**
 * Tab indices 0 to 5 follow the order of addTab in setupTabs, and getTabTag, getTabId,
 * onTabChanged and badge_icons all depend on that order.
 */
public class TabBarController implements TabHost.OnTabChangeListener{
	//identificadores de las tabs
	public static final String TAB_HOME = "home";
	public static final String TAB_TRANFERS = "transfers";
	public static final String TAB_EQUIPO = "equipo";
	public static final String TAB_FINANZAS = "finanzas";
	public static final String TAB_TIENDA = "tienda";
	public static final String TAB_MAS = "mas";
	
	
	/**
	 * getBadgeContainer puts UndoneMissions on tab 0, MarketPending on tab 1, FinanzesRequests on
	 * tab 3 and UnreadMessages on tab 5, so tabs 2 and 4 never show a badge.
	 */
	public enum BadgeType { UnreadMessages, UndoneMissions, FinanzesRequests, MarketPending };
	
	private MainActivity mActivity = null;
	private TabHost mTabHost = null;
	private TabBarIndicator mTabIndicator = null;
	private OnTabSelectListener mListener = null;
	private int tabHeight;
	/**
	 * Index 0 to 5 of the selected tab, updated only when onTabChanged is not blocked.
	 */
	private int mCurrentTab;
	/**
	 * Holds the value mCurrentTab had at the start of the last onTabChanged, and is set even when
	 * that change was blocked.
	 */
	private int previousTab;
	//para mostrar el globo de numero de notificaciones en cada una de las tabs:
	private final RelativeLayout[] badge_icons = new RelativeLayout[6];
	/**
	 * Result of the last isEditedTerrain check made by a tab touch listener.
	 */
	private boolean locked = false;

	
	/**
	 * The order matters: tabs and their badge slots must exist before the change listener is
	 * registered and tab 0 is selected, and the first icon tint needs a current tab view.
	 */
	public TabBarController(MainActivity activity){
		this.mActivity = activity;		
		mCurrentTab = 0;
		previousTab = 0;

		mTabHost = (TabHost)mActivity.findViewById(android.R.id.tabhost);
		setupTabs();
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mCurrentTab);
		
		//Damos color al icono
		((ImageView)mTabHost.getCurrentTabView().findViewById(R.id.tab_icon)).setColorFilter(obtainPlanetColor());
		mTabIndicator = (TabBarIndicator)mActivity.findViewById(R.id.activity_main_v_indicator);
		mTabIndicator.setColor(obtainPlanetColor());
		mTabIndicator.init();
	}
	
	public void setOnSelectListener(OnTabSelectListener listener){
		this.mListener = listener; 
	}

	public TabHost getTabHost(){
		return mTabHost;
	}
	
	private void moveIndicator(int id){
		mTabIndicator.moveTo(id);
	}
	
	/**
	 * Goes through the TabHost, so the selection still passes through onTabChanged and its
	 * blocking rules.
	 */
	public void select(int id){
		mTabHost.setCurrentTab(id);
	}
	
	private void setupTabs(){
		tabHeight = (int) mTabHost.getResources().getDimension(R.dimen.tab_altura);
		// TabHost.setup() must be called before addTab when the TabHost comes from a layout
		// instead of a TabActivity.
		mTabHost.setup();
		
		mTabHost.addTab(newTab(TAB_HOME, Lang.get(R.string.section_home), R.drawable.tabbar_icon_home, R.id.tab_1));
		mTabHost.addTab(newTab(TAB_TRANFERS, Lang.get(R.string.section_transfers), R.drawable.tabbar_icon_transfers, R.id.tab_2));
		mTabHost.addTab(newTab(TAB_EQUIPO, Lang.get(R.string.section_team), R.drawable.tabbar_icon_team, R.id.tab_3));
		mTabHost.addTab(newTab(TAB_FINANZAS, Lang.get(R.string.section_franchise), R.drawable.tabbar_icon_finances, R.id.tab_4));
		mTabHost.addTab(newTab(TAB_TIENDA, Lang.get(R.string.section_store), R.drawable.tabbar_icon_shop, R.id.tab_5));
		mTabHost.addTab(newTab(TAB_MAS, Lang.get(R.string.section_more), R.drawable.tabbar_icon_more, R.id.tab_6));
		
		//añadimos el background propio a cada tab
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			mTabHost.getTabWidget().getChildTabViewAt(0).setBackground(mActivity.getResources().getDrawable(R.drawable.tabbar_background_left));
			for( int i = 1; i < mTabHost.getTabWidget().getTabCount() ; i++ )
				if(i!=mTabHost.getTabWidget().getTabCount()-1)
					mTabHost.getTabWidget().getChildTabViewAt(i).setBackground(mActivity.getResources().getDrawable(R.drawable.tabbar_background_middle));
				else
					mTabHost.getTabWidget().getChildTabViewAt(i).setBackground(mActivity.getResources().getDrawable(R.drawable.tabbar_background_right));
		}
		else
		{
			mTabHost.getTabWidget().getChildTabViewAt(0).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tabbar_background_left));
			for( int i = 1; i < mTabHost.getTabWidget().getTabCount() ; i++ )
				if(i!=mTabHost.getTabWidget().getTabCount()-1)
					mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tabbar_background_middle));
				else
					mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tabbar_background_right));
		}
		
		//altura de la barra: alto de la tab más dos veces el alto del indicador
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mTabHost.getTabWidget().getLayoutParams();
		// The cast applies only to getDimension before the doubling. For example, a 48px tab and a
		// 3px indicator give 48 + 3*2 = 54px.
		p.height = tabHeight + (int)mTabHost.getResources().getDimension(R.dimen.tab_indicator_h)*2;
		mTabHost.getTabWidget().setLayoutParams(p);
		
		// Listeners are attached by child index, so each one gets the same index that the tab has
		// in the bar.
		for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++)
			mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(getTabListener(i));
	}
	
	@Override
	public void onTabChanged(String tabId){
		previousTab = mCurrentTab;
		// The launch intent's extras decide whether tab changes are allowed: a true loadBienvenida
		// flag, or any serializable under reputacion, blocks them.
		Bundle bundle = mActivity.getIntent().getExtras();
		boolean bienvenidaNotShowed = true;
		if(bundle != null)
			bienvenidaNotShowed = !bundle.getBoolean("loadBienvenida", false);
		
		//no se cambia de tab mientras haya bienvenida o reputacion pendiente
		if(bienvenidaNotShowed && (bundle == null || bundle.getSerializable("reputacion") == null)){
			ImageView imgSelected;
			// mCurrentTab still points at the tab being left, so this removes the tint from the
			// old icon.
			imgSelected = (ImageView)mTabHost.getTabWidget().getChildTabViewAt(mCurrentTab).findViewById(R.id.tab_icon);
			imgSelected.clearColorFilter();

			// An unknown tag leaves mCurrentTab unchanged and calls no listener, but the TabHost's
			// current view is still tinted below.
			if(TAB_HOME.equals(tabId)){
				mListener.OnSelect(TAB_HOME, R.id.tab_1);
				mCurrentTab = 0;
			}
			else if(TAB_TRANFERS.equals(tabId)){
				mListener.OnSelect(TAB_TRANFERS, R.id.tab_2);
				mCurrentTab = 1;
			}
			else if(TAB_EQUIPO.equals(tabId)){
				mListener.OnSelect(TAB_EQUIPO, R.id.tab_3);
				mCurrentTab = 2;
			}
			else if(TAB_FINANZAS.equals(tabId)){
				mListener.OnSelect(TAB_FINANZAS, R.id.tab_4);
				mCurrentTab = 3;
			}
			else if(TAB_TIENDA.equals(tabId)){
				mListener.OnSelect(TAB_TIENDA, R.id.tab_5);
				mCurrentTab = 4;
			}
			else if(TAB_MAS.equals(tabId)){
				mListener.OnSelect(TAB_MAS, R.id.tab_6);
				mCurrentTab = 5;
			}
			
			//Damos color al icono
			((ImageView)mTabHost.getCurrentTabView().findViewById(R.id.tab_icon)).setColorFilter(obtainPlanetColor());
			moveIndicator(mCurrentTab);
		}
	}
		
	@SuppressWarnings("unused")
	private int getTabFromId(String tabId){
		if(TAB_HOME.equals(tabId))
			return 0;
		else if(TAB_TRANFERS.equals(tabId))
			return 1;
		else if(TAB_EQUIPO.equals(tabId))
			return 2;
		else if(TAB_FINANZAS.equals(tabId))
			return 3;
		else if(TAB_TIENDA.equals(tabId))
			return 4;
		else
			return 5;
	}
	
	private TabHost.TabSpec newTab(String tag, String title,int icon, int content){
		//hacemos el inflado de la plantilla que se le quiere añadir a cada tab
		View ll = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator,(ViewGroup) mActivity.findViewById(android.R.id.tabs),false);
		if(ll == null)
			return null;
		TextView text_tab = (TextView) ll.findViewById(R.id.tab_title);
		ImageView img_tab = (ImageView) ll.findViewById(R.id.tab_icon);
		RelativeLayout cont_bg_badge = (RelativeLayout) ll.findViewById(R.id.tab_badge_container);
		ImageView img_bg_badge = (ImageView) ll.findViewById(R.id.tab_badge_icon_bg);
		
		img_tab.setImageResource(icon);
		img_bg_badge.setColorFilter(obtainPlanetColor());
		// Badges start hidden until setBadgeNumber gets a positive count.
		cont_bg_badge.setVisibility(View.GONE);
		// Titles are shown only when Config.is_mobile is set, otherwise the tab is icon-only.
		if(!Config.is_mobile)
			text_tab.setVisibility(View.GONE);
		else {
			text_tab.setText(title);
		}
	
		// Each tag fills its own badge_icons slot, which getBadgeContainer later reads by
		// BadgeType.
		if(tag.equals(this.TAB_HOME))
			badge_icons[0] = cont_bg_badge;
		else if(tag.equals(this.TAB_TRANFERS))
			badge_icons[1] = cont_bg_badge;
		else if(tag.equals(this.TAB_EQUIPO))
			badge_icons[2] = cont_bg_badge;
		else if(tag.equals(this.TAB_FINANZAS))
			badge_icons[3] = cont_bg_badge;
		else if(tag.equals(this.TAB_TIENDA))
			badge_icons[4] = cont_bg_badge;
		else if(tag.equals(this.TAB_MAS))
			badge_icons[5] = cont_bg_badge;
					
		TabHost.TabSpec tab_spec = mTabHost.newTabSpec(tag);
		tab_spec.setIndicator(ll);
		// content is the view id shown for this tab, which getTabId and getCurrentFragment use as
		// well.
		tab_spec.setContent(content);
		
		return tab_spec;
	}
	
	public int getSelected(){
		return mCurrentTab;
	}
	
	/**
	 * Returning true consumes the touch so the TabHost never sees it, and returning false lets the
	 * tab view handle it and select the tab as usual.
	 */
	private View.OnTouchListener getTabListener(final int tab){
		return new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    { 	    	
		    	Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(mActivity.getCurrentPlaceHolder());
		    	
		    	// Consuming ACTION_DOWN while the lineup has edits keeps the tab from reacting to
		    	// the press at all.
		    	if(event.getAction() == MotionEvent.ACTION_DOWN && fragment instanceof Alignment)
		    	{	    	
		    		Alignment allinemento = (Alignment) fragment;
		    		locked = allinemento.isEditedTerrain();
		    		if(locked) 
		    			return true;
		    	}
		    	else if(event.getAction() == MotionEvent.ACTION_UP)
		    	{	    	
		    		if(fragment instanceof Alignment)
		    		{
				    	Alignment allinemento = (Alignment) fragment;
				    	locked = allinemento.isEditedTerrain();
				    	
				    	if(locked)
				    	{
				    		// On release over an edited lineup, the fragment's alert runs and the
				    		// tab switch is dropped.
				    		allinemento.rAlert.run();	
				    		return true;
				    	}	
		    		}
		    		
		            // Any release that is not blocked clears the tournament update flag when
		            // leaving a game result or tournament screen, including a tap on the tab that
		            // is already open.
		            if(fragment instanceof GameResult || fragment instanceof TorneoInside || fragment instanceof TorneoEntrada)
		            	mActivity.setTournamentUpdate(false);
	    		
		            // A tap on the already selected tab does not fire onTabChanged, so the
		            // listener is called directly here.
		            if(getTabTag(tab).equals(mTabHost.getCurrentTabTag()))
				    {
		            	mListener.OnSelect(mTabHost.getCurrentTabTag(), getTabId(mCurrentTab));
		            	return true;
				    }
		    	}
		        return false;
		    }
		};
	}
	
	/**
	 * Class names of the six root fragments map to their tab tags. Any other class name is used as
	 * the tag unchanged, which matches the class-name tag that changeFragment gives fragments.
	 */
	Fragment getFragmentByTag(String clazz){
		String tag = clazz;
		if(HomeFragment.class.getName().equals(clazz))	tag = "home";
		else if(Transfers.class.getName().equals(clazz))	tag = "transfers";
		else if(Equipo.class.getName().equals(clazz))	tag = "equipo";
		else if(Finanzas.class.getName().equals(clazz))	tag = "finanzas";
		else if(Tienda.class.getName().equals(clazz))	tag = "tienda";
		else if(Mas.class.getName().equals(clazz))		tag = "mas";
		return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	public void hide(){
		mTabHost.getTabWidget().setVisibility(View.GONE);
		mTabIndicator.setVisibility(View.GONE);
	}
	
	public void show(){
		mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		mTabIndicator.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A count above 9 shows the 9 image. A count from 1 to 9 is looked up by name, so 3 becomes
	 * home_notification_tabbar_3. Zero or a negative count hides the badge.
	 */
	private void setBadgeNumber(BadgeType type, int count){
		RelativeLayout cont_bg_badge = getBadgeContainer(type);
		ImageView img_bg_badge_num = (ImageView)cont_bg_badge.findViewById(R.id.tab_badge_icon_num);
		
		if(img_bg_badge_num != null){
			if(count > 0){
				if(count > 9)
					img_bg_badge_num.setImageResource(R.drawable.home_notification_tabbar_9);
				else
					img_bg_badge_num.setImageResource(Functions.getResIdDrawable("home_notification_tabbar_" + count));
				cont_bg_badge.setVisibility(View.VISIBLE);
			}
			else 
				cont_bg_badge.setVisibility(View.GONE);
		}
	}
	
	public interface OnTabSelectListener{
		public void OnSelect(String tabId, int newIndex);
	}
	
	/**
	 * Falls back to NullPlanet's colour until Config.planetsManager is set.
	 */
	private int obtainPlanetColor(){
		int idplaneta = Usuario.getInstance().getPlanetId();
		
		if(Config.planetsManager == null)
			return new NullPlanet().getColor();
		else
			return Config.planetsManager.getPlanet(idplaneta).getColor();
	}
	
	private RelativeLayout getBadgeContainer(BadgeType type){
		switch (type) {
		case UnreadMessages: return badge_icons[5];
		case FinanzesRequests: return badge_icons[3];
		case UndoneMissions: return badge_icons[0];
		case MarketPending: return badge_icons[1];
		default: return null;
		}
	}
	
	public void updateBadge(BadgeType type){
		Usuario usuario = Usuario.getInstance();
		int count = 0;
		
		switch (type) {
		case UndoneMissions: count = MissionController.getInstance().getMisionesCount(); break;
		case UnreadMessages: count = usuario.getNum_mensajes_no_leidos(); break;
		// The sum of partner, job and friend requests, so 2 + 0 + 1 gives a badge of 3.
		case FinanzesRequests: count = usuario.getNumSolicitudesSocios() + usuario.getNumSolicitudesTrabajos() + usuario.getNumSolicitudesAmigos(); break;
		// Finished market deals plus renewals that are available.
		case MarketPending: count = usuario.getMercadoCompraVentaAcabados() + usuario.getAvailableRenewals(); break;
		default: break;
		}
		
		setBadgeNumber(type, count);
	}
	
	/**
	 * Refreshes every BadgeType that has a badge slot.
	 */
	public void updateAllBadges(){
		updateBadge(BadgeType.UndoneMissions);
		updateBadge(BadgeType.UnreadMessages);
		updateBadge(BadgeType.FinanzesRequests);
		updateBadge(BadgeType.MarketPending);
	}
	
	public Fragment getCurrentFragment(){
		// Looks up by the current tab's content id, so it returns whichever fragment sits in that
		// tab's container.
		return mActivity.getSupportFragmentManager().findFragmentById(getTabId(mCurrentTab));
	}
	
	
	/**
	 * Only the indicator and the selected icon are retinted, and badge backgrounds keep the colour
	 * given to them in newTab.
	 */
	public void changeTabColor() {
		if(mTabHost != null && mTabHost.getTabWidget() != null)
		{
			//Damos color al indicador de tab
			mTabIndicator.setColor(obtainPlanetColor());	
			//Damos color al icono
			((ImageView)mTabHost.getCurrentTabView().findViewById(R.id.tab_icon)).setColorFilter(obtainPlanetColor());
		}
	}
	
	public void changeFragment(Fragment newFragment, boolean reset, int enterS, int enterC, int exitS, int exitC, String backStackFragment)
	{
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Omitted animations arrive as -1 and keep the default fade-in.
		if(enterS == -1) transaction.setCustomAnimations(R.anim.fade_in, 0, R.anim.fade_in, 0);
		else transaction.setCustomAnimations(enterS, enterC, exitS, exitC);
		
		// The class name becomes the fragment tag, which lets getFragmentByTag find it.
		String inTag = newFragment.getClass().getName();
		
		
		// With reset, the placeholder's contents are replaced. Otherwise the new fragment is
		// stacked on top, which needs newFragment to be a CommonFragment.
		if(reset)
			transaction.replace(mActivity.getCurrentPlaceHolder(newFragment), newFragment, inTag);
		else {
			Fragment fragment = getCurrentFragment();			
			// A fragment with transparencies leaves the one under it visible instead of hiding it.
			if(fragment != null && !((CommonFragment)newFragment).hasTransparencies()){
				transaction.hide(fragment);
			}
			transaction.add(mActivity.getCurrentPlaceHolder(newFragment), newFragment, inTag);
		}
		
	
		// Every change goes on the back stack under backStackFragment. commitAllowingStateLoss
		// lets it commit after state is saved, at the risk of losing it if the activity is
		// restored.
		transaction.addToBackStack(backStackFragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * When a fragment with the tag already exists it is only shown, and the new instance is
	 * dropped. The transaction is not added to the back stack.
	 */
	public void createOrShowFragment(String tag, CommonFragment newFragment, int containerId){
		if(newFragment == null)
			return;
		
		Fragment existing = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		boolean exist = (existing == null ? false : true);
		
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.animator.fade_in, 0, R.animator.fade_in, 0);

		if(exist){
			transaction.show(existing);
		}
		else{
			transaction.replace(containerId, newFragment, tag);
		}
		
		transaction.commitAllowingStateLoss();
	}
	
	public int getPreviousTab() {
		return previousTab;
	}
	
	/**
	 * Turns a tab index into its content id, and any index outside 0 to 5 falls back to tab_1.
	 */
	private int getTabId(int tab){
		switch (tab) {
			case 0: return R.id.tab_1;
			case 1: return R.id.tab_2;
			case 2: return R.id.tab_3;
			case 3: return R.id.tab_4;
			case 4: return R.id.tab_5;
			case 5: return R.id.tab_6;
			default:{
				return R.id.tab_1;
			}
		}
	}
	
	/**
	 * Turns a tab index into its tag, and any index outside 0 to 5 falls back to TAB_HOME.
	 */
	public String getTabTag(int tab){
		switch (tab) {
			case 0: return TAB_HOME;
			case 1: return TAB_TRANFERS;
			case 2: return TAB_EQUIPO;
			case 3: return TAB_FINANZAS;
			case 4: return TAB_TIENDA;
			case 5: return TAB_MAS;
			default:{
				return TAB_HOME;
			}
		}
	}
}
