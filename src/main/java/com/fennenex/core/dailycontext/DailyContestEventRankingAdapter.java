/*
 * Binds a DailyContestRanking's userRivals list into RecyclerView rows showing position, manager
 * name, points and the coin prize for that position. The data, the event and a click listener
 * arrive together through setRanking, and getItemCount stays 0 until then. Rows alternate two dark
 * backgrounds. The logged-in user's row is drawn in team colours, with the magnifier hidden and
 * name taps ignored. Holders are recycled, so each one keeps its layout's original colours and
 * coin background to restore rows that earlier showed the user's style.
 */
package com.fennenex.core.dailycontext;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class DailyContestEventRankingAdapter extends RecyclerView.Adapter<DailyContestEventRankingAdapter.PlayerRankingHolder> {

    class PlayerRankingHolder extends RecyclerView.ViewHolder {
        public TextView item_daily_contest_ranking_tv_pos;
        public TextView item_daily_contest_ranking_tv_name;
        public TextView item_daily_contest_ranking_tv_points;
        public TextView item_daily_contest_ranking_tv_coins;

        public View item_daily_contest_ranking_background;
        public View item_daily_contest_ranking_coins;
        public View item_daily_contest_ranking_name;
        public View item_daily_contest_ranking_iv_coins;
        public View item_daily_contest_ranking_iv_lupa;

        /**
         * Captured from the freshly inflated layout, before any bind changes them, so they stay
         * the layout's defaults.
         */
        private ColorStateList defaultNameColors;
        private ColorStateList defaultPointsColors;
        private ColorStateList defaultPosColors;
        private Drawable.ConstantState defaultCoinsBackground;

        public PlayerRankingHolder(@NonNull View itemView) {
            super(itemView);
            item_daily_contest_ranking_tv_pos = (TextView)itemView.findViewById(R.id.item_daily_contest_ranking_tv_pos);
            item_daily_contest_ranking_tv_name = (TextView)itemView.findViewById(R.id.item_daily_contest_ranking_tv_name);
            item_daily_contest_ranking_tv_points = (TextView)itemView.findViewById(R.id.item_daily_contest_ranking_tv_points);
            item_daily_contest_ranking_tv_coins = (TextView)itemView.findViewById(R.id.item_daily_contest_ranking_tv_coins);

            item_daily_contest_ranking_background = itemView.findViewById(R.id.item_daily_contest_ranking_background);
            item_daily_contest_ranking_coins = itemView.findViewById(R.id.item_daily_contest_ranking_coins);
            item_daily_contest_ranking_name = itemView.findViewById(R.id.item_daily_contest_ranking_name);
            item_daily_contest_ranking_iv_coins = itemView.findViewById(R.id.item_daily_contest_ranking_iv_coins);
            item_daily_contest_ranking_iv_lupa = itemView.findViewById(R.id.item_daily_contest_ranking_iv_lupa);

            defaultNameColors = item_daily_contest_ranking_tv_name.getTextColors();
            defaultPointsColors = item_daily_contest_ranking_tv_points.getTextColors();
            defaultPosColors = item_daily_contest_ranking_tv_pos.getTextColors();
            Drawable coinsBackground = item_daily_contest_ranking_coins.getBackground();
            // Keeps the ConstantState rather than the Drawable, so each restore gets its own new
            // instance through newDrawable. It is null when the coins view has no background.
            defaultCoinsBackground = coinsBackground == null ? null : coinsBackground.getConstantState();

        }
    }

    DailyContestRanking ranking;
    DailyContestData.EventData evento;
    DailyContestEventRankingListener listener;


    /**
     * Even and odd row backgrounds, parsed into colorPar and colorImpar on each bind.
     */
    private final String strColorPar = "#2f2f30";
    private final String strColorImpar = "#242424";
    private int colorPar;
    private int colorImpar;

    @NonNull
    @Override
    public PlayerRankingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PlayerRankingHolder(inflater.inflate(R.layout.item_daily_contest_event_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerRankingHolder holder, int position) {
        // The adapter position indexes userRivals directly, so a ranking must have been set before
        // any bind.
        final DailyContestRanking.DailyContestRankingPosition userRival = ranking.userRivals.get(position);

        setTextosVariables(holder, userRival);
        setColors(holder, userRival, position);
        setListeners(holder, userRival);
    }

    private void setTextosVariables(
            PlayerRankingHolder holder,
            DailyContestRanking.DailyContestRankingPosition userRival
    ) {
        holder.item_daily_contest_ranking_tv_name.setText(userRival.name);
        holder.item_daily_contest_ranking_tv_pos.setText(Functions.formatNumber(userRival.position));
        holder.item_daily_contest_ranking_tv_points.setText(Functions.formatNumber(userRival.points));

        // The prize is looked up by the rival's ranking position, not by the row index. A position
        // without a prize shows "-".
        DailyContestData.EventData.Prize prize = evento.getPrizeForPos(userRival.position);
        if (prize == null) {
            holder.item_daily_contest_ranking_tv_coins.setText("-");
        } else {
            holder.item_daily_contest_ranking_tv_coins.setText(Functions.formatNumber(prize.cantidad));
        }

    }

    private void setColors(
            PlayerRankingHolder holder,
            DailyContestRanking.DailyContestRankingPosition userRival,
            int position
    ) {
        colorPar = Color.parseColor(strColorPar);
        colorImpar = Color.parseColor(strColorImpar);


        // Alternation follows the row index: rows 0, 2 and 4 get #2f2f30, rows 1 and 3 get
        // #242424.
        boolean par = position % 2 == 0;
        boolean usuario = userRival.id == Usuario.getInstance().getUserId();
        holder.item_daily_contest_ranking_background.setBackgroundColor(par ? colorPar : colorImpar);

        // For the user, the alternating background is overwritten with the team colour. The coins
        // cell keeps the alternating colour so it stands apart from the highlighted row.
        if (usuario) {
            int colorPrincipalTeam = Functions.getColorPrincipalTeam();
            int colorContrastePrincipalTeam = Functions.getColorContrastePrincipalTeam();

            holder.item_daily_contest_ranking_background.setBackgroundColor(colorPrincipalTeam);
            holder.item_daily_contest_ranking_tv_name.setTextColor(colorContrastePrincipalTeam);
            holder.item_daily_contest_ranking_tv_points.setTextColor(colorContrastePrincipalTeam);
            holder.item_daily_contest_ranking_tv_pos.setTextColor(colorContrastePrincipalTeam);
            holder.item_daily_contest_ranking_coins.setBackgroundColor(par ? colorPar : colorImpar);
        } else {
            // Restoring every styled property is needed because a recycled holder may last have
            // shown the user's row.
            holder.item_daily_contest_ranking_tv_name.setTextColor(holder.defaultNameColors);
            holder.item_daily_contest_ranking_tv_points.setTextColor(holder.defaultPointsColors);
            holder.item_daily_contest_ranking_tv_pos.setTextColor(holder.defaultPosColors);
            holder.item_daily_contest_ranking_coins.setBackground(
                    holder.defaultCoinsBackground == null ? null : holder.defaultCoinsBackground.newDrawable());
        }

        // The magnifier shows only on rival rows, matching the name click, which ignores the
        // user's own row.
        holder.item_daily_contest_ranking_iv_lupa.setVisibility(usuario ? View.GONE : View.VISIBLE);
    }

    /**
     * Listeners are set again on each bind so they capture the rival bound to this holder now, not
     * one from an earlier bind.
     */
    private void setListeners(PlayerRankingHolder holder, final DailyContestRanking.DailyContestRankingPosition userRival) {
        holder.item_daily_contest_ranking_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showPrices();
                }
            }
        });
        holder.item_daily_contest_ranking_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the user's own name does nothing; only rivals reach usuarioElegido.
                if (userRival.id != Usuario.getInstance().getUserId()) {
                    if (listener != null) {
                        listener.usuarioElegido(userRival);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No ranking yet means an empty list rather than a failed bind.
        if (ranking == null) {
            return 0;
        }
        return ranking.userRivals.size();
    }

    /**
     * Only stores the values. The caller must call notifyDataSetChanged, as showRanking in the
     * detail fragment does.
     */
    public void setRanking(DailyContestRanking ranking, DailyContestData.EventData event, DailyContestEventRankingListener listener) {
        this.ranking = ranking;
        evento = event;
        this.listener = listener;
    }

    /**
     * Callbacks from row taps: usuarioElegido for a rival's name and showPrices for the coins
     * cell.
     */
    public interface DailyContestEventRankingListener {
        public void usuarioElegido(DailyContestRanking.DailyContestRankingPosition ranking);
        public void showPrices();
    }

}
