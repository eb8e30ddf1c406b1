/*
 * Drives a two-page negotiation screen that holds up to twenty selected players, ten per page.
 * After setView, initialize renders the static resources and texts and the empty slots, then
 * starts the load interactor; its callback fills the selection and the exchange list and renders
 * both. Clicks move player items between the exchange list and the selection slots, and after each
 * move the accumulated points are checked again. Those points limit further additions, decide
 * whether the prices and the exchange button are shown, and set the price sent on exchange. On
 * pause the selection is stored through the save interactor, and subclasses supply colours,
 * images, texts and both interactors.
 */
package com.fennenex.core.playertransaction.negotiation.presenter;

import com.fennenex.busevents.topplayers.OnTopPlayerOpenNegotiation;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.GetNegotiatingPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.SaveSelectedPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.PlayerTransactionNegotiationEntity;
import com.fennenex.core.playertransaction.negotiation.model.SelectedPlayers;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.ActionExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.data.JavaTools;
import com.fennenex.data.Lang;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class PlayerTransactionNegotiationFragmentPresenterImpl extends BasePresenterImpl implements PlayerTransactionNegotiationFragmentPresenter, GetNegotiatingPlayerTransaction.Callback, SaveSelectedPlayerTransaction.Callback {

    /**
     * Slots shown per page; with MAX_PLAYERS this gives pages 0 and 1, the only pages the arrow
     * handlers switch between.
     */
    private static final int PLAYERS_PER_VIEW = 10;

    private static final int MAX_PLAYERS = 2 * PLAYERS_PER_VIEW;

    private GetNegotiatingPlayerTransaction getNegotiatingPlayerTransaction;

    /**
     * Stays null until the load callback runs, and is replaced by each new load; the save step and
     * getActionExchangeDataItem check it for null.
     */
    private PlayerTransactionNegotiationEntity negotiationEntity;

    private SaveSelectedPlayerTransaction saveSelectedPlayerTransaction;

    private SelectedPlayers selectedPlayers;

    /**
     * Only 0 or 1 is set by the arrow handlers; onPageSelected stores whatever page the view
     * reports.
     */
    private int currentPage;

    /**
     * While true the slots are drawn in editing mode; any add-all or remove-all resets it to
     * false.
     */
    private boolean isEditingMode;

    protected PlayerTransactionNegotiationFragmentView view;

    protected PlayerTransaction playerTransaction;

    public PlayerTransactionNegotiationFragmentPresenterImpl(PlayerTransaction playerTransaction) {
        this.playerTransaction = playerTransaction;
        this.getNegotiatingPlayerTransaction = obtainGetNegotiationInteractor();
        this.selectedPlayers = new SelectedPlayers(MAX_PLAYERS);
        this.currentPage = 0;
        this.saveSelectedPlayerTransaction = obtainSaveSelectedInteractor();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast means any other view type fails here, and every later call depends on this
        // field, so setView must run before initialize.
        this.view = (PlayerTransactionNegotiationFragmentView) view;
    }

    @Override
    public void initialize() {
        loadResources();
        loadTexts();
        renderAllSelectedPlayers();
        fetchPlayerTransactionData();
    }

    /**
     * Draws all twenty slots, including empty ones as null items. Each index is split into page
     * and position, so index 13 is drawn on page 1 at position 3.
     */
    private void renderAllSelectedPlayers() {
        int page;
        int position;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            page = i / PLAYERS_PER_VIEW;
            position = i % PLAYERS_PER_VIEW;
            view.renderSelectedExchangeDataItem(selectedPlayers.get(i), page, position, isEditingMode);
        }
        setSelectedPlayersCounterText();
        renderConditions();
    }

    private void loadResources() {
        view.setTitleBackgroundColor(getTitleBackgroundColor());
        view.setPlayerPositionColor(Functions.getColorPosTienda(this.playerTransaction.getPosicion()));
        view.setBarColor(getBarColor());
        view.setPlayerInfoTextsColor(getCoinsCashColor());
        view.setAddRemoveButtonColor(getAddRemoveButtonColor());
        view.loadLevelImage(this.playerTransaction.getLevel());
        view.loadBackgroundImage(getBackgroundResId());
        view.loadPlayerBackgroundImage(getPlayerBackgroundResId());
        view.loadShieldImage(getShieldUrl(this.playerTransaction.getId_equipo_real()));
        loadPlayer();
    }

    private void loadTexts() {
        view.setSectionTitleText(getSectionTitleText());
        view.setPlayerName(this.playerTransaction.getNombreReducido());
        view.setTeamName(this.playerTransaction.getEquipoApodo());
        view.setExchangeButtonText(Lang.get("top_players", "interchange"));
        view.setTimerDescriptionText(Lang.get("top_players", "to_deal"));
        updateTimerText();
        view.setExchangeTitleText(Lang.get("top_players","players_to_change"));
        setAddAllButtonText();
        view.setFlapText(Lang.get("top_players","my_team"));
        setSelectedPlayersCounterText();
        view.setMainHelpText(Lang.get("top_players","see_conditions_text"));
    }

    private void setSelectedPlayersCounterText() {
        // Shows used slots against the maximum, for example 7/20 when seven slots hold players.
        String counterText = String.format(Locale.getDefault(),"%,d/%,d", selectedPlayers.sizeOfUsedGrids(), MAX_PLAYERS);
        view.setSelectedPlayersCounterText(counterText);
    }

    private void updateTimerText() {
        long negotiationCountdown = this.playerTransaction.getNegotiationCountdown();
        // A countdown of 1 to 30 seconds shows "< 30" rather than exact seconds; zero, negative
        // and larger values go through the shared formatter.
        String negotiationCountdownText = negotiationCountdown > 0 && negotiationCountdown <= 30 ? "< 30" : Functions.getFormattedTextFromSecs(negotiationCountdown,true, false);
        view.setTimerText(negotiationCountdownText);
    }

    private void fetchPlayerTransactionData() {
        view.showLoading();
        getNegotiatingPlayerTransaction.execute(playerTransaction.getId(),this);
    }

    protected abstract void loadPlayer();

    @Override
    public void onGetNegotiatingPlayerTransaction(
            PlayerTransactionNegotiationEntity negotiationEntity
            ,List<PlayerExchangeDataItem> savedSelectedPlayers) {

        // JavaTools.copy gets the loaded transaction and the one held so far before the field is
        // switched to the loaded one below.
        new JavaTools().copy(negotiationEntity.getPlayerTransaction(), this.playerTransaction);
        EventBus.getDefault().post(new OnTopPlayerOpenNegotiation());
        // The selection is cleared before the saved players are applied, so a repeated load does
        // not keep slots from an earlier one.
        selectedPlayers.clear();
        selectedPlayers.setAll(savedSelectedPlayers);
        // Must be set before the rendering below, because renderExchangeDataItems and the action
        // item lookup read it.
        this.negotiationEntity = negotiationEntity;
        this.playerTransaction = this.negotiationEntity.getPlayerTransaction();
        view.setInfoText(playerTransaction.getNegotiationInfo());
        view.hideLoading();
        renderAllSelectedPlayers();
        renderExchangeDataItems();
    }

    @Override
    public void onTimerUpdate() {
        updateTimerText();

        // The screen closes as soon as the countdown reaches zero or goes below it.
        if(this.playerTransaction.getNegotiationCountdown() <= 0) {
            view.closeFragment();
        }
    }

    @Override
    public void onExchangeDataItemButtonClick(ExchangeDataItem item) {
        // type 0: action item, otherwise a player item
        if(item.getType() == 0) {
            processAddRemoveAction((ActionExchangeDataItem)item);
        } else {
            processPlayerExchangeDataItem((PlayerExchangeDataItem)item);
        }
    }

    /**
     * Puts the clicked player into the first empty slot. If every slot is full, the click does
     * nothing.
     */
    private void processPlayerExchangeDataItem(PlayerExchangeDataItem item) {
        int targetIndex = -1;
        for (int i = 0; i < selectedPlayers.size(); i++) {
            if(selectedPlayers.get(i) == null) {
                targetIndex = i;
                break;
            }
        }

        if(targetIndex == -1) {
            return;
        }

        // The limit is checked before the player is added, so the last player can push the total
        // past the maximum: with max 100 and 90 already held, a 30-point player is still added,
        // giving 120. getBasePrice caps this.
        if(hasReachedPointsLimit()) {
            view.showPointsLimitReachedError(Lang.get("top_players","players_limit_reached"));
            return;
        }

        selectedPlayers.set(item,targetIndex);

        // The player leaves the exchange list while it sits in a slot; the delete and remove-all
        // paths add it back.
        this.negotiationEntity.getExchangeDataItems().remove(item);
        renderExchangeDataItems();
        // The action item is set to add-all while the total is below the conditions threshold, and
        // to remove-all once it reaches it.
        switchActionExchangeDataItem(!hasEnoughPointsToSeeConditions());

        // A slot index of 12 gives page 1, and the view is moved there if it shows the other page.
        int targetPage = targetIndex / PLAYERS_PER_VIEW;
        renderSingleSelectedPlayer(item, targetPage, targetIndex);

        if(currentPage != targetPage) {
            switchCurrentPage();
        }
    }

    private boolean hasReachedPointsLimit() {
        return this.selectedPlayers.getAccPoints() >= this.playerTransaction.getMaxNegotiationPoints();
    }

    private void renderSingleSelectedPlayer(PlayerExchangeDataItem item,int targetPage,int targetIndex) {
        view.renderSelectedExchangeDataItem(item,targetPage,targetIndex % PLAYERS_PER_VIEW,isEditingMode);
        setSelectedPlayersCounterText();
        renderConditions();
    }

    /**
     * Prices are written and the exchange button enabled only once the total reaches the
     * threshold. The points bar is redrawn in both cases.
     */
    private void renderConditions() {
        if(hasEnoughPointsToSeeConditions()) {
            renderCurrencyInfo();
            enableConditions();
        } else {
            disableConditions();
        }

        view.renderPointsBar(selectedPlayers.getAccPoints(), this.playerTransaction);
    }

    private boolean hasEnoughPointsToSeeConditions() {
        return this.selectedPlayers.getAccPoints() >= this.playerTransaction.getPointsToSeeConditions();
    }

    private void renderCurrencyInfo() {
        view.setCoinsText(String.format(Locale.getDefault(),"%,d",getCoinsPrice()));
        view.setCashText(String.format(Locale.getDefault(),"%,d",getCashPrice()));
    }

    private void enableConditions() {
        view.enableExchangeButton();
        view.showCurrencyInfo();
        view.hideMainHelpText();
    }

    private void disableConditions() {
        view.disableExchangeButton();
        view.hideCurrencyInfo();
        view.showMainHelpText();
    }

    /**
     * Toggles between page 0 and 1 through the arrow handlers, so the arrows are updated too.
     */
    private void switchCurrentPage() {
        if(this.currentPage != 1) {
            onRightArrowButtonClick();
        } else {
            onLeftArrowButtonClick();
        }
    }

    private void processAddRemoveAction(ActionExchangeDataItem actionExchangeDataItem) {
        if(actionExchangeDataItem.isAddAll()) {
            addAllPlayers();
        } else {
            removeAllPlayers();
        }

        // The edit toggle resets here, and the full redraw covers every slot the bulk action
        // changed.
        isEditingMode = false;
        renderAllSelectedPlayers();
        renderExchangeDataItems();
    }

    private void setRemoveAllButtonText() {
        view.setAddRemoveText(Lang.get("top_players","remove_all"));
    }

    private void setAddAllButtonText() {
        view.setAddRemoveText(Lang.get("top_players","add_all"));
    }

    /**
     * Each filled slot is emptied and its player returned to the exchange list. The list is then
     * sorted with ItemComparator so returned players fall back into order.
     */
    private void removeAllPlayers() {
        for (int i = 0; i < selectedPlayers.size(); i++) {
            PlayerExchangeDataItem player = selectedPlayers.get(i);

            if(player != null) {
                this.negotiationEntity.getExchangeDataItems().add(player);
                selectedPlayers.set((PlayerExchangeDataItem)null,i);
            }
        }

        switchActionExchangeDataItem(true);
        Collections.sort(this.negotiationEntity.getExchangeDataItems(),new ExchangeDataItem.ItemComparator());
    }

    /**
     * Only the first type 0 item is changed. Null flips its current flag, and any other value is
     * set as given; callers here always pass a value.
     */
    private void switchActionExchangeDataItem(Boolean forceValue) {
        for (ExchangeDataItem item: this.negotiationEntity.getExchangeDataItems()) {
            if(item.getType() != 0) {
                continue;
            }

            ActionExchangeDataItem actionExchangeDataItem = (ActionExchangeDataItem) item;
            if(forceValue == null) {
                actionExchangeDataItem.setAddAll(!actionExchangeDataItem.isAddAll());
            } else {
                actionExchangeDataItem.setAddAll(forceValue);
            }

            break;
        }
    }

    /**
     * If no negotiation is loaded yet, this closes the screen and returns null. Callers treat null
     * as having no action item.
     */
    private ActionExchangeDataItem getActionExchangeDataItem() {
        if(this.negotiationEntity == null) {
            view.closeFragment();
        } else {
            for (ExchangeDataItem item: this.negotiationEntity.getExchangeDataItems()) {
                if(item.getType() == 0) {
                    return (ActionExchangeDataItem)item;
                }
            }
        }

        return null;
    }

    /**
     * Walking backwards and then reversing the free players keeps them in list order, while busy
     * players stay in reverse order. Free players are added first, and filling stops when no slot
     * is empty, the list runs out or the points limit is reached.
     */
    private void addAllPlayers() {
        List<PlayerExchangeDataItem> openPlayers = new ArrayList<>();
        List<PlayerExchangeDataItem> closedPlayers = new ArrayList<>();
        PlayerExchangeDataItem player;

        for (int i = this.negotiationEntity.getExchangeDataItems().size() - 1; i >= 0 ; i -- ) {
            ExchangeDataItem item = this.negotiationEntity.getExchangeDataItems().get(i);
            if(1 == item.getType()) {
                player = (PlayerExchangeDataItem)item;
                if(player.isBusy()) {
                    closedPlayers.add(player);
                } else {
                    openPlayers.add(player);
                }
            }
        }

        Collections.reverse(openPlayers);

        List<PlayerExchangeDataItem> mergedList = openPlayers;
        mergedList.addAll(closedPlayers);

        List<PlayerExchangeDataItem> playersToRemove = new ArrayList<>();
        for (int i = 0; selectedPlayers.hasEmptyGrid() && i < mergedList.size() && !hasReachedPointsLimit(); i++) {
            player = mergedList.get(i);
            selectedPlayers.set(player);
            playersToRemove.add(player);
        }

        // Only the players that were added leave the exchange list; setting the flag to false
        // makes the button read remove-all.
        this.negotiationEntity.getExchangeDataItems().removeAll(playersToRemove);
        switchActionExchangeDataItem(false);
    }

    @Override
    public void onLeftArrowButtonClick() {
        if(this.currentPage == 0) {
            view.hideLeftArrow();
            return;
        }

        this.currentPage = 0;
        view.hideLeftArrow();
        view.showRightArrow();
        view.switchToPage(this.currentPage);
    }

    @Override
    public void onRightArrowButtonClick() {
        if(this.currentPage == 1) {
            view.hideRightArrow();
            return;
        }

        this.currentPage = 1;
        view.hideRightArrow();
        view.showLeftArrow();
        view.switchToPage(this.currentPage);
    }

    @Override
    public void onGridButtonClick(PlayerExchangeDataItem player) {
        if(player == null) {
            view.openFlap();
        } else {
            this.isEditingMode = !isEditingMode;
            renderAllSelectedPlayers();
        }
    }

    @Override
    public void onGridDeleteButtonClick(PlayerExchangeDataItem player,int index) {
        // The view reports a position within the current page, so this local is the overall slot
        // index despite its name: page 1, position 4 gives slot 14, and page 1 again below.
        int page = this.currentPage * PLAYERS_PER_VIEW + index;
        int targetPage = page / PLAYERS_PER_VIEW;
        selectedPlayers.set((PlayerExchangeDataItem)null,page);
        renderSingleSelectedPlayer(null,targetPage,index);
        // The deleted player goes back to the exchange list and the list is sorted again, as in
        // removeAllPlayers.
        this.negotiationEntity.getExchangeDataItems().add(player);
        Collections.sort(this.negotiationEntity.getExchangeDataItems(),new ExchangeDataItem.ItemComparator());
        switchActionExchangeDataItem(!hasEnoughPointsToSeeConditions());
        renderExchangeDataItems();
    }

    private void renderExchangeDataItems() {
        view.renderExchangeDataItems(this.negotiationEntity.getExchangeDataItems());
        setAddRemoveButtonText();
    }

    private void setAddRemoveButtonText() {
        ActionExchangeDataItem actionExchangeDataItem = getActionExchangeDataItem();
        // With no action item the button falls back to the add-all text.
        if(actionExchangeDataItem == null || actionExchangeDataItem.isAddAll()) {
            setAddAllButtonText();
        } else {
            setRemoveAllButtonText();
        }
    }

    @Override
    public void onAddRemoveButtonClick() {
        ActionExchangeDataItem item = getActionExchangeDataItem();

        if(item == null) {
           return;
        }

        processAddRemoveAction(item);
    }

    @Override
    public void onSaveSelectedPlayerTransaction() {
    }

    @Override
    public void onPause() {
        saveSelectedPlayerTransactionIfNeeded();
    }

    private void saveSelectedPlayerTransactionIfNeeded() {
        // Saving is skipped when the saved selection has not loaded yet or the countdown is exactly 0.
        if(this.negotiationEntity == null || this.playerTransaction.getNegotiationCountdown() == 0) {
            return;
        }

        this.saveSelectedPlayerTransaction.execute(
                this.playerTransaction.getId(),selectedPlayers,this);
    }

    @Override
    public void onInfoButtonClick() {
        if(view.isInfoTextVisible()) {
            view.hideInfoText();
        } else {
            view.showInfoText();
        }
    }

    @Override
    public void onExchangeButtonClick() {
        NegotiationData negotiationData = new NegotiationData(
                this.playerTransaction,
                this.selectedPlayers.getAsList(),
                getCashPrice(),
                getCoinsPrice()
        );

        view.launchNegotiationConfirmation(negotiationData);
    }

    private long getCashPrice() {
        float cashPriceConst = 0.25f;
        float coinCoefficient = 100000;
        // Cash is a quarter of the base price scaled by 100000: a base of 200 gives (int)(200 ×
        // 0.25 × 100000) = 5,000,000.
        return (int)(getBasePrice() * cashPriceConst * coinCoefficient);
    }

    private long getCoinsPrice() {
        float cashPriceConst = 0.25f;
        // Coins are the base minus its truncated quarter: a base of 200 gives 200 − 50 = 150.
        return getBasePrice() - (int)(getBasePrice() * cashPriceConst);
    }

    /**
     * The base price is the initial points minus the selected points, with the selected points
     * capped at the maximum. With initial 500, max 300 and 340 selected, the cap gives 300 and the
     * base is 200, truncated to int.
     */
    private int getBasePrice() {
        float maxNegotiationPoints = this.playerTransaction.getMaxNegotiationPoints();
        float accPoints = this.selectedPlayers.getAccPoints();
        float negotiationPoints = accPoints > maxNegotiationPoints ? maxNegotiationPoints : accPoints;
        return (int)(this.playerTransaction.getNegotiationInitialPoints() - negotiationPoints);
    }

    @Override
    public void onPlayerTransactionCloseNegotiation() {
        view.closeFragment();
    }

    @Override
    public void onPageSelected(int page) {
        // Keeps the arrows in step when the view changes page itself; any page other than 1 gets
        // the page 0 arrow state.
        this.currentPage = page;
        if(page != 1) {
            view.hideLeftArrow();
            view.showRightArrow();
        } else {
            view.hideRightArrow();
            view.showLeftArrow();
        }
    }

    @Override
    public void onPlayerTransactionProfileButtonClick() {
        view.launchPlayerProfile(this.playerTransaction);
    }

    @Override
    public void onPlayerTransactionRequirementsError() {
        view.showInfoText();
    }

    /**
     * Hooks for subclasses, which supply the screen's visual resources, section title and both
     * interactors.
     */
    protected abstract int getBackgroundResId();

    protected abstract int getPlayerBackgroundResId();

    protected abstract int getTitleBackgroundColor();

    protected abstract int getBarColor();

    protected abstract int getCoinsCashColor();

    protected abstract int getAddRemoveButtonColor();

    protected abstract String getShieldUrl(int teamId);

    protected abstract String getSectionTitleText();

    protected abstract GetNegotiatingPlayerTransaction obtainGetNegotiationInteractor();

    protected abstract SaveSelectedPlayerTransaction obtainSaveSelectedInteractor();

}
