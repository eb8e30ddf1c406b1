package com.fennenex.core.playertransaction.main.interactor;

import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.executor.InteractorImpl;

/**
 * Works on the loaded data only (no request): drops the players whose negotiation countdown has
 * reached zero, as GetPlayerTransactionImpl does on load, and hands the same data back.
 */
public class RefreshPlayerTransactionDataImpl extends InteractorImpl implements RefreshPlayerTransactionData {

    private RefreshPlayerTransactionData.Callback callback;
    private PlayerTransactionData playerTransactionData;

    @Override
    public void execute(PlayerTransactionData playerTransactionData, RefreshPlayerTransactionData.Callback callback) {
        super.callback = callback;
        this.callback = callback;
        this.playerTransactionData = playerTransactionData;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        final PlayerTransactionData data = playerTransactionData;
        synchronized (data.getPlayerTransactions()) {
            data.getPlayerTransactions().removeIf(player -> player.getNegotiationCountdown() <= 0);
        }
        mainThread.post(() -> callback.onRefreshPlayerTransactionData(data));
    }
}
