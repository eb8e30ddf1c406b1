/*
 * Shows the season's prize list as swipeable pages in a horizontal pager, with a background image
 * and a localized header title. The pager is found first because both loadPremios and setListeners
 * use it. loadPremios reads prize rows from the local database and turns each displayable one into
 * a page. It opens on the page whose position matches the player's current league rank. The left
 * and right arrow images step the pager one page at a time within its bounds.
 */
package com.fennenex.core.summerleague;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.PremioSummerLeague;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.HorizontalPager;

public class SummerLeagueRankingAwards extends CommonFragment {

    /**
     * Holds the pager from onActivityCreated onward; the arrow handlers check it for null before
     * use.
     */
    HorizontalPager hp = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inc_summer_league_rewards, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Must be assigned before loadPremios and setListeners run, since both dereference it.
        hp = (HorizontalPager) getView().findViewById(R.id.inc_summer_league_rewards_hp);
        
        loadResources();
        loadPremios();
        setListeners();
        loadTextos();
    }
    
    private void loadTextos() {
        TextView tvTitulo = (TextView) getView().findViewById(R.id.cabecera_02_tv_titulo);
        tvTitulo.setText(Lang.get("liga", "premios_temporada"));
    }
    
    private void loadResources(){
        ImageView iv_background = (ImageView) getView().findViewById(R.id.inc_summer_league_rewards_iv_bg);
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+"ipad.summer_rewards_background_"+Config.id_franquicia+".jpg", iv_background);
    }
    
    private void loadPremios(){
        int position;
        // Stays 0 unless a prize's position equals the player's rank, so with no match the pager
        // opens on the first page.
        int currentScreen = 0;
        hp.setItemDivider(1);
        
        // Clears any earlier pages so that reloading does not stack duplicate prize pages.
        hp.removeAllViews();
        Cursor cursor = Database.db.getPremios();
        
        if(cursor.moveToFirst()) {
            // Counts only pages actually added, so it always equals the pager child index of the
            // page just added; skipped rows (tipo 0 or null view) do not advance it.
            position = 0;
            do {
                PremioSummerLeague premio = new PremioSummerLeague(cursor);
                if(premio.getTipo() != 0){
                    View view = PremioSummerLeague.getViewItemPremio(premio, getActivity());
                    if(view != null){
                        hp.addView(view);
                        // For example, if the rank matches the third added page, position is 2 and
                        // that page becomes the starting screen.
                        if(premio.getPosicion().equals(Liga.getInstance().getMy_rank()) && currentScreen == 0){
                            currentScreen = position;
                        }
                        position ++;
                    }
                }
            } while(cursor.moveToNext());
        }
        // The cursor is closed on both paths, including when the query returns no rows and no
        // pages are added.
        cursor.close();
        
        hp.setCurrentScreen(currentScreen, false);
    }
    
    private void setListeners(){
        getView().findViewById(R.id.inc_summer_league_rewards_iv_arrow_izq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hp != null){
                    // Stops at page 0, so the left arrow does nothing on the first page.
                    if(hp.getCurrentScreen() > 0){
                        hp.setCurrentScreen(hp.getCurrentScreen() -1, true);
                    }
                }
            }
        });

        getView().findViewById(R.id.inc_summer_league_rewards_iv_arrow_der).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hp != null){
                    // With 3 pages and the current screen at 2, 2 + 1 < 3 is false, so the right
                    // arrow does nothing on the last page.
                    if(hp.getCurrentScreen() + 1 < hp.getChildCount()){
                        hp.setCurrentScreen(hp.getCurrentScreen() +1, true);
                    }
                }
            }
        });
    }
}
