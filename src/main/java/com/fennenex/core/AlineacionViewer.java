/*
 * Shows a rival team's lineup on a read-only screen: a header with the rival's name, level, team
 * value and logo, a court where players are placed by their sorted field slot, a five-seat bench,
 * and a foldable panel listing the rival's equipment and what each adds. onActivityCreated first
 * builds a filtered working copy of the squad, then runs the setup methods in a fixed order, and
 * both the court and the equipment sums read that copy. Sizes that exist only after layout are
 * read inside posted Runnables. One flag holds whether the panel is open, and the title tap
 * handler, the swipe listener and the two fold animations all share it.
 */
package com.fennenex.core;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.DragInfo;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Rival;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.touch.SimpleSwipeListener;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.ExpandableHeightGridView;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AlineacionViewer extends CommonFragment{
    /**
     * Fold and unfold time in milliseconds for taps on the panel title; the swipe handlers pass
     * the same 400 as a literal.
     */
    private static final int FOLD_DURATION = 400;
    /**
     * True while the equipment panel is open. show and hide set it at once, before their posted
     * animation runs, so a tap or swipe that arrives mid-animation already sees the new state and
     * toggles back.
     */
    private boolean isNoConvocadosUnfold;
    /**
     * Working copy of the rival's squad without the players flagged as not lined up.
     * loadAlineacion sorts this list in place, not the rival's own list, and the court placement
     * and the equipment sums both index or iterate it, so it must be filled before either runs.
     */
    private ArrayList<Jugador> plantilla;
    private final EquipamientoAdapter equipAdapter = new EquipamientoAdapter();
    /**
     * Court size in pixels, where 0 means not yet measured. The first loadAlineacion run that sees
     * a nonzero size keeps it, and later runs reuse the cached values even if the field is
     * resized.
     */
    int alturaCampo = 0;
    int anchoCampo = 0;
    /**
     * Attached to the whole screen in loadEquipamientos. An up swipe opens the panel and a down
     * swipe closes it, each only when the panel is in the opposite state, and the base handler is
     * called afterwards either way.
     */
    public SimpleSwipeListener swipeListener = new SimpleSwipeListener() {
        @Override
        public void onDownSwipe() {
            if (isNoConvocadosUnfold)
                hideEquipamientos(400);
            super.onDownSwipe();
        }

        @Override
        public void onUpSwipe() {
            if (!isNoConvocadosUnfold)
                showEquipamientos(400);
            super.onUpSwipe();
        }
    };
    /**
     * Squad-wide total added by all equipment, reset and rebuilt by the adapter's add.
     */
    private int sumaTotalEquipamientos = 0;

    /**
     * Source of the header, the squad and the equipment shown on this screen.
     */
    Rival rival;

    public AlineacionViewer(Rival rival)
    {
        this.rival = rival;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.alineacion_viewer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Returns early when there is no view. The squad copy is built first because
        // loadAlineacion sorts and places it and the equipment adapter sums over it.
        super.onActivityCreated(savedInstanceState);

        if (getView() == null)
            return;

        plantilla = new ArrayList<>();
        for (Jugador j : rival.getPlantilla())
        {
            // Players flagged as not lined up are left out here, so they take no court slot and
            // add nothing to the equipment totals.
            if (!j.isNoAlineadoOcupado())
                plantilla.add(j.clone());
        }

        setCabeceraRival();
        configTerreno();
        setListeners();
        loadTextos();
        loadAlineacion();
        loadEquipamientos();
    }

    private void setCabeceraRival()
    {
        // Fills the header from the rival: name, level, team value in the team's main colour, and
        // the franchise logo, which is requested together with the rival's vintage-logo flag.
        View v = getView();

        TextView tv_userName = (TextView) v.findViewById(R.id.alineacion_tv_username);
        tv_userName.setText(rival.getNombre());

        TextView tv_userLevel = (TextView) v.findViewById(R.id.alineacion_tv_userlevel);
        tv_userLevel.setText(rival.getNivel()+"");

        TextView tv_userPoints = (TextView) v.findViewById(R.id.alineacion_tv_userpoints);
        tv_userPoints.setText("" + rival.getTeam_value());
        tv_userPoints.setTextColor(Functions.getColorPrincipalTeam());

        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) v.findViewById(R.id.alineacion_iv_logoteam), rival.getId_franquicia(), false, rival.getVintageLogo());
    }

    private void loadAlineacion() {
        // Rebuilds the court from scratch: every child of the field is removed, then players are
        // added in a posted Runnable so the field has its measured size. Each spot takes a fixed
        // index of the sorted list: 0 in the centre, 1 and 2 on the second row, 3 and 4 on the
        // front row, 5 to 9 on the bench. The list therefore needs at least ten players; with
        // fewer, get throws IndexOutOfBoundsException inside the Runnable.
        if(getView()==null)
            return;

        //region PARAMETROS TAMAÑO CAMPO
        final RelativeLayout rlCampo = (RelativeLayout) getView().findViewById(R.id.alineacion_rl_campo);
        rlCampo.removeAllViews();

        rlCampo.post(new Runnable() {
            @Override
            public void run() {
                // Size is captured only while still 0. If the field still reports 0 here, every
                // percentage margin below comes out as 0, and the next run measures again.
                if (alturaCampo == 0) alturaCampo = rlCampo.getHeight();
                if (anchoCampo == 0) anchoCampo = rlCampo.getWidth();

                // The sort decides which player lands in which spot, because the placement below
                // reads fixed indices rather than slot values.
                Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());

                for (int i=0; i<4; i++)
                {
                    switch (i)
                    {
                        // Front pair at 90% size. The pivot sits on the bottom edge so each card
                        // shrinks toward its base rather than around its centre, and measure(0,0)
                        // supplies that height before the view has been laid out.
                        case 0: //jugadores puesta de 1
                            for (int j=0; j<2; j++)
                            {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width), getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height));
                                final View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);

                                vPlayer.measure(0,0);
                                vPlayer.setPivotY(vPlayer.getMeasuredHeight());
                                vPlayer.setScaleX(0.9f);
                                vPlayer.setScaleY(0.9f);

                                if (j == 0)
                                {
                                    loadPlayer(vPlayer, plantilla.get(3));

                                    // Example: a 1000 px wide field gives an 18% inset of 180 px,
                                    // from the left edge for this card and from the right edge for
                                    // the other.
                                    params.leftMargin = Math.round(anchoCampo * 0.18f);
                                }
                                else
                                {
                                    loadPlayer(vPlayer, plantilla.get(4));

                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    params.rightMargin = Math.round(anchoCampo * 0.18f);
                                }

                                vPlayer.setLayoutParams(params);

                                rlCampo.addView(vPlayer);
                            }
                            break;

                        // Second row, placed 15% of the field height down (300 px on a 2000 px
                        // field) and 3% in from each side. Only the height is scaled, to 95%,
                        // pivoting on the bottom-left corner.
                        case 1: //jugadores puesta de 2
                            for (int j=0; j<2; j++)
                            {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width), getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height));
                                View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);

                                vPlayer.measure(0,0);
                                vPlayer.setPivotX(0f);
                                vPlayer.setPivotY(vPlayer.getMeasuredHeight());
                                vPlayer.setScaleY(0.95f);

                                Functions.myLog("tester",""+rlCampo.getHeight());

                                params.topMargin = Math.round(alturaCampo * 0.15f);

                                if (j == 0)
                                {
                                    // The left card takes index 2 and the right card index 1, the
                                    // reverse of the front row, where index 3 is on the left.
                                    loadPlayer(vPlayer, plantilla.get(2));
                                    params.leftMargin = Math.round(anchoCampo * 0.03f);
                                }
                                else
                                {
                                    loadPlayer(vPlayer, plantilla.get(1));

                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    params.rightMargin = Math.round(anchoCampo * 0.03f);
                                }

                                vPlayer.setLayoutParams(params);

                                rlCampo.addView(vPlayer);
                            }
                            break;

                        // Centre player, index 0, horizontally centred 25% down the field and left
                        // at full size.
                        case 2: //centro
                        {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width), getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height));
                            View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);

                            params.topMargin = Math.round(alturaCampo * 0.25f);

                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            vPlayer.setLayoutParams(params);

                            loadPlayer(vPlayer, plantilla.get(0));

                            rlCampo.addView(vPlayer);
                            break;
                        }

                        // Five bench seats along the bottom of the field. The first seat gets the
                        // sixth-man bench image at 75% size and the other four get the rest image
                        // at 60%; each seat scales from its bottom edge.
                        case 3: //bench
                            for (int j=0; j<5; j++)
                            {
                                final View view = Layer.inflar(getActivity(), R.layout.item_jugador_bench, rlCampo, false);

                                view.measure(0, 0);

                                float scale;

                                if(j == 0)
                                {
                                    scale = 0.75f;

                                    //bb3
                                    ImageView iv_bench = (ImageView) view.findViewById(R.id.item_jugador_bench_iv_bench);
                                    iv_bench.setImageResource(R.drawable.lineup_bench_6th_man_100);
                                }
                                else
                                {
                                    //bb3
                                    ImageView iv_bench = (ImageView) view.findViewById(R.id.item_jugador_bench_iv_bench);
                                    iv_bench.setImageResource(R.drawable.lineup_bench_rest_man_100);

                                    scale = 0.6f;
                                }

                                view.setPivotY(view.getMeasuredHeight());
                                view.setScaleX(scale);
                                view.setScaleY(scale);

                                // Left inset of each seat as a fraction of the field width. On a
                                // 1000 px field the seats start at 20, 220, 380, 550 and 700 px.
                                float initial_x_perc = 0f;

                                //region MEDIDAS IMAGENES
                                switch (j)
                                {
                                    case 0:
                                        initial_x_perc = 0.02f;
                                        break;
                                    case 1:
                                        initial_x_perc = 0.22f;
                                        break;
                                    case 2:
                                        initial_x_perc = 0.38f;
                                        break;
                                    case 3:
                                        initial_x_perc = 0.55f;
                                        break;
                                    case 4:
                                        initial_x_perc = 0.70f;
                                        break;
                                }
                                //endregion

                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // These params are the inflated view's own and are RelativeLayout
                                // params because the view was inflated against rlCampo. Bottom
                                // alignment plus a 42% top margin fix the seat's vertical band.
                                params.leftMargin = Math.round(anchoCampo * initial_x_perc);
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params.topMargin = Math.round(alturaCampo * 0.42f);
                                view.setLayoutParams(params);
                                view.requestLayout();

                                // The player is bound to the inner frame, not to the seat view, so
                                // the drag tag and the player widgets live on that frame. Seat j
                                // shows sorted index j + 5, so indices 5 to 9.
                                loadPlayer(view.findViewById(R.id.item_jugador_bench_frame_jugador), plantilla.get(j+5));

                                rlCampo.addView(view);
                            }
                            break;
                    }
                }
            }
        });
        //endregion
    }

    /**
     * Binds one player card. It reuses a DragInfo already stored as the view's tag or creates one,
     * then fills the name, shirt images, planet image, value and position icon. It looks up lineup
     * item ids, so any view passed in, including the bench frame, must contain those ids.
     */
    private void loadPlayer(View view, final Jugador jugador) {
        //region PREPARAR JUGADOR PARA DRAG
        DragInfo dragInfo;

        if (view.getTag() != null && view.getTag() instanceof DragInfo)
        {
            dragInfo = (DragInfo) view.getTag();
        }
        else
            dragInfo = new DragInfo(jugador, view);

        // Player and view are written again even on a reused DragInfo, so a rebound view never
        // keeps the previous player in its tag.
        dragInfo.setJ(jugador);
        dragInfo.setView(view);
        view.setTag(dragInfo);
        //endregion

        //NOMBRE
        TextView tv_nombre = (TextView) view.findViewById(R.id.item_jugador_lineup_tv_nombre);
        // The surname is upper-cased with the device's default locale.
        tv_nombre.setText(jugador.getApellido().toUpperCase(Locale.getDefault()));

        //PLAYERVIEW
        PlayerView pv_player = (PlayerView) view.findViewById(R.id.item_jugador_lineup_pv_player);
        // Front and back shirt URLs come from their own downloaders and are loaded at low quality.
        pv_player.load(jugador.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador), ImageQuality.Low);

        //valor total jugador
        PlanetView pv_planet = (PlanetView) view.findViewById(R.id.item_jugador_lineup_planetview);
        pv_planet.loadPlanetImage(jugador.getPlanetId());

        TextView tv_value = (TextView) view.findViewById(R.id.item_jugador_lineup_tv_player_value);
        tv_value.setTextColor(Functions.getColorPrincipalTeam());

        //IMAGEN POSICION
        ImageView iv_info = (ImageView) view.findViewById(R.id.item_jugador_lineup_iv_info);

        // Positions other than guard, forward and center leave the icon as it was inflated.
        switch (jugador.getPosicion())
        {
            case Jugador.GUARD:
                iv_info.setImageResource(R.drawable.lineup_guard_player);
                break;
            case Jugador.FORWARD:
                iv_info.setImageResource(R.drawable.lineup_forward_player);
                break;
            case Jugador.CENTER:
                iv_info.setImageResource(R.drawable.lineup_center_player);
                break;
        }

        //bb2 arriba donde el porcentaje
        if (jugador.isBanquillo() && jugador.getId_pos_campo()!=6) // no es del 6 y está en banquillo
        {
            // Bench players outside slot 6 show the half-value badge and half their total,
            // rounded: a total of 25 shows 13 (12.5 rounds up), and 24 shows 12. Slot 6 and every
            // player not on the bench show the full total with the badge hidden.
            view.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.VISIBLE);

            tv_value.setText(Math.round(jugador.getTotal_fantasy() / 2.0f)+"");
        }
        else
        {
            view.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.GONE);

            tv_value.setText(jugador.getTotal_fantasy() + "");
        }
    }

    //region NO CONVOCADOS EQUIPAMIENTOS PELOTAS
    private void hideEquipamientos(final int animTime)
    {
        // Folds the panel down to its title. The animation runs in a posted Runnable so the
        // title's height is measured. It moves the layout height from the full panel, which is the
        // dimension plus the title (200 + 40 = 240 px, for example), down to the title alone (40
        // px), with deceleration, and both arrows switch to the up image.
        if(getView()==null)
            return;

        isNoConvocadosUnfold = false;

        final LinearLayout lista_no_convocados = (LinearLayout) getView().findViewById(R.id.alineacion_rl_inactive_players);

        lista_no_convocados.post(new Runnable() {
            @Override
            public void run() {
                final View view=getView();

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height)+
                        view.findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight(),
                        view.findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float value = (float) animation.getAnimatedValue();
                        // Each frame writes the height straight into the layout params and then
                        // requests a layout, because changing the params field alone does not make
                        // the view re-measure.
                        lista_no_convocados.getLayoutParams().height= (int) value;
                        lista_no_convocados.requestLayout();
                    }
                });

                // A duration of 0, as passed by loadEquipamientos, makes the panel jump to the
                // folded height.
                valueAnimator.setDuration(animTime);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.start();

                //Cambiar estados flechas
                ImageView flechaDer = (ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowright);
                flechaDer.setImageResource(R.drawable.arrow_up_dark);

                ImageView flechaIzq = (ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowleft);
                flechaIzq.setImageResource(R.drawable.arrow_up_dark);
            }
        });
    }

    private void showEquipamientos(final int animTime)
    {
        if(getView()==null)
            return;

        isNoConvocadosUnfold = true;

        final LinearLayout lista_no_convocados = (LinearLayout) getView().findViewById(R.id.alineacion_rl_inactive_players);

        lista_no_convocados.post(new Runnable() {
            @Override
            public void run() {

                final View view = getView();
                final int maxHeight = getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height)+
                        view.findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight();

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight(), maxHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float value = (float) animation.getAnimatedValue();
                        lista_no_convocados.getLayoutParams().height= (int) value;
                        lista_no_convocados.requestLayout();
                    }
                });

                valueAnimator.setDuration(animTime);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.start();

                //Cambiar estados flechas
                ImageView flechaDer = (ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowright);
                flechaDer.setImageResource(R.drawable.arrow_down_dark);

                ImageView flechaIzq = (ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowleft);
                flechaIzq.setImageResource(R.drawable.arrow_down_dark);
            }
        });
    }

    private void setListeners()
    {
        if(getView()==null)
            return;

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (isNoConvocadosUnfold)
                        hideEquipamientos(FOLD_DURATION);
                    else
                        showEquipamientos(FOLD_DURATION);
                }

                return false;
            }
        };

        getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnTouchListener(onTouchListener);
    }
    //endregion

    private void configTerreno() {
        // Loads the lineup background image, then sizes the field inside the parent once the
        // background view has been laid out.
        if(getView() == null)
            return;

        //imagen de fondo
        final ResizableImageView iv_campo = (ResizableImageView) getView().findViewById(R.id.alineacion_iv_background);
        ImageDownloader.getInstance().getDownloaderBg().setImage(iv_campo, BackgroundDownloader.Section.Lineup);

        //configuracion del tamaño
        iv_campo.post(new Runnable() {
            @Override
            public void run() {
                // Top margin is 10% and bottom margin 15% of the parent height, and side margins
                // are 3% of the background width. A 1200 px parent and a 1000 px background give
                // 120 px top, 180 px bottom and 30 px on each side.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.alineacion_rl_campo).getLayoutParams();
                params.topMargin = Math.round((float) (getView().findViewById(R.id.alineacion_rl_parent).getHeight() * 0.1));
                params.bottomMargin = Math.round((float) (getView().findViewById(R.id.alineacion_rl_parent).getHeight() * 0.15));
                params.leftMargin = params.rightMargin = Math.round(iv_campo.getWidth() * 0.03f);
                getView().findViewById(R.id.alineacion_rl_campo).setLayoutParams(params);
            }
        });
    }

    private void loadTextos()
    {
        if(getView()==null)
            return;

        //region TEXTOS
        //Cabecera
        TextView tv_titulo = (TextView) getView().findViewById(R.id.cabecera_02_tv_titulo);
        tv_titulo.setText(Lang.get(R.string.section_lineup));

        //CAMPO
        TextView tv_inactive_player = (TextView) getView().findViewById(R.id.alineacion_tv_inactive_players);
        tv_inactive_player.setText(Lang.get(R.string.common_powerUp));
    }

    /**
     * Starts the panel folded with an instant hide, attaches the swipe listener to the whole
     * screen, fills the adapter when the rival has equipment and binds it to a grid set to expand.
     * It needs plantilla already set, because the adapter's add sums over it.
     */
    private void loadEquipamientos() {
        if (getView() == null) {
            return;
        }

        //lista no convocados plegada/ocultada
        hideEquipamientos(0);

        //listeners
        getView().findViewById(R.id.alineacion_rl_parent).setOnTouchListener(swipeListener);

        ArrayList<Equipamiento> equipamientos = rival.getEquipamientos();

        // With no equipment the adapter stays empty, the grid shows no rows and
        // sumaTotalEquipamientos is not recomputed.
        if (equipamientos.size() > 0) {
            equipAdapter.add(equipamientos);
        }

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) getView().findViewById(R.id.alineacion_equipamientos_ll_lista);
        gridView.setAdapter(equipAdapter);
        gridView.setExpanded(true);
    }

    /**
     * Row source for the equipment grid. add stores the items and computes the squad-wide total,
     * and getView binds one row and recomputes that item's own sum, so both read the same sorted
     * squad copy.
     */
    private class EquipamientoAdapter extends BaseAdapter {

        private final List<Equipamiento> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        public void clear() {
            list.clear();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated and its views cached in a ViewHolder tag, while a recycled row
            // takes its holder from the tag. Every field below is therefore set on each call,
            // which overwrites what the previous item showed.
            Equipamiento equipamiento = list.get(position);

            ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_retos_equipamiento, viewGroup, false);
                holder = new ViewHolder();
                holder.item_retos_equipamiento_iv = (ImageView) view.findViewById(R.id.item_retos_equipamiento_iv);
                holder.item_retos_equipamiento_tv_nombre = (TextView) view.findViewById(R.id.item_retos_equipamiento_tv_nombre);
                holder.item_retos_equipamiento_iv_position = (ImageView) view.findViewById(R.id.item_retos_equipamiento_iv_position);
                holder.item_retos_equipamiento_tv_suma_value = (TextView) view.findViewById(R.id.item_retos_equipamiento_tv_suma_value);
                holder.item_retos_equipamiento_tv_total_value = (TextView) view.findViewById(R.id.item_retos_equipamiento_tv_total_value);
                holder.item_retos_equipamiento_tv_partidos = (TextView) view.findViewById(R.id.item_retos_equipamiento_tv_partidos);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //imagen
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + equipamiento.getImagen(), holder.item_retos_equipamiento_iv);

            //suma
            float sumaValor = 0;

            // Same rule as in add, for this row only: players whose position matches the item, or
            // every player when the item's position is 0, count in full in slots 1 to 6 and at
            // half in slots 7 to 10; other slots add nothing. The sum is rounded only for display.
            // E.g. a value of 5 with two starters and one bench match gives 5 + 5 + 2.5 = 12.5.
            for (Jugador aPlantilla : plantilla) {
                if (aPlantilla.getPosicion() == equipamiento.getPosicion() || equipamiento.getPosicion() == 0) {
                    if (aPlantilla.getId_pos_campo() <= 6 && aPlantilla.getId_pos_campo() > 0)
                    {
                        sumaValor += equipamiento.getTeam_value();
                    }
                    else if (aPlantilla.getId_pos_campo() <= 10 && aPlantilla.getId_pos_campo() > 0)
                    {
                        sumaValor += equipamiento.getTeam_value() / 2;
                    }
                }
            }

            holder.item_retos_equipamiento_tv_nombre.setText(equipamiento.getNombre());
            holder.item_retos_equipamiento_iv_position.setImageResource(Functions.getIdImgPosTienda(equipamiento.getPosicion()));
            // The row shows the item's per-player value with a plus sign, next to the rounded and
            // formatted total for the squad.
            holder.item_retos_equipamiento_tv_suma_value.setText("+" + equipamiento.getTeam_value());
            holder.item_retos_equipamiento_tv_total_value.setText(Functions.formatearNumero(Math.round(sumaValor)));
            holder.item_retos_equipamiento_tv_total_value.setTextColor(Functions.getColorPrincipalTeam());
            // How long the item stays valid, shown as the formatted count followed by the
            // localized word for matches, in parentheses.
            holder.item_retos_equipamiento_tv_partidos.setText("(" + Functions.formatearNumero(equipamiento.getPartidos_valido()) + " " + Lang.get("comun", "partidos") + ")");

            return view;
        }

        private class ViewHolder {
            ImageView item_retos_equipamiento_iv;
            ImageView item_retos_equipamiento_iv_position;
            TextView item_retos_equipamiento_tv_nombre;
            TextView item_retos_equipamiento_tv_total_value;
            TextView item_retos_equipamiento_tv_suma_value;
            TextView item_retos_equipamiento_tv_partidos;
        }

        /**
         * Replaces the list and rebuilds sumaTotalEquipamientos from zero, summed over every item
         * with the same slot rule getView uses per row. It does not notify the grid; here it runs
         * before setAdapter, so the grid reads the filled list on its first bind.
         */
        public void add(ArrayList<Equipamiento> equipamientos) {
            list.clear();

            sumaTotalEquipamientos = 0;
            for (Equipamiento equipamiento : equipamientos) {

                //suma
                for (Jugador aPlantilla : plantilla) {
                    // An item whose position is 0 counts for every player. Slots 1 to 6 add the
                    // full value and slots 7 to 10 add half, while any other slot, or a player
                    // whose position does not match, adds nothing.
                    if (aPlantilla.getPosicion() == equipamiento.getPosicion() || equipamiento.getPosicion() == 0) {
                        if (aPlantilla.getId_pos_campo() <= 6 && aPlantilla.getId_pos_campo() > 0)
                        {
                            sumaTotalEquipamientos += equipamiento.getTeam_value();
                        }
                        else if (aPlantilla.getId_pos_campo() <= 10 && aPlantilla.getId_pos_campo() > 0)
                        {
                            sumaTotalEquipamientos += equipamiento.getTeam_value() / 2;
                        }
                    }
                }

                list.add(equipamiento);
            }
        }
    }
}
