/*
 * A home-screen widget that shows or hides itself and opens the summer league screen when tapped,
 * with a presenter making the decisions and the view carrying them out. Construction inflates the
 * layout and, outside the layout editor, takes the current fragment from the hosting MainActivity.
 * Attaching to the window creates a fresh presenter, lets it set visibility and title, then wires
 * the click listener; detaching tells that presenter to tear down. Most view callbacks are
 * forwarded to the host fragment, so the widget must sit in a MainActivity whose current fragment
 * is a CommonFragment.
 */
package com.fennenex.core.summerleague.customviews.summerleaguebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.summerleague.SummerLeagueHome;
import com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter.SummerLeagueButtonPresenter;
import com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter.SummerLeagueButtonPresenterImpl;
import com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter.SummerLeagueButtonView;
import com.fennenex.data.Jugador;
import com.fennenex.nbamanager15.R;

public class SummerLeagueButton extends ConstraintLayout implements SummerLeagueButtonView {
	private SummerLeagueButtonViewHolder viewHolder;
	private CommonFragment hostFragment;
	private SummerLeagueButtonPresenter presenter;

	public SummerLeagueButton( Context context){
		super(context);
		initializeView();
	}

	public SummerLeagueButton( Context context,  AttributeSet attrs){
		super(context, attrs);
		initializeView();
	}

	public SummerLeagueButton( Context context,  AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initializeView();
	}

	private void initializeView(){
		if (!isInEditMode()){
			// Both casts assume that activity and fragment type, and a mismatch throws
			// ClassCastException during construction; the layout preview has no such activity, so
			// this is skipped in edit mode and hostFragment stays null there.
			hostFragment = (CommonFragment) ((MainActivity) getContext()).getCurrentFragment();
		}
		inflateViews();
	}

	private void inflateViews(){
		// Skips a second inflation when the children and holder already exist, so the layout is
		// never added twice.
		if (getChildCount() > 0 && viewHolder != null) {
			return;
		}

		// Attaching to this layout puts the inflated children under it, which is why the holder
		// can look them up by id on this view.
		LayoutInflater.from(getContext()).inflate(R.layout.summer_league_button,this,true);
		viewHolder = new SummerLeagueButtonViewHolder(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isInEditMode()) {
			return;
		}

		// A new presenter is made on every attach, so a view that is detached and attached again
		// never reuses the one destroyed in onDetachedFromWindow.
		presenter = new SummerLeagueButtonPresenterImpl();
		presenter.setView(this);

		presenter.initialize();

		// The listener is set after setView and initialize, so a click always reaches a presenter
		// that already holds this view.
		hookListeners();
	}

	private void hookListeners(){
		viewHolder.vSummerLeagueButton.setOnClickListener(v -> presenter.onSummerLeagueButtonClick());
	}

	@Override
	protected void onDetachedFromWindow() {
		if (presenter != null) {
			// Null check covers a detach with no attach in between, and the edit-mode path where
			// no presenter is created.
			presenter.onDestroyView();
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void setStatusText(String statusText) {
		viewHolder.tvTitle.setText(statusText);
	}

	@Override
	public void launchSummerLeague() {
		MainActivity activity = (MainActivity) getContext();

		activity.cambiarDeFragment(
				new SummerLeagueHome(),
				true,
				R.anim.entrada_horizontal_der,
				R.anim.salida_horizontal_izq,
				R.anim.salida_horizontal_der,
				R.anim.entrada_horizontal_izq
		);
	}

	@Override
	public void activeWidget() {
		setVisibility(VISIBLE);
	}

	@Override
	public void disableWidget() {
		setVisibility(GONE);
	}

	@Override
	public void launchPlanetLevelUp() {
		// These forwards rely on hostFragment, which is only set when not in edit mode.
		hostFragment.launchPlanetLevelUp();
	}

	@Override
	public void launchPlayerPlanetUp( Jugador player) {
		hostFragment.launchPlayerPlanetUp(player);
	}

	@Override
	public void showLoading() {
		hostFragment.showLoading();
	}

	@Override
	public void hideLoading() {
		hostFragment.hideLoading();
	}

	@Override
	public void showNoConnectionDialog(String url) {
		hostFragment.showNoConnectionDialog(url);
	}

	@Override
	public void processServerError(Integer errorCode, String actualValue, String defaultValue) {
		hostFragment.processServerError(errorCode, actualValue, defaultValue);
	}

	@Override
	public void showLevelUp() {
		hostFragment.showLevelUp();
	}

	@Override
	public AnalyticsManager getAnalyticsManager() {
		return hostFragment.getAnalyticsManager();
	}
}
