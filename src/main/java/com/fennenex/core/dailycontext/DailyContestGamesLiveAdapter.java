/*
 * Draws a contest's schedule as a vertical timeline in a RecyclerView, plus one closing row after
 * the last game. For a game row, setGeneralData fills in the date or finished label and the
 * matchup. setState then colors the connecting lines and node from this game's and the previous
 * game's state, writes the score or live label, and chooses between the plain node and a ball
 * marker for the current game. The closing row, at position schedule.size(), goes through setLast,
 * which hides the timeline parts and shows a results date taken from contest.end_date. setData
 * must be called before the RecyclerView asks for items.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.Date;

public class DailyContestGamesLiveAdapter extends RecyclerView.Adapter<DailyContestGamesLiveAdapter.GameHolder> {

    DailyContestData contest;

    public DailyContestGamesLiveAdapter() {
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_contest_games_live, parent, false);

        return new GameHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        // actual stays null only for the extra closing row, where position equals schedule.size().
        // anterior stays null only at position 0.
        DailyContestData.GamesData actual = null;
        DailyContestData.GamesData anterior = null;
        if(position < contest.schedule.size()){
            actual = contest.schedule.get(position);
        }
        if(position > 0){
            anterior = contest.schedule.get(position - 1);
        }

        // Both helpers return at once for a null actual, so the closing row is drawn by setLast
        // alone.
        setGeneralData(holder, actual);
        setState(holder, actual, anterior);
        if(actual == null){
            // Extra last row; an empty schedule has no previous game
            setLast(holder, anterior);
        }
    }

    private void setGeneralData(GameHolder holder, DailyContestData.GamesData game){
        if(game == null)
            return;

        // A processed game shows the localized finished label instead of its date and its teams in
        // white. Other games keep the date and use the user's team color.
        holder.item_daily_contest_games_tv_fecha.setText(game.processed ? Lang.get("daily_contest", "terminado") : Functions.formatDailyContestDates(game.gameDate, true));
        holder.item_daily_contest_games_tv_equipos.setText(Config.equipos.get(game.home).getNombre() + " vs " + Config.equipos.get(game.away).getNombre());
        holder.item_daily_contest_games_tv_equipos.setTextColor(game.processed ? Color.WHITE : Functions.getColorPrincipalTeam());
    }

    private void setState(GameHolder holder, DailyContestData.GamesData actual, DailyContestData.GamesData anterior){
        if(actual == null)
            return;

        // Three states follow: played (processed), live, or neither. Neither leaves actualOProxi
        // true and clears any result text left in a recycled row.
        boolean jugado = actual.processed;
        boolean live = actual.isLive();
        boolean actualOProxi = false;

        if(!live && !jugado){
            actualOProxi = true;
            holder.item_daily_contest_games_tv_resultado.setText("");
        }

        // lineas
        holder.item_daily_contest_games_iv_flowtop.setBackgroundColor((anterior == null || anterior.processed) ? Color.parseColor("#909090") : Functions.getColorPrincipalTeam());
        // The top line is grey when there is no previous game or it was played, and the bottom
        // line turns grey once this game is played. The colored stretch therefore starts at the
        // first unplayed game. The node circle is colored only for games that are neither played
        // nor live.
        holder.item_daily_contest_games_iv_flowbot.setBackgroundColor(jugado ? Color.parseColor("#909090") : Functions.getColorPrincipalTeam());
        holder.item_daily_contest_games_iv_circle.setColorFilter(!actualOProxi ? Color.parseColor("#909090") : Functions.getColorPrincipalTeam());

        // picto ball
        holder.item_daily_contest_games_iv_ballcurrent.setColorFilter(Functions.getColorPrincipalTeam());
        // A live game shows the localized live label in the team color. A game that is both live
        // and processed gets its score written over that label just below.
        if(live){
            holder.item_daily_contest_games_tv_resultado.setText(Lang.get("seccion", "daily_contest_live"));
            holder.item_daily_contest_games_tv_resultado.setTextColor(Functions.getColorPrincipalTeam());
        }

        // The score is built as home, then " - ", then away, so the away part starts at
        // homeString.length() + 3. For 102 to 98 the text is "102 - 98". A home win colors 0..3
        // white and 3..8 grey; otherwise 0..6 is grey and 6..8 white. A tie takes the else branch,
        // so the away score is white.
        if(jugado){

            String homeString = "";
            homeString += actual.home_points;

            String awayString = "";
            awayString += actual.away_points;

            Spannable spanStr = new SpannableString(homeString + " - " + awayString);

            if(actual.home_points > actual.away_points){
                spanStr.setSpan(
                        new ForegroundColorSpan(Color.WHITE),
                        0, homeString.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                );
                spanStr.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#b2b2b2")),
                        homeString.length(), spanStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }else {
                spanStr.setSpan(
                        new ForegroundColorSpan(Color.WHITE),
                        homeString.length() + 3,
                        spanStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                );
                spanStr.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#b2b2b2")),
                        0, homeString.length() + 3,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }

            holder.item_daily_contest_games_tv_resultado.setText(spanStr);
        }

        // The ball marker replaces the node for a live game, or for an unplayed game right after a
        // played one. For processed, processed, pending, pending, only the third row gets the
        // marker. A pending game at position 0 keeps the plain node, since anterior is null.
        actualOProxi = live || (actualOProxi && anterior != null && anterior.processed);

        holder.item_daily_contest_games_iv_circle.setVisibility(actualOProxi ? View.GONE : View.VISIBLE);
        holder.item_daily_contest_games_iv_center.setVisibility(actualOProxi ? View.GONE : View.VISIBLE);
        holder.item_daily_contest_games_iv_ballcurrent.setVisibility(actualOProxi ? View.VISIBLE : View.GONE);
        holder.item_daily_contest_games_iv_ballback.setVisibility(actualOProxi ? View.VISIBLE : View.GONE);

        // A recycled holder may have been the closing row before. The parts that setLast hides are
        // shown again here, and the closing label is hidden.
        holder.item_daily_contest_games_tv_last_line.setVisibility(View.GONE);
        holder.item_daily_contest_games_general_line.setVisibility(View.VISIBLE);
        holder.item_daily_contest_games_iv_background.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every timeline part and shows the closing label in the user's team colors. Its text is
     * the localized results word followed by contest.end_date, which the Date(long) constructor
     * reads as epoch milliseconds.
     */
    private void setLast(GameHolder holder, DailyContestData.GamesData actual){
        holder.item_daily_contest_games_tv_last_line.setVisibility(View.VISIBLE);
        holder.item_daily_contest_games_general_line.setVisibility(View.GONE);
        holder.item_daily_contest_games_iv_circle.setVisibility(View.GONE);
        holder.item_daily_contest_games_iv_center.setVisibility(View.GONE);
        holder.item_daily_contest_games_iv_ballcurrent.setVisibility(View.GONE);
        holder.item_daily_contest_games_iv_ballback.setVisibility(View.GONE);
        holder.item_daily_contest_games_iv_background.setVisibility(View.GONE);

        holder.item_daily_contest_games_tv_last_line.setTextColor(Functions.getColorContrastePrincipalTeam());
        holder.item_daily_contest_games_tv_last_line.setBackgroundColor(Functions.getColorPrincipalTeam());

        Date finish = new Date(contest.end_date);
        holder.item_daily_contest_games_tv_last_line.setText(Lang.get("daily_contest", "resultados") + " " + Functions.formatDailyContestDates(finish, false));
    }

    @Override
    public int getItemCount() {
        // The count is one more than the schedule size to make room for the closing row, so an
        // empty schedule still shows one row.
        return contest.schedule.size() + 1;
    }

    public void setData(DailyContestData c){
        contest = c;
    }

    /**
     * Looks up the timeline and text children of one inflated item_daily_contest_games_live row
     * once, so binding can reach them without further searches.
     */
    class GameHolder extends RecyclerView.ViewHolder{

        public TextView item_daily_contest_games_tv_fecha;
        public TextView item_daily_contest_games_tv_equipos;
        public TextView item_daily_contest_games_tv_resultado;
        public TextView item_daily_contest_games_tv_last_line;
        public View item_daily_contest_games_general_line;
        public View item_daily_contest_games_iv_background;
        public View item_daily_contest_games_iv_flowtop;
        public View item_daily_contest_games_iv_flowbot;
        public ImageView item_daily_contest_games_iv_circle;
        public ImageView item_daily_contest_games_iv_center;
        public ImageView item_daily_contest_games_iv_ballcurrent;
        public ImageView item_daily_contest_games_iv_ballback;

        public GameHolder(View v){
            super(v);

            item_daily_contest_games_tv_fecha = v.findViewById(R.id.item_daily_contest_games_tv_fecha);
            item_daily_contest_games_tv_equipos = v.findViewById(R.id.item_daily_contest_games_tv_equipos);
            item_daily_contest_games_tv_resultado = v.findViewById(R.id.item_daily_contest_games_tv_resultado);
            item_daily_contest_games_tv_last_line = v.findViewById(R.id.item_daily_contest_games_tv_last_line);
            item_daily_contest_games_general_line = v.findViewById(R.id.item_daily_contest_games_general_line);
            item_daily_contest_games_iv_background = v.findViewById(R.id.item_daily_contest_games_iv_background);
            item_daily_contest_games_iv_flowtop = v.findViewById(R.id.item_daily_contest_games_iv_flowtop);
            item_daily_contest_games_iv_flowbot = v.findViewById(R.id.item_daily_contest_games_iv_flowbot);
            item_daily_contest_games_iv_circle = v.findViewById(R.id.item_daily_contest_games_iv_circle);
            item_daily_contest_games_iv_center = v.findViewById(R.id.item_daily_contest_games_iv_center);
            item_daily_contest_games_iv_ballcurrent = v.findViewById(R.id.item_daily_contest_games_iv_ballcurrent);
            item_daily_contest_games_iv_ballback = v.findViewById(R.id.item_daily_contest_games_iv_ballback);
        }

    }

}
