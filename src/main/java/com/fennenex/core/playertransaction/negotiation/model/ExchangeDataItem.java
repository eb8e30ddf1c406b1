/*
 * Base item of the negotiation exchange list, tagged by an int type. Its comparator casts type 1
 * items to PlayerExchangeDataItem and orders them around a type 0 item.
 */
package com.fennenex.core.playertransaction.negotiation.model;

import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;

import java.io.Serializable;
import java.util.Comparator;

public class ExchangeDataItem implements Serializable
{
	private static final long serialVersionUID = -2330994513539268015L;

	private int type;

	public ExchangeDataItem(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public static final class ItemComparator implements Comparator<ExchangeDataItem>
	{
		@Override
		public int compare(ExchangeDataItem o1, ExchangeDataItem o2)
		{
			if(0 == o1.getType() && 1 == o2.getType())
				return ((PlayerExchangeDataItem) o2).isBusy() ? 1 : -1;
			else
				if(1 == o1.getType() && 0 == o2.getType())
					return !((PlayerExchangeDataItem) o1).isBusy() ? 1 : -1;
				else
					if(1 == o1.getType() && 1 == o2.getType())
						return comparePlayers((PlayerExchangeDataItem) o1, (PlayerExchangeDataItem) o2);
					else
						return 0;
		}

		private int comparePlayers(PlayerExchangeDataItem player1,
								    PlayerExchangeDataItem player2)
		{

			if(player1.isBusy() != player2.isBusy())
				return -Boolean.compare(player1.isBusy(), player2.isBusy());

			return (player1.isBusy() ? 1: -1) *
					Float.compare(player1.getNegotiationPoints(), player2.getNegotiationPoints());
		}
	}
}
