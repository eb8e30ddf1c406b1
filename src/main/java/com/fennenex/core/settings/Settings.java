/*
 * Builds the settings screen as a fragment and hands every decision to a SettingsPresenter, which
 * it creates with the inherited miInterfaz. Clicks on switches and the subscriptions button are
 * forwarded to the presenter. The presenter answers through the SettingsView methods, which set
 * texts and swap switch images between on and off. Each of the four sections can collapse or
 * expand under its arrow with a height animation. One shared animating flag makes the arrows
 * ignore clicks while any section is moving, so at most one runs at a time once it has started.
 */
package com.fennenex.core.settings;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.animations.Animations;
import com.fennenex.animations.HeightAnimation;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.settings.presenter.SettingsPresenter;
import com.fennenex.core.settings.presenter.SettingsPresenterImpl;
import com.fennenex.core.settings.presenter.SettingsView;
import com.fennenex.data.Lang;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.FMBanner;

public class Settings extends CommonFragment implements SettingsView{
	/**
	 * Wraps the root view for id lookups. Every view method depends on it, so it must be built
	 * before the presenter or the listeners can touch the view.
	 */
	private Views vw;
	/**
	 * Shared by all four sections. It is set when a height animation starts and cleared by that
	 * animation's end callback, and each arrow handler returns early while it is true.
	 */
	private boolean animating = false;
	/**
	 * The section flags start true because the details are open in the layout. Each flag is
	 * flipped before its animation starts, so it always holds the state the section is moving
	 * towards.
	 */
	private boolean notifExpanded = true;
	private boolean soundsExpanded = true;
	private boolean animExpanded = true;
	private boolean subscriptionsExpanded = true;

	/**
	 * Created in onActivityCreated. The click listeners call it and it calls back into the
	 * SettingsView methods, so it must exist before hookListeners runs.
	 */
	private SettingsPresenter presenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView returned the inflated layout.
		vw = new Views(getView());

		// miInterfaz is not declared in this class, so it comes from CommonFragment. The presenter
		// is wired to this view before initialize, so any callback it makes during initialize
		// reaches a ready vw.
		presenter = new SettingsPresenterImpl(miInterfaz);
		presenter.setView(this);
		presenter.initialize();

