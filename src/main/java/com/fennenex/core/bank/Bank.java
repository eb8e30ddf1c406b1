/*
 * Runs the bank screen, where the user moves money between cash on hand and the bank by dragging
 * between a money image and a safe, then entering an amount in a popup. The fragment is the
 * passive view of a BankPresenter: touch and drag events are forwarded to the presenter, and the
 * presenter calls back through BankView to show popups, lights, sounds, dialogs and updated
 * balances. Setup in onActivityCreated must finish before any callback, because every handler
 * reads views cached there. releaseAll drops those references when the view is destroyed, so no
 * callback may reach this fragment afterwards.
 */
package com.fennenex.core.bank;

import android.content.ClipData;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.bank.presenter.BankPresenter;
import com.fennenex.core.bank.presenter.BankPresenterImpl;
import com.fennenex.core.bank.presenter.BankView;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.tools.UIUtils;
import com.fennenex.view.CountingTextView;

/**
 * Implements BankView; the presenter decides every state change, and this class only renders it
 * and reports input back.
 */
public class Bank extends CommonFragment implements BankView {
    private BankPresenter bankPresenter;
    private View vCash, vBank;
    private CountingTextView tvCurrentCash, tvBankCash;
    private View vContent, vPopup, vInfoBank, vInfoCash;
    private ImageView ivDragMoney, ivSafeLight;
    private Views vw;

