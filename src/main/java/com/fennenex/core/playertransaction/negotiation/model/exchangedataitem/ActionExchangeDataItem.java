package com.fennenex.core.playertransaction.negotiation.model.exchangedataitem;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;

import java.io.Serializable;

/**
 * The "add all" / "remove all" entry of the exchange list.
 */
public class ActionExchangeDataItem extends ExchangeDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean addAll;

    public ActionExchangeDataItem(boolean addAll) {
        // type 0: action item
        super(0);
        this.addAll = addAll;
    }

    public boolean isAddAll() {
        return addAll;
    }

    public void setAddAll(boolean addAll) {
        this.addAll = addAll;
    }
}
