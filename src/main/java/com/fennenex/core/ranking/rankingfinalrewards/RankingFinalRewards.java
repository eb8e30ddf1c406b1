/*
 * Shows a popup for a league promotion reward whose prize arrives as a serialized argument. The
 * real layout is inflated on its own and pushed as a layer onto the host interface under an id set
 * on its root, while the fragment itself returns an empty layout; onDestroyView removes that layer
 * again. In onActivityCreated a presenter is built from the prize, given this view and
 * initialized, and then the collect button is wired to it. The presenter fills texts, a tint and
 * up to two reward slots, and each reward is drawn by its type into a basic or a player item
 * layout.
 */
package com.fennenex.core.ranking.rankingfinalrewards;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.ranking.rankingfinalrewards.presenter.RankingFinalRewardsPresenter;
import com.fennenex.core.ranking.rankingfinalrewards.presenter.RankingFinalRewardsPresenterImpl;
import com.fennenex.core.ranking.rankingfinalrewards.presenter.RankingFinalRewardsView;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CashGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CoinsGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.EquipmentGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.PlayerGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.giftbonus.RenewalsDaysGiftBonus;
import com.fennenex.data.Lang;
import com.fennenex.data.PremioLiga;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;

import java.util.List;
import java.util.Locale;

/**
 * Esta clase muestra la pantalla emergente para la recompensa de la prommoción en la liga.
 */
public class RankingFinalRewards extends CommonFragment implements RankingFinalRewardsView {
    /**
     * Key under which newInstance stores the prize and obtainPromotion reads it back.
     */
    private static final String ARG_PROMO_PARAM = "arg_param_promotion";

    private RankingFinalRewardsViewHolder viewHolder;
    private RankingFinalRewardsPresenter presenter;
    /**
     * Id set on the layer's root view; isFullScreenFragment and onDestroyView find the layer by
     * it.
     */
    private int safeLayoutId;

    /**
     * The prize travels in the fragment arguments, which the framework restores when it recreates
     * the fragment through the empty constructor.
     */
    public static RankingFinalRewards newInstance(PremioLiga premioLiga) {
        RankingFinalRewards fragment = new RankingFinalRewards();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROMO_PARAM, premioLiga);
        fragment.setArguments(args);

