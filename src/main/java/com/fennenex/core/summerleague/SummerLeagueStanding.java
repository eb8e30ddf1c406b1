/*
 * Shows the summer league standings screen, where three text views act as tabs (conference,
 * division, last year) that swap the contents of one container. onActivityCreated sets the
 * background, wires the tab listeners, sets the labels and then opens the conference view as the
 * default. Each load method highlights its own tab in the user's team colors and resets the other
 * two to white on dark grey, then clears the container and fills it. The conference and last-year
 * views are sticky-header lists backed by adapters, while the division view builds one table per
 * division from Liga rankings. Every method looks views up through getView(), so none may run
 * before the layout is inflated.
 */
package com.fennenex.core.summerleague;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennenex.adapters.SummerLeague.SummerLeagueConferenceStandingAdapter;
import com.fennenex.adapters.SummerLeague.SummerLeagueLastSeasonStandingAdapter;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.stickylistheaders.StickyListHeadersListView;
import com.fennenex.tools.Functions;

import java.util.ArrayList;

public class SummerLeagueStanding extends CommonFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.summer_league_standing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The conference ranking is loaded last, after the listeners and labels are set, so the
        // conference tab starts highlighted and filled.
        super.onActivityCreated(savedInstanceState);
        loadResources();
        loadListeners();
        loadTextos();
        loadRankingConferencias();
    }

    private void loadResources() {
        // Fills the full-screen background image through the shared ImageDownloader, using the
        // League section's background.
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.summer_league_standing_iv_background), BackgroundDownloader.Section.League);
    }

    /**
     * Default view, also run again whenever the conference tab is tapped, so it must fully rebuild
     * the container each time.
     */
    private void loadRankingConferencias() {
        ((TextView)getView().findViewById(R.id.liga_standing_tv_conference)).setTextColor(Functions.getColorContrastePrincipalTeam());
        // The active tab takes the team's main color with its contrast text color; the two
        // inactive tabs are reset so that only one tab looks selected.
        getView().findViewById(R.id.liga_standing_tv_conference).setBackgroundColor(Functions.getColorPrincipalTeam());
        ((TextView)getView().findViewById(R.id.liga_standing_tv_division)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_division).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((TextView)getView().findViewById(R.id.liga_standing_tv_last_year)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_last_year).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).removeAllViews();
        // A new list view is built on every call instead of reusing the old one, and it is added
        // to the container before its adapter is set.
        StickyListHeadersListView standingListView = new StickyListHeadersListView(getActivity());
        // Zero divider height lets the adapter's rows sit flush against each other.
        standingListView.setDividerHeight(0);
        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).addView(standingListView);
        standingListView.setAdapter(new SummerLeagueConferenceStandingAdapter(getActivity()));
    }

    /**
     * Builds the division view by filling up to six slots of an inflated layout, each with a
     * header image and a table of that division's teams in ranking order.
     */
    private void loadRankingDivisiones() {
        ((TextView)getView().findViewById(R.id.liga_standing_tv_division)).setTextColor(Functions.getColorContrastePrincipalTeam());
        getView().findViewById(R.id.liga_standing_tv_division).setBackgroundColor(Functions.getColorPrincipalTeam());
        ((TextView)getView().findViewById(R.id.liga_standing_tv_conference)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_conference).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((TextView)getView().findViewById(R.id.liga_standing_tv_last_year)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_last_year).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).removeAllViews();
        // The container is passed as parent only so the inflated view gets matching layout params;
        // it is added by hand after the null check below.
        View inc = Layer.inflar(getActivity(), R.layout.inc_liga_standing_division, (LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings), false);

        // If inflation fails, the method stops with the container already emptied and the division
        // tab already highlighted.
        if (inc == null)
            return;

        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).addView(inc);

        RelativeLayout packDivision;
        ArrayList<RankingLiga> ranking;
        View itemRowHeader;
        // Slot index i maps to division number i+1, so slot 0 asks Liga for division 1 and slot 5
        // for division 6. A slot the layout does not have (null child) is skipped.
        for (int i = 0; i < 6; i++) {
            packDivision = (RelativeLayout)((LinearLayout)inc.findViewById(R.id.inc_liga_standing_division_ll_contenedor)).getChildAt(i);
            if (packDivision != null) {
                TableLayout tablaDivision = new TableLayout(getActivity());

                ranking = Liga.getInstance().getRankingDivisionOrdenado(i+1);

                // A null or empty ranking leaves that slot with neither table nor header, and it
                // avoids the ranking.get(0) call further down.
                if (ranking == null || ranking.size() == 0)
                    continue;

                // One TableRow per team, in the order returned by getRankingDivisionOrdenado. The
                // position shown is j+1, so the first team reads "1".
                for (int j = 0; j < ranking.size(); j++) {
                    TableRow rowTeam = new TableRow(getActivity());
                    rowTeam.addView(Layer.inflar(getActivity(), R.layout.item_liga_standing, rowTeam, false));
                    ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_position)).setText(""+(j+1));
                    // j is passed on so the row can choose its alternating stripe.
                    loadDataRowDivision(rowTeam, ranking.get(j), j);
                    tablaDivision.addView(rowTeam);
                }

                // The header image is chosen from the first team's division number rather than
                // from i, so it matches whatever division the ranking actually holds.
                itemRowHeader = Layer.inflar(getActivity(), R.layout.item_liga_header_standing, packDivision, false);
                ((ImageView)itemRowHeader.findViewById(R.id.item_liga_header_standing_iv)).setImageResource(getIdCabeceraDivision(ranking.get(0).getDivision()));
                // The table is added before the header, so in this RelativeLayout the header is
                // drawn on top of the table where they overlap.
                packDivision.addView(tablaDivision);
                packDivision.addView(itemRowHeader);
                // The cast only works after addView, because the table was created without params
                // and adding it gives it RelativeLayout params from the parent.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tablaDivision.getLayoutParams();
                // Offsets the table 25dp from the top and 20dp from the bottom of its slot.
                params.topMargin = (int)getResources().getDimension(R.dimen._25dp);
                params.bottomMargin = (int)getResources().getDimension(R.dimen._20dp);
                tablaDivision.setLayoutParams(params);
            }
        }
    }

    /**
     * Same flow as the conference view, but highlights the last-year tab and fills the list with
     * the previous season's standings adapter.
     */
    private void loadRankingLastYear () {
        ((TextView)getView().findViewById(R.id.liga_standing_tv_last_year)).setTextColor(Functions.getColorContrastePrincipalTeam());
        getView().findViewById(R.id.liga_standing_tv_last_year).setBackgroundColor(Functions.getColorPrincipalTeam());
        ((TextView)getView().findViewById(R.id.liga_standing_tv_conference)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_conference).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((TextView)getView().findViewById(R.id.liga_standing_tv_division)).setTextColor(getResources().getColor(R.color.blanco_general));
        getView().findViewById(R.id.liga_standing_tv_division).setBackgroundColor(Color.parseColor("#2f2f2f"));
        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).removeAllViews();
        StickyListHeadersListView standingListView = new StickyListHeadersListView(getActivity());
        standingListView.setDividerHeight(0);
        ((LinearLayout)getView().findViewById(R.id.liga_standing_ll_contenedor_rankings)).addView(standingListView);
        standingListView.setAdapter(new SummerLeagueLastSeasonStandingAdapter(getActivity()));
    }

    /**
     * Fills one division row from a RankingLiga entry: text values first, then colors, which
     * depend on whether the row is the user's own franchise.
     */
    private void loadDataRowDivision (View rowTeam, RankingLiga ranking, int pos) {
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_team)).setText(ranking.getName_short());
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_w)).setText(Functions.formatNumber(ranking.getWins()));
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l)).setText(Functions.formatNumber(ranking.getLosses()));
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_pct)).setText((1.0f * ((float)Math.round(ranking.getPct() * 1000.0f) / 1000.0f))+"");
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_gb)).setText(Functions.formatNumber(ranking.getGb_division()));
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l10)).setText(ranking.getL10_w()+"-"+ranking.getL10_l());
        // Positive streaks show as W plus the count (3 becomes "W3") in green, negative ones as L
        // with the sign removed (-2 becomes "L2") in red, and zero shows "-" in grey.
        if (ranking.getStreak() > 0) {
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setText("W" + ranking.getStreak());
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setTextColor(Color.parseColor("#74ad5c"));
        } else if (ranking.getStreak() < 0) {
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setText("L" + (ranking.getStreak() * -1));
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setTextColor(Color.parseColor("#b74748"));
        } else {
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setText("-");
            ((TextView) rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
        }

        // The user's franchise row gets the "you" background tinted with the team's main color,
        // and every stat column, including the streak, switches to the contrast color. The green
        // or red streak color is therefore only seen on other teams' rows.
        if (ranking.getId() == Config.id_franquicia) {
            ((ImageView) rowTeam.findViewById(R.id.item_liga_standing_iv_background)).setImageResource(R.drawable.summer_standings_row_you);
            ((ImageView) rowTeam.findViewById(R.id.item_liga_standing_iv_background)).setColorFilter(Functions.getColorPrincipalTeam());
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_position)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_w)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_pct)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_gb)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l10)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_streak)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
        } else {
            ((ImageView)rowTeam.findViewById(R.id.item_liga_standing_iv_background)).clearColorFilter();
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_position)).setTextColor(getResources().getColor(R.color.blanco_textos));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_w)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_pct)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_gb)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
            ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_l10)).setTextColor(getResources().getColor(R.color.liga_color_gris_calendario));
            // Stripes alternate by index: even positions (the first, third, fifth rows) use row_1
            // and odd positions use row_2.
            if (pos % 2 == 0)
                ((ImageView)rowTeam.findViewById(R.id.item_liga_standing_iv_background)).setImageResource(R.drawable.summer_standings_row_1);
            else
                ((ImageView)rowTeam.findViewById(R.id.item_liga_standing_iv_background)).setImageResource(R.drawable.summer_standings_row_2);
        }

        // The team logo and the colors of the logo and name cells come from this row's own team
        // id, so every team shows its own colors whether or not it is the user's franchise.
        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)rowTeam.findViewById(R.id.item_liga_standing_iv_team), ranking.getId(), true);
        rowTeam.findViewById(R.id.item_liga_standing_iv_team).setBackgroundColor(Functions.getColorPrincipalTeam(ranking.getId()));
        ((TextView)rowTeam.findViewById(R.id.item_liga_standing_tv_team)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId()));
    }

    /**
     * Each tab rebuilds its view from scratch on every tap, including a tap on the tab already
     * shown.
     */
    private void loadListeners() {
        getView().findViewById(R.id.liga_standing_tv_conference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRankingConferencias();
            }
        });

        getView().findViewById(R.id.liga_standing_tv_division).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRankingDivisiones();
            }
        });

        getView().findViewById(R.id.liga_standing_tv_last_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRankingLastYear();
            }
        });
    }

    /**
     * Sets the three tab labels and the screen header title through Lang, which is looked up by
     * string resource id.
     */
    private void loadTextos () {
        ((TextView)getView().findViewById(R.id.liga_standing_tv_conference)).setText(Lang.get(R.string.league_conference));
        ((TextView)getView().findViewById(R.id.liga_standing_tv_division)).setText(Lang.get(R.string.league_division));
        ((TextView)getView().findViewById(R.id.liga_standing_tv_last_year)).setText(Lang.get(R.string.common_lastYear));
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.league_stats));
    }

    /**
     * Maps a division constant to its header drawable.
     */
    private int getIdCabeceraDivision (int id){
        int idCabecera;
        switch (id){
            case Constant.DIVISION_ATL:
                idCabecera = R.drawable.summer_standings_header_division_atlantic;
                break;
            case Constant.DIVISION_CENTRAL:
                idCabecera = R.drawable.summer_standings_header_division_central;
                break;
            case Constant.DIVISION_SOUTHEAST:
                idCabecera = R.drawable.summer_standings_header_division_southeast;
                break;
            case Constant.DIVISION_SOUTHWEST:
                idCabecera = R.drawable.summer_standings_header_division_southwest;
                break;
            case Constant.DIVISION_NORTHWEST:
                idCabecera = R.drawable.summer_standings_header_division_northwest;
                break;
            case Constant.DIVISION_PACIFIC:
                idCabecera = R.drawable.summer_standings_header_division_pacific;
                break;
            // Any division number not listed above falls back to the table_final drawable.
            default:
                idCabecera = R.drawable.table_final;
                break;
        }

        return idCabecera;
    }
}
