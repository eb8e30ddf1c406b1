/*
 * Row for a player with none of the premium flags. It adds the days-left label, the renegotiate
 * text, and a price and status icon chosen from getEstado_puja, and enables or disables the
 * renegotiate text, which also serves as the base class's renewal button. The background is the
 * team's main colour, and the shield is downloaded through Universal Image Loader with a
 * post-processor that enlarges and crops it. The countdown reads the auction end value.
 */
package com.fennenex.core.renewals.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class NormalRenewalsAdapterViewHolder extends BaseRenewalsAdapterViewHolder {

    private TextView tvDaysLeftDesc;
    private TextView tvRenegotiate;
    private TextView tvCash;
    private ImageView ivBidStatus;

    NormalRenewalsAdapterViewHolder( @NonNull View itemView ) {
        super( itemView );

        tvDaysLeftDesc = itemView.findViewById(R.id.userrenewals_item_tv_days_left_label);
        tvRenegotiate = itemView.findViewById(R.id.renewals_item_tv_renegotiate);
        tvCash = itemView.findViewById(R.id.renewals_item_tv_cash);
        ivBidStatus = itemView.findViewById(R.id.renewals_item_iv_offer_status);
    }

    @Override
    protected void fillDataInViews( Jugador player, RenewalsAdapter.Callback callback ) {
        // The base class runs first so the player field and shared views are set before the
        // variant-specific parts.
        super.fillDataInViews(player, callback);
        tvDaysLeftDesc.setText( Lang.get("contracts", "days_left") );
        tvRenegotiate.setText( Lang.get("contracts", "renegotiate") );
        // Estado de la puja
        int biddingStatus = player.getEstado_puja();
        // Status 0 and 2 show the next price with the button enabled; 2 also shows the
        // icon_offer_rejected drawable. Status 1 shows the icon_last_offer drawable and the
        // current price with the button disabled. Any other value matches no case, so the icon,
        // price and button keep whatever state the recycled row had.
        switch (biddingStatus){
            case 0:
                // Cash view
                ivBidStatus.setVisibility( View.GONE );
                tvCash.setText( String.format(Locale.getDefault(), "%,d", player.getPrecio_siguiente()) );
                enableRenegotiateButton();
                break;
            case 1:
                // Cash view
                ivBidStatus.setVisibility( View.VISIBLE );
                ivBidStatus.setImageResource( R.drawable.icon_last_offer );
                tvCash.setText( String.format(Locale.getDefault(), "%,d", player.getPrecio_actual()) );
                disableRenegotiateButton();
                break;
            case 2:
                // Cash view
                ivBidStatus.setVisibility( View.VISIBLE );
                ivBidStatus.setImageResource( R.drawable.icon_offer_rejected );
                tvCash.setText(String.format(Locale.getDefault(), "%,d", player.getPrecio_siguiente()));
                enableRenegotiateButton();
                break;
        }

    }

    private void enableRenegotiateButton() {
        tvRenegotiate.setBackgroundColor( Color.TRANSPARENT );
        tvRenegotiate.setAlpha( 1.0f );
        tvRenegotiate.setEnabled( true );
    }

    /**
     * A disabled view does not perform clicks, so the listener set by the base class stops firing.
     * The black background and 0.4 alpha make the button look inactive.
     */
    private void disableRenegotiateButton() {
        tvRenegotiate.setBackgroundColor( Color.BLACK );
        tvRenegotiate.setAlpha( 0.4f );
        tvRenegotiate.setEnabled( false );
    }

    @Override
    void loadPlayerBackground( ImageView ivPlayerBackground ) {
        ivPlayerBackground.setBackgroundColor( Functions.getColorPrincipalTeam() );
    }

    @Override
    void loadShieldImage( String shieldUrl, ImageView ivPlayerBackgroundShield ) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .postProcessor( bitmap -> {
                    Bitmap scaled = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                    Canvas canvas = new Canvas( scaled );
                    Matrix matrix = new Matrix();
                    matrix.postScale( 1.5f, 1.5f );
                    matrix.postTranslate( (bitmap.getWidth() - bitmap.getWidth() * 1.5f) * 0.5f,
                            bitmap.getHeight() - bitmap.getHeight() * 1.5f);
                    canvas.drawBitmap( bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG) );
                    return scaled;
                } )
                .build();

        ImageLoader.getInstance().displayImage( shieldUrl, ivPlayerBackgroundShield, options );
    }

    @Override
    View getRenewalButtonView() {
        return tvRenegotiate;
    }

    @Override
    int getRemainingTime() {
        return player.getFin_subastaActual();
    }

}