    private View.OnClickListener oclOnEditTextClick;
    private View.OnClickListener oclOnPopupActionAll;
    private View.OnClickListener oclOnPopupAction;
    private View.OnClickListener oclOnPopupClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.banco, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is created and given this view before the views are looked up, so anything
        // initialize calls back into must not depend on the cached views.
        bankPresenter = new BankPresenterImpl();
        bankPresenter.setView(this);
        bankPresenter.initialize();
        // vw must exist before the next five calls, which all look up views through it;
        // loadResources and setCustomColors also rely on fields set by initializeVariables.
        vw = new Views(getView());
        initializeVariables();
        loadTexts();
        loadListeners();
        loadResources();
        setCustomColors();

    }

    private void initializeVariables() {
        // Caches the balance counters, popup, content and drag views once, so later callbacks
        // avoid repeated lookups.
        tvCurrentCash = (CountingTextView) vw.get(R.id.banco_tv_cash_actual);
        tvBankCash = (CountingTextView) vw.get(R.id.banco_tv_cantidad_guardada);
        vPopup = vw.get(R.id.banco_ll_popup);
        vContent = vw.get(R.id.banco_ll_content);
        ivDragMoney = (ImageView) vw.get(R.id.banco_iv_dragged_money);
        ivSafeLight = (ImageView) vw.get(R.id.banco_iv_safelight);
        vInfoBank = vContent.findViewById(R.id.banco_ll_infobank);
        vInfoCash = vContent.findViewById(R.id.banco_ll_infocash);
    }


    private void loadTexts(){
        ((TextView)vw.get(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_bank));
        ((TextView)vw.get(R.id.banco_tv_dinero_en_el_banco)).setText(Lang.get(R.string.bank_moneyOnBank));
        ((TextView)vw.get(R.id.banco_tv_max_millones)).setText(Lang.get(R.string.bank_maxMillions, Functions.formatearNumero(Empleados.getFinanzasEmp().getAbilities().getMillonesBanco() * 1000000)));
        ((TextView)vw.get(R.id.banco_tv_presupuesto)).setText(Lang.get(R.string.common_budget));
        ((TextView)vw.get(R.id.banco_tv_dragdrop)).setText(Lang.get(R.string.bank_dragDropDesc));
    }

    /**
     * Tints the drag icon and both headers with the team's main color and sets the header text to
     * its contrasting color; SRC_ATOP keeps each drawable's shape and replaces only its color.
     */
    private void setCustomColors() {
        ivDragMoney.getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);
        vw.get(R.id.banco_tv_dinero_en_el_banco).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);
        vw.get(R.id.banco_tv_presupuesto).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);

        ((TextView)vw.get(R.id.banco_tv_dinero_en_el_banco)).setTextColor(Functions.getColorContrastePrincipalTeam());
        ((TextView)vw.get(R.id.banco_tv_presupuesto)).setTextColor(Functions.getColorContrastePrincipalTeam());
    }

    /**
     * Returns early when the fragment has no view, because the background load and the content
     * hide both need inflated views.
     */
    public void loadResources() {
        if (getView() == null)
            return;

        loadBackground();
        // INVISIBLE rather than GONE keeps the content's layout space while it waits for
        // showEnterAnimation.
        vContent.setVisibility(View.INVISIBLE);
    }

    private void loadBackground() {
        final ImageView bg = (ImageView) vw.get(R.id.banco_iv_bg);
        ImageDownloader.getInstance().getDownloaderBg().setImage(bg,
                BackgroundDownloader.Section.Bank,
                new ImageDownloadManager.ImageDownloadListener() {
            @Override
            public void onDownloadEnd() {
                // Posting to the ImageView defers the adjustment until after the next layout pass,
                // so getHeight returns the measured height of the downloaded image instead of 0.
                bg.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustToResolution(bg.getHeight());
                    }
                });
            }
        });
    }

    /**
     * Sets the content's bottom margin as a proportion of the background height and hides the drag
     * hint on wide screens. For a 1920x1080 screen the ratio is 1920 / 1080, about 1.78; if that
     * exceeds the bank_bottom_ratiolimit_proportion dimension, the hint is removed with GONE so it
     * takes no space.
     */
    private void adjustToResolution(int imgHeight) {
        Point screenSize = UIUtils.GetScreenSize(miInterfaz);
        float ratio = (screenSize.x * 1f) / (screenSize.y * 1f);
        float marginBottom = (int) (imgHeight * getResources().getDimension(R.dimen.bank_bottom_marginbottom_proportion));
        Functions.myLog("devtag", ratio + "");
        if (ratio > getResources().getDimension(R.dimen.bank_bottom_ratiolimit_proportion))
            vw.get(R.id.banco_tv_dragdrop).setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vContent.getLayoutParams();
        layoutParams.bottomMargin = (int) marginBottom;
        vContent.setLayoutParams(layoutParams);
    }

    /**
     * The content slides down from 100dp above its place while fading in; both info panels start
     * invisible and rise 50dp while fading in.
     */
    @Override
    public void showEnterAnimation() {
        final int slideDist = (int)getResources().getDimension(R.dimen._100dp);
        new SimpleAnimation()
                .newAnimation(vContent, "translationY", -slideDist, 0)
                    .addAnimation("alpha", 0, 1)
                .playWithLast()
                .newAnimation(vInfoBank, "translationY", slideDist/2, 0).playAfterLast().setVisibilityInitial(View.INVISIBLE)
                    .addAnimation("alpha", 0, 1).playWithLast()
                .newAnimation(vInfoCash, "translationY", slideDist/2, 0).playWithLast().setVisibilityInitial(View.INVISIBLE)
                    .addAnimation("alpha", 0, 1).playWithLast()
                .start();
    }


    /**
     * Drag&DROP logic
     */

    private View.OnTouchListener getDragListener(final BankPresenter.BankAction action) {
        // Only ACTION_DOWN is passed to the presenter, which decides whether a drag starts. All
        // other events return false, so the view does not consume the rest of the gesture.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    return bankPresenter.onDragStart(v, action);
                else
                    return false;
            }
        };
    }

    /**
     * Whichever view was touched, the drag shadow and local state are always the ivDragMoney
     * image. Both that image and the touched view are dimmed to half opacity while dragging.
     */
    @Override
    public void startDrag(View v) {
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(ivDragMoney);
        ivDragMoney.startDrag(data, shadowBuilder, ivDragMoney, 0);
        ivDragMoney.setAlpha(0.5f);
        v.setAlpha(0.5f);
    }

    @Override
    public void showSafeRedLight() {
        // Red light plus error sound: the presenter calls this for a drop it refuses.
        ivSafeLight.setImageResource(R.drawable.bank_light_red);
        AudioManager.getInstance().playSound(miInterfaz, R.raw.error, AudioManager.SoundType.Effects);
    }

    @Override
    public void showSafeGreenLight() {
        // Green light plus success sound, then the cash sound with a 500 delay argument so the two
        // effects do not start together.
        ivSafeLight.setImageResource(R.drawable.bank_light_green);
        AudioManager.getInstance().playSound(miInterfaz, R.raw.correct, AudioManager.SoundType.Effects);
        AudioManager.getInstance().playSound(miInterfaz, R.raw.cash, 500, AudioManager.SoundType.Effects);
    }

    private void loadListeners() {
        loadDragAndDropListener();
    }

    private void loadDragAndDropListener() {
        vCash = getView().findViewById(R.id.banco_iv_money);
        vCash.setOnTouchListener(getDragListener(BankPresenter.BankAction.FromCashToBank));
        // Returning true for every event keeps the view subscribed to the whole drag; Android
        // stops sending drag events to a view that returns false on ACTION_DRAG_STARTED. Each
        // handler also passes its own target view, so the presenter can tell the cash drop zone
        // from the safe drop zone.
        vCash.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                bankPresenter.onMoneyDragAction(vCash, event);
                return true;
            }
        });

        vBank = getView().findViewById(R.id.banco_rl_safe);
        vBank.setOnTouchListener(getDragListener(BankPresenter.BankAction.FromBankToCash));
        vBank.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                bankPresenter.onBankDragAction(vBank, event);
                return true;
            }
        });
    }

    /**
     * Cash is shown as one of ten stacked-money images, one step per 15,000,000.
     */
    private int BANC_IMG_STEP = 15_000_000;
    private int MAX_CASH_INDEX = 10;
    /**
     * Picks the image from the cash amount: 14,999,999 / 15,000,000 gives 0, shown as
     * bank_money_01; 40,000,000 gives 2, shown as bank_money_03. Amounts of 150,000,000 or more
     * are clamped to index 9, so 200,000,000 (index 13) shows bank_money_10. Zero cash takes the
     * separate transparent branch instead of an image name.
     */
    public void updateCashImgs(int cash) {
        int iCash = cash / BANC_IMG_STEP;
        iCash = iCash >= MAX_CASH_INDEX ? MAX_CASH_INDEX - 1 : iCash;
        iCash = cash == 0 ? -1 : iCash;
        int iDraw = cash == 0 ? Color.parseColor("#00000000") : Functions.getResIdDrawable("bank_money_"+ String.format("%02d", iCash + 1));
        ImageView ivMoney = (ImageView)getView().findViewById(R.id.banco_iv_money);
        ivMoney.setImageResource(iDraw);
    }



    //region POPUP
    @Override
    public void showWithdrawPopup() {
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_action)).setText(Lang.get(R.string.bank_withdrawMoney));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_btnaction)).setText(Lang.get(R.string.bank_withdraw));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_btnactionall)).setText(Lang.get(R.string.bank_withdrawAll));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_warning)).setText(Lang.get(R.string.bank_noCommissionForWithdraw));
        // The withdraw and deposit popups share one layout, and only their texts differ; the
        // deposit warning inserts the commission percentage from Config.
        showPopup();
    }

    @Override
    public void showDepositPopup() {
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_action)).setText(Lang.get(R.string.bank_depositMoney));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_btnaction)).setText(Lang.get(R.string.bank_deposit));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_btnactionall)).setText(Lang.get(R.string.bank_depositAll));
        ((TextView)vPopup.findViewById(R.id.inc_banco_tv_warning)).setText(Lang.get(R.string.bank_commisionForDeposit, Config.config_banco_porcentaje_comision));
        showPopup();
    }

    /**
     * exitLeft chooses a slide-left exit, otherwise a fade; in both cases the keyboard is hidden
     * from the amount field.
     */
    @Override
    public void hidePopup(boolean exitLeft) {
        if(exitLeft) animatePopupExitLeft();
        else animatePopupExitAlpha();
        Functions.hideKeyboard(miInterfaz, vPopup.findViewById(R.id.inc_banco_et_amount));
    }


    /**
     * Every opening clears the previous amount and rebinds the listeners, so a close listener that
     * removed itself on the last close works again.
     */
    private void showPopup(){
        clearPopupFields();
        setPopupButtonsColor();
        loadPopupListeners();
        animatePopupEnter();
    }

    private void clearPopupFields() {
        ((TextView) vPopup.findViewById(R.id.inc_banco_et_amount)).setText("");
    }

    private void setPopupButtonsColor() {
        ((View)vPopup.findViewById(R.id.inc_banco_tv_btnaction).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
        ((View)vPopup.findViewById(R.id.inc_banco_tv_btnactionall).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
    }

    private void animatePopupEnter() {
        int d = (int) getResources().getDimension(R.dimen._100dp);
        // Resets both translations first: the exit-left animation may have left an X offset, and
        // tapping the amount field lifts the popup on Y; without the reset the slide-in would
        // start from the wrong place.
        vPopup.setTranslationX(0);
        vPopup.setTranslationY(0);
        new SimpleAnimation()
            .newAnimation(vPopup, "translationX", d, 0f)
                .addAnimation("alpha", 0, 1)
            .start();
    }

    /**
     * Fades the popup out and sets it to GONE when the animation ends, so the invisible popup no
     * longer takes touches.
     */
    private void animatePopupExitAlpha() {
        int d = (int) getResources().getDimension(R.dimen._100dp);
        new SimpleAnimation()
                .newAnimation(vPopup, "alpha", 1, 0)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            vPopup.setVisibility(View.GONE);
                        }
                    }, false)
                .start();
    }

    /**
     * Slides left by 100dp while fading, then hides the popup and restores translationX to 0 for
     * the next opening.
     */
    private void animatePopupExitLeft() {
        int d = (int) getResources().getDimension(R.dimen._100dp);
        new SimpleAnimation()
                .newAnimation(vPopup, "translationX", 0, -d)
                    .addAnimation("alpha", 1, 0)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            vPopup.setVisibility(View.GONE);
                            vPopup.setTranslationX(0);
                        }
                    }, false)
                .start();
    }

    /**
     * Each listener is created once and reused across openings, and is attached again on every
     * opening.
     */
    private void loadPopupListeners() {
        if (oclOnPopupAction == null)
            oclOnPopupAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bankPresenter.onPopupAction();
                }
            };

        if (oclOnPopupActionAll == null)
            oclOnPopupActionAll = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bankPresenter.onPopupActionAll();
                }
            };

        if (oclOnPopupClose == null)
            oclOnPopupClose = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close listener detaches itself before notifying the presenter, so
                    // repeated taps during the exit animation cannot close twice; showPopup
                    // rebinds it.
                    vPopup.findViewById(R.id.inc_banco_iv_close).setOnClickListener(null);
                    bankPresenter.onPopupClose();
                }
            };

        final int h = (int) getResources().getDimension(R.dimen._150dp);
        if (oclOnEditTextClick == null)
            oclOnEditTextClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the amount field moves the popup up by 150dp; animatePopupEnter puts
                    // it back to 0 on the next opening.
                    new SimpleAnimation()
                            .newAnimation(vPopup, "translationY", 0, -h)
                            .start();
                }
            };

        vPopup.findViewById(R.id.inc_banco_iv_close).setOnClickListener(oclOnPopupClose);
        vPopup.findViewById(R.id.inc_banco_tv_btnaction).setOnClickListener(oclOnPopupAction);
        vPopup.findViewById(R.id.inc_banco_tv_btnactionall).setOnClickListener(oclOnPopupActionAll);
        vPopup.findViewById(R.id.inc_banco_et_amount).setOnClickListener(oclOnEditTextClick);
    }
    //endregion

    @Override
    public void setCashInfo(int cashInBank, int userCash) {
        // Sets both balances at once with no counting, then picks the cash image from the new user
        // cash.
        tvBankCash.setAmount(cashInBank);
        tvCurrentCash.setAmount(userCash);

        updateCashImgs(userCash);
    }

    @Override
    public void updateCashInfo(int cashInBank, int userCash) {
        // Both counters run from their current values to the new ones over 1500 ms, while the cash
        // image switches at once.
        int countTime = 1500;
        tvBankCash.countTo(cashInBank, countTime);
        tvCurrentCash.countTo(userCash, countTime);

        updateCashImgs(userCash);
    }

    @Override
    public void cleanViews() {

    }

    @Override
    public void showBankError(String error) {
        // Shows the error in a dialog layer; its accept button removes the layer by the inc_alerta
        // id, the same id used by every dialog in this class.
        View v = Dialogs.createViewAlert(miInterfaz,
                Lang.get(R.string.alerts_ups),
                error,
                10,
                Lang.get(R.string.common_btnAccept),
                new View.OnClickListener(){@Override public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                }},
                2,
                Empleados.getFinanzasEmp().getNivel());
        miInterfaz.setLayer(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all cached references after the base class has handled the view teardown.
        releaseAll();
    }

    @Override
    public void showConfirmationDepositAlert(int amount, final Runnable onAccept) {
        showConfirmationAlert(Lang.get(R.string.bank_confirmDeposit,amount),onAccept);
    }

    @Override
    public void showConfirmationDepositAllAlert(final Runnable onAccept) {
        showConfirmationAlert(Lang.get(R.string.bank_confirmDepositAll),onAccept);
    }

    /**
     * The accept button only runs onAccept and does not remove the dialog; hideConfirmationAlert
     * removes it through the shared inc_alerta id, while cancel removes it directly.
     */
    public void showConfirmationAlert(String text, final Runnable onAccept){
        View vDialog = Dialogs.createViewConfirm(miInterfaz,
                Lang.get(R.string.alerts_info),
                text,
                10,
                2,
                Empleados.getFinanzasEmp().getNivel(),
                new View.OnClickListener() { @Override
                                             public void onClick(View v) { onAccept.run(); } },
                new View.OnClickListener() { @Override
                                             public void onClick(View v) {
                                                                          miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)); } });
        miInterfaz.setLayer(vDialog);
    }

    @Override
    public void hideConfirmationAlert() {
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
    }

    @Override
    public void showInfoDepositAlert(final String text) {
        // The delay is 2000 ms, longer than the 1500 ms count in updateCashInfo. Posting on
        // tvBankCash ties the delayed call to that view's handler.
        tvBankCash.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInfoAlert(text);
            }
        },2000);
    }

    @Override
    public void showInfoWithdrawAlert(final String text) {
        tvBankCash.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInfoAlert(text);
            }
        },2000);
    }

    /**
     * Same dialog layout as the error alert, but with an empty title; accept removes it through
     * the shared inc_alerta layer id.
     */
    public void showInfoAlert(String text){
        View vDialog = Dialogs.createViewAlert(miInterfaz, "",
                text, 10,
                Lang.get(R.string.common_btnAccept),
                new View.OnClickListener() { @Override
                                             public void onClick(View v) {
                                                                          miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)); } },
                2,
                Empleados.getFinanzasEmp().getNivel());
        miInterfaz.setLayer(vDialog);
    }

    /**
     * Deposit and withdraw both read the same popup amount field, so the meaning of the number
     * depends only on which popup the presenter opened.
     */
    @Override
    public int getDepositAmount() {
        return getPopupAmount();
    }
    @Override
    public int getWithdrawAmount() {
        return getPopupAmount();
    }
    private int getPopupAmount () {
        String amount = ((EditText) vPopup.findViewById(R.id.inc_banco_et_amount)).getText().toString();
        amount = getFixedAmount(amount);
        // An empty field, or one with no digits at all, becomes "0" and so reads as 0.
        if(amount == null || amount.length() == 0) amount = "0";
        // Only digits remain after filtering, so "1,500" reads as 1500 and "12.5" reads as 125.
        // Digit strings past the int range saturate at Integer.MAX_VALUE through the double-to-int
        // cast.
        return (int) Double.parseDouble(amount);
    }

    /**
     * Strips every non-digit character, including signs and separators, so the result can never be
     * negative.
     */
    private String getFixedAmount(String text){
        return text.replaceAll("[^\\d]", "");
    }


    /**
     * Nulls every view, listener and presenter reference so that the fragment and presenter do not
     * keep the destroyed view hierarchy alive; anonymous listeners also refer to vPopup and the
     * presenter through this fragment.
     */
    private void releaseAll(){
        vBank = vCash = null;
        bankPresenter = null;
        tvCurrentCash = tvBankCash = null;
        vContent = vContent = vPopup = vInfoBank = vInfoCash = null;
        ivDragMoney = ivSafeLight = null;
        oclOnEditTextClick = oclOnPopupActionAll =  oclOnPopupAction = oclOnPopupClose = null;
        vw = null;

    }
}
