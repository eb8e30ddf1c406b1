/*
 * Shows a rival team's lineup without editing it. The screen has a header with the rival's name,
 * level, team value and logo, ten player cards placed on a court, and a foldable panel listing the
 * rival's equipment. onActivityCreated first copies the rival's squad into roster, then fills the
 * header, court margins, listeners, texts, cards and equipment grid. The cards and the adapter
 * both read roster, so it must be built before them. The panel's open state lives in
 * isNoConvokedUnfold, which a title tap or a vertical swipe toggles through showEquipments and
 * hideEquipments. Size-dependent steps are posted so they run after layout.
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
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Rival;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.touch.SimpleSwipeListener;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AlignmentViewer extends CommonFragment{
	/**
	 * Created with the fragment and filled once in loadEquipments; getView reads roster on every
	 * row bind.
	 */
	private final EquipmentAdapter equipAdapter = new EquipmentAdapter();
	/**
	 * Package-private and set only by the one-argument constructor; every load step dereferences
	 * it.
	 */
	Rival rival;
	/**
	 * Cloned copies of the rival's squad, so sorting them in loadAlignment leaves the rival's own
	 * list untouched.
	 */
	private ArrayList<Jugador> roster;
	/**
	 * True while the equipment panel is expanded. It is set synchronously before the posted
	 * animation runs, so a quick second tap or swipe already sees the new state.
	 */
	private boolean isNoConvokedUnfold;
	/**
	 * Milliseconds for the panel fold and unfold animations started by the title tap.
	 */
	private static final int FOLD_DURATION = 400;

	/**
	 * For the system's recreation of this fragment, which happens only in a restarted process:
	 * with no ticket CommonFragment restarts to the launcher before rival is read.
	 */
	public AlignmentViewer() {
		super();
	}

	/**
	 * Used for normal navigation; the rival passed here is what onActivityCreated later reads.
	 */
	public AlignmentViewer(Rival rival) {
		super();
		this.rival = rival;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.alineacion_viewer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a view there is nothing to fill, and roster stays null.
		if(getView() == null)
			return;
		// Players for whom isNoAlineadoOcupado is true are left out, so the card indexes used in
		// loadAlignment refer only to the remaining players.
		roster = new ArrayList<>();
		for(Jugador jugador : rival.getPlantilla())
			if (jugador.isNoAlineadoOcupado())
				continue;
			else
				roster.add(jugador.clone());

		setRivalHeader();
		configGround();
		setListeners();
		loadTexts();
		// Must follow the roster build above: it sorts roster and indexes entries 0 to 9.
		loadAlignment();
		// Runs after the roster build because the adapter's add and getView both iterate roster.
		loadEquipments();
	}

	private void setRivalHeader() {
		final View view = requireView();
		((TextView) view.findViewById(R.id.alineacion_tv_username)).setText(rival.getNombre());
		((TextView) view.findViewById(R.id.alineacion_tv_userlevel)).setText(String.format("%s", rival.getNivel()));
		final TextView tvUserPoints = (TextView) view.findViewById(R.id.alineacion_tv_userpoints);
		// The team value uses the principal team color, matching the equipment totals in the
		// adapter.
		tvUserPoints.setText(Functions.formatNumber(rival.getTeam_value()));
		tvUserPoints.setTextColor(Functions.getColorPrincipalTeam());
		ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) view.findViewById(R.id.alineacion_iv_logoteam), rival.getId_franquicia(), false, rival.getVintageLogo());
	}

	private void loadAlignment() {
		if(getView() == null)
			return;
		RelativeLayout rl_cancha = (RelativeLayout)getView().findViewById(R.id.alineacion_rl_campo);
		// Clears earlier cards so a repeated call does not stack duplicates on the court.
		rl_cancha.removeAllViews();
		// Posted so the court has been measured. Placement uses fractions of its width and height,
		// which are 0 before layout.
		rl_cancha.post(() -> {
            // The first measured size is cached and later calls keep it, so all cards share one
            // reference size.
            if(fieldHeight == 0)
                fieldHeight = rl_cancha.getHeight();
            if(fieldWidth == 0)
                fieldWidth = rl_cancha.getWidth();
            // After sorting with Jugador.ComparadorIdPosCampo, entries 0 to 9 are read by fixed
            // index. Fewer than ten entries makes roster.get throw IndexOutOfBoundsException.
            Collections.sort(roster, new Jugador.ComparadorIdPosCampo());
            View view;
            RelativeLayout.LayoutParams lp;
            // Four rows: i=0 places entries 3 and 4, i=1 places entries 2 and 1, i=2 places entry
            // 0, and i=3 places entries 5 to 9 along the bottom.
            for(int i=0; i<4; i++){
                switch(i){
                    case 0:
                        for(int j=0; j<2; j++){
                            lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen._70dp),
                                    getResources().getDimensionPixelOffset(R.dimen._110dp));
                            view = Layer.inflar(getActivity(), R.layout.item_player_lineup, rl_cancha, false);
                            // Measuring with spec 0 (UNSPECIFIED) gives a measured height before
                            // layout. The pivot can then sit at the card's bottom edge, so scaling
                            // shrinks the card toward its base.
                            view.measure(0, 0);
                            view.setPivotY(view.getMeasuredHeight());
                            view.setScaleX(0.9f);
                            view.setScaleY(0.9f);
                            if(j==0){
                                loadPlayer(view, roster.get(3));
                                // Mirrored 18% margins. With fieldWidth 1000, the left card gets
                                // leftMargin 180 and the right card, aligned to the parent's
                                // right, gets rightMargin 180.
                                lp.leftMargin = Math.round(fieldWidth*.18f);
                            }
                            else{
                                loadPlayer(view, roster.get(4));
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                lp.rightMargin = Math.round(fieldWidth * .18f);
                            }
                            view.setLayoutParams(lp);
                            rl_cancha.addView(view);
                        }
                        break;
                    case 1:
                        for(int j=0; j<2; j++){
                            lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen._70dp),
                                    getResources().getDimensionPixelOffset(R.dimen._110dp));
                            view = Layer.inflar(getActivity(), R.layout.item_player_lineup, rl_cancha, false);
                            view.measure(0,0);
                            // With the pivot at the left edge and only Y scaled, the card keeps
                            // its width and is shortened from the top.
                            view.setPivotX(0);
                            view.setPivotY(view.getMeasuredHeight());
                            view.setScaleY(0.95f);
                            Functions.myLog("devlog", rl_cancha.getHeight() + "");
                            // Both cards in this row sit 15% down the court; with fieldHeight 800
                            // that is topMargin 120.
                            lp.topMargin = Math.round(fieldHeight*.15f);
                            if(j==0){
                                loadPlayer(view, roster.get(2));
                                lp.leftMargin = Math.round(fieldWidth*.03f);
                            }
                            else{
                                loadPlayer(view, roster.get(1));
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                lp.rightMargin = Math.round(fieldWidth*.03f);
                            }
                            view.setLayoutParams(lp);
                            rl_cancha.addView(view);
                        }
                        break;
                    case 2:
                        lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen._70dp),
                                getResources().getDimensionPixelOffset(R.dimen._110dp));
                        view = Layer.inflar(getActivity(), R.layout.item_player_lineup, rl_cancha, false);
                        // The single card sits centered at 25% height and is not scaled, so it is
                        // not measured first.
                        lp.topMargin = Math.round(fieldHeight*.25f);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        view.setLayoutParams(lp);
                        loadPlayer(view, roster.get(0));
                        rl_cancha.addView(view);
                        break;
                    case 3:
                        for(int j=0; j<5; j++){
                            view = Layer.inflar(getActivity(), R.layout.item_player_lineup, rl_cancha, false);
                            view.measure(0,0);
                            //Escala
                            float scale;
                            // The first bottom card is drawn larger (0.75) than the other four
                            // (0.6).
                            if(j==0)
                                scale = .75f;
                            else
                                scale = .6f;
                            view.setPivotY(view.getMeasuredHeight());
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            //Posicion en el palo
                            float leftMarginPercent;
                            // Left offsets step across the court. With fieldWidth 1000, j=2 gives
                            // Math.round(1000*.38f) = 380. The default branch is not reached
                            // because j stays in 0..4.
                            switch(j){
                                case 0:
                                    leftMarginPercent = .02f;
                                    break;
                                case 1:
                                    leftMarginPercent = .22f;
                                    break;
                                case 2:
                                    leftMarginPercent = .38f;
                                    break;
                                case 3:
                                    leftMarginPercent = .55f;
                                    break;
                                case 4:
                                    leftMarginPercent = .70f;
                                    break;
                                default:
                                    leftMarginPercent = 0;
                                    break;
                            }
                            // Unlike the other rows, this row edits the params the inflated view
                            // already holds instead of creating new ones.
                            lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
                            lp.leftMargin = Math.round(fieldWidth * leftMarginPercent);
                            // Bottom alignment sets the vertical place. The 42% top margin limits
                            // how far down the card can shrink within the court.
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.topMargin = Math.round(fieldHeight * .42f);
                            view.setLayoutParams(lp);
                            view.requestLayout();
                            // Entries 5 to 9 fill the bottom row left to right.
                            loadPlayer(view, roster.get(5+j));
                            rl_cancha.addView(view);
                        }
                        break;
                }
            }
        });
	}
	
	/**
	 * Binds one player to a card view. The card keeps a DragInfo tag that points back to the
	 * player and the view; images and texts come from the rival and the player.
	 */
	private void loadPlayer(View view, Jugador jugador){
		//RECUPERO DRAG INFO
		DragInfo dragInfo;
		// An existing DragInfo on a reused view is updated in place instead of being replaced.
		if(view.getTag() != null && view.getTag() instanceof DragInfo)
			dragInfo = (DragInfo) view.getTag();
		else
			dragInfo = new DragInfo(jugador, view);
		dragInfo.setPlayer(jugador);
		dragInfo.setView(view);
		view.setTag(dragInfo);
		//IMAGENES
		ImageDownloader.getInstance().setImageCache(String.format(Locale.getDefault(),"%s.%s%02d.png", ImageDownloader.getInstance().getUrl(), "card_team_", rival.getId_franquicia()),((ImageView)view.findViewById(R.id.item_player_lineup_iv_background)));
		//TEXTOS
		TextView
			tvFantasy = (TextView)view.findViewById(R.id.item_player_lineup_tv_fantasy_text),
			tvPointText = (TextView)view.findViewById(R.id.item_player_lineup_tv_points_text),
			tvPosition = (TextView)view.findViewById(R.id.item_player_lineup_tv_position),
			tvTeam = (TextView)view.findViewById(R.id.item_player_lineup_tv_team),
			tvSurname = (TextView)view.findViewById(R.id.item_player_lineup_tv_name),
			tvPoints = (TextView)view.findViewById(R.id.item_player_lineup_tv_points),
			tvFantasyPoints = (TextView)view.findViewById(R.id.item_player_lineup_tv_points_player),
			tvAsi = (TextView)view.findViewById(R.id.item_player_lineup_tv_ast),
			tvRob = (TextView)view.findViewById(R.id.item_player_lineup_tv_slt),
			tvReb = (TextView)view.findViewById(R.id.item_player_lineup_tv_reb),
			tvTap = (TextView)view.findViewById(R.id.item_player_lineup_tv_tap);
		tvFantasy.setText(Lang.get("comun", "fantasy"));
		tvPointText.setText(Lang.get("retos", "puntos"));
		tvFantasy.setTextColor(Functions.getPosColor(jugador.getPosicion()));
		tvPosition.setText(Functions.getPosString(jugador.getPosicion()));
		tvPosition.setBackgroundColor(Functions.getPosColor(jugador.getPosicion()));
		tvTeam.setText(Functions.getTeamAcronymById(jugador.getId_equipo_real()));
		tvSurname.setText(jugador.getApellido().toUpperCase(Locale.getDefault()));
		tvFantasyPoints.setText(String.format("%s %s", Lang.get("ficha_jugador", "puntos_completo"), Functions.formatNumber(jugador.getPtos_fantasy_original())));
		float asi, rob, reb, tap;
		// Uses the stats of the last NBAInfo entry when the list has any; when it is null or
		// empty, the player's own stat fields are used.
		if(jugador.getNba_info() != null && jugador.getNba_info().size() > 0){
			NBAInfo nbaInfo = jugador.getNba_info().get(jugador.getNba_info().size()-1);
			asi = nbaInfo.getAst();
			rob = nbaInfo.getStl();
			reb = nbaInfo.getReb();
			tap = nbaInfo.getBlk();
		}
		else{
			asi = jugador.getAsi();
			rob = jugador.getRob();
			reb = jugador.getReb();
			tap = jugador.getTap();
		}
		tvAsi.setText(String.format("%s  %s", Lang.get("ficha_jugador", "asistencias"), asi));
		tvRob.setText(String.format("%s  %s", Lang.get("ficha_jugador", "robos"), rob));
		tvReb.setText(String.format("%s  %s", Lang.get("ficha_jugador", "rebotes"), reb));	
		tvTap.setText(String.format("%s  %s", Lang.get("ficha_jugador", "tapones"), tap));

		ImageView ivCard = (ImageView)view.findViewById(R.id.item_player_lineup_iv_player);
		// A bench player shows half his total fantasy points and the bench card. Position id 6 is
		// exempt and shows full points and a position card, matching the full value it gets in the
		// adapter total.
		if(jugador.isBanquillo() && jugador.getId_pos_campo() != 6){
			tvPoints.setText(Functions.formatNumber(Math.round(jugador.getTotal_fantasy()/2)));
			ivCard.setImageResource(R.drawable.card_bench_black);
		} else {
			tvPoints.setText(Functions.formatNumber(jugador.getTotal_fantasy()));
			
			// CENTER and any unknown position both use the center card.
			switch(jugador.getPosicion()){
				case Jugador.GUARD:
					ivCard.setImageResource(R.drawable.card_guard_1_black);
					break;
				case Jugador.FORWARD:
					ivCard.setImageResource(R.drawable.card_forward_1_black);
					break;
				case Jugador.CENTER:
				default:
					ivCard.setImageResource(R.drawable.card_center_1_black);
					break;
			}
		}
	}
	
	/**
	 * Folds the equipment panel so only its title row shows. It animates the panel height from the
	 * full height (dimension plus title height) down to the title height, then points both arrows
	 * up.
	 */
	private void hideEquipments(final int duration) {
		if(getView() == null)
			return;
		isNoConvokedUnfold = false;
		final LinearLayout ll = (LinearLayout)getView().findViewById(R.id.alineacion_rl_inactive_players);
		// Posted so the title row has its measured height; before layout getHeight returns 0.
		ll.post(() -> {
            View view = getView();
            View titleView = view.findViewById(R.id.alineacion_ll_inactive_player_tittle);
            ValueAnimator anim = ValueAnimator.ofFloat(getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height) + titleView.getHeight(), titleView.getHeight());
            // Each frame writes the animated height into the panel's layout params and requests
            // layout, so the panel shrinks step by step.
            anim.addUpdateListener(valueAnimator -> {
                float value = (Float) valueAnimator.getAnimatedValue();
                ll.getLayoutParams().height = (int) value;
                ll.requestLayout();
            });
            // loadEquipments passes 0 here, so the panel starts folded with no visible animation.
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
            ((ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowright)).setImageResource(R.drawable.arrow_up_dark);
            ((ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowleft)).setImageResource(R.drawable.arrow_up_dark);
        });
	}

	/**
	 * Unfolds the equipment panel by animating from the title height up to the dimension height
	 * plus the title height, then points both arrows down. It mirrors hideEquipments.
	 */
	private void showEquipments(final int duration){
		if(getView() == null)
			return;
		isNoConvokedUnfold = true;
		final LinearLayout ll = (LinearLayout)getView().findViewById(R.id.alineacion_rl_inactive_players);
		ll.post(() -> {
            View view = getView();
            View titleView = view.findViewById(R.id.alineacion_ll_inactive_player_tittle);
            // With a dimension of 300 px and a 60 px title, the panel grows from 60 to 360.
            int defHeight = getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height);
            defHeight += titleView.getHeight();
            ValueAnimator anim = ValueAnimator.ofFloat(titleView.getHeight(), defHeight);
            anim.addUpdateListener(valueAnimator -> {
                float value = (Float) valueAnimator.getAnimatedValue();
                ll.getLayoutParams().height = (int) value;
                ll.requestLayout();
            });
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
            ((ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowright)).setImageResource(R.drawable.arrow_down_dark);
            ((ImageView) view.findViewById(R.id.alineacion_tv_inactive_arrowleft)).setImageResource(R.drawable.arrow_down_dark);
        });
	}

	private void setListeners(){
		if(getView() == null)
			return;
		// Toggles the panel when a touch on the title row ends, choosing the direction from
		// isNoConvokedUnfold.
		View.OnTouchListener rowUpDownListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                if(isNoConvokedUnfold)
                    hideEquipments(FOLD_DURATION);
                else
                    showEquipments(FOLD_DURATION);
            // Returning false leaves the event to the view's own touch handling.
            return false;
        };

		getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnTouchListener(rowUpDownListener);
	}

	/**
	 * Sets the court's margins from the measured parent and background sizes.
	 */
	private void configGround(){
		if(getView() == null)
			return;
		ResizableImageView ivBackground = (ResizableImageView) getView().findViewById(R.id.alineacion_iv_background);
		// The background image is requested from the shared background downloader for the lineup
		// section.
		ImageDownloader.getInstance().getDownloaderBg().setImage(ivBackground, BackgroundDownloader.Section.Lineup);
		// Posted so the parent and background have real sizes. With a parent height of 1000 and a
		// background width of 1000, the court gets top 100, bottom 150 and sides 30.
		ivBackground.post(() -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getView().findViewById(R.id.alineacion_rl_campo).getLayoutParams();
            View ctrlParent = getView().findViewById(R.id.alineacion_rl_parent);
	        lp.topMargin = Math.round((float) (ctrlParent.getHeight()*.1));
	        lp.bottomMargin = Math.round((float) (ctrlParent.getHeight()*.15));
	        lp.leftMargin = lp.rightMargin = Math.round(ivBackground.getWidth()*.03f);
	        getView().findViewById(R.id.alineacion_rl_campo).setLayoutParams(lp);
        });
	}
	
	private void loadTexts(){
		if(getView() == null)
			return;
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_lineup));
		((TextView)getView().findViewById(R.id.alineacion_tv_inactive_players)).setText(Lang.get(R.string.common_powerUp));
	}
	
	/**
	 * Prepares the equipment panel. It collapses the panel at once, attaches the swipe listener to
	 * the whole screen and fills the grid from the rival's equipment.
	 */
	private void loadEquipments(){
		if(getView() == null)
			return;
		hideEquipments(0);
		getView().findViewById(R.id.alineacion_rl_parent).setOnTouchListener(swipeListener);
		final ArrayList<Equipamiento> arrListEquipamientos = rival.getEquipamientos();
		// An empty equipment list is not passed to the adapter, which then keeps its empty list
		// and shows no rows.
		if(arrListEquipamientos.size() > 0)
			equipAdapter.add(arrListEquipamientos);

		ExpandableHeightGridView gv = (ExpandableHeightGridView) getView().findViewById(R.id.alineacion_equipamientos_ll_lista);
		gv.setAdapter(equipAdapter);
		// Expanded mode lets the grid take its full content height inside the panel.
		gv.setExpanded(true);
	}

	/**
	 * A vertical swipe anywhere on the screen folds the panel (down) or unfolds it (up), and only
	 * when it is not already in that state.
	 */
	private SimpleSwipeListener swipeListener = new SimpleSwipeListener(){
		@Override
		public void onDownSwipe() {
			if(isNoConvokedUnfold)
					hideEquipments(400);
			super.onDownSwipe();
		}

		@Override
		public void onUpSwipe() {
			if(!isNoConvokedUnfold)
				showEquipments(400);
			super.onUpSwipe();
		}
	};

	/**
	 * Package-private court size in pixels. It stays 0 until loadAlignment's posted block caches
	 * the first measured size.
	 */
	int fieldHeight = 0, fieldWidth = 0;
    /**
     * Grid adapter for the rival's equipment. It holds its own list, and for each row it computes
     * how much team value that equipment adds across the roster.
     */
    private class EquipmentAdapter extends BaseAdapter {
        private final List<Equipamiento> list = new ArrayList<>();

        public EquipmentAdapter() {
        }

        public void clear(){
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns null for every item and 0 for every id, so callers must not rely on getItem or
         * getItemId.
         */
        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            final EquipmentAdapter.ViewHolder vh;
            final Equipamiento equipamiento = list.get(pos);

            if (v == null) {
                final LayoutInflater vi = LayoutInflater.from(getActivity());
                v = vi.inflate(R.layout.item_retos_equipamiento, parent, false);
                vh = new EquipmentAdapter.ViewHolder();
                vh.ivEquipment = (ImageView) v.findViewById(R.id.item_retos_equipamiento_iv);
                vh.tvName = (TextView) v.findViewById(R.id.item_retos_equipamiento_tv_nombre);
                vh.ivPosition = (ImageView) v.findViewById(R.id.item_retos_equipamiento_iv_position);
                vh.tvSumValue = (TextView) v.findViewById(R.id.item_retos_equipamiento_tv_suma_value);
                vh.tvTotalValue = (TextView) v.findViewById(R.id.item_retos_equipamiento_tv_total_value);
                vh.tvMatches = (TextView) v.findViewById(R.id.item_retos_equipamiento_tv_partidos);
                v.setTag(vh);

            } else {
                vh = (EquipmentAdapter.ViewHolder) v.getTag();
            }

            // The image URL joins the CDN base URL, the img_cab string, a dot and the equipment's
            // image name.
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + equipamiento.getImagen(), vh.ivEquipment);

            // total is a float, so half values add up exactly and it is rounded only for display.
            // For a team value of 25 and two bench players, 12.5 + 12.5 gives 25.
            float total = 0;

            // Field players add the full value, bench players (ids 7-10) half of it
            for (Jugador jugador : roster) {
                // Equipment with position 0 applies to every player; otherwise only players with
                // the same position count.
                if (jugador.getPosicion() == equipamiento.getPosicion() || equipamiento.getPosicion() == 0) {
                    // Field slots 1 to 6 add the full value. Slots 7 to 10 add half. Slots at or
                    // below 0, or above 10, add nothing. With a team value of 20, a matching
                    // player in slot 3 and one in slot 8 give 20 + 10 = 30.
                    if (jugador.getId_pos_campo() > 6 || jugador.getId_pos_campo() <= 0) {
                        if (jugador.getId_pos_campo() <= 10 && jugador.getId_pos_campo() > 0) {
                            total += equipamiento.getTeam_value() / 2;
                        }

                    } else {
                        total += equipamiento.getTeam_value();
                    }
                }
            }

            vh.tvName.setText(equipamiento.getNombre());
            vh.ivPosition.setImageResource(Functions.getIdImgPosTienda(equipamiento.getPosicion()));
            vh.tvSumValue.setText(String.format("+%s", Functions.formatNumber(equipamiento.getTeam_value())));
            // The sum is rounded only when it is shown.
            vh.tvTotalValue.setText(Functions.formatNumber(Math.round(total)));
            vh.tvTotalValue.setTextColor(Functions.getColorPrincipalTeam());
            vh.tvMatches.setText(String.format("(%s %s)", Functions.formatNumber(equipamiento.getPartidos_valido()), Lang.get("comun", "partidos")));

            return v;
        }

        /**
         * Replaces the adapter's contents with the given equipment, keeping every entry in its
         * given order. No notifyDataSetChanged call is made, so it relies on being called before
         * the grid is given this adapter.
         */
        public void add(ArrayList<Equipamiento> listEquipamiento) {
            list.clear();
            for (Equipamiento equipamiento : listEquipamiento) {

                for (Jugador jugador : roster) {
                    if (jugador.getPosicion() == equipamiento.getPosicion() || equipamiento.getPosicion() == 0) {
                        if (jugador.getId_pos_campo() > 6 || jugador.getId_pos_campo() <= 0) {
                            if (jugador.getId_pos_campo() <= 10 && jugador.getId_pos_campo() > 0) {
                            }

                        } else {
                        }
                    }
                }
                list.add(equipamiento);
            }
        }

        /**
         * Keeps the six row views found at inflation, so a recycled row is rebound without further
         * findViewById lookups.
         */
        private class ViewHolder {
            ImageView ivEquipment;
            TextView tvName;
            ImageView ivPosition;
            TextView tvSumValue;
            TextView tvTotalValue;
            TextView tvMatches;
        }
    }
}
