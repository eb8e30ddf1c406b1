/*
 * Fills a list with one row per rival of a round, reusing each inflated row through a ViewHolder
 * kept in the row's tag. The owner hands over the rivals with add, which replaces the backing list
 * reference without copying it. getView then fills in the shield, name, rank, team value and
 * franchise colour. It also picks one of three status looks from the rival's estado.
 * updateMatchStatus rewrites estado in place on matching rivals, and a tap on the play icon of an
 * unplayed rival is passed to the listener set through setOnSelectListener.
 */
package com.fennenex.core.roadtoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.data.Lang;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.data.sprints.SprintsRival;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.VipImageView;

import java.util.ArrayList;
import java.util.List;

public class RoadToRingRivalsAdapter extends BaseAdapter {

    private CommonActivity miInterfaz;
    private Ronda ronda;
    /**
     * Starts empty, so getCount is 0 until add is called. After add it is the caller's own list
     * object, so later changes the caller makes to that list show up here too.
     */
    private List<SprintsRival> list = new ArrayList<>();
    private RoadToRingRivalsFragment rivalsFragment;
    /**
     * Stays null until setOnSelectListener is called, and until then play taps are ignored.
     */
    private RoadToRingRivalAdapterListener listener;

    public RoadToRingRivalsAdapter(Context context, RoadToRingRivalsFragment rivalsFragment, Ronda ronda) {
        // The context must be a CommonActivity or this cast throws ClassCastException. It is also
        // the context used to inflate every row.
        miInterfaz = (CommonActivity) context;
        this.ronda = ronda;
        this.rivalsFragment = rivalsFragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SprintsRival getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SprintsRival rivalData = list.get(position);
        ViewHolder holder;
        // A new row is inflated and its views are looked up once, then cached in the holder stored
        // as the tag. A recycled row gets its holder back from the tag. Because rows are reused,
        // every bind below must set each view's state again.
        if (convertView == null) {
            convertView = LayoutInflater.from(miInterfaz).inflate(R.layout.item_road_ring_rival, parent, false);
            holder = new ViewHolder();
            holder.sprintItemOpponentAdapter = (RelativeLayout) convertView.findViewById(R.id.sprintItemOpponentAdapter);
            holder.item_road_ring_rival_iv_shield = (ImageView) convertView.findViewById(R.id.item_road_ring_rival_iv_shield);
            holder.item_road_ring_rival_tv_nombre_usuario = (TextView) convertView.findViewById(R.id.item_road_ring_rival_tv_nombre_usuario);
            holder.item_road_ring_rival_tv_rank = (TextView) convertView.findViewById(R.id.item_road_ring_rival_tv_rank);
            holder.item_road_ring_rival_tv_team_value = (TextView) convertView.findViewById(R.id.item_road_ring_rival_tv_teamvalue);
            holder.item_road_ring_rival_tv_play = (TextView) convertView.findViewById(R.id.item_road_ring_rival_tv_play);
            holder.item_road_ring_rival_rl_play = convertView.findViewById(R.id.item_road_ring_rival_rl_play);
            holder.item_road_ring_rival_iv_afterplay = (ImageView) convertView.findViewById(R.id.item_road_ring_rival_iv_afterplay);
            holder.item_road_ring_rival_iv_play = (ImageView) convertView.findViewById(R.id.item_road_ring_rival_iv_play);
            holder.item_road_ring_rival_iv_color_franquicia = (ImageView) convertView.findViewById(R.id.item_road_ring_rival_iv_color_franquicia);
            holder.vivVip = (VipImageView) convertView.findViewById(R.id.item_road_ring_rival_viv_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Escudo
        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(holder.item_road_ring_rival_iv_shield, rivalData.getId_franquicia());

        //Nombre
        holder.item_road_ring_rival_tv_nombre_usuario.setText(rivalData.getNombre());

        //Posición
        holder.item_road_ring_rival_tv_rank.setText(Functions.formatNumber(rivalData.getPosicion()) + "º");

        //Valor equipo
        holder.item_road_ring_rival_tv_team_value.setText(Functions.formatNumber(rivalData.getTeam_value()));
        // The same team colour from getColorPrincipalTeam is applied to the team value text, the
        // franchise strip and, for unplayed rivals, the play icon.
        holder.item_road_ring_rival_tv_team_value.setTextColor(Functions.getColorPrincipalTeam(rivalData.getId_franquicia()));

        //Color franquicia
        holder.item_road_ring_rival_iv_color_franquicia.setColorFilter(Functions.getColorPrincipalTeam(rivalData.getId_franquicia()));

        // Each status branch sets the play area and the after-play image both ways, because a
        // recycled row may still show the previous rival's status.
        showRivalStatus(holder, rivalData);

        // The VIP badge is driven by the rival's visibility type and id.
        holder.vivVip.loadVisibility(rivalData.getVipVisibilityType(), rivalData.getId());
        return convertView;
    }

    /**
     * nombre_rival is parsed as an int and compared with each rival's id, and every rival whose id
     * matches gets the new estado, duplicates included. A string that is not numeric throws
     * NumberFormatException. For example, "42" with match_result RESULT_WIN marks the rival with
     * id 42 as won. The adapter is not notified here, so the row only changes once the list is
     * redrawn.
     */
    public void updateMatchStatus(int match_result, String nombre_rival) {
        for (SprintsRival rival : list) {
            if ((Integer.parseInt(nombre_rival) == rival.getId())) {
                rival.setEstado(match_result);
            }
        }

    }

    /**
     * A null argument is ignored and the current rivals stay. Otherwise the list reference is
     * swapped and no change notification is sent.
     */
    public void add(List<SprintsRival> list) {
        if (list == null)
            return;

        this.list = list;
    }

    private void showRivalStatus(ViewHolder holder, SprintsRival rivalData){
        // An estado that matches none of the three constants runs no branch, so the row keeps
        // whatever status views it last had.
        switch(rivalData.getEstado()){
        //Ya luchado perdido
            case RoadToRingRivalsFragment.RESULT_LOST:
                showRivalStatusLost(holder);
                break;
        //Ya luchado ganado
            case RoadToRingRivalsFragment.RESULT_WIN:
                showRivalStatusWon(holder);
                break;
        //Sin luchar
            case RoadToRingRivalsFragment.RESULT_NONE:
                showRivalStatusNotPlayed(holder, rivalData);
                break;
        }
    }

    /**
     * A won rival hides the play area and shows the won drawable in its place.
     */
    private void showRivalStatusWon(ViewHolder holder){
        holder.item_road_ring_rival_rl_play.setVisibility(View.GONE);
        holder.item_road_ring_rival_iv_afterplay.setVisibility(View.VISIBLE);
        holder.item_road_ring_rival_iv_afterplay.setImageResource(R.drawable.sprints_won);

    }

    /**
     * A lost rival uses the same layout change as a win, with the lost drawable.
     */
    private void showRivalStatusLost(ViewHolder holder){
        holder.item_road_ring_rival_rl_play.setVisibility(View.GONE);
        holder.item_road_ring_rival_iv_afterplay.setVisibility(View.VISIBLE);
        holder.item_road_ring_rival_iv_afterplay.setImageResource(R.drawable.sprints_lost);

    }

    /**
     * A new click listener is set on every bind and replaces the previous one, so the captured
     * rivalData is always the rival now shown in this recycled row.
     */
    private void showRivalStatusNotPlayed(ViewHolder holder, final SprintsRival rivalData){

        holder.item_road_ring_rival_rl_play.setVisibility(View.VISIBLE);
        holder.item_road_ring_rival_iv_afterplay.setVisibility(View.GONE);

        //Texto PLAY
        holder.item_road_ring_rival_tv_play.setText(Lang.get("retos", "retar"));

        holder.item_road_ring_rival_iv_play.setColorFilter(Functions.getColorPrincipalTeam(rivalData.getId_franquicia()));
        holder.item_road_ring_rival_iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.OnSelect(rivalData);
                }
            }
        });
    }

    /**
     * Holds the row's view references so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        RelativeLayout sprintItemOpponentAdapter;
        ImageView item_road_ring_rival_iv_shield;
        TextView item_road_ring_rival_tv_nombre_usuario;
        TextView item_road_ring_rival_tv_rank;
        TextView item_road_ring_rival_tv_team_value;
        View item_road_ring_rival_rl_play;
        TextView item_road_ring_rival_tv_play;
        ImageView item_road_ring_rival_iv_play;
        ImageView item_road_ring_rival_iv_afterplay;
        ImageView item_road_ring_rival_iv_color_franquicia;
        VipImageView vivVip;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing adapter, for example
     * adapter.new RoadToRingRivalAdapterListener() { ... }. OnSelect receives the rival whose play
     * icon was tapped.
     */
    public abstract class RoadToRingRivalAdapterListener {
        public abstract void OnSelect(SprintsRival rivalData);
    }

    /**
     * Replaces any earlier listener, and passing null turns taps off.
     */
    public void setOnSelectListener(RoadToRingRivalAdapterListener listener) {
        this.listener = listener;
    }
}