        return fragment;
    }

    public RankingFinalRewards() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.ranking_final_rewards);
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.ranking_final_rewards, container, false);
        // Setting the obtained id on the layer root is what lets the layer be found and removed
        // later by the same id.
        view.setId(safeLayoutId);
        viewHolder = new RankingFinalRewardsViewHolder(view);

        miInterfaz.setLayer(view);

        // The fragment's own view is an empty placeholder; everything the user sees lives in the
        // layer added above.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
        // Counts as full screen only while the layer is still attached to the host interface.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public void onDestroyView() {
        // The layer is removed before the parent tears down the view, so it does not stay on
        // screen after the fragment's view is gone.
        miInterfaz.removeLayerById(safeLayoutId);

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is built from the arguments and given this view before initialize runs,
        // since initialize fills the view through it.
        initializeFragment();

        presenter.initialize();
        hookListeners();
    }

    private void hookListeners() {
        viewHolder.tvpCollect.setOnClickListener(v -> presenter.onCollectPromotionButtonClick());
    }

    private void initializeFragment() {
        PremioLiga promotion = obtainPromotion();

        presenter = new RankingFinalRewardsPresenterImpl(promotion);
        presenter.setView(this);
    }

    private PremioLiga obtainPromotion() {
        // Requires the fragment to have been created through newInstance; without arguments
        // getArguments returns null.
        return (PremioLiga) getArguments().getSerializable(ARG_PROMO_PARAM);
    }

    @Override
    public void setTitleText(String text) {
        viewHolder.tvTitle.setText(text);
    }

    @Override
    public void setRewardDescriptionText(String text) {
        viewHolder.tvRewardDescription.setText(text);
    }

    @Override
    public void setCollectButtonText(String text) {
        viewHolder.tvpCollect.setText(text);
    }

    @Override
    public void setDescriptionText(String text) {
        viewHolder.tvDescription.setText(text);
    }

    @Override
    public void loadCircleColorTint(int leagueColor) {
        viewHolder.ivCircle.setColorFilter(leagueColor);
    }

    @Override
    public void loadRewardsItems(List<GiftBonus> rewards) {
        // Only the first two rewards are shown: an empty list leaves both slots untouched, one
        // reward fills only the first slot, and a third or later reward is ignored.
        if (rewards.size() == 0) {
            return;
        }

        loadRewardItem(rewards.get(0), viewHolder.llRewardContainer1);

        if (rewards.size() <= 1) {
            return;
        }

        loadRewardItem(rewards.get(1), viewHolder.llRewardContainer2);
    }

    private void loadRewardItem(GiftBonus giftBonus, LinearLayout linearLayout) {
        // Clearing first makes a repeated call replace the slot's content instead of appending to
        // it.
        linearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The view stays null for any type outside the five cases, which leaves the slot empty
        // after the clearing above.
        View view = null;
        switch (giftBonus.getType()) {
            case COINS:
                view = inflater.inflate(R.layout.item_ranking_reward_basic, linearLayout, false);
                loadCoinsRewardItem((CoinsGiftBonus) giftBonus, view);
                break;
            case CASH:
                view = inflater.inflate(R.layout.item_ranking_reward_basic, linearLayout, false);
                loadCashRewardItem((CashGiftBonus) giftBonus, view);
                break;
            case EQUIPMENT:
                view = inflater.inflate(R.layout.item_ranking_reward_basic, linearLayout, false);
                loadEquipmentRewardItem((EquipmentGiftBonus) giftBonus, view);
                break;
            case PLAYER:
                // Only the player reward uses its own layout with a player drawing; all other
                // types share the basic item layout.
                view = inflater.inflate(R.layout.item_ranking_reward_player, linearLayout, false);
                loadPlayerRewardItem((PlayerGiftBonus) giftBonus, view);
                break;
            case RENEWALS_DAYS:
                view = inflater.inflate(R.layout.item_ranking_reward_basic, linearLayout, false);
                loadRenewalsDaysRewardItem((RenewalsDaysGiftBonus) giftBonus, view);
                break;
        }

        if (view != null) {
            linearLayout.addView(view);
        }
    }

    private void loadRenewalsDaysRewardItem(RenewalsDaysGiftBonus giftBonus, View view) {
        ImageView ivImage = view.findViewById(R.id.item_ranking_reward_basic_iv_image);
        TextView tvTitle = view.findViewById(R.id.item_ranking_reward_basic_tv_title);
        TextView tvDescription = view.findViewById(R.id.item_ranking_reward_basic_tv_description);

        // The plus icon is hidden in every reward item this fragment builds.
        view.findViewById(R.id.item_ranking_reward_basic_iv_plus).setVisibility(View.GONE);

        ivImage.setImageResource(R.drawable.sprints_prize_days);
        // The amount gets grouping separators, e.g. 1500 becomes "1,500" under an English default
        // locale.
        String title = String.format(Locale.getDefault(), "%,d", giftBonus.getAmount());
        tvTitle.setText(title);

        tvDescription.setText(Lang.get("comun", "dias"));
    }

    private void loadPlayerRewardItem(PlayerGiftBonus giftBonus, View view) {
        PlayerView playerView = view.findViewById(R.id.item_ranking_reward_player_playerview);
        TextView tvTitle = view.findViewById(R.id.item_ranking_reward_player_tv_title);
        TextView tvDescription = view.findViewById(R.id.item_ranking_reward_player_tv_description);

        view.findViewById(R.id.item_ranking_reward_player_iv_plus).setVisibility(View.GONE);

        playerView.drawPlayer(giftBonus.getPlayer());
        tvTitle.setText(giftBonus.getPlayer().getNombreReducido());
        tvDescription.setText(Lang.get("mercado", "jugador"));
    }

    private void loadEquipmentRewardItem(EquipmentGiftBonus giftBonus, View view) {
        // The cast requires the basic item layout's root to be a ConstraintLayout, since its
        // constraints are edited below.
        ConstraintLayout container = (ConstraintLayout) view;
        ImageView ivImage = container.findViewById(R.id.item_ranking_reward_basic_iv_image);
        container.findViewById(R.id.item_ranking_reward_basic_iv_plus).setVisibility(View.GONE);
        TextView tvTitle = container.findViewById(R.id.item_ranking_reward_basic_tv_title);
        TextView tvDescription = container.findViewById(R.id.item_ranking_reward_basic_tv_description);

        // The image is forced to a 40 dp square by cloning the item's constraints, converting dp
        // to pixels with the display density and applying them back, e.g. density 2.0 gives 80 px;
        // the int cast drops any fraction.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        float imgSizeInDp = 40;
        float imgSizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imgSizeInDp, ivImage.getResources().getDisplayMetrics());
        constraintSet.constrainWidth(ivImage.getId(), (int) imgSizeInPx);
        constraintSet.constrainHeight(ivImage.getId(), (int) imgSizeInPx);
        constraintSet.applyTo(container);


        // Cargamos la imagen del equipamiento dentro de la ImageView
        ImageDownloader imageDownloader = ImageDownloader.getInstance();
        // The image address joins the downloader's base URL, a dot and the equipment's image
        // value.
        String avatarUrl = imageDownloader.getUrl(false) + "." + giftBonus.getData().getImage();
        imageDownloader.setImageCache(avatarUrl, ivImage);

        // Indicamos las partidas válidas
        int matches = giftBonus.getData().getValidMatches();
        // The match count gets an "x" prefix with grouping, e.g. 3 becomes "x3" and 1200 becomes
        // "x1,200".
        String formattedMatches = String.format(Locale.getDefault(), "x%,d", matches);
        tvTitle.setText(String.format(Locale.getDefault(), "%s", formattedMatches));

        tvDescription.setText(giftBonus.getData().getName());
    }

    private void loadCashRewardItem(CashGiftBonus giftBonus, View view) {
        ImageView ivImage = view.findViewById(R.id.item_ranking_reward_basic_iv_image);
        TextView tvTitle = view.findViewById(R.id.item_ranking_reward_basic_tv_title);
        TextView tvDescription = view.findViewById(R.id.item_ranking_reward_basic_tv_description);

        view.findViewById(R.id.item_ranking_reward_basic_iv_plus).setVisibility(View.GONE);

        ivImage.setImageResource(R.drawable.league_prizes_cash);
        String title = String.format(Locale.getDefault(), "%,d", giftBonus.getAmount());
        tvTitle.setText(title);

        tvDescription.setText(Lang.get("comun", "cash"));
    }

    private void loadCoinsRewardItem(CoinsGiftBonus giftBonus, View view) {
        ImageView ivImage = view.findViewById(R.id.item_ranking_reward_basic_iv_image);
        TextView tvTitle = view.findViewById(R.id.item_ranking_reward_basic_tv_title);
        TextView tvDescription = view.findViewById(R.id.item_ranking_reward_basic_tv_description);

        view.findViewById(R.id.item_ranking_reward_basic_iv_plus).setVisibility(View.GONE);

        ivImage.setImageResource(R.drawable.league_prizes_coins);
        String title = String.format(Locale.getDefault(), "%,d", giftBonus.getAmount());
        tvTitle.setText(title);

        tvDescription.setText(Lang.get("comun", "escudos"));
    }

    @Override
    public void closeFragment() {
        // Finishing goes through the host interface; the layer itself is removed in onDestroyView.
        miInterfaz.finishFragment();
    }
}
