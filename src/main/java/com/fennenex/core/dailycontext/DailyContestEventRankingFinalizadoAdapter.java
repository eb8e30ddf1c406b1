/*
 * Renders a finished contest ranking straight into a ViewGroup instead of through a RecyclerView.
 * setRanking stores the ranking, event, listener and mode flag, then clears the parent. For each
 * entry in ranking.userRivals it inflates a row, wraps it in a PlayerRankingHolder and binds it.
 * Binding fills the name, position, points and the prize from the event's prize table, colors the
 * row by index parity and by whether it is the logged-in user's, and wires clicks that report
 * through DailyContestEventRankingListener. Each call inflates fresh rows, so colors or visibility
 * set on one row never carry over to another.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Usuario;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.data.dailycontest.DailyContestRanking;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DailyContestEventRankingFinalizadoAdapter {

    DailyContestRanking ranking;
    DailyContestData.EventData evento;
    DailyContestEventRankingListener listener;
    /**
     * The click handlers read listener and showMiApuesta when tapped, not when bound. When true,
     * the user's own row can be selected and the magnifier is left as the layout defines it. When
     * false, the own row ignores name taps and hides the magnifier.
     */
    boolean showMiApuesta = false;

    /**
     * Both are parsed again from the two strings on every setColors call.
     */
    private int colorPar;
    private int colorImpar;
    private final String strColorPar = "#2f2f30";
    private final String strColorImpar = "#242424";

    @NonNull
    private View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_contest_event_ranking, parent, false);
    }

    @NonNull
    private PlayerRankingHolder onCreateViewHolder(View v) {
        return  new PlayerRankingHolder(v);
    }

    /**
     * Entry i of ranking.userRivals is bound here. The list index drives the stripe color and the
     * top-three highlight, while user.position drives the prize lookup.
     */
    private void onBindViewHolder(final PlayerRankingHolder holder, int i) {
        final DailyContestRanking.DailyContestRankingPosition user = ranking.userRivals.get(i);

        setTextosVariables(holder, user);
        setColors(holder, user, i);
        setListeners(holder, user);
    }

    private void setTextosVariables(PlayerRankingHolder holder, DailyContestRanking.DailyContestRankingPosition user){
        holder.item_daily_contest_ranking_tv_name.setText(user.name);
        holder.item_daily_contest_ranking_tv_pos.setText(Functions.formatNumber(user.position));
        holder.item_daily_contest_ranking_tv_points.setText(Functions.formatNumber(user.points));

        // The prize depends on the ranking position, not the list index. Positions without a prize
        // show a dash instead of an amount.
        DailyContestData.EventData.Prize premio = evento.getPrizeForPos(user.position);
        if(premio == null){
            holder.item_daily_contest_ranking_tv_coins.setText("-");
        }else {
            holder.item_daily_contest_ranking_tv_coins.setText(Functions.formatNumber(premio.cantidad));
        }
    }

    private void setColors(PlayerRankingHolder holder, DailyContestRanking.DailyContestRankingPosition user, int i){
        boolean esPar = false;
        boolean esMio = false;

        colorPar = Color.parseColor(strColorPar);
        colorImpar = Color.parseColor(strColorImpar);

        // Even indexes get strColorPar and odd ones strColorImpar, so rows 0 and 2 share one
        // stripe and row 1 has the other.
        if(i % 2 == 0){
            esPar = true;
        }

        if(user.id == Usuario.getInstance().getUserId()){
            esMio = true;
        }

        holder.item_daily_contest_ranking_background.setBackgroundColor(
                esPar ? colorPar : colorImpar
        );

        // The user's own row replaces the stripe with the team's main color and uses the contrast
        // color for its texts. Its coins area keeps the stripe color of its index.
        if(esMio){
            int principal = Functions.getColorPrincipalTeam();
            int contPrin  = Functions.getColorContrastePrincipalTeam();
            holder.item_daily_contest_ranking_background.setBackgroundColor(principal);
            holder.item_daily_contest_ranking_tv_name.setTextColor(contPrin);
            holder.item_daily_contest_ranking_tv_points.setTextColor(contPrin);
            holder.item_daily_contest_ranking_tv_pos.setTextColor(contPrin);

            holder.item_daily_contest_ranking_coins.setBackgroundColor(
                    esPar ? colorPar : colorImpar
            );
        }else {
            // Cambiamos color de la posicion
            if(i < 3){
                // The highlight uses the list index, so the first three rows drawn get it whatever
                // their position values are. The user's own row never gets it.
                holder.item_daily_contest_ranking_tv_pos.setTextColor(Functions.getColorPrincipalTeam());
            }
        }

        // Magnifier visibility is set only when showMiApuesta is false: hidden on the own row and
        // shown on every rival.
        if(!showMiApuesta)
            holder.item_daily_contest_ranking_iv_lupa.setVisibility(esMio ? View.GONE : View.VISIBLE);
    }
    
    private void setListeners(PlayerRankingHolder holder, final DailyContestRanking.DailyContestRankingPosition user){
        holder.item_daily_contest_ranking_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coins area opens the prize list through the listener. Taps do nothing when
                // no listener was given.
                if(listener != null)
                    listener.showPrices();
            }
        });
        holder.item_daily_contest_ranking_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean esMio = false;

                if(user.id == Usuario.getInstance().getUserId()){
                    esMio = true;
                }

                // With showMiApuesta, any row including the user's own reports the tap. Otherwise
                // only rival rows report it, and only when a listener exists.
                if(showMiApuesta){
                    listener.usuarioElegido(user);
                }else if(!esMio && listener != null){
                    listener.usuarioElegido(user);
                }
            }
        });
    }

    private int getItemCount() {
        // A null ranking gives no rows, so setRanking with a null ranking just empties the parent.
        if(ranking == null)
            return 0;
        return ranking.userRivals.size();
    }

    public void setRanking(DailyContestRanking r, DailyContestData.EventData e, DailyContestEventRankingListener l, boolean miApuesta, ViewGroup parent){
        ranking = r;
        evento = e;
        listener = l;
        showMiApuesta = miApuesta;

        // Removing the old rows first stops repeated calls from stacking rankings in the same
        // parent.
        parent.removeAllViews();

        for(int i = 0; i < getItemCount(); i++) {
            View v = onCreateView(parent);
            PlayerRankingHolder holder = onCreateViewHolder(v);
            onBindViewHolder(holder, i);
            parent.addView(v);
        }
    }

    /**
     * Looks up every child of one inflated item_daily_contest_event_ranking row once, so binding
     * can reach them without further searches.
     */
    class PlayerRankingHolder extends RecyclerView.ViewHolder{

        public TextView item_daily_contest_ranking_tv_pos;
        public TextView item_daily_contest_ranking_tv_name;
        public TextView item_daily_contest_ranking_tv_points;
        public TextView item_daily_contest_ranking_tv_coins;
        public View item_daily_contest_ranking_coins;
        public View item_daily_contest_ranking_name;
        public View item_daily_contest_ranking_iv_coins;
        public View item_daily_contest_ranking_iv_lupa;
        public View item_daily_contest_ranking_background;

        public PlayerRankingHolder(View v){
            super(v);

            item_daily_contest_ranking_tv_pos = v.findViewById(R.id.item_daily_contest_ranking_tv_pos);
            item_daily_contest_ranking_tv_name = v.findViewById(R.id.item_daily_contest_ranking_tv_name);
            item_daily_contest_ranking_tv_points = v.findViewById(R.id.item_daily_contest_ranking_tv_points);
            item_daily_contest_ranking_tv_coins = v.findViewById(R.id.item_daily_contest_ranking_tv_coins);

            item_daily_contest_ranking_background = v.findViewById(R.id.item_daily_contest_ranking_background);
            item_daily_contest_ranking_coins = v.findViewById(R.id.item_daily_contest_ranking_coins);
            item_daily_contest_ranking_name = v.findViewById(R.id.item_daily_contest_ranking_name);
            item_daily_contest_ranking_iv_coins = v.findViewById(R.id.item_daily_contest_ranking_iv_coins);
            item_daily_contest_ranking_iv_lupa = v.findViewById(R.id.item_daily_contest_ranking_iv_lupa);
        }

    }

    public interface DailyContestEventRankingListener{

        void showPrices();
        void usuarioElegido(DailyContestRanking.DailyContestRankingPosition u);

    }

}
