/*
 * Base holder that binds one free item row. Its views are looked up once, in the constructor.
 * fillDataInViews then sets the subtitle, the title and the promotion state, applies the colours
 * from the two abstract getters, and sets a click listener that runs the callback with the item.
 * Subclasses supply the colours and may override fillDataInViews, calling it first and then
 * setting their icon.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

abstract class AbstractFreeItemAdapterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row background for promoted items, as opaque ARGB.
     */
    private static final int PROMOTION_COLOR = 0xff00c28f;

    private TextView tvTitle, tvSubTitle;
    /**
     * Package-visible so that subclasses can set their own icon.
     */
    ImageView ivIcon;
    private ImageView ivPromo, ivBackground;

    AbstractFreeItemAdapterViewHolder(View itemView) {
        super(itemView);

        this.tvTitle = itemView.findViewById(R.id.free_items_item_tv_title);
        this.tvSubTitle = itemView.findViewById(R.id.free_items_item_tv_subtitle);
        this.ivIcon = itemView.findViewById(R.id.free_items_item_iv_icon);
        this.ivPromo = itemView.findViewById(R.id.free_items_item_iv_promo);
        this.ivBackground = itemView.findViewById(R.id.free_items_item_iv_background);
    }

    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        loadSubtitle(callback.getAdapterType(), freeItem);
        // The title key is item_ plus the lower-cased type id. Locale.ROOT keeps that lower-casing
        // the same on every device locale.
        tvTitle.setText(Lang.get("free_items", String.format("item_%s", freeItem.getType().getId().toLowerCase(Locale.ROOT))));
        loadPromotion(callback.getAdapterType(), freeItem);
        ivBackground.setBackgroundColor(getBackgroundColor());
        // Subclasses that need other click handling replace this listener after calling super.
        itemView.setOnClickListener(onClick -> callback.execute(freeItem));
        loadTextsColor();
    }
    // La cantidad se muestra con el separador de miles del idioma del dispositivo
    private void loadSubtitle(int adapterType, FreeItemEntity freeItem) {
        String subtitle = Lang.get(obtainSectionText(adapterType), String.format("free_coins_%s", freeItem.getId()));
        // The $$$ placeholder takes the amount, or is removed when the amount is zero or less. For
        // example, 1500 shows as 1,500 under an English locale.
        subtitle = subtitle.replace("$$$",
            freeItem.getAmount() > 0 ? String.format(Locale.getDefault(), "%,d", freeItem.getAmount()) : "");
        tvSubTitle.setText(subtitle);
    }

    private void loadTextsColor() {
        tvTitle.setTextColor(getTextColor());
        tvSubTitle.setTextColor(getTextColor());
    }

    abstract int getBackgroundColor();

    abstract protected int getTextColor();

    private void loadPromotion(int adapterType, FreeItemEntity freeItem) {
        if(freeItem.isPromotion()) {
            // Both branches set the row background because holders are reused, so a promoted
            // item's colour has to be cleared for the next row.
            itemView.setBackgroundColor(PROMOTION_COLOR);
            ivPromo.setVisibility(View.VISIBLE);
            ivPromo.setImageResource(obtainPromoResId(adapterType));
        } else {
            ivPromo.setVisibility(View.GONE);
            itemView.setBackgroundColor(0);
        }
    }

    private int obtainPromoResId(int adapterType) {
        switch (adapterType){
            case 2:
                return R.drawable.icon_promo_cash;
            case 1:
                return R.drawable.icon_promo_coins;
            case 3:
                return R.drawable.icon_promo_coins;
            default:
                return R.drawable.icon_promo_coins;
        }
    }

    /**
     * Adapter type 2 maps to cash and 3 to energy. 1 and any other value map to coins.
     */
    private String obtainSectionText(int adapterType) {
        switch (adapterType) {
            case 2:
                return "free_cash";
            case 1:
                return "free_coins";
            case 3:
                return "free_energy";
            default:
                return "free_coins";
        }
    }
}
