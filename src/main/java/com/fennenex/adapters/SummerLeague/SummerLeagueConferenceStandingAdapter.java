/*
 * Shows the franchise ranking as a list split into conference sections with sticky headers. The
 * constructor reads every row once from Database.db.getRankingFranquicia into RankingLiga objects
 * and sorts them with Functions.ComparadorRankingConferenciaVictorias; nothing reloads them later.
 * getHeaderId returns each row's conference, so rows of one conference must sit together to share
 * a header. getView numbers non-east rows as if they start at index 15 and places section footers
 * at the middle and end of the list. The Config.id_franquicia row is tinted with its team colour,
 * and other rows alternate two backgrounds.
 */
package com.fennenex.adapters.SummerLeague;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.stickylistheaders.StickyListHeadersAdapter;
import com.fennenex.tools.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class SummerLeagueConferenceStandingAdapter extends BaseAdapter implements StickyListHeadersAdapter{

    /**
     * Filled and sorted once in the constructor; the adapter has no method that reloads it.
     */
    private ArrayList<RankingLiga> ranking;
    private final LayoutInflater inflater;
    /**
     * Held weakly; getView calls cxt.get() for every grey and white colour lookup, so the context
     * must still be reachable while rows are drawn.
     */
    WeakReference<Context> cxt;
    public SummerLeagueConferenceStandingAdapter(Context cxt) {
        inflater = LayoutInflater.from(cxt);
        this.cxt = new WeakReference<Context>(cxt);



        if (ranking == null) {
            ranking = new ArrayList<RankingLiga>();
        }

        // Wraps each cursor row in a RankingLiga. If moveToFirst fails on an empty cursor, the
        // do/while never runs and the list stays empty. The cursor is closed once all rows are
        // read.
        Cursor c = Database.db.getRankingFranquicia();
        if (c.moveToFirst()) {
            do {
                ranking.add(new RankingLiga(c));

            } while (c.moveToNext());
        }
        c.close();
        // Logs the id, conference and pct of every row under the tag "rank", once before the sort
        // and once after.
        Functions.myLog("rank","_---------NO ORDEN------------_");
        for (RankingLiga item:ranking){
            Functions.myLog("rank","id:"+item.getId()+" conf:"+item.getConference()+" pct:"+item.getPct());
        }
        Functions.myLog("rank","_---------------------_");

        // This order decides both the position numbers and the header grouping below.
        Collections.sort(ranking, new Functions.ComparadorRankingConferenciaVictorias());

        Functions.myLog("rank","_---------- ORDEN -----------_");
        for (RankingLiga item:ranking){
            Functions.myLog("rank","id:"+item.getId()+" conf:"+item.getConference()+" pct:"+item.getPct());
        }
        Functions.myLog("rank","_---------------------_");
    }


    @Override
    public int getCount() {
        return ranking.size();
    }

    @Override
    public Object getItem(int position) {
        return ranking.get(position);
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        RankingLiga item = ranking.get(pos);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_liga_standing, parent, false);
            holder.item_liga_standing_iv_background = (ImageView) convertView.findViewById(R.id.item_liga_standing_iv_background);
            holder.pos = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_position);
            holder.logo = (ImageView) convertView.findViewById(R.id.item_liga_standing_iv_team);
            holder.team = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_team);
            holder.w = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_w);
            holder.l = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_l);
            holder.pct = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_pct);
            holder.gb = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_gb);
            holder.l10 = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_l10);
            holder.streak = (TextView) convertView.findViewById(R.id.item_liga_standing_tv_streak);
            holder.pie = convertView.findViewById(R.id.item_liga_footer_standing_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //conference
        if(item.getConference()==Constant.CONF_EAST){
            // Constant.CONF_EAST rows show their list index plus one.
            holder.pos.setText("" + (pos + 1));
        }else{
            // Rows of any other conference subtract 15, so index 15 shows as 1 and index 29 as 15;
            // the numbers start at 1 only when exactly 15 rows come before them.
            holder.pos.setText("" + (pos + 1 - 15));
        }


        //last of each conference
        if(pos==(ranking.size()/2-1) || pos==(ranking.size()-1)){
            // The footer appears on the last row of each half of the list: with 30 rows at indices
            // 14 and 29. With an odd count such as 31, integer division puts it at 14 and 30.
            holder.pie.setVisibility(View.VISIBLE);
        }else{
            holder.pie.setVisibility(View.GONE);
        }

        holder.team.setText(item.getName_short());
        holder.w.setText(Functions.formatNumber(item.getWins()));
        holder.l.setText(Functions.formatNumber(item.getLosses()));

        // Rounded to three decimals through a float: 0.6667 becomes 667, then 0.667. Trailing
        // zeros are not padded, so 0.5 shows as 0.5.
        holder.pct.setText(""+Math.round(item.getPct() * 1000) / 1000f);
        holder.gb.setText(Functions.formatNumber(item.getGb_conference()));
        holder.l10.setText(item.getL10_w() + "-" + item.getL10_l());
        // A positive streak counts wins. A negative one counts losses and is shown by its size, so
        // -3 becomes L3. Zero shows a dash.
        if(item.getStreak()>0){
            holder.streak.setText("W"+item.getStreak());
            holder.streak.setTextColor(Color.parseColor("#74ad5c"));
        }else if(item.getStreak()<0){
            holder.streak.setText("L"+item.getStreak()*(-1));
            holder.streak.setTextColor(Color.parseColor("#b74748"));
        }else{
            holder.streak.setText("-");
            holder.streak.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
        }

        //Pintado condicional
        if(item.getId()== Config.id_franquicia){
            //caso nuestro
            holder.item_liga_standing_iv_background.setImageResource(R.drawable.summer_standings_row_you);
            // The franchise row tints its background with the team colour and switches every stat,
            // including the streak set above, to the team's contrast colour.
            holder.item_liga_standing_iv_background.setColorFilter(Functions.getColorPrincipalTeam());
            holder.pos.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.w.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.l.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.pct.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.gb.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.l10.setTextColor(Functions.getColorContrastePrincipalTeam());
            holder.streak.setTextColor(Functions.getColorContrastePrincipalTeam());
        }else{
            //caso resto
            holder.item_liga_standing_iv_background.clearColorFilter();
            // Other rows clear any tint left by a recycled franchise row and restore the default
            // colours. The streak keeps the win, loss or neutral colour set above.
            holder.pos.setTextColor(cxt.get().getResources().getColor(R.color.blanco_textos));
            holder.w.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.l.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.pct.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.gb.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.l10.setTextColor(cxt.get().getResources().getColor(R.color.liga_color_gris_calendario));
            //intercalado
            if (pos % 2 == 0) {
                // Backgrounds alternate by list index, so the pattern runs on across the boundary
                // between conferences.
                holder.item_liga_standing_iv_background.setImageResource(R.drawable.summer_standings_row_1);
            } else {
                holder.item_liga_standing_iv_background.setImageResource(R.drawable.summer_standings_row_2);
            }

        }

        //logo
        ImageDownloader.getInstance().getDownloaderDecorator().setImage(holder.logo, item.getId(), true);
        // The logo is loaded by team id through ImageDownloader. Its background and the team name
        // use that team's own colours, so they are set for every row, not only the franchise row.
        holder.logo.setBackgroundColor(Functions.getColorPrincipalTeam(item.getId()));
        holder.team.setTextColor(Functions.getColorContrastePrincipalTeam(item.getId()));

        return convertView;
    }

    /**
     * Per-row view cache; pie is the footer view that is shown only at the end of each conference
     * half.
     */
    class ViewHolder {
        ImageView item_liga_standing_iv_background;
        TextView pos;
        ImageView logo;
        TextView team;
        TextView w;
        TextView l;
        TextView pct;
        TextView gb;
        TextView l10;
        TextView streak;
        View pie;
    }

    /**
     * Builds the section header for the row at position from that row's conference: 1 shows the
     * east image, 2 the west image. Any other value leaves whatever image a recycled header
     * already had.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_liga_header_standing, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.item_liga_header_standing_iv);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        RankingLiga item = ranking.get(position);
        switch (item.getConference()){
            case 1:
                holder.img.setImageResource(R.drawable.summer_standings_header_conference_east);
                break;
            case 2:
                holder.img.setImageResource(R.drawable.summer_standings_header_conference_west);
                break;
        }

        return convertView;
    }

    /**
     * The row's conference serves as its header id, so consecutive rows with the same conference
     * share one header.
     */
    @Override
    public long getHeaderId(int position) {
        RankingLiga item = ranking.get(position);
        return item.getConference();
    }

    /**
     * Ids are list positions, fixed after the constructor's sort because the list is never
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeaderViewHolder {
        ImageView img;
    }
}
