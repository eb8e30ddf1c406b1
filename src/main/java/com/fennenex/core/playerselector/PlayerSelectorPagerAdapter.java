/*
 * Supplies the pages of the player picker to a ViewPager, one PlayerSelectorPageFragment for each
 * list in playersPages. Page fragments are cached by position in fragments and reused. A reused
 * page gets its list reassigned only when the list is a different object. Because getItemPosition
 * returns POSITION_NONE, every data change makes the pager ask for all items again, and each
 * request goes through getItem.
 */
package com.fennenex.core.playerselector;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennenex.data.Jugador;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectorPagerAdapter extends FragmentStatePagerAdapter {

    private PlayerSelector.PageSelectionListener pageListener;
    List<PlayerSelectorPageFragment> fragments;
    /**
     * Holds one player list per page; its size is the page count.
     */
    List<List<Jugador>> playersPages;

    public PlayerSelectorPagerAdapter(FragmentManager fm, PlayerSelector.PageSelectionListener pageListener) {
        super(fm);
        this.pageListener = pageListener;
        this.fragments = new ArrayList<>();
        this.playersPages = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions may arrive in any order. createPageFragment fills skipped positions with null
        // until they are requested.
        if(!isPageCreated(position))
            return createPageFragment(position);
        else
            return reusePageFragment(position);

    }

    @Override
    public int getCount() {
        return playersPages.size();
    }

    public void clear(){
        // Only the page lists are emptied. Cached fragments stay, and each one gets the new list
        // when its position is requested again.
        playersPages.clear();
    }


    private boolean isPageCreated(int position) {
        // A position is created when it is in range and holds a fragment.
        return (position + 1) <= fragments.size() && fragments.get(position) != null;
    }

    private Fragment createPageFragment(int position) {
        PlayerSelectorPageFragment playerSelectorPageFragment = PlayerSelectorPageFragment.newInstance(
                                                                        PlayerSelector.getPageWidth(),
                                                                        PlayerSelector.getPageHeight(), 3);
        playerSelectorPageFragment.setListener(pageListener);
        playerSelectorPageFragment.setPlayers(playersPages.get(position));
        // Pads the cache with nulls up to the position. For example, asking for position 2 on an
        // empty cache adds three nulls and then stores the fragment at index 2.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position,playerSelectorPageFragment);
        return playerSelectorPageFragment;
    }


    private Fragment reusePageFragment(int position) {
        PlayerSelectorPageFragment psf = fragments.get(position);
        if (!psf.areSamePlayers(playersPages.get(position))) {
            psf.setPlayers(playersPages.get(position));

        }
        return psf;

    }

    public void setPlayers(int indexPage, List<Jugador> players) {
      // This inserts rather than replaces. indexPage must be between 0 and the current size, and
      // any page already at that index moves one position later.
      playersPages.add(indexPage, players);
    }

    // Fuerza la recreación de todas las páginas al notificar cambios
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
