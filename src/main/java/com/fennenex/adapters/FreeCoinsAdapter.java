/*
 * Fills a list of free-coin offers, one row per CoinsFreeItem, choosing how each row looks and
 * reacts from the item's type. getView reuses or inflates a row, caches its child views in a
 * ViewHolder, then hands off to one load method per type that sets the image, title, amount text,
 * promotion badge, opacity and click handler. Clicks go to the Callback given at construction. The
 * list is replaced as a whole through updateItems, which also asks the list to redraw. Amounts and
 * connection flags are read from the Usuario singleton at bind time, so each redraw shows its
 * current state.
 */
package com.fennenex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.entities.CoinsFreeItem;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class FreeCoinsAdapter extends BaseAdapter {

    /**
     * Receives every row click; each click handler tests it for null before calling it. The video
     * row also asks it whether that row should be active.
     */
    private Callback callback;
    /**
     * Starts empty, so getCount returns 0 until updateItems supplies a list; the list given there
     * is stored by reference.
     */
    private List<CoinsFreeItem> freeCoins = new ArrayList<>();

    public FreeCoinsAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return freeCoins.size();
    }

    @Override
    public CoinsFreeItem getItem(int pos) {
        return freeCoins.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so row ids carry no item identity.
        return 0;
    }

    @Override
    public View getView(int pos, View convert, ViewGroup parent) {
        final CoinsFreeItem coinsFreeItem = freeCoins.get(pos);
        final ViewHolder vh;
        if (convert == null) {
            convert = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_escudos_gratis, parent, false);
            vh = new ViewHolder(convert);
            convert.setTag(vh);
        } else {
            vh = (ViewHolder) convert.getTag();
        }
        // Types not listed here get no binding, so the row keeps its freshly inflated or recycled
        // content.
        switch (coinsFreeItem.getType()) {
            case VIDEOS:
                loadVideosView(vh, coinsFreeItem);
                break;
            case FTB:
                loadFTBView(vh, coinsFreeItem);
                break;
            case MAIL:
                loadMailView(vh, coinsFreeItem);
                break;
            case FACEBOOK:
                loadFacebookView(vh, coinsFreeItem);
                break;
            case TAPJOY:
                loadTapjoyView(vh, coinsFreeItem);
                break;
            case TAPRESEARCH:
                loadTapResearchView(vh, coinsFreeItem);
                break;
        }
        return convert;
    }

    private void loadTapResearchView(ViewHolder vh, CoinsFreeItem coinsFreeItem) {
        // When the ad manager's TapResearch config is off, the row is dimmed to half opacity and
        // its image disabled, so the row both looks inactive and does not fire its click.
        if (AdsManagerSingleton.getInstance().getTapResearchConfig().isEnable()) {
            vh.view.setAlpha(1.0f);
            vh.ivImage.setEnabled(true);
        } else {
            vh.view.setAlpha(0.5f);
            vh.ivImage.setEnabled(false);
        }
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.coins_free_tapresearch, null));
        vh.tvTitle.setText(Lang.get("free_coins", "quick_surveys"));
        vh.tvText.setVisibility(View.GONE);
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        vh.ivImage.setOnClickListener(v -> {
            if (callback == null) return;
            callback.onTapResearchItemClick();
        });
    }

    private void loadTapjoyView(ViewHolder vh, CoinsFreeItem coinsFreeItem) {
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.free_coins_tapjoy, null));
        vh.view.setAlpha(1.0f);
        vh.ivImage.setEnabled(true);
        // The title is cleared because a recycled row may still show another type's title.
        vh.tvTitle.setText("");
        vh.tvText.setVisibility(View.GONE);
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        vh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) return;
                callback.onTapjoyItemClick();
            }
        });
    }

    private void loadFacebookView(ViewHolder vh, CoinsFreeItem coinsFreeItem) {
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.free_coins_facebook, null));
        vh.tvTitle.setText("");
        vh.tvText.setText(Functions.formatNumber(Usuario.getInstance().getEscudosFB()));
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        // The offer is open only while the user has no Facebook connection. Once connected, the
        // image stays enabled but the row fades to 0.25 and hides the amount, and the captured
        // isEnable turns the tap into a no-op.
        final boolean isEnable = !Usuario.getInstance().isFacebook_connect();
        vh.ivImage.setEnabled(true);
        if (isEnable) {
            vh.view.setAlpha(1.0f);
            vh.tvText.setVisibility(View.VISIBLE);
        } else {
            vh.view.setAlpha(0.25f);
            vh.tvText.setVisibility(View.GONE);
        }
        vh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || !isEnable) return;
                callback.onConnectItemClick();
            }
        });
    }

    private void loadMailView(ViewHolder vh, CoinsFreeItem coinsFreeItem) {
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.free_coins_mail, null));
        vh.tvTitle.setText(Lang.get("mi_cuenta", "email"));
        vh.tvText.setText(Functions.formatNumber(Usuario.getInstance().getEscudosMail()));
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        // The mail offer is open only when the mail is neither connected nor validated. Example:
        // connected false, validated true gives isEnable false, so the row fades and the tap does
        // nothing.
        final boolean isEnable = !Usuario.getInstance().isMail_connect() && !Usuario.getInstance().isMail_validado();
        vh.ivImage.setEnabled(true);
        if (isEnable) {
            vh.tvText.setVisibility(View.VISIBLE);
            vh.view.setAlpha(1.0f);
        } else {
            vh.tvText.setVisibility(View.GONE);
            vh.view.setAlpha(0.25f);
        }
        vh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || !isEnable) return;
                callback.onConnectItemClick();
            }
        });
    }

    private void loadFTBView(ViewHolder vh, CoinsFreeItem coinsFreeItem) {
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.free_coins_ftbaccount, null));
        vh.tvTitle.setText("");
        vh.tvText.setText(Functions.formatNumber(Usuario.getInstance().getEscudosFTB()));
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        // Same rule as the mail row, using the FTB flags. The Facebook, mail and FTB rows all call
        // the same argument-less onConnectItemClick.
        final boolean isEnable = !Usuario.getInstance().isFtb_connect() && !Usuario.getInstance().isFtb_validado();
        vh.ivImage.setEnabled(true);
        if (isEnable) {
            vh.view.setAlpha(1.0f);
            vh.tvText.setVisibility(View.VISIBLE);
        } else {
            vh.view.setAlpha(0.25f);
            vh.tvText.setVisibility(View.GONE);
        }
        vh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || !isEnable) return;
                callback.onConnectItemClick();
            }
        });
    }

    private void loadVideosView(ViewHolder vh, final CoinsFreeItem coinsFreeItem) {
        vh.ivImage.setImageDrawable(ResourcesCompat.getDrawable(vh.ivImage.getResources(), R.drawable.free_coins_video, null));
        vh.tvTitle.setText(Lang.get("shieldcash", "ver_video"));
        vh.tvText.setVisibility(View.GONE);
        if (coinsFreeItem.isPromotion()) {
            vh.ivPromotion.setVisibility(View.VISIBLE);
        } else {
            vh.ivPromotion.setVisibility(View.GONE);
        }
        vh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) return;
                callback.onVideosItemClick();
            }
        });
        // Whether the video row is active is asked of the callback at bind time; false dims the
        // row to half opacity and disables the image.
        if (callback.hasToLoadVideo()) {
            vh.view.setAlpha(1.0f);
            vh.ivImage.setEnabled(true);
        } else {
            vh.view.setAlpha(0.5f);
            vh.ivImage.setEnabled(false);
        }
    }

    /**
     * Caches the child views of one row so recycled rows skip repeated lookups; view is the row
     * root, whose alpha the load methods change.
     */
    static class ViewHolder {
        View view;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvText;
        ImageView ivPromotion;

        public ViewHolder(View v) {
            this.view = v;
            this.ivImage = v.findViewById(com.facebook.R.id.image);
            this.tvTitle = v.findViewById(R.id.titulo);
            this.tvText = v.findViewById(com.tapr.R.id.text);
            this.ivPromotion = v.findViewById(R.id.item_escudos_gratis_iv_promo);
        }
    }

    /**
     * Swaps the backing list and triggers a redraw, which binds the visible rows again and
     * re-reads the Usuario and callback state.
     */
    public void updateItems(List<CoinsFreeItem> freeCoins) {
        this.freeCoins = freeCoins;
        notifyDataSetChanged();
    }

    /**
     * Host-side hooks: four click actions plus hasToLoadVideo, which the adapter asks each time a
     * video row is bound.
     */
    public interface Callback {
        void onTapjoyItemClick();

        void onTapResearchItemClick();

        void onConnectItemClick();

        void onVideosItemClick();

        boolean hasToLoadVideo();
    }

}
