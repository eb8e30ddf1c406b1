/*
 * Fragment listing the regular league prizes. On activity creation it sets the title, loads the
 * league background and fills a ListView from RegularLeague's prize list with a shadow footer. It
 * then decides whether the RegularLeagueHeader is locked once the layout is measured.
 */
package com.fennenex.core.regularleague;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.adapters.RegularLeague.RegularLeagueHeaderAdapter;
import com.fennenex.adapters.RegularLeague.RegularLeaguePrizesAdapter;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.RegularLeagueHeader;

public class RegularLeaguePrizes extends CommonFragment {

    RegularLeaguePrizesAdapter adapterPrizes;
    RegularLeagueHeaderAdapter regularLeagueHeaderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regular_league_prizes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // titulo
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("comun", "recompensa"));

        // setHeader runs after the list is filled, so the measured list height reflects the
        // prizes.
        loadResources();
        loadPremios();
        setHeader();
    }

    private void loadPremios() {

        ListView lvPremios = (ListView) getView().findViewById(R.id.regular_league_prizes_lv);

        adapterPrizes = new RegularLeaguePrizesAdapter(getActivity(), RegularLeague.getInstance().getPremios());

        lvPremios.setAdapter(adapterPrizes);
        ImageView footer = new ImageView(getActivity());
        footer.setImageResource(R.drawable.league_buttons_shadow);
        footer.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setAlpha(0.7f);
        // The footer is added with no data object and as not selectable, so it behaves as
        // decoration under the last prize.
        lvPremios.addFooterView(footer, null, false);

    }

    private void loadResources() {

        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.regular_league_prizes_iv_background), BackgroundDownloader.Section.League);
    }

    /**
     * A global layout listener waits for measured heights and compares the list height with the
     * fragment's root height, locking the header when the list is taller. It then unregisters
     * itself so the check runs once; removeOnGlobalLayoutListener exists from API 16, and older
     * versions use the deprecated name.
     */
    private void setHeader() {

        //Establecer si la cabecera está bloqueada o no

        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ListView lvPremios = (ListView) getView().findViewById(R.id.regular_league_prizes_lv);
                int diferenciaHeight = lvPremios.getHeight() - getView().getHeight();
                ((RegularLeagueHeader) getView().findViewById(R.id.regular_league_header)).setBloqueado(diferenciaHeight > 0);

                ViewTreeObserver obs = getView().getViewTreeObserver();
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    obs.removeOnGlobalLayoutListener(this);

                else
                    obs.removeGlobalOnLayoutListener(this);

            }

        });

    }

}
