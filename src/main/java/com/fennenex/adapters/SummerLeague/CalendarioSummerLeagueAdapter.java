/*
 * Binds a list of CalendarioLiga games to list rows, and each row shows one of three layouts
 * chosen by getEstadoPartido. JUGADO shows both acronyms with their scores and the winner in bold.
 * POR_JUGAR shows the acronyms with day, weekday and time. LIVE shows the acronyms with the Lang
 * text. Acronyms come from Config.equipos keyed by team id, and any game involving
 * Config.id_franquicia gets a team-coloured marker bar. The adapter keeps the caller's list object
 * rather than a copy, so clear() and changes made through getList() alter the caller's list as
 * well.
 */
package com.fennenex.adapters.SummerLeague;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CalendarioSummerLeagueAdapter extends BaseAdapter{
    /**
     * This empty list is replaced in the constructor by the caller's own list reference.
     */
    private ArrayList<CalendarioLiga> list = new ArrayList<CalendarioLiga>();

    public CalendarioSummerLeagueAdapter(ArrayList<CalendarioLiga> calendario) {
        this.list = calendario;
    }


    /**
     * Counts rows up to the first LIVE game and returns that index. When no game is LIVE the loop
     * runs to the end and returns size() - 1, so 5 games with none live give 4. An empty list
     * gives -1.
     */
    public int getFirstLive() {
        int liveposition=-1;
        for (CalendarioLiga partido:list
                ) {
            // The counter is raised before the test, so the break keeps the matching row's index:
            // a live game at index 2 stops the loop at 2.
            liveposition++;
            if(partido.getEstadoPartido()==CalendarioLiga.LIVE){
                break;
            }

        }
        return liveposition;
    }

    /**
     * Empties the shared list itself, so the list the caller passed in is emptied too.
     */
    public void clear() {
        list.clear();
    }

    public ArrayList<CalendarioLiga> getList() {
        return list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public CalendarioLiga getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CalendarioLiga item = list.get(position);
        // A null entry in the list yields a null row view instead of an inflated one.
        if(item==null){
            return null;
        }
        // 1. Create/Reuse the ViewHolder
        final ViewHolder holder;

        // Child views are looked up only when a row is first inflated. A recycled row reuses the
        // ViewHolder stored in its tag, so every branch below must reset each property it touches,
        // or the row keeps the styling of the game it last showed.
        if (convertView == null)
        {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_summer_league_home_calendar, parent, false);

            holder.item_liga_home_partido_iv_bar = (ImageView) convertView.findViewById(R.id.item_liga_home_partido_iv_bar);
            holder.item_liga_home_partido_iv_bar_colour = (ImageView) convertView.findViewById(R.id.item_liga_home_partido_iv_bar_colour);
            holder.item_liga_home_partido_tv_fecha = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_fecha);
            holder.item_liga_home_partido_tv_life_equipos = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_life_equipos);

            holder.item_liga_home_partido_ll_pasado_equipos = (LinearLayout) convertView.findViewById(R.id.item_liga_home_partido_ll_pasado_equipos);
            holder.item_liga_home_partido_tv_pasado_home_team = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_pasado_home_team);
            holder.item_liga_home_partido_tv_pasado_away_team = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_pasado_away_team);
            holder.item_liga_home_partido_tv_pasado_home_result = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_pasado_home_result);
            holder.item_liga_home_partido_tv_pasado_away_result = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_pasado_away_result);

            holder.item_liga_home_partido_ll_futuro_equipos = (LinearLayout) convertView.findViewById(R.id.item_liga_home_partido_ll_futuro_equipos);
            holder.item_liga_home_partido_tv_futuro_equipos = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_futuro_equipos);
            holder.item_liga_home_partido_tv_futuro_fecha_mes = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_futuro_fecha_mes);
            holder.item_liga_home_partido_tv_futuro_fecha_dia = (TextView) convertView.findViewById(R.id.item_liga_home_partido_tv_futuro_fecha_dia);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // 3. Setup entry data to holder
        if(item.getEstadoPartido()==CalendarioLiga.JUGADO){
            //PARTIDO PASADO
            holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.GONE);
            // Each state sets the visibility of all three containers, because a recycled row may
            // still be showing another state's layout.
            holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.VISIBLE);
            holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.GONE);

            //gestion de ganador
            if(item.getHome_pts() > item.getVisitor_pts()){
                //home gana
                holder.item_liga_home_partido_tv_pasado_home_team.setTextColor(parent.getContext().getResources().getColor(R.color.blanco_textos));

                // The winner side gets white text and the bold font, the loser grey text and the
                // default font. Padding is reset to zero here because the other branch applies
                // offsets.
                holder.item_liga_home_partido_tv_pasado_home_team.setTypeface(FontTextView.DefaultBoldFont, Typeface.BOLD);
                holder.item_liga_home_partido_tv_pasado_home_team.setPadding(0,0,0,0);
                holder.item_liga_home_partido_tv_pasado_away_team.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
                holder.item_liga_home_partido_tv_pasado_away_team.setTypeface(FontTextView.DefaultFont);
                holder.item_liga_home_partido_tv_pasado_away_team.setPadding(0,0,0,0);
                holder.item_liga_home_partido_tv_pasado_home_result.setTextColor(parent.getContext().getResources().getColor(R.color.blanco_textos));
                holder.item_liga_home_partido_tv_pasado_home_result.setTypeface(FontTextView.DefaultBoldFont, Typeface.BOLD);
                holder.item_liga_home_partido_tv_pasado_home_result.setPadding(0,0,0,0);
                holder.item_liga_home_partido_tv_pasado_away_result.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
                holder.item_liga_home_partido_tv_pasado_away_result.setTypeface(FontTextView.DefaultFont);
                holder.item_liga_home_partido_tv_pasado_away_result.setPadding(0,0,0,0);
            }else{
                //away gana
                holder.item_liga_home_partido_tv_pasado_home_team.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
                // A tie also lands here, so 80-80 styles the away side as the winner. The home
                // texts get top padding -3 and the away texts 10, which the home-wins branch sets
                // back to 0.
                holder.item_liga_home_partido_tv_pasado_home_team.setTypeface(FontTextView.DefaultFont);
                holder.item_liga_home_partido_tv_pasado_home_team.setPadding(0,-3,0,0);
                holder.item_liga_home_partido_tv_pasado_away_team.setTextColor(parent.getContext().getResources().getColor(R.color.blanco_textos));
                holder.item_liga_home_partido_tv_pasado_away_team.setTypeface(FontTextView.DefaultBoldFont, Typeface.BOLD);
                holder.item_liga_home_partido_tv_pasado_away_team.setPadding(0,10,0,0);
                holder.item_liga_home_partido_tv_pasado_home_result.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
                holder.item_liga_home_partido_tv_pasado_home_result.setTypeface(FontTextView.DefaultFont);
                holder.item_liga_home_partido_tv_pasado_home_result.setPadding(0,-3,0,0);
                holder.item_liga_home_partido_tv_pasado_away_result.setTextColor(parent.getContext().getResources().getColor(R.color.blanco_textos));
                holder.item_liga_home_partido_tv_pasado_away_result.setTypeface(FontTextView.DefaultBoldFont, Typeface.BOLD);
                holder.item_liga_home_partido_tv_pasado_away_result.setPadding(0,10,0,0);
            }
            // Team acronyms are looked up in Config.equipos by team id, and scores are written as
            // plain integers.
            holder.item_liga_home_partido_tv_pasado_home_team.setText(Config.equipos.get(item.getId_team_home()).getAcronimo());
            holder.item_liga_home_partido_tv_pasado_away_team.setText(Config.equipos.get(item.getId_team_visitor()).getAcronimo());
            holder.item_liga_home_partido_tv_pasado_home_result.setText(Integer.toString(item.getHome_pts()));
            holder.item_liga_home_partido_tv_pasado_away_result.setText(Integer.toString(item.getVisitor_pts()));

            //detalle
            holder.item_liga_home_partido_tv_fecha.setText(new SimpleDateFormat("EEEE").format(item.getGame_date_time()).substring(0, 3).toUpperCase() + " FINAL");
            // The detail text above takes the full weekday name in the default locale, keeps its
            // first three letters and uppercases them, so a Monday game reads "MON FINAL".
            holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));

        }else if(item.getEstadoPartido()==CalendarioLiga.POR_JUGAR){
            //PARTIDO FUTURO
            holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.VISIBLE);
            holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.GONE);
            holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.GONE);

            // Home acronym and visitor acronym go in one TextView, separated by a line break.
            holder.item_liga_home_partido_tv_futuro_equipos.setText(Config.equipos.get(item.getId_team_home()).getAcronimo()+"\n"+Config.equipos.get(item.getId_team_visitor()).getAcronimo());
            // Day of the month as two digits, for example 07.
            holder.item_liga_home_partido_tv_futuro_fecha_dia.setText(new SimpleDateFormat ("dd").format(item.getGame_date_time()));
            // This view receives the three-letter weekday, built as in the finished case: Saturday
            // gives SAT.
            holder.item_liga_home_partido_tv_futuro_fecha_mes.setText(new SimpleDateFormat ("EEEE").format(item.getGame_date_time()).substring(0, 3).toUpperCase());
            // The time is formatted in 24-hour form in the default time zone, and " ET" is
            // appended as fixed text, so 19:05 shows as "19:05 ET".
            holder.item_liga_home_partido_tv_fecha.setText(new SimpleDateFormat("HH:mm").format(item.getGame_date_time()).toString().toUpperCase() + " ET");
            holder.item_liga_home_partido_tv_futuro_equipos.setTextColor(Color.WHITE);
            holder.item_liga_home_partido_tv_futuro_fecha_dia.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.item_liga_home_partido_tv_futuro_fecha_mes.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
            holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        }else if(item.getEstadoPartido()==CalendarioLiga.LIVE){
            //PARTIDO LIVE
            holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.GONE);
            holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.GONE);
            holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.VISIBLE);

            // Uses the same two-line acronym text as upcoming games, but in the live-only
            // TextView.
            holder.item_liga_home_partido_tv_life_equipos.setText(Config.equipos.get(item.getId_team_home()).getAcronimo()+"\n"+Config.equipos.get(item.getId_team_visitor()).getAcronimo());
            // Instead of a date, the detail shows the Lang text stored under the liga / en_directo
            // keys.
            holder.item_liga_home_partido_tv_fecha.setText(Lang.get("liga", "en_directo"));
            // A live game involving Config.id_franquicia colours both texts with
            // Functions.getColorPrincipalTeam. Other live games use white and grey, which also
            // overwrites a team colour left on a recycled row.
            if(item.getId_team_home()==Config.id_franquicia || item.getId_team_visitor()==Config.id_franquicia){
                holder.item_liga_home_partido_tv_life_equipos.setTextColor(Functions.getColorPrincipalTeam());
                holder.item_liga_home_partido_tv_fecha.setTextColor(Functions.getColorPrincipalTeam());
            }else {
                holder.item_liga_home_partido_tv_life_equipos.setTextColor(Color.WHITE);
                holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
            }
        }

        //si el partido es el nuestro recalcar
        if(item.getId_team_home()==Config.id_franquicia || item.getId_team_visitor()==Config.id_franquicia){
            //ES NUESTRO
            holder.item_liga_home_partido_iv_bar.setImageResource(R.drawable.summer_calendar_sign_on_effects);
            // Games of Config.id_franquicia get the "on" bar plus a colour strip filled with the
            // team's main colour. Other games get the "off" bar, and the strip is hidden with
            // INVISIBLE so it keeps its space.
            holder.item_liga_home_partido_iv_bar_colour.setBackgroundColor(Functions.getColorPrincipalTeam());
            holder.item_liga_home_partido_iv_bar_colour.setVisibility(View.VISIBLE);
        }else{
            holder.item_liga_home_partido_iv_bar.setImageResource(R.drawable.summer_calendar_sign_off);
            holder.item_liga_home_partido_iv_bar_colour.setVisibility(View.INVISIBLE);
        }


        // A state other than JUGADO, POR_JUGAR or LIVE changes no container, text or colour, so
        // the row keeps what it showed before, or the inflated layout's defaults.
        return convertView;
    }

    // 2. View Holder pattern
    private class ViewHolder
    {
        /**
         * Holds one row's child views so findViewById runs only once per inflated row. They cover
         * the marker bar and strip, the detail text, the live text, the finished-game block and
         * the upcoming-game block.
         */
        ImageView item_liga_home_partido_iv_bar;
        ImageView item_liga_home_partido_iv_bar_colour;
        TextView item_liga_home_partido_tv_fecha;

        /**
         * Two-line acronym text, made visible only for LIVE games.
         */
        TextView item_liga_home_partido_tv_life_equipos;
        //Pasados
        LinearLayout item_liga_home_partido_ll_pasado_equipos;
        TextView item_liga_home_partido_tv_pasado_home_team;
        TextView item_liga_home_partido_tv_pasado_away_team;
        TextView item_liga_home_partido_tv_pasado_home_result;
        TextView item_liga_home_partido_tv_pasado_away_result;

        /**
         * This container and the three texts below are visible only for POR_JUGAR games.
         */
        LinearLayout item_liga_home_partido_ll_futuro_equipos;
        TextView item_liga_home_partido_tv_futuro_equipos;
        TextView item_liga_home_partido_tv_futuro_fecha_mes;
        TextView item_liga_home_partido_tv_futuro_fecha_dia;
    }
}
