/*
 * Shows the renegotiation screen for one player, who is passed in through the fragment arguments.
 * The real content is inflated from the renegotiate layout and added as a layer through miInterfaz
 * under a safe layout id, while the fragment itself returns an empty placeholder view. In
 * onActivityCreated a RenegotiateFragmentPresenterImpl is built from the player, bound to this
 * view, wired to the buttons and then initialized. From then on the presenter drives the screen
 * through the RenegotiateFragmentView methods.
 */
package com.fennenex.core.renewals.renegotiate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.renewals.renegotiate.presenter.RenegotiateFragmentPresenter;
import com.fennenex.core.renewals.renegotiate.presenter.RenegotiateFragmentPresenterImpl;
import com.fennenex.core.renewals.renegotiate.presenter.RenegotiateFragmentView;
import com.fennenex.core.renewals.renewalshow.RenewalShowFragment;
import com.fennenex.data.Jugador;
import com.fennenex.data.agents.Agent;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.error.ErrorHandler;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.button.paybutton.PayButton;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RenegotiateFragment extends CommonFragment implements RenegotiateFragmentView
{
	/**
	 * This is the Bundle key for the Jugador that newInstance stores and obtainPlayer reads back.
	 */
	private static final String ARG_PLAYER = "arg_player";
	
	/**
	 * This is the id given to the inflated layer in onCreateView; isFullScreenFragment and
	 * onDestroyView find the layer by it.
	 */
	private int safeLayoutId;
	private RenegotiateFragmentPresenter presenter;
	private RenegotiateFragmentViewHolder viewHolder;
	
	public static RenegotiateFragment newInstance(Jugador jugador)
	{
		RenegotiateFragment fragment = new RenegotiateFragment();
		
		Bundle args = new Bundle();
		// The player goes into the arguments so it can be read back after the fragment is
		// recreated.
		args.putSerializable(ARG_PLAYER, jugador);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public boolean isFullScreenFragment()
	{
		// The fragment counts as full screen only while its layer is still present in miInterfaz.
		return miInterfaz.getLayerById(safeLayoutId) != null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//Create root view
		safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.renegotiate);
		// The renegotiate layout is inflated without being attached and gets the safe id before it
		// is added as a layer. The view returned to the framework is a separate inflation of the
		// vacio layout.
		View view = inflater.inflate(R.layout.renegotiate, container, false);
		view.setId(safeLayoutId);
		
		//Create view holder
		viewHolder = new RenegotiateFragmentViewHolder(view);
		
		//Add layer
		miInterfaz.setLayer(view);

		//Return root view
		return inflater.inflate(R.layout.vacio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The presenter is created here rather than in onCreateView, so the view holder already
		// exists. initialize runs only after setView and the listeners are in place.
		initializeFragment();
		presenter.initialize();
	}
	
	private void initializeFragment()
	{
		presenter = new RenegotiateFragmentPresenterImpl( obtainPlayer() );
		presenter.setView(this);
		hookListener();
	}
	
	private Jugador obtainPlayer()
	{
		// Reads back the Jugador that newInstance stored under ARG_PLAYER.
		return (Jugador) getArguments().getSerializable(ARG_PLAYER);
	}

	private void hookListener()
	{
		// Each click is forwarded to the presenter, which decides what happens next.
		viewHolder.ivClose.setOnClickListener(v -> presenter.onCloseButtonClick() );
		viewHolder.payButton.setOnClickListener(v -> presenter.onPayButtonClick() );
		viewHolder.tvpCancel.setOnClickListener(v -> presenter.onCancelButtonClick() );
		viewHolder.tvpConfirm.setOnClickListener(v -> presenter.onConfirmButtonClick() );
	}

	@Override
	public void onDestroyView()
	{
		// The layer added in onCreateView is removed before the base class tears down the view.
		miInterfaz.removeLayerById(safeLayoutId);
		
		super.onDestroyView();
	}

	@Override
	public void closeFragment()
	{
		miInterfaz.finishFragment();
	}

	@Override
	public void setImageBackgroundColor(int color)
	{
		viewHolder.ivBackground.setBackgroundColor(color);
	}

	@Override
	public void setPlayerName(String playerName)
	{
		viewHolder.tvPlayerName.setText(playerName);
	}

	@Override
	public void loadPlayer(Jugador jugador)
	{
		viewHolder.playerView.drawPlayer(jugador);
	}

	@Override
	public void setTitleText(String title)
	{
		viewHolder.tvTitle.setText(title);
	}

	@Override
	public void loadShield(String url)
	{
		ImageLoader.getInstance().displayImage(url, viewHolder.ivShield);
	}

	@Override
	public void setRenovationOfferText(String renovationOfferStr)
	{
		viewHolder.tvRenovationOffer.setText(renovationOfferStr);
	}

	@Override
	public void setDescUpper1Text(String text)
	{
		viewHolder.tvDescUpper1.setText(text);
	}

	@Override
	public void loadAgentImage(Jugador jugador, int drawOrderType)
	{
		// The drawable is looked up by name: the agent for the player's agent id supplies a
		// resource name for the given draw order type, and getIdentifier turns that name into an
		// id in the application's package.
		viewHolder.ivAgent.setImageResource( 
				getAgentImageResid(jugador, drawOrderType) 
		);
	}

	@Override
	public void loadAgentDaysImage(Jugador jugador)
	{
		viewHolder.ivDescLower1.setImageResource( 
				getAgentDaysImageResid( jugador.getAgentId() )
		);
	}

	private int getAgentImageResid(Jugador jugador, int drawOrderType)
	{
		Agent agent = AgentsManager.getInstance().getAgent( jugador.getAgentId() );

		return getResources().getIdentifier( 
				agent.getImageResName(drawOrderType), 
				"drawable",
				miInterfaz.getMApplicationContext().getPackageName() );
	}
	
	private int getAgentDaysImageResid(int agentId)
	{
		Agent agent = AgentsManager.getInstance().getAgent(agentId);
		
		return getResources().getIdentifier(
				agent.getDaysImagesResName(), 
				"drawable", 
				miInterfaz.getMApplicationContext().getPackageName());
	}

	@Override
	public void loadOfferCurrencyImage(int resid)
	{
		viewHolder.ivOfferCurrencyType.setImageResource(resid);
	}

	@Override
	public void setOfferAmountText(String text)
	{
		viewHolder.tvOfferAmount.setText(text);
	}

	@Override
	public void setDescUpper2Text(String text)
	{
		viewHolder.tvDescUpper2.setText(text);		
	}

	/**
	 * The outbid layout shows the second description pair and hides the first; showRegularViews
	 * does the reverse, so exactly one pair is visible after either call.
	 */
	@Override
	public void showOutbiddenViews()
	{
		viewHolder.tvDescUpper1.setVisibility(View.GONE);
		viewHolder.ivDescLower1.setVisibility(View.GONE);
		viewHolder.tvDescUpper2.setVisibility(View.VISIBLE);
		viewHolder.tvDescLower2.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showRegularViews()
	{
		viewHolder.tvDescUpper2.setVisibility(View.GONE);
		viewHolder.tvDescLower2.setVisibility(View.GONE);
		viewHolder.tvDescUpper1.setVisibility(View.VISIBLE);
		viewHolder.ivDescLower1.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches from the single pay button to the cancel and confirm pair; showContinueButtonView
	 * does the reverse, so only one set is visible after either call.
	 */
	@Override
	public void showTwoButtonsViews()
	{
		viewHolder.tvpCancel.setVisibility(View.VISIBLE);
		viewHolder.tvpConfirm.setVisibility(View.VISIBLE);
		viewHolder.payButton.setVisibility(View.GONE);
	}

	@Override
	public void showContinueButtonView()
	{
		viewHolder.tvpCancel.setVisibility(View.GONE);
		viewHolder.tvpConfirm.setVisibility(View.GONE);
		
		viewHolder.payButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCancelButtonText(String text)
	{
		viewHolder.tvpCancel.setText(text);
	}

	@Override
	public void setConfirmButtonText(String text)
	{
		viewHolder.tvpConfirm.setText(text);
	}

	@Override
	public void setPayButtonData(String amount, String description)
	{
		// The amount is always shown in coins here.
		viewHolder.payButton.setAmountText(amount, PayButton.CurrencyType.COINS);
		viewHolder.payButton.setDescriptionText(description);
	}

	@Override
	public void launchRenewalShow(Jugador jugador)
	{
		// Replaces this screen with the renewal show screen for the same player, passing 0 as the
		// second argument.
		miInterfaz.cambiarDeFragment(RenewalShowFragment.newInstance(jugador, 0));
	}

	@Override
	public void setDescLower2Text(String text)
	{
		viewHolder.tvDescLower2.setText(text);
	}

	@Override
	public void showNotEnoughCoinsError()
	{
		// finishFragment is handed to the error handler as the action to run, so the error flow
		// can close this screen.
		ErrorHandler.loadErrorNoCoins(() -> miInterfaz.finishFragment(), miInterfaz);
	}

	@Override
	public void showNotEnoughCashError()
	{
		ErrorHandler.loadErrorNoCash(() -> miInterfaz.finishFragment(), miInterfaz);
	}
}
