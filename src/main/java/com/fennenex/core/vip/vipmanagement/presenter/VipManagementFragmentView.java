/*
 * Lists what the VIP presenter asks of its screen. setVisibility takes a visibility type, not a
 * spinner position, and needs the visibility texts loaded first.
 */
package com.fennenex.core.vip.vipmanagement.presenter;

import java.util.List;

public interface VipManagementFragmentView {
    void closeFragment();

    void setLevelTitleText(String text);
    void setLevelSubtitleText(String text);
    void setLuckyText(String text);
    void setWhoSeesText(String text);
    void loadVisibilityTexts(List<String> texts);

    void setVisibility(int visibility);
}
