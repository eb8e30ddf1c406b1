/*
 * Builds a welcome tour that the host shows as a separate layer over the fragment's empty
 * placeholder view. The tour is a horizontal pager of six pages: the user's roster split into
 * guards, forwards and centers, then starting cash, starting coins, and a closing page whose
 * button removes the layer and opens the home screen. An optional reward object passed in the
 * arguments decides whether the cash, coin and player pages show reward extras. A Handler advances
 * the pager one page every two seconds with touch disabled and turns touch back on at the last
 * page. onDestroyView cancels any pending step and restores back navigation.
 */
package com.fennenex.core;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Reputacion.ReputacionRecompensa;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Welcome extends CommonFragment {
    private static final String LOG_TAG = Welcome.class.getSimpleName();
    /**
     * Root of the welcome layer, set in onActivityCreated and cleared in onDestroyView; page
     * building and onScreenSwitch read it without a null check, so they must only run while it is
     * set.
     */
    View view = null;
    /**
     * Reward read from the "reputacion" argument; it stays null when no arguments are given, and
     * then every reward branch falls back to plain totals and non-free player styling.
     */
    private ReputacionRecompensa reputacion = null;
    /**
     * Records whether the gloves image is slid in, so onScreenSwitch animates only when the pager
     * moves onto or off the last page and never repeats a slide.
     */
    private boolean glovesVisibles = false;
    /**
     * Kept so onDestroyView can cancel the chained auto-advance posts, which would otherwise keep
     * moving a pager whose view is gone.
     */
    private Handler tourHandler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns only a placeholder; the visible UI is the welcome layout attached as a layer in
        // onActivityCreated.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The content is inflated without a parent; if inflation yields null the method returns
        // early, so view stays null and no pager is built.
        View pview = Layer.inflar(getActivity(), R.layout.welcome, null, false);
        if (pview == null) {
            return;
        }
        // Gives the layer an id derived from its layout, the same id the closing page's button
        // uses to remove this layer.
        pview.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.welcome));

        miInterfaz.setLayer(pview);
        view = pview;

        // Arguments are optional; the cast assumes the value stored under "reputacion" is a
        // ReputacionRecompensa.
        if (getArguments() != null) {
            this.reputacion = (ReputacionRecompensa) getArguments().getSerializable("reputacion");
        }
        // Both steps read the view field, so they must run after it is assigned above.
        loadResources();
        loadViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back stays disabled while the tour is up; onDestroyView turns it on again, so the two
        // calls must stay paired.
        miInterfaz.setBackEnabled(false);
    }

    private void loadResources() {
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) view.findViewById(R.id.bienvenida_iv_fondo), BackgroundDownloader.Section.Welcome);
    }

    private void loadViewPager() {
        final HorizontalPager pager = (HorizontalPager) view.findViewById(R.id.bienvenida_hp_container);
        pager.setFadingEdgeLength(60);
        // Clears any earlier children so pages are added in a known order from index 0, which the
        // timed tour and onScreenSwitch rely on.
        pager.removeAllViews();
        pager.setItemDivider(1f);
        pager.setCurrentScreen(0, false);

        final List<Jugador> guards = new ArrayList<>();
        final List<Jugador> forwards = new ArrayList<>();
        final List<Jugador> centers = new ArrayList<>();

        // Splits the roster into three lists by position; a player whose position matches none of
        // the three constants appears on no page.
        for (Jugador jugador : Usuario.getInstance().getPlantilla()) {
            if (jugador.getPosicion() == Jugador.GUARD)
                guards.add(jugador);
            else if (jugador.getPosicion() == Jugador.FORWARD)
                forwards.add(jugador);
            else if (jugador.getPosicion() == Jugador.CENTER)
                centers.add(jugador);
        }
        Functions.myLog(LOG_TAG, "Num Guards:" + guards.size() + " Forwards:" + forwards.size() + "centers:" + centers.size());
        // Each page reuses item_bienvenida as a frame and inflates its own content into that
        // frame's container; for roster pages, loadPageJugadores also adds the page to the pager.
        View item1 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        if (item1 != null) {
            // PAGE 1 - GUARDS
            loadPageJugadores(pager, item1, guards);
        }

        View item2 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        // Without braces, the null check guards only the following call, because the comment in
        // between is not a statement.
        if (item2 != null)
            // PAGE 2 - FORWARDS
            loadPageJugadores(pager, item2, forwards);

        View item3 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        if (item3 != null)
            // PAGE 3 - CENTERS
            loadPageJugadores(pager, item3, centers);

        View item4 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        if (item4 != null) {
            // PAGE 4 - CASH
            Layer.inflar(getActivity(), R.layout.item_cash_bienvenida, (ViewGroup) item4.findViewById(R.id.item_bienvenida_container), true);
            // Badge URL is the CDN base, the image prefix string, ".opening_badge_" and the
            // franchise id padded to two digits, so id 7 gives "opening_badge_07.png" and id 12
            // gives "opening_badge_12.png"; every page builds the same URL.
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView) item4.findViewById(R.id.bienvenida_iv_logo_equipo));

            ((TextView) item4.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get(R.string.animation_startingCash));
            ((TextView) item4.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());

            // Tints the background of the extra-amount label with the team colour; SRC_ATOP keeps
            // the drawable's shape and paints the colour over its visible pixels.
            item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);

            // SI HA GANADO DINERO EXTRA
            if (reputacion != null && reputacion.getCash() > 0) {
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num)).setText((Functions.formatNumber((Usuario.getInstance().getPresupuesto() - reputacion.getCash()))));
                // With a cash reward, the base figure is the budget minus the reward, so a budget
                // of 1,500,000 with a reward of 200,000 shows 1,300,000 plus 200,000, and the two
                // figures add back up to the current budget.
                item4.findViewById(R.id.item_cash_bienvenida_iv_plus).setVisibility(View.VISIBLE);
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatNumber(reputacion.getCash()));
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get(R.string.common_extraCash));
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto)).setText(Lang.get(R.string.common_cash));
                item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto).setBackgroundColor(Functions.getColorPrincipalTeam());
            } else {
                // Without a reward, the plus sign, base figure and base label are hidden, and the
                // full budget goes into the extra slot under the plain cash label; INVISIBLE keeps
                // their space, so the layout does not shift.
                item4.findViewById(R.id.item_cash_bienvenida_iv_plus).setVisibility(View.INVISIBLE);
                item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num).setVisibility(View.INVISIBLE);
                item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto).setVisibility(View.INVISIBLE);
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatNumber(Usuario.getInstance().getPresupuesto()));
                ((TextView) item4.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get(R.string.common_cash));
            }
            // Added after the roster pages, at index 3 when all three of those pages inflated.
            pager.addView(item4);
        }

        View item5 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        if (item5 != null) {
            // PAGE 5 - COINS
            Layer.inflar(getActivity(), R.layout.item_coins_bienvenida, (ViewGroup) item5.findViewById(R.id.item_bienvenida_container), true);
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView) item5.findViewById(R.id.bienvenida_iv_logo_equipo));
            ((TextView) item5.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get(R.string.animation_startingShields));
            ((TextView) item5.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());

            item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);

            // SI HA GANADO DINERO EXTRA
            if (reputacion != null && reputacion.getCoins() > 0) {
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num)).setText((Usuario.getInstance().getEscudos() - reputacion.getCoins()) + "");
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatNumber(reputacion.getCoins()));
                // Same split as the cash page, using coins: 50 coins with a reward of 20 show a
                // base of 30 plus 20 extra.
                item5.findViewById(R.id.item_coins_bienvenida_iv_plus).setVisibility(View.VISIBLE);
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get(R.string.common_extraShields));
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto)).setText(Lang.get(R.string.common_coins));
                item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto).setBackgroundColor(Functions.getColorPrincipalTeam());
            } else {
                // Same fallback as the cash page: a single figure showing the full coin count
                // under the plain coins label.
                item5.findViewById(R.id.item_coins_bienvenida_iv_plus).setVisibility(View.INVISIBLE);
                item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num).setVisibility(View.INVISIBLE);
                item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto).setVisibility(View.INVISIBLE);
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatNumber(Usuario.getInstance().getEscudos()));
                ((TextView) item5.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get(R.string.common_coins));
            }
            // Becomes index 4 when every earlier page was added.
            pager.addView(item5);
        }


        View item6 = Layer.inflar(getActivity(), R.layout.item_bienvenida, pager, false);
        if (item6 != null) {
            // PAGE 6 - CONGRATULATIONS
            Layer.inflar(getActivity(), R.layout.item_fin_bienvenida, (ViewGroup) item6.findViewById(R.id.item_bienvenida_container), true);
            // Closing page; its title shows the nickname of the configured franchise's team.
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView) item6.findViewById(R.id.bienvenida_iv_logo_equipo));

            ((TextView) item6.findViewById(R.id.item_fin_bienvenida_tv_enhorabuena)).setText(Lang.get(R.string.common_congrats));
            ((TextView) item6.findViewById(R.id.item_fin_bienvenida_tv_desc)).setText(Lang.get(R.string.animation_congrats).toUpperCase(Locale.getDefault()));
            ((TextView) item6.findViewById(R.id.item_fin_bienvenida_tv_aceptar)).setText(Lang.get(R.string.animation_play));

            ((TextView) item6.findViewById(R.id.bienvenida_tv_pos)).setText(Config.equipos.get(Config.id_franquicia).getApodo());
            ((TextView) item6.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());
            // The accept button ends the tour by removing the welcome layer by its id, showing the
            // tab bar, and then switching to a new HomeFragment; the cast assumes the host is a
            // MainActivity.
            item6.findViewById(R.id.item_fin_bienvenida_tv_aceptar).setOnClickListener(v -> {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.welcome));
                ((MainActivity) miInterfaz).getTabBar().show();
                miInterfaz.cambiarDeFragment(HomeFragment.newInstance(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            });
            pager.addView(item6);
        }

        // Passes the indicator strip to the pager after all pages have been added.
        pager.setSeparadorView((LinearLayout) view.findViewById(R.id.bienvenida_ll_pageindicator));

        pager.setCurrentScreen(0, false);
        // Each runnable moves one page and then schedules the next one 2000 ms later, so index 1
        // appears at 2 s and index 5 at 10 s. Nesting the posts on one handler keeps the steps in
        // order. Because the handler is stored in tourHandler, onDestroyView can drop the whole
        // chain at once. The fixed indexes assume all six pages were added.
        final Handler h = tourHandler = new Handler();
        h.postDelayed(() -> {
            pager.setCurrentScreen(1, true);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentScreen(2, true);
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentScreen(3, true);
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pager.setCurrentScreen(4, true);
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pager.setCurrentScreen(5, true);
                                            // Touch returns only after the last automatic step, so
                                            // a swipe cannot fight the running tour.
                                            pager.setTouchable(true);
                                        }
                                    }, 2000);
                                }
                            }, 2000);
                        }
                    }, 2000);
                }
            }, 2000);
        }, 2000);

        // Every page change, automatic or manual, reaches onScreenSwitch, which drives the gloves
        // animation.
        pager.setOnScreenSwitchListener(this::onScreenSwitch);
        // Swiping is off while the tour runs; the first post fires at least 2000 ms later on the
        // same thread, so this line always takes effect before any step.
        pager.setTouchable(false);
    }

    /**
     * Fills one roster page. It inflates the player grid into the frame, hides every slot, then
     * shows and loads one slot per player in list order. It titles the page by the first player's
     * position and always adds the page to the pager, even when the list is empty.
     */
    private void loadPageJugadores(final HorizontalPager pager, final View item1, List<Jugador> jugadores) {
        Layer.inflar(getActivity(), R.layout.item_jugadores_bienvenida, (ViewGroup) item1.findViewById(R.id.item_bienvenida_container), true);
        item1.findViewById(R.id.item_bienvenida_iv_shadow).setVisibility(View.VISIBLE);
        // Every slot starts hidden so that a short list shows only filled slots; loadViewPlayer
        // makes each slot it uses visible again.
        for (int j = 0; j < ((RelativeLayout) item1.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildCount(); j++) {
            ((RelativeLayout) item1.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildAt(j).setVisibility(View.INVISIBLE);
        }

        // With exactly three players, the third slot's left alignment is removed (addRule with 0
        // clears it) and the slot is centred horizontally; this assumes the third child is a
        // FrameLayout in the RelativeLayout.
        if (jugadores.size() == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (((FrameLayout) (((RelativeLayout) item1.findViewById(R.id.item_jugadores_bienvenida_rl_parent))).getChildAt(2))).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }


        // Players beyond the number of slots are left out, so only the first players, up to the
        // child count, are shown.
        for (int i = 0; i < jugadores.size(); i++) {
            if (i >= ((RelativeLayout) item1.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildCount()) {
                break;
            }
            FrameLayout currentLayout = (FrameLayout) (((RelativeLayout) item1.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildAt(i));
            // Five players shrink every filled slot to 85% of its size, presumably so the larger
            // set fits.
            if (jugadores.size() == 5) {
                currentLayout.setScaleX((float) 0.85);
                currentLayout.setScaleY((float) 0.85);
            }
            if (currentLayout != null) {
                loadViewPlayer(currentLayout, jugadores.get(i));
            }
        }

        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView) item1.findViewById(R.id.bienvenida_iv_logo_equipo));
        // Each list holds a single position, so the first player decides the title and its colour;
        // an empty list keeps the inflated title.
        if (jugadores.size() > 0)
            switch (jugadores.get(0).getPosicion()) {
                case Jugador.GUARD:
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get(R.string.common_guards));
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_guard));
                    break;
                case Jugador.FORWARD:
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get(R.string.common_forward));
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_forward));
                    break;
                case Jugador.CENTER:
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get(R.string.common_center));
                    ((TextView) item1.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_center));
                    break;
            }
        pager.addView(item1);
    }

    /**
     * Shows one player slot: name in upper case, team nickname, and the player image loaded from
     * the shirt and back-shirt URLs. Styling depends on whether the reward lists this player.
     * Listed players get the free icon, free colours and a ring chosen by position. Others get the
     * generic ring and a name colour chosen by position.
     */
    private void loadViewPlayer(View view, Jugador jugador) {
        // cargamos datos de jugador en la vista
        view.setVisibility(View.VISIBLE);

        ((PlayerView) view.findViewById(R.id.item_mejorar_jugador_pv_player)).load(
                jugador.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador)
        );

        ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setText((jugador.getNombre() + " " + jugador.getApellido()).toUpperCase(Locale.getDefault()));

        ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_team)).setText(jugador.getEquipoApodo());

        // si estos datos no estan cargados saldra siempre como jugador de pago y pondra el anillo que no toca
        if (reputacion != null && reputacion.isPlayerRecompensa(jugador.getId())) {
            // se muestra el icono de free
            view.findViewById(R.id.item_jugador_bienvenida_iv_free).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_free));
            ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_team)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_tv_team_free));
            // A position outside the three constants keeps whatever ring the layout already had.
            switch (jugador.getPosicion()) {
                case Jugador.GUARD:
                    ((ImageView) view.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_guard);
                    break;
                case Jugador.FORWARD:
                    ((ImageView) view.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_forward);
                    break;
                case Jugador.CENTER:
                    ((ImageView) view.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_center);
                    break;
            }
        } else {
            // GONE, not INVISIBLE, so the hidden free icon takes no space in the slot.
            view.findViewById(R.id.item_jugador_bienvenida_iv_free).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_player);
            ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_team)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_tv_team));
            switch (jugador.getPosicion()) {
                case Jugador.GUARD:
                    ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_guard));
                    break;
                case Jugador.FORWARD:
                    ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_forward));
                    break;
                case Jugador.CENTER:
                    ((TextView) view.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_center));
                    break;
            }


        }
    }

    /**
     * On reaching index 5, slides the gloves image up from one image height below its place to 0
     * in 500 ms; leaving index 5 slides it back down, and the flag skips the animation for every
     * other page change.
     */
    private void onScreenSwitch(int screen) {
        if (screen == 5 && !glovesVisibles) {
            new SimpleAnimation()
                    .newAnimation(view.findViewById(R.id.bienvenida_iv_gloves),
                            "translationY",
                            view.findViewById(R.id.bienvenida_iv_gloves).getHeight(), 0f)
                    .setDuration(500)
                    .start();
            glovesVisibles = true;

        } else if (glovesVisibles && screen != 5) {
            // Reverse slide, from 0 back down by the image's current height.
            new SimpleAnimation()
                    .newAnimation(view.findViewById(R.id.bienvenida_iv_gloves),
                            "translationY",
                            0f, view.findViewById(R.id.bienvenida_iv_gloves).getHeight())
                    .setDuration(500)
                    .start();
            glovesVisibles = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Counterpart of the call in onResume that disabled back navigation.
        miInterfaz.setBackEnabled(true);
        // A null token removes every pending callback, so whichever tour step is waiting never
        // runs against the destroyed pager.
        if (tourHandler != null) tourHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
        // References are cleared after super so the fragment no longer holds the destroyed layer
        // or the reward.
        view = null;
        reputacion = null;
    }
}
