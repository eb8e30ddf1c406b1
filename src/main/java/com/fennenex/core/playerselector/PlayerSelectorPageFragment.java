/*
 * Shows one page of a player picker as a grid inside a RelativeLayout built in code. The pager
 * adapter creates it through newInstance, then calls setListener and setPlayers before the view
 * exists, so the adapter is already there when createPage attaches it to the GridView.
 * onCreateView reads the page size and column count from the arguments, builds the views, sizes
 * them in setPageParams and wires clicks. A tap on a cell calls the shared PageSelectionListener
 * with that cell's player.
 */
package com.fennenex.core.playerselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fennenex.data.Jugador;
import com.fennenex.tools.Functions;

import java.util.List;

public class PlayerSelectorPageFragment extends Fragment {


    private static final String PARAM_PAGE_W = "pageW";
    private static final String PARAM_PAGE_H = "pageH";
    /**
     * This key and PARAM_MEJORA hold the same string, so the count that newInstance writes under
     * this name is the value onCreateView reads back under the other.
     */
    private static final String PARAM_MEJORA = "pagePlayers";
    private static final String PARAM_ROW_PLAYERS = "pagePlayers";

    private ColorDrawable selColor;
    private RelativeLayout rlContainer;
    private GridView gvPlayers;

    private PlayerSelector.PageSelectionListener listener;

    private PlayerSelectorAdapter playersAdapter;


    public static PlayerSelectorPageFragment newInstance(int pageWidth, int pageHeight, int playersPage) {
        PlayerSelectorPageFragment pspf = new PlayerSelectorPageFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE_W, pageWidth);
        args.putInt(PARAM_PAGE_H, pageHeight);
        args.putInt(PARAM_ROW_PLAYERS, playersPage);
        pspf.setArguments(args);
        // The instance is not retained across configuration changes, so the listener and adapter
        // fields do not outlive the screen that set them.
        pspf.setRetainInstance(false);
        return pspf;
    }

    public void setListener(PlayerSelector.PageSelectionListener pageListener) {
        this.listener = pageListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without arguments the page falls back to 100 by 100 with 6 columns. With arguments, a
        // missing key reads as 0.
        int widthPage = getArguments() != null ? getArguments().getInt(PARAM_PAGE_W) : 100;
        int heightPage = getArguments() != null ? getArguments().getInt(PARAM_PAGE_H) : 100;
        int playersPerPage = getArguments() != null ? getArguments().getInt(PARAM_MEJORA) : 6;

        // Se inicializan los atributos del layout
        createPage(container.getContext());

        // Se establecen los datos del layout
        setPageParams(widthPage, heightPage, playersPerPage);
        setListeners();

        return rlContainer;
    }

    private void createPage(Context context) {
        rlContainer = new RelativeLayout(context);

        // Se inicializa el drawable para los elementos seleccionados
        selColor = new ColorDrawable();
        selColor.setColor(Functions.getColorPrincipalTeam());
        // Alpha 100 out of 255 turns the team colour into a translucent highlight behind the
        // selected cell.
        selColor.setAlpha(100);

        // Se configura el gridview
        gvPlayers = new GridView(context);
        gvPlayers.setClipChildren(false);
        gvPlayers.setAdapter(playersAdapter);
        gvPlayers.setGravity(Gravity.CENTER);
        gvPlayers.setSelector(selColor);

        rlContainer.addView(gvPlayers);

    }

    private void setListeners(){
        gvPlayers.setOnItemClickListener((parent, view, position, id) -> {
            // Each cell view carries the adapter's ViewHolder as its tag, so the player is taken
            // from there rather than looked up by position. With no listener set, the tap is
            // ignored.
            PlayerSelectorAdapter.ViewHolder vh = (PlayerSelectorAdapter.ViewHolder) view.getTag();
            if(listener != null)
                listener.onSelect(vh.jugador);

        });
    }

    public void setPlayers(List<Jugador> players) {
        // A new adapter is built on every call and takes the listener current at that moment, so
        // setListener has to run first. The grid uses whichever adapter exists when createPage
        // runs.
        playersAdapter = new PlayerSelectorAdapter(listener);
        playersAdapter.clear();
        playersAdapter.add(players);
        playersAdapter.notifyDataSetChanged();
    }

    public void setPageParams(int w, int h, int playersPerPage) {
        gvPlayers.setNumColumns(playersPerPage);
        // Column width is the page width split evenly with integer division: 600 px over 3 columns
        // gives 200 px each, and 500 px gives 166 px. playersPerPage must not be zero.
        gvPlayers.setColumnWidth(w / playersPerPage);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlContainer.setLayoutParams(params);
    }

    /** Compara la lista de jugadores actual y la pasada por parámetros y
     * devuelve si son la misma o no  */
    public boolean areSamePlayers(List<Jugador> jugadores) {
        // This compares references, so an equal but distinct list counts as different. setPlayers
        // must have run first, or playersAdapter is null.
        return playersAdapter.getPlayers() == jugadores;
    }
}
