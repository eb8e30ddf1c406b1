package com.fennenex.core.playertransaction.negotiation.adapter.userteam;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;

/**
 * Row of the exchange list; each subclass draws one kind of item.
 */
public abstract class AbstractUserTeamViewHolder extends RecyclerView.ViewHolder {

    AbstractUserTeamViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void fillDataInViews(ExchangeDataItem exchangeDataItem, UserTeamAdapter.Callback callback);
}
