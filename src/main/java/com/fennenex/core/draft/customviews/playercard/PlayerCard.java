/*
 * Renders one player's card as a custom ConstraintLayout that leaves every display decision to a
 * presenter and offers setters that write into the inflated child views. Construction happens in a
 * fixed order: it inflates the card layout, builds a holder of child view references, creates the
 * presenter and binds itself as that presenter's view. loadPlayer then hands a Jugador to the
 * presenter, which calls back into the setters below to fill texts, colors and images. The
 * loading, dialog and level-up callbacks from the shared view contract are left empty here.
 */
package com.fennenex.core.draft.customviews.playercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.core.MainActivity;
import com.fennenex.core.draft.customviews.playercard.presenter.PlayerCardPresenter;
import com.fennenex.core.draft.customviews.playercard.presenter.PlayerCardPresenterImpl;
import com.fennenex.core.draft.customviews.playercard.presenter.PlayerCardView;
import com.fennenex.data.Jugador;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

public class PlayerCard extends ConstraintLayout implements PlayerCardView {
    private PlayerCardPresenter presenter;
    private PlayerCardViewHolder viewHolder;

    public PlayerCard(Context context) {
        super(context);
        initialize();
    }

    public PlayerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PlayerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Views must be inflated and the holder built before the presenter initializes, because
     * presenter.initialize may call setters that read holder fields. No player is set during
     * construction, so that initialize call returns early.
     */
    private void initialize() {
        inflateViews();
        initializePresenter();
        presenter.initialize();
    }

    @Override
    public void setPlayerValue(String playerValue) {
        viewHolder.tvPlayerPoints.setText(playerValue);
    }

    private void initializePresenter() {
        presenter = new PlayerCardPresenterImpl();
        presenter.setView(this);
    }

    private void inflateViews() {
        // Passing attachToRoot as true makes this card the parent of the inflated layout, which is
        // why the holder can find the children through this view.
        LayoutInflater.from(getContext()).inflate(R.layout.player_card, this, true);
        viewHolder = new PlayerCardViewHolder(this);
    }

    public void loadPlayer(Jugador player){
        // Returns silently if no presenter has been created, so nothing is drawn.
        if(presenter == null) return;
        presenter.loadPlayer(player);
    }

    @Override
    public AnalyticsManager getAnalyticsManager() {
        // Casts the context to MainActivity, so a card inflated under any other kind of context
        // throws ClassCastException here.
        return ((MainActivity) getContext()).getAnalyticsManager();
    }

    @Override
    public void loadBackground(String url) {
        // Fetching and caching the image is left to the ImageDownloader singleton, which places
        // the result into the background ImageView.
        ImageDownloader.getInstance().setImageCache(url, viewHolder.ivBackground);
    }

    @Override
    public void setPointsTextText(String text) {
        viewHolder.tvPointsText.setText(text);
    }

    @Override
    public void setTeamText(String text) {
        viewHolder.tvTeam.setText(text);
    }

    @Override
    public void setNameText(String text) {
        viewHolder.tvName.setText(text);
    }

    @Override
    public void setFantasyText(String text) {
        viewHolder.tvFantasyText.setText(text);
    }

    @Override
    public void setFantasyTextColor(int colorRes) {
        // colorRes must be a color resource id, because ContextCompat.getColor resolves it to a
        // color value. A raw color int passed here would fail the resource lookup.
        viewHolder.tvFantasyText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public void setPositionText(String text) {
        viewHolder.tvPosition.setText(text);
    }

    @Override
    public void setPositionTextColor(int colorRes) {
        viewHolder.tvPosition.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public void setPointsText(String text) {
        viewHolder.tvPoints.setText(text);
    }

    @Override
    public void setAstPointsText(String text) {
        viewHolder.tvAst.setText(text);
    }

    @Override
    public void setSltPointsText(String text) {
        viewHolder.tvSlt.setText(text);
    }

    @Override
    public void setRebPointsText(String text) {
        viewHolder.tvReb.setText(text);
    }

    @Override
    public void setTapPointsText(String text) {
        viewHolder.tvTap.setText(text);
    }

    @Override
    public void loadPlayerImage(int imageRes) {
        viewHolder.ivPlayer.setImageResource(imageRes);
    }
    
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLevelUp() {

    }

    @Override
    public void launchPlanetLevelUp() {

    }

    @Override
    public void launchPlayerPlanetUp(Jugador player) {

    }

    @Override
    public void showNoConnectionDialog(String message) {

    }

    @Override
    public void processServerError(Integer method, String title, String message) {

    }
}