		// Replaces the root view's id with the value LayoutIds returns for the settings layout
		// resource.
		getView().setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.settings));
		// Hooked after the presenter exists, since every switch listener dereferences presenter
		// without a null check.
		hookListeners();
		loadAd();
	}

	/**
	 * The presenter supplies the colour, which is applied only to section titles. The
	 * subscriptions title gets only its colour here; its text arrives separately through
	 * setSubscriptionsTitleText.
	 */
	@Override
	public void setUserInterfaceTexts(int textColor) {
		((TextView) vw.get(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "ajustes"));

		// NOTIFICACIONES
		setNotificationsTexts(textColor);

		// SONIDOS
		setSoundsTexts(textColor);

		// ANIMACIONES
		setAnimationsTexts(textColor);

		// SUSCRIPCIONES
		((TextView) vw.get(R.id.settings_subscriptions_tv_title)).setTextColor(textColor);
	}

	/**
	 * Only the title takes textColor; the six row labels keep whatever colour the layout gives
	 * them.
	 */
	private void setNotificationsTexts(int textColor) {
		TextView tvTitle = (TextView) vw.get(R.id.settings_notifications_tv_title);
		tvTitle.setText(Lang.get("ajustes", "notificaciones"));
		tvTitle.setTextColor(textColor);
		((TextView) vw.get(R.id.settings_notifications_tv_notif1)).setText(Lang.get("ajustes", "notif_energia"));
		((TextView) vw.get(R.id.settings_notifications_tv_notif2)).setText(Lang.get("ajustes", "notif_mejora_jugador"));
		((TextView) vw.get(R.id.settings_notifications_tv_notif3)).setText(Lang.get("ajustes", "notif_socios"));
		((TextView) vw.get(R.id.settings_notifications_tv_notif4)).setText(Lang.get("ajustes", "notif_subastas"));
		((TextView) vw.get(R.id.settings_notifications_tv_notif5)).setText(Lang.get("ajustes", "notif_mercado"));
		((TextView) vw.get(R.id.settings_notifications_tv_notif6)).setText(Lang.get("ajustes", "notif_trabajos"));
	}

	private void setSoundsTexts(int textColor) {
		TextView tvTitle = ((TextView) vw.get(R.id.settings_sounds_tv_title));
		tvTitle.setText(Lang.get("ajustes", "sonidos"));
		tvTitle.setTextColor(textColor);
		((TextView) vw.get(R.id.settings_sounds_tv_s1)).setText(Lang.get("ajustes", "sonido_partido"));
		((TextView) vw.get(R.id.settings_sounds_tv_s2)).setText(Lang.get("ajustes", "sonido_misiones"));
		((TextView) vw.get(R.id.settings_sounds_tv_s3)).setText(Lang.get("ajustes", "sonido_efectos"));
		((TextView) vw.get(R.id.settings_sounds_tv_s4)).setText(Lang.get("ajustes", "sonido_musica"));
	}

	private void setAnimationsTexts(int textColor) {
		TextView tvTitle = (TextView) vw.get(R.id.settings_animations_tv_title);
		tvTitle.setText(Lang.get("ajustes", "animaciones"));
		tvTitle.setTextColor(textColor);
		((TextView) vw.get(R.id.settings_animations_tv_a1)).setText(Lang.get("ajustes", "animacion_partido"));
	}

	/**
	 * Each helper attaches the arrow toggle for its section plus that section's own controls.
	 */
	private void hookListeners(){
		hookListenersNotifications();
		hookListenersSounds();
		hookListenersAnimations();
		hookListenersSubscriptions();
	}

	private void hookListenersSubscriptions(){
		vw.get(R.id.settings_subscriptions_iv_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that arrives while any section is animating is dropped, not queued, so
				// the flag is left unchanged.
				if(animating)
					return;

				// With the initial true, the first click sets false and collapses the section; the
				// next click sets true and expands it.
				if(!subscriptionsExpanded){
					subscriptionsExpanded = true;
					openDetails(vw.get(R.id.settings_subscriptions_iv_arrow), vw.get(R.id.settings_subscriptions_ll_details));
				}
				else{
					subscriptionsExpanded = false;
					closeDetails(vw.get(R.id.settings_subscriptions_iv_arrow), vw.get(R.id.settings_subscriptions_ll_details));
				}
			}
		});
		// The button only notifies the presenter, which decides whether to call launchGooglePlay.
		vw.get(R.id.settings_subscriptions_tv_go_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.onSubscriptionsButtonClick();
			}
		});
	}

	private void hookListenersNotifications(){
		vw.get(R.id.settings_notifications_iv_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(animating)
					return;

				if(!notifExpanded){
					notifExpanded = true;
					openDetails(vw.get(R.id.settings_notifications_iv_arrow), vw.get(R.id.settings_notifications_ll_details));
				}
				else{
					notifExpanded = false;
					closeDetails(vw.get(R.id.settings_notifications_iv_arrow), vw.get(R.id.settings_notifications_ll_details));
				}
			}
		});

		// Switch clicks change no image here. The presenter answers with the matching setXEnabled
		// or setXDisabled method, which swaps the drawable.
		vw.get(R.id.settings_notifications_tg_notif1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchEnergyNotification();
			}
		});
		vw.get(R.id.settings_notifications_tg_notif2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchImproveNotification();
			}
		});
		vw.get(R.id.settings_notifications_tg_notif3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchFansNotification();
			}
		});
		vw.get(R.id.settings_notifications_tg_notif4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchFreeAgentsNotification();
			}
		});
		vw.get(R.id.settings_notifications_tg_notif5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchMercadoNotification();
			}
		});
		vw.get(R.id.settings_notifications_tg_notif6).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchJobsNotification();
			}
		});
	}

	private void hookListenersSounds(){
		vw.get(R.id.settings_sounds_iv_arrow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(animating)
					return;

				if(!soundsExpanded){
					soundsExpanded = true;
					openDetails(vw.get(R.id.settings_sounds_iv_arrow), vw.get(R.id.settings_sounds_ll_details));
				}
				else{
					soundsExpanded = false;
					closeDetails(vw.get(R.id.settings_sounds_iv_arrow), vw.get(R.id.settings_sounds_ll_details));
				}
			}
		});

		vw.get(R.id.settings_sounds_tg_s1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchGameSounds();
			}
		});

		vw.get(R.id.settings_sounds_tg_s2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchTasksSounds();
			}
		});

		vw.get(R.id.settings_sounds_tg_s3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchEffectsSounds();
			}
		});

		vw.get(R.id.settings_sounds_tg_s4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchMusicSounds();
			}
		});
	}

	private void hookListenersAnimations(){
		vw.get(R.id.settings_animations_iv_arrow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(animating)
					return;

				if(!animExpanded){
					animExpanded = true;
					openDetails(vw.get(R.id.settings_animations_iv_arrow), vw.get(R.id.settings_animations_ll_details));
				}
				else{
					animExpanded = false;
					closeDetails(vw.get(R.id.settings_animations_iv_arrow), vw.get(R.id.settings_animations_ll_details));
				}
			}
		});

		vw.get(R.id.settings_animations_tg_a1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.switchGameAnimation();
			}
		});
	}

	/**
	 * The arrow rotates from 180 back to 0 degrees. The section is made visible first so the next
	 * layout pass measures it, and its height is then read in a posted runnable. The height is 0
	 * on a first layout while the view is GONE, and closeDetails leaves the full height in the
	 * layout params, so the value read is the natural height h. The section then grows from 0 to h
	 * over 500 ms.
	 */
	private void openDetails(View arrow, final View details){
		ObjectAnimator.ofFloat(arrow, "rotation", 180f, 0f).start();
		details.setVisibility(View.VISIBLE);
		details.post(new Runnable() {
			@Override
			public void run() {
				// This is read inside post so it runs after layout. Read synchronously, the
				// just-shown view could still report 0 and the animation would go from 0 to 0.
				final int h = details.getHeight();
				HeightAnimation ha = new HeightAnimation(details,0, h);
				ha.setDuration(500);
				Animations.setCallback(new Runnable(){
					@Override public void run() {animating = false;}}, ha);
				// Set inside the posted runnable, right before the animation starts; the callback
				// attached above clears it when the animation finishes.
				animating = true;
				details.startAnimation(ha);
			}
		});
	}

	private void closeDetails(View arrow, final View details){
		// The arrow turns from 0 to 180 degrees, the same angle openDetails rotates back from.
		ObjectAnimator.ofFloat(arrow, "rotation", 0f, 180f).start();
		details.post(new Runnable() {
			@Override
			public void run() {
				final int h = details.getHeight();
				// Shrinks from the measured height to 0 over 300 ms, shorter than the 500 ms used
				// for opening.
				HeightAnimation ha = new HeightAnimation(details, h, 0);
				ha.setDuration(300);
				Animations.setCallback(new Runnable(){
					@Override public void run() {
						// Restore the original height so the section can be reopened
						details.getLayoutParams().height = h;
						// This runs after the height is put back to h, for example 240 px after a
						// collapse from 240 to 0. Hiding the view with GONE means it takes no
						// space even though its params still hold 240.
						details.requestLayout();
						// Clears the finished HeightAnimation from the view so it is not left
						// attached to details.
						details.clearAnimation();
						details.setVisibility(View.GONE);
						// Cleared last, after the view is hidden, so a new click cannot start
						// while the collapse is still being tidied up.
						animating = false;
					}
				}, ha);
				animating = true;
				details.startAnimation(ha);
			}
		});

	}

	/**
	 * Loads a banner tagged with the settings ad location.
	 */
	private void loadAd() {
		FMBanner adView = getView().findViewById(R.id.adview);
		// If the inflated layout has no banner view, nothing is loaded.
		if (adView == null) return;

		adView.loadAd(AdLocation.SETTINGS);
	}

	/**
	 * Each toggle pair swaps only the drawable of its ImageView. The enabled or disabled state
	 * itself is kept by the presenter, not by this fragment.
	 */
	@Override
	public void setEnergyNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif1)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setEnergyNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif1)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setImproveNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif2)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setImproveNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif2)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setFansNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif3)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setFansNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif3)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setFreeAgentsNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif4)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setFreeAgentsNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif4)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setMercadoNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif5)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setMercadoNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif5)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setJobsNotificationEnabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif6)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setJobsNotificationDisabled() {
		((ImageView)vw.get(R.id.settings_notifications_tg_notif6)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setGameSoundsEnabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s1)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setGameSoundsDisabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s1)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setTasksSoundsEnabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s2)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setTasksSoundsDisabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s2)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setEffectsSoundsEnabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s3)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setEffectsSoundsDisabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s3)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setMusicSoundsEnabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s4)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setMusicSoundsDisabled() {
		((ImageView)vw.get(R.id.settings_sounds_tg_s4)).setImageResource(R.drawable.switch_off);
	}

	@Override
	public void setGameAnimationsEnabled() {
		((ImageView)vw.get(R.id.settings_animations_tg_a1)).setImageResource(R.drawable.switch_on);
	}

	@Override
	public void setGameAnimationsDisabled() {
		((ImageView)vw.get(R.id.settings_animations_tg_a1)).setImageResource(R.drawable.switch_off);
	}

	/**
	 * The presenter supplies the subscriptions texts, unlike the other section titles, which come
	 * from Lang in setUserInterfaceTexts.
	 */
	@Override
	public void setSubscriptionsTitleText(String text) {
		((TextView)vw.get(R.id.settings_subscriptions_tv_title)).setText(text);
	}

	@Override
	public void setSubscriptionsDescriptionText(String text) {
		((TextView)vw.get(R.id.settings_subscriptions_tv_a1)).setText(text);
	}

	/**
	 * Sets the label of the same view that carries the click listener forwarding to
	 * onSubscriptionsButtonClick.
	 */
	@Override
	public void setSubscrpitionsButtonText(String text) {
		((TextView)vw.get(R.id.settings_subscriptions_tv_go_button)).setText(text);
	}

	@Override
	public void launchGooglePlay() {
		// Opens the Play Store subscriptions page with a generic ACTION_VIEW intent. startActivity
		// throws ActivityNotFoundException when no installed app can handle the URL.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/account/subscriptions")));
	}
}
