/*
 * Presents the VIP management screen. initialize writes localized texts, fills the visibility
 * spinner in reverse order, from type 3 down to 0, and then selects the user's stored visibility.
 * Each later visibility change goes to the SaveVipVisibility interactor, with the first change
 * event skipped.
 */
package com.fennenex.core.vip.vipmanagement.presenter;

import com.fennenex.core.vip.vipmanagement.interactor.SaveVipVisibility;
import com.fennenex.core.vip.vipmanagement.interactor.SaveVipVisibilityImpl;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VipManagementFragmentPresenterImpl extends BasePresenterImpl implements VipManagementFragmentPresenter, SaveVipVisibility.Callback {
    private VipManagementFragmentView view;
    /**
     * One interactor instance is reused for every save.
     */
    private SaveVipVisibility saveVipVisibility = new SaveVipVisibilityImpl();
    private boolean isSaveVipVisibilityFirstRequest = true;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (VipManagementFragmentView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
        // Must follow loadTexts, because the view needs its spinner adapter before it can map this
        // type to a position.
        view.setVisibility(Usuario.getInstance().getVipVisibility());
    }

    private void loadTexts(){
        // The "$$$" placeholder in the level text is replaced by the grouped level, so 1200
        // becomes "1,200" in an English locale.
        view.setLevelTitleText(
                Lang.get("vip", "level")
                        .replace("$$$", String.format(
                                Locale.getDefault(), "%,d",
                                Usuario.getInstance().getVipLevel()
                        ))
        );
        view.setLevelSubtitleText(Lang.get("vip", "coming_soon"));
        view.setLuckyText(Lang.get("vip", "what_luck"));
        view.setWhoSeesText(Lang.get("vip", "who_see"));

        loadVisibilityTexts();
    }

    private void loadVisibilityTexts(){
        // This order gives spinner position 0 to type 3 and position 3 to type 0; the fragment's
        // conversions rely on this reversal.
        List<String> texts = new ArrayList<>();
        texts.add(Lang.get("vip", String.format("who_see_%s", 3)));
        texts.add(Lang.get("vip", String.format("who_see_%s", 2)));
        texts.add(Lang.get("vip", String.format("who_see_%s", 1)));
        texts.add(Lang.get("vip", String.format("who_see_%s", 0)));
        view.loadVisibilityTexts(texts);
    }



    @Override
    public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onVisibilityChanged(int selection) {
        // The first call is taken as the selection the view made from the stored value and is not
        // saved; every later call sends the type to the server.
        if(isSaveVipVisibilityFirstRequest) {
            isSaveVipVisibilityFirstRequest = false;
            return;
        }
        saveVipVisibility.execute(selection, this);
    }

    @Override
    public void onSaveVipVisibilitySuccess() {

    }
}
