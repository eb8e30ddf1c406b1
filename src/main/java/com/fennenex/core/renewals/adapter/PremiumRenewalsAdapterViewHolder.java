/*
 * Row for a player flagged as player of the day, legend or limited. After the shared base binding
 * it tints the background by type, shows the old price next to the current one, and picks the type
 * icon and currency icon. It moves the currency icon between two guidelines by editing the root
 * layout's ConstraintSet. The player background and shield come from URLs, and the countdown reads
 * the limited-time value instead of the auction end.
 */
package com.fennenex.core.renewals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class PremiumRenewalsAdapterViewHolder extends BaseRenewalsAdapterViewHolder {

    /**
     * Holds the same value as the base class's private context, which this class cannot reach.
     */
    private Context context;
    private ConstraintLayout clRoot;
    private ImageView ivBackground;
    private ImageView ivType;
    private TextView tvDaysLeftDesc;
    private TextView tvBefore;
    private TextView tvOldCoins;
    private TextView tvCoins;
    private ImageView ivLights;
    private ImageView ivRenewalButton;
    private RelativeLayout rlOldPrice;
    private ImageView ivCurrencyPrice;
    private View glCurrencyLeft, glCurrencyMiddle;

    PremiumRenewalsAdapterViewHolder( @NonNull View itemView ) {
        super( itemView );

        // The premium row layout's root must be a ConstraintLayout, because loadTypeData clones
        // and applies constraints on it. Any other root type makes this cast fail.
        clRoot = (ConstraintLayout) itemView;
        context = itemView.getContext();
        ivBackground = itemView.findViewById(R.id.renewals_item_iv_background_base);
        ivType = itemView.findViewById(R.id.renewals_item_iv_type);
        tvDaysLeftDesc = itemView.findViewById(R.id.userrenewals_item_tv_days_left_label);
        tvBefore = itemView.findViewById(R.id.renewals_item_tv_old_before);
        tvOldCoins = itemView.findViewById(R.id.renewals_item_tv_old_coins);
        tvCoins = itemView.findViewById(R.id.renewals_item_tv_coins);
        ivLights = itemView.findViewById(R.id.renewals_item_iv_player_background_lights);
        ivRenewalButton = itemView.findViewById(R.id.renewals_item_iv_renewal_button);
        rlOldPrice = itemView.findViewById(R.id.renewals_item_rl_old);
        ivCurrencyPrice = itemView.findViewById(R.id.renewals_item_iv_coins);
        glCurrencyLeft = itemView.findViewById(R.id.guideline_coins_left);
        glCurrencyMiddle = itemView.findViewById(R.id.guideline_coins_middle);
    }

    @Override
    protected void fillDataInViews( Jugador player, RenewalsAdapter.Callback callback ) {
        super.fillDataInViews(player, callback);
        loadBackgroundColor( player );
        tvDaysLeftDesc.setText( Lang.get("comun", "dias") );
        tvBefore.setText( Lang.get("subasta", "antes") );
        // This old price sits inside rlOldPrice, which loadTypeData hides for player-of-the-day
        // rows.
        tvOldCoins.setText( String.format(Locale.getDefault(), "%,d", player.getEscudos_sin()) );
        ivLights.setColorFilter( Functions.getColorPrincipalTeam() );
        loadTypeData( player );
    }

    /**
     * Clones the root's current constraints, edits them, and applies them at the end. The checks
     * run player of the day, then legend, then limited, so the first flag that matches wins. With
     * no flag set, the price stays 0 and the icons keep their recycled state, but the adapter only
     * creates this holder when at least one flag is true.
     */
    private void loadTypeData( Jugador player ) {
        int price = 0;
        ConstraintSet set = new ConstraintSet();
        set.clone( clRoot );
        if( player.isPlayerOfTheDay() ){
            ivType.setImageResource( R.drawable.icon_renewal_day );
            price = player.getPrecioPOTD();
            ivCurrencyPrice.setImageResource( R.drawable.icon_cash );
            // Every branch sets both the old-price visibility and the currency icon's start
            // anchor. This overwrites whatever the previous bind left in the cloned constraints.
            set.setVisibility( rlOldPrice.getId(), View.GONE );
            // Centro el coste en el globo.
            set.connect( ivCurrencyPrice.getId(), ConstraintSet.START, glCurrencyLeft.getId(), ConstraintSet.END );
        }
        else if( player.isLeyenda() ){
            ivType.setImageResource( R.drawable.icon_legend_renewal );
            price = player.getEscudos();
            ivCurrencyPrice.setImageResource( R.drawable.coins_icon_btn );
            set.setVisibility( rlOldPrice.getId(), View.VISIBLE );
            // Centro el coste en el globo.
            set.connect( ivCurrencyPrice.getId(), ConstraintSet.START, glCurrencyMiddle.getId(), ConstraintSet.END );
        }
        else if( player.isLimitado() ){
            ivType.setImageResource( R.drawable.icon_limited_renewal );
            price = player.getEscudos();
            ivCurrencyPrice.setImageResource( R.drawable.coins_icon_btn );
            set.setVisibility( rlOldPrice.getId(), View.VISIBLE );
            // Centro el coste en el globo.
            set.connect( ivCurrencyPrice.getId(), ConstraintSet.START, glCurrencyMiddle.getId(), ConstraintSet.END );
        }
        tvCoins.setText( String.format(Locale.getDefault(), "%,d", price) );
        // The visibility and anchor edits only made the copy change, so nothing moves on screen
        // until it is applied here.
        set.applyTo( clRoot );
    }

    /**
     * The precedence here is limited, then legend, then player of the day, which is the reverse of
     * loadTypeData. A player who is both limited and player of the day therefore gets the team
     * colour with the player-of-the-day icon. The starting value equals the legend colour, so a
     * legend row gets that colour either way.
     */
    private void loadBackgroundColor( Jugador player ) {
        int color = 0xFFBD703C;
        if( player.isLimitado() ){
            color = Functions.getColorPrincipalTeam();
        }
        else if( player.isLeyenda() ){
            color = 0xFFBD703C;
        }
        else if( player.isPlayerOfTheDay() ){
            color = 0xFFCEAF5D;
        }
        ivBackground.setColorFilter( color );
    }

    @Override
    void loadPlayerBackground( ImageView ivPlayerBackground ) {
        // The franchise id is inserted unpadded here, unlike the two-digit id in the shield URL.
        String imgUrl = String.format( "%s.match_background_%s.jpg", ImageDownloader.getInstance().getUrl(false), Config.id_franquicia );
        ImageLoader.getInstance().displayImage( imgUrl, ivPlayerBackground );
    }

    @Override
    void loadShieldImage( String shieldUrl, ImageView ivPlayerBackgroundShield ) {
        // Unlike the normal row, the shield goes through ImageDownloader's cache and is drawn
        // without any scaling or cropping.
        ImageDownloader.getInstance().setImageCache( shieldUrl, ivPlayerBackgroundShield );
    }

    @Override
    View getRenewalButtonView() {
        return ivRenewalButton;
    }

    @Override
    int getRemainingTime() {
        // Premium rows count down to the limited-time value rather than the auction end.
        return player.getFecha_limitedActual();
    }

}
