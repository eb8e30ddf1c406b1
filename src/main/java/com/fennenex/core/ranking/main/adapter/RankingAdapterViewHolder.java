/*
 * Binds one ranking row: rank number, name, formatted points, franchise shield, a trend or tab
 * icon, and a VIP badge. fillDataInViews is the single entry point and runs four loaders in
 * sequence. Rows belonging to the logged-in user, matched by id against Usuario, get extra views:
 * last-month text, the previous position, and a planet-coloured background. Because RecyclerView
 * reuses holders, every loader sets both branches of each visual state, so nothing left over from
 * a previous row survives.
 */
package com.fennenex.core.ranking.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.main.model.TabRankingType;
import com.fennenex.core.ranking.main.model.UserRanking;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.downloaders.ShieldDownloader;
import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.VipImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class RankingAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * ARGB colours: the first applies to the top-three position badge, and the other two alternate
     * as row backgrounds.
     */
    private static final int POSITION_FIRSTS_POS = 0xff8f8f8f; //gris
    private static final int POSITION_EVEN_POS = 0xff292929; //gris oscuro
    private static final int POSITION_ODD_POS = 0xff333333; //gris oscuro apagado
    private AutoScaleTextView tvPosition;
    private TextView tvName;
    private AutoScaleTextView tvPoints;
    private ImageView ivShield;
    private ShieldDownloader shieldDownloader;
    private ImageView ivPoints;
    private View vUserBackground;
    private TextView tvUserLastMonth;
    private TextView tvUserLastMonthPosition;
    private VipImageView vipUserImageView;
    private VipImageView vipImageView;

    RankingAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
        tvPosition = itemView.findViewById(R.id.item_ranking_tv_pos);
        tvName = itemView.findViewById(R.id.item_ranking_tv_table_title_single);
        tvPoints = itemView.findViewById(R.id.item_ranking_tv_points);
        ivShield = itemView.findViewById(R.id.item_ranking_iv_shield);
        shieldDownloader = new ShieldDownloader();
        ivPoints = itemView.findViewById(R.id.item_ranking_iv_points);
        vUserBackground = itemView.findViewById(R.id.item_ranking_v_bottom);
        tvUserLastMonth = itemView.findViewById(R.id.item_ranking_tv_last_month);
        tvUserLastMonthPosition =
                itemView.findViewById(R.id.item_ranking_tv_user_rank_position);
        vipUserImageView = itemView.findViewById(R.id.item_ranking_user_viv_vip);
        vipImageView = itemView.findViewById(R.id.item_ranking_viv_vip);
    }

    /**
     * The ranking argument carries the real rank, while position is the 1-based row index from the
     * adapter; the two can differ.
     */
    public void fillDataInViews(
            TabRankingType tabRankingType, UserRanking ranking,
            int lastUserPosition, int position) {
        loadPosition(ranking.getPosition(), position);
        loadBackground(position);
        loadUserRanking(lastUserPosition, ranking);
        loadTabRankingIcon(tabRankingType, lastUserPosition, ranking);
    }

    private void loadTabRankingIcon(
            TabRankingType tabRankingType, int lastUserPosition, UserRanking ranking) {
        // Cancels any pending image download targeting ivPoints from an earlier bind. Otherwise a
        // late country flag could overwrite the icon set here.
        ImageLoader.getInstance().cancelDisplayTask(ivPoints);
        boolean isCurrentUserRanking =
                ranking.getId() == Usuario.getInstance().getUserId();
        if (isCurrentUserRanking) {
            // A larger rank number means a lower place. For example, rank 12 against last position
            // 8 shows the down icon, 5 against 8 shows up, and 8 against 8 shows maintain.
            if (ranking.getPosition() > lastUserPosition) {
                ivPoints.setImageResource(R.drawable.icon_down_rank);
            } else if (ranking.getPosition() < lastUserPosition) {
                ivPoints.setImageResource(R.drawable.icon_up_rank);
            } else {
                ivPoints.setImageResource(R.drawable.icon_maintain_rank);
            }
            // Exactly one of the two VIP views is visible per row; the user's own badge reads its
            // visibility from Usuario rather than from the ranking entry.
            vipUserImageView.setVisibility(View.VISIBLE);
            vipImageView.setVisibility(View.GONE);
            vipUserImageView.loadVisibility(Usuario.getInstance().getVipVisibility(),
                    Usuario.getInstance().getUserId());
        } else {

            // A tab type outside these cases sets no image and leaves ivPoints as it was.
            switch (tabRankingType) {
                case PLANET:
                case GLOBAL:
                    ivPoints.setImageResource(R.drawable.icon_rank);
                    break;
                case COUNTRY:
                    // Concatenates the CDN base URL, the image prefix, "flag_", the entry's
                    // country value and ".png".
                    String url = String.format("%s%s.flag_%s.png",
                            Config.config_cdn_base_url,
                            Config.img_prefix,
                            ranking.getCountry());
                    ImageLoader.getInstance().displayImage(url, ivPoints);
                    break;
            }
            vipUserImageView.setVisibility(View.GONE);
            vipImageView.setVisibility(View.VISIBLE);
            vipImageView.loadVisibility(ranking.getVisibilityType(), ranking.getId());
        }
    }

    private void loadUserRanking(
            int lastUserPosition, UserRanking ranking) {
        tvName.setText(ranking.getName());
        // Uses "%,d" with the default locale, so 12345 becomes "12,345" in an English locale and
        // may use other separators elsewhere.
        tvPoints.setText(String.format(
                Locale.getDefault(), "%,d", ranking.getPoints()));
        String url = shieldDownloader.getUrl(ranking.getFranchiseId());
        ImageLoader.getInstance().displayImage(url, ivShield);

        boolean isCurrentUserRanking =
                ranking.getId() == Usuario.getInstance().getUserId();
        if (isCurrentUserRanking) {
            tvUserLastMonth.setText(Lang.get("ranking", "last_month"));
            // Substitutes the "$$$" placeholder in the translated text with the grouped last
            // position.
            tvUserLastMonthPosition.setText(
                    Lang.get("ranking", "user_last_position").replace("$$$",
                            String.format(Locale.getDefault(), "%,d", lastUserPosition)));
            // The background colour comes from the planet of the logged-in user, not from the
            // ranking entry.
            vUserBackground.setBackgroundColor(
                    Config.planetsManager.
                            getPlanet(Usuario.getInstance().getPlanetId()).getColor());
            showCurrentUserViews();
        } else {
            // Required for non-user rows because a recycled holder may still show the user-only
            // views.
            hideCurrentUserViews();
        }
    }

    private void hideCurrentUserViews() {
        vUserBackground.setVisibility(View.GONE);
        tvUserLastMonth.setVisibility(View.GONE);
        tvUserLastMonthPosition.setVisibility(View.GONE);
    }

    private void showCurrentUserViews() {
        vUserBackground.setVisibility(View.VISIBLE);
        tvUserLastMonth.setVisibility(View.VISIBLE);
        tvUserLastMonthPosition.setVisibility(View.VISIBLE);
    }

    private void loadBackground(int position) {
        // Combined with the 1-based position, row 1 gets the odd colour and row 2 the even colour,
        // alternating from there.
        boolean isPositionEven = position % 2 == 0;
        itemView.setBackgroundColor(isPositionEven ? POSITION_EVEN_POS : POSITION_ODD_POS);
    }

    private void loadPosition(int position, int itemPosition) {
        tvPosition.setText(String.format(Locale.getDefault(), "%,d", position));
        // Highlighting depends on row index rather than rank, so rows 1 to 3 are always
        // highlighted and row 4 onward is not.
        if (itemPosition <= 3) {
            tvPosition.setBackgroundColor(POSITION_FIRSTS_POS);
            tvPosition.setTextColor(POSITION_EVEN_POS);
        } else {
            tvPosition.setTextColor(Color.WHITE);
            // Colour 0 is fully transparent, which clears a highlight left by a recycled top-three
            // holder.
            tvPosition.setBackgroundColor(0);
        }
    }
}
