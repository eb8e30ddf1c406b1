/*
 * Builds and shows a popup layer that lists an event's prizes. The first prize fills a fixed
 * header row. Each later prize is inflated as a row into a list container and labelled either with
 * a single place or with a top-N range. The popup gets its id from LayoutIds, and the close button
 * removes the layer by that same id.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DailyContestPrizes {
    public static void showPrizes(DailyContestData.EventData eventData, final CommonActivity miInterfaz) {
        View popupView = miInterfaz.getLayoutInflater().inflate(R.layout.inc_daily_contest_prizes, null, false);
        // Nothing is shown if inflation gives null.
        if (popupView == null) return;

        popupView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_prizes));

        final int colorPrincipalTeam = Functions.getColorPrincipalTeam();
        String puesto = Lang.get("daily_contest", "puesto") + " ";

        TextView posPrize = popupView.findViewById(R.id.inc_daily_contest_popup_premios_first_label);
        posPrize.setText(puesto + "1");
        TextView firstPrize = popupView.findViewById(R.id.inc_daily_contest_popup_premios_first_prize);
        // Reads prizes.get(0) with no size check, so the prize list must not be empty.
        firstPrize.setText(Functions.formatNumber(eventData.prizes.get(0).cantidad)); firstPrize.setTextColor(colorPrincipalTeam);

        // Add prizes
        ViewGroup prizeContainer = popupView.findViewById(R.id.inc_daily_contest_popup_premios_prizes_list);
        // Clears whatever the list container already holds, so only rows for prizes 1 onward
        // appear.
        prizeContainer.removeAllViews();

        // Starts at 1 because the prize at index 0 is already shown in the header row.
        for(int i =1; i< eventData.prizes.size(); i++){
            View prize = miInterfaz.getLayoutInflater().inflate(R.layout.item_daily_contest_popup_premios, prizeContainer, false);

            DailyContestData.EventData.Prize singlePrize = eventData.prizes.get(i);

            // A single place shows the place word plus the from value. A range shows "top" plus
            // its to value in grey, so a range prize with to 10 reads "top 10".
            if(singlePrize.isPuestoSimple()){
                ((TextView) prize.findViewById(R.id.item_daily_contest_popup_premios_label)).setText(puesto + Functions.formatNumber(singlePrize.from));
            }else{
                TextView labelRange = prize.findViewById(R.id.item_daily_contest_popup_premios_label);
                labelRange.setText("top " + Functions.formatNumber(singlePrize.to)); labelRange.setTextColor(Color.parseColor("#909090"));
            }

            TextView premio = prize.findViewById(R.id.item_daily_contest_popup_premios_value);
            premio.setText(Functions.formatNumber(singlePrize.cantidad)); premio.setTextColor(colorPrincipalTeam);
            prizeContainer.addView(prize);
        }


        View btnCerrar = popupView.findViewById(R.id.inc_daily_contest_popup_premios_cerrar);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_prizes));
            }
        });

        popupView.findViewById(R.id.inc_daily_contest_popup_premios_separador).setBackgroundColor(colorPrincipalTeam);
        popupView.findViewById(R.id.inc_daily_contest_popup_premios_linea_superior).setBackgroundColor(colorPrincipalTeam);
        popupView.findViewById(R.id.inc_daily_contest_popup_premios_linea_inferior).setBackgroundColor(colorPrincipalTeam);

        Animation toggleIn = AnimationUtils.loadAnimation(miInterfaz, com.facebook.R.anim.abc_fade_in);
        toggleIn.setFillAfter(true);
        popupView.startAnimation(toggleIn);
        miInterfaz.setLayer(popupView);
    }
}
