/*
 * Lists a contest's games as RecyclerView rows, one per entry in contest.schedule, in schedule
 * order. setData stores the contest reference, and both getItemCount and onBindViewHolder read its
 * schedule, so setData must run before the RecyclerView first asks for items. Each row shows the
 * formatted game date and, for each side, the team acronym and logo. Each side uses that team's
 * principal color as background and its contrast color for the text.
 */
package com.fennenex.core.dailycontext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DailyContestGamesAdapter extends RecyclerView.Adapter<DailyContestGamesAdapter.GameHolder> {

    /**
     * This is set only through setData and read on every count and bind. Changes to its schedule
     * list show up whenever the RecyclerView next rebinds.
     */
    DailyContestData contest;

    public DailyContestGamesAdapter() {
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_contest_games, parent, false);

        return new GameHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        // The position indexes the schedule directly, and getItemCount reports the same size, so
        // the range is 0 to size - 1.
        DailyContestData.GamesData game = contest.schedule.get(position);

        holder.item_daily_contest_games_tv_fecha.setText(Functions.formatDailyContestDates(game.gameDate, true));
        holder.item_daily_contest_games_tv_home.setText(Functions.getTeamAcronymById(game.home));
        // Each side is colored by its own team id, not by the user's team, so the home and away
        // acronyms can differ in color.
        holder.item_daily_contest_games_tv_home.setTextColor(Functions.getColorContrastePrincipalTeam(game.home));
        holder.item_daily_contest_games_tv_away.setText(Functions.getTeamAcronymById(game.away));
        holder.item_daily_contest_games_tv_away.setTextColor(Functions.getColorContrastePrincipalTeam(game.away));

        // The downloader fills both logos from the team ids. The boolean differs between home and
        // away and is passed through as it is.
        ImageDownloader.getInstance().getDownloaderDecorator().setImage(holder.item_daily_contest_games_iv_home, game.home, true);
        ImageDownloader.getInstance().getDownloaderDecorator().setImage(holder.item_daily_contest_games_iv_away, game.away, false);

        holder.item_daily_contest_games_home.setBackgroundColor(Functions.getColorPrincipalTeam(game.home));
        holder.item_daily_contest_games_away.setBackgroundColor(Functions.getColorPrincipalTeam(game.away));
    }

    @Override
    public int getItemCount() {
        return contest.schedule.size();
    }

    /**
     * This only replaces the reference. Rows already on screen are rebound only when the
     * RecyclerView is told the data changed.
     */
    public void setData(DailyContestData c){
        contest = c;
    }

    class GameHolder extends RecyclerView.ViewHolder{

        public TextView item_daily_contest_games_tv_fecha;
        public ImageView item_daily_contest_games_iv_home;
        public ImageView item_daily_contest_games_iv_away;
        public TextView item_daily_contest_games_tv_home;
        public TextView item_daily_contest_games_tv_away;
        public View item_daily_contest_games_home;
        public View item_daily_contest_games_away;

        public GameHolder(View v){
            super(v);

            item_daily_contest_games_tv_fecha = v.findViewById(R.id.item_daily_contest_games_tv_fecha);
            item_daily_contest_games_iv_home = v.findViewById(R.id.item_daily_contest_games_iv_home);
            item_daily_contest_games_iv_away = v.findViewById(R.id.item_daily_contest_games_iv_away);
            item_daily_contest_games_tv_home = v.findViewById(R.id.item_daily_contest_games_tv_home);
            item_daily_contest_games_tv_away = v.findViewById(R.id.item_daily_contest_games_tv_away);
            item_daily_contest_games_home = v.findViewById(R.id.item_daily_contest_games_home);
            item_daily_contest_games_away = v.findViewById(R.id.item_daily_contest_games_away);
        }

    }

}
