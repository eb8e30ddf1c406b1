/*
 * Feeds a RecyclerView with rows of a daily-contest ranking. It draws either the top-10 list or
 * the rivals list from the same DailyContestRanking, according to currentFilter. Each bind writes
 * the row's name, position and points, then sets colours: alternating backgrounds by adapter
 * position, a highlight for ranking positions 1 to 3, and team colours for the row whose id
 * matches Usuario's user id. setRanking and the filter setters only change state, so the
 * RecyclerView has to be notified separately before its rows redraw.
 */
package com.fennenex.core.dailycontext;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Usuario;
import com.fennenex.data.dailycontest.DailyContestRanking;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DailyContestRankingAdapter extends RecyclerView.Adapter<DailyContestRankingAdapter.PlayerRankingHolder> {

    /**
     * These colours are parsed again from the string constants below on every setColors call.
     */
    private int colorPar;
    private int colorImpar;
    private int colorTop;
    private final String strColorPar = "#2f2f30";
    private final String strColorImpar = "#242424";
    private final String strColorTop = "#909090";
    public static final int FILTRO_TOP10 = 0;
    /**
     * Any value other than FILTRO_TOP10 makes binding and counting use userRivals.
     */
    public static final int FILTRO_USERRIVALS = FILTRO_TOP10+2;
    DailyContestRanking ranking;
    int currentFilter = FILTRO_TOP10;

    public DailyContestRankingAdapter(){}

    public void setFiltroTop10(){
        currentFilter = FILTRO_TOP10;
    }

    public void setFiltroUserrivals(){
        currentFilter = FILTRO_USERRIVALS;
    }

    public boolean isFiltroTop10(){
        return currentFilter == FILTRO_TOP10;
    }

    public boolean isFiltroRivales(){
        return currentFilter == FILTRO_USERRIVALS;
    }

    @NonNull
    @Override
    public DailyContestRankingAdapter.PlayerRankingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DailyContestRankingAdapter.PlayerRankingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_contest_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DailyContestRankingAdapter.PlayerRankingHolder holder, int position) {
        // Assumes ranking is non-null. getItemCount returns 0 when it is null, so no rows get
        // bound in that case.
        DailyContestRanking.DailyContestRankingPosition datos = currentFilter == FILTRO_TOP10 ? ranking.top10.get(position) : ranking.userRivals.get(position);

        setTextosVariables(holder, datos);

        setColors(holder, datos, position);
    }

    private void setTextosVariables(DailyContestRankingAdapter.PlayerRankingHolder holder, DailyContestRanking.DailyContestRankingPosition datos) {

        holder.item_daily_contest_ranking_tv_name.setText(datos.name);
        holder.item_daily_contest_ranking_tv_pos.setText(Functions.formatNumber(datos.position));
        holder.item_daily_contest_ranking_tv_coins.setText(Functions.formatNumber(datos.points));
    }

    /**
     * Every colour is set on each bind, because a recycled holder keeps the colours of the row it
     * showed before.
     */
    private void setColors(DailyContestRankingAdapter.PlayerRankingHolder holder, DailyContestRanking.DailyContestRankingPosition datos, int position) {
        colorPar = Color.parseColor(strColorPar);
        colorImpar = Color.parseColor(strColorImpar);
        colorTop = Color.parseColor(strColorTop);

        //Colores resto de filas, van alternos
        boolean isPair = position%2==0;
        holder.item_daily_contest_ranking_name.setBackgroundColor(isPair ? colorPar : colorImpar);
        holder.item_daily_contest_ranking_coins.setBackgroundColor(isPair ? colorPar : colorImpar);
        holder.item_daily_contest_ranking_tv_pos.setBackgroundColor(isPair ? colorPar : colorImpar);

        //Los 3 primeros puestos se les pone el color de los top
        if(datos.position <=3){
            holder.item_daily_contest_ranking_tv_pos.setBackgroundColor(colorTop);
            holder.item_daily_contest_ranking_tv_pos.setTextColor(Color.parseColor("#2f2f2f"));
        }
        else{
            holder.item_daily_contest_ranking_tv_pos.setTextColor(Color.parseColor("#ffffff"));
        }

        // Restores the layout's default name colour in case this holder last showed the user's
        // row.
        holder.item_daily_contest_ranking_tv_name.setTextColor(holder.defaultNameTextColors);

        //Color de mi user
        if (datos.id == Usuario.getInstance().getUserId()){
            final int colorPrincipalTeam = Functions.getColorPrincipalTeam();
            final int colorContrastePrincipalTeam = Functions.getColorContrastePrincipalTeam();

            holder.item_daily_contest_ranking_name.setBackgroundColor(colorPrincipalTeam);
            holder.item_daily_contest_ranking_tv_pos.setBackgroundColor(colorPrincipalTeam);
            holder.item_daily_contest_ranking_tv_name.setTextColor(colorContrastePrincipalTeam);
            holder.item_daily_contest_ranking_tv_pos.setTextColor(colorContrastePrincipalTeam);
        }
    }

    @Override
    public int getItemCount() {
        // No ranking, or a null list for the active filter, yields no rows.
        if(ranking == null)return 0;
        return currentFilter == FILTRO_TOP10 ?
                (ranking.top10 != null ? ranking.top10.size() : 0 ) :
                (ranking.userRivals != null ? ranking.userRivals.size() : 0 );
    }

    /**
     * Stores the reference without notifying observers, so callers must trigger a refresh.
     */
    public void setRanking(DailyContestRanking ranking){
        this.ranking = ranking;
    }

    class PlayerRankingHolder extends RecyclerView.ViewHolder {
        public TextView item_daily_contest_ranking_tv_pos, item_daily_contest_ranking_tv_name, item_daily_contest_ranking_tv_coins;
        public View item_daily_contest_ranking_name, item_daily_contest_ranking_coins;
        /**
         * Captured once at creation, before any bind changes the colour, so it holds the layout's
         * own text colours.
         */
        private final ColorStateList defaultNameTextColors;
        public PlayerRankingHolder(@NonNull View itemView) {
            super(itemView);

            item_daily_contest_ranking_tv_pos = itemView.findViewById(R.id.item_daily_contest_ranking_tv_pos);
            item_daily_contest_ranking_tv_name = itemView.findViewById(R.id.item_daily_contest_ranking_tv_name);
            defaultNameTextColors = item_daily_contest_ranking_tv_name.getTextColors();
            item_daily_contest_ranking_tv_coins = itemView.findViewById(R.id.item_daily_contest_ranking_tv_coins);

            item_daily_contest_ranking_name = itemView.findViewById(R.id.item_daily_contest_ranking_name);
            item_daily_contest_ranking_coins = itemView.findViewById(R.id.item_daily_contest_ranking_coins);
        }
    }
}
