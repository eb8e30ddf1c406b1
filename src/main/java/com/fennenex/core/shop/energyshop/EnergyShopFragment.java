/*
 * Hosts the energy shop section with two tabs: a three-column grid of energy items to buy and a
 * vertical list of free, video-backed energy items. onActivityCreated builds both lists, creates
 * the presenter with the tab stored in the arguments, calls presenter.initialize, and then wires
 * the two tab buttons. From then on the presenter drives everything through the
 * EnergyShopFragmentView methods. The fragment owns a java.util.Timer that posts one presenter
 * tick per second to the UI thread and is cancelled in onDestroy.
 */
package com.fennenex.core.shop.energyshop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.shop.adapter.FreeItemsAdapter;
import com.fennenex.core.shop.adapter.callback.FreeItemsCallbackFactory;
import com.fennenex.core.shop.energyshop.model.EnergyFreeItem;
import com.fennenex.core.shop.energyshop.presenter.EnergyShopFragmentPresenter;
import com.fennenex.core.shop.energyshop.presenter.EnergyShopFragmentPresenterImpl;
import com.fennenex.core.shop.energyshop.presenter.EnergyShopFragmentView;
import com.fennenex.core.shop.shopsection.ShopSection;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EnergyShopFragment extends ShopSection implements EnergyShopFragmentView {

  /**
   * Bundle key for the starting tab. newInstance boxes the int with putSerializable, and obtainTab
   * casts it back to Integer.
   */
  private final static String ARG_PARAM = "ARG_PARAM_LOCATION";
  private EnergyShopFragmentPresenter presenter;
  private RecyclerView recyclerView;
  private View view;
  private RecyclerView freeRecyclerView;
  private FreeItemsAdapter freeItemsAdapter;
  /**
   * Each startCountdownTimer call replaces this timer. After stopCountdownTimer it still holds the
   * cancelled instance.
   */
  private Timer timer;

  public EnergyShopFragment() {
  }

  /**
   * tabLocation should be EnergyTabType.BUY (0) or FREE (1). The presenter treats any value other
   * than FREE as BUY.
   */
  public static EnergyShopFragment newInstance(int tabLocation) {
    EnergyShopFragment fragment = new EnergyShopFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_PARAM, tabLocation);
    fragment.setArguments(args);
    return fragment;
  }

  public static EnergyShopFragment newInstance() {
    return newInstance(EnergyShopFragmentPresenter.EnergyTabType.BUY);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The later setup and view methods all look up widgets through this root, so it must be
    // assigned before initializeFragment runs.
    view = getView();
    initializeFragment();
    presenter.initialize();
    hookListeners();
  }

  private void hookListeners() {
    view.findViewById(R.id.tienda_seccion_btn_coins)
        .setOnClickListener(view -> presenter.onBuyEnergyTabButtonClick());
    view.findViewById(R.id.tienda_seccion_btn_freecoins)
        .setOnClickListener(view -> presenter.onFreeEnergyTabButtonClick());
  }

  private void initializeFragment() {
    actual = Tienda.K_ENERGY;
    setupFreeEnergyAdapter();
    // The adapters are set up before the presenter exists because initialize can call
    // renderFreeEnergyItems on freeItemsAdapter straight away.
    presenter = new EnergyShopFragmentPresenterImpl(obtainTab());
    presenter.setView(this);
  }

  private
  @EnergyShopFragmentPresenter.EnergyTabType int obtainTab() {
    // Throws NullPointerException unless the fragment was created through newInstance, because
    // only newInstance sets the arguments.
    return (Integer) getArguments().getSerializable(ARG_PARAM);
  }

  private void setupFreeEnergyAdapter() {
    recyclerView = view.findViewById(R.id.tienda_seccion_gv);
    GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
    recyclerView.setLayoutManager(gridManager);
    // tiendaAdapter is inherited from ShopSection, and refreshItems fills it when renderItems is
    // called.
    recyclerView.setAdapter(tiendaAdapter);

    freeRecyclerView = view.findViewById(R.id.tienda_seccion_gv_free);
    // The cast requires the host activity to be MainActivity. The builder registers the
    // FREE_ENERGY video location for the free items.
    FreeItemsCallbackFactory factory = new FreeItemsCallbackFactory.Builder((MainActivity) getActivity(), 3)
                                                                   .addVideos(VideoLocation.FREE_ENERGY)
                                                                   .build();
    freeItemsAdapter = new FreeItemsAdapter(factory);
    LinearLayoutManager linearManager = new LinearLayoutManager(getContext());
    freeRecyclerView.setLayoutManager(linearManager);
    freeRecyclerView.setAdapter(freeItemsAdapter);
  }

  @Override
  protected void setHeader(View header) {
    super.setHeader(header);
    TextView title = header.findViewById(R.id.tienda_seccion_tv_title);
    ImageView headerImage = header.findViewById(R.id.tienda_seccion_header);
    ImageView closeImage = header.findViewById(R.id.tienda_seccion_close);

    title.setText(Lang.get(R.string.common_energia));
    // This is the same dark grey as the presenter's TabColor values 0xff2f2f2f.
    title.setTextColor(Color.parseColor("#2f2f2f"));
    headerImage.setImageResource(R.drawable.shop_header_energy);
    closeImage.setImageResource(R.drawable.performance_close);
    // Shows the equipment filter container and the free/buy tab strip whose buttons hookListeners
    // wires. The generic filter row is hidden.
    header.findViewById(R.id.tienda_seccion_rl_filtros_equipamientos).setVisibility(View.VISIBLE);
    header.findViewById(R.id.tienda_seccion_ll_filtros).setVisibility(View.GONE);
    header.findViewById(R.id.tienda_seccion_ll_freecoins).setVisibility(View.VISIBLE);

    ((TextView) header.findViewById(R.id.tienda_seccion_tv_freecoins)).setText(Lang.get("shieldcash", "energia_gratis"));
    ((TextView) header.findViewById(R.id.tienda_seccion_tv_coins)).setText(Lang.get("shieldcash", "comprar_energia"));
  }

  @Override
  public void renderItems(List<Equipamiento> energies) {
    refreshItems(energies);
  }

  @Override
  public void showFreeSection() {
    // showFreeSection and showBuySection are exact mirrors, so only one of the two lists is
    // visible at a time.
    view.findViewById(R.id.tienda_seccion_gv)
        .setVisibility(View.GONE);
    view.findViewById(R.id.tienda_seccion_gv_free)
        .setVisibility(View.VISIBLE);
  }

  @Override
  public void setBuyTabBackgroundColor(@ColorInt int backgroundColor) {
    view.findViewById(R.id.tienda_seccion_btn_coins)
        .setBackgroundColor(backgroundColor);
  }

  @Override
  public void setBuyTabTextColor(@ColorInt int selected) {
    ((TextView) view.findViewById(R.id.tienda_seccion_tv_coins)).setTextColor(selected);
  }

  @Override
  public void setFreeTabBackgroundColor(@ColorInt int backgroundColor) {
    view.findViewById(R.id.tienda_seccion_btn_freecoins)
        .setBackgroundColor(backgroundColor);
  }

  @Override
  public void setFreeTabTextColor(@ColorInt int notSelected) {
    ((TextView) view.findViewById(R.id.tienda_seccion_tv_freecoins)).setTextColor(notSelected);
  }

  @Override
  public void showBuySection() {
    view.findViewById(R.id.tienda_seccion_gv)
        .setVisibility(View.VISIBLE);
    view.findViewById(R.id.tienda_seccion_gv_free)
        .setVisibility(View.GONE);
  }

  @Override
  public void renderFreeEnergyItems(List<EnergyFreeItem> freeEnergyItems) {
    freeItemsAdapter.renderItems(freeEnergyItems);
  }

  @Override
  public void stopCountdownTimer() {
    // Does nothing if the timer was never started. A cancelled Timer cannot be scheduled again,
    // which is why startCountdownTimer creates a new one.
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void startCountdownTimer() {
    // Cancelling first keeps repeated free-tab clicks from stacking several timers that would each
    // tick every second.
    stopCountdownTimer();
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        final Activity activity = getActivity();
        // The task runs on the Timer thread. If the fragment is detached, the tick is skipped, but
        // the timer keeps running until it is cancelled.
        if(activity == null) return;
        // The tick is moved to the UI thread because the presenter touches views. With a delay of
        // 0 ms, the first tick arrives right after the current UI work finishes.
        activity.runOnUiThread(() -> presenter.onCountdownTimerUpdate());
      }
    }, 0L, 1000L);
  }

  @Override
  public void setTextCountdown(String formattedChrono) {
    // Guards against ticks that arrive before onActivityCreated has assigned the root view.
    if (view == null) return;
    ((TextView) view.findViewById(R.id.free_items_item_tv_countdown)).setText(
            formattedChrono);
  }

  @Override
  public void onDestroy() {
    // Cancelled before super so the background thread stops posting presenter ticks once the
    // fragment is destroyed.
    stopCountdownTimer();
    super.onDestroy();
  }
}
