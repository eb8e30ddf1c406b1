/*
 * Adapts the shared player-transaction main screen to the draft by supplying a draft presenter,
 * adapter, negotiation fragment and ad location through the parent's factory hooks. The parent
 * decides when each hook is called. This class also plays looping music while the fragment is
 * started and stops all audio when its view is destroyed.
 */
package com.fennenex.core.draft.main;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.audio.AudioManager;
import com.fennenex.core.draft.main.adapter.DraftMainAdapter;
import com.fennenex.core.draft.main.presenter.DraftMainFragmentPresenterImpl;
import com.fennenex.core.draft.negotiation.DraftNegotiationFragment;
import com.fennenex.core.playertransaction.main.PlayerTransactionMainFragment;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentPresenter;
import com.fennenex.core.playertransaction.negotiation.PlayerTransactionNegotiationFragment;
import com.fennenex.nbamanager15.R;

public class DraftMainFragment extends PlayerTransactionMainFragment {

    public static DraftMainFragment newInstance(){
        return new DraftMainFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, after the parent's own start work.
        AudioManager.getInstance().playLoop(getContext(), R.raw.devil_chaos, true, AudioManager.SoundType.Music);
    }

    @Override
    public void onDestroyView() {
        // Stops every sound, not just this loop, before the parent tears down the view.
        AudioManager.getInstance().stopAll();
        super.onDestroyView();
    }

    @Override
    protected PlayerTransactionMainFragmentPresenter obtainPresenter(MainAds mainAdsView) {
        return new DraftMainFragmentPresenterImpl(mainAdsView);
    }

    @Override
    protected PlayerTransactionMainAdapter obtainAdapter(PlayerTransactionMainAdapter.Callback callback) {
        return new DraftMainAdapter(callback);
    }

    @Override
    protected AdLocation getAdLocation() {
        return AdLocation.DRAFT;
    }

    @Override
    protected PlayerTransactionNegotiationFragment obtainNegotiationFragment(PlayerTransaction playerTransaction) {
        return DraftNegotiationFragment.newInstance(playerTransaction);
    }
}
