/*
 * Tracks a fixed number of grid slots holding selected PlayerExchangeDataItems. Three
 * SparseIntArrays are kept in step with the data array: free slots, used slots, and player id to
 * slot. Every change made through set recomputes the total negotiation points of the used slots.
 */
package com.fennenex.core.playertransaction.negotiation.model;

import android.util.SparseIntArray;

import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;

import java.util.ArrayList;
import java.util.List;

public class SelectedPlayers
{
	/**
	 * Empty and used slots each map a slot index to itself, so keyAt gives the slot, and a slot is
	 * never in both sets.
	 */
	private SparseIntArray emptyIndexes;
	private SparseIntArray usedIndexes;
	/**
	 * Player id to slot index; this keeps a player in at most one slot.
	 */
	private SparseIntArray playerPositionIndexes;
	private PlayerExchangeDataItem data[];
	private float accPoints;

	public SelectedPlayers(int gridNum)
	{
		this.data = new PlayerExchangeDataItem[gridNum];

		this.emptyIndexes = new SparseIntArray();
		for (int i = 0; i < gridNum; i++)
			emptyIndexes.put(i, i);

		this.usedIndexes = new SparseIntArray();
		this.playerPositionIndexes = new SparseIntArray();
		this.accPoints = 0;
	}

	public PlayerExchangeDataItem get(int i)
	{
		return data[i];
	}

	public void set(PlayerExchangeDataItem item, int i)
	{
		// Passing null clears slot i; i must lie within 0 to size() - 1.
		if (item == null)
		{
			emptyIndexes.put(i, i);
			usedIndexes.delete(i);
			if (data[i] != null)
				playerPositionIndexes.delete(data[i].getId());
		}
		else
		{
			// a player can only occupy one grid
			boolean hasPlayer = playerPositionIndexes.indexOfKey(item.getId()) >= 0;
			// A player already placed anywhere, even in slot i itself, is ignored and nothing
			// changes, the point total included.
			if (hasPlayer)
				return;

			// Replacing an occupant frees its player id so that player can be placed again.
			if (data[i] != null)
				playerPositionIndexes.delete(data[i].getId());

			emptyIndexes.delete(i);
			usedIndexes.put(i, i);
			playerPositionIndexes.put(item.getId(), i);
		}
		data[i] = item;

		calculateAccPoints();
	}

	private void calculateAccPoints()
	{
		accPoints = 0;
		for(int i = 0; i < usedIndexes.size(); i++)
		{
			int key = usedIndexes.keyAt(i);
			accPoints += data[key].getNegotiationPoints();
		}
	}

	public void set(PlayerExchangeDataItem item)
	{
		// Fills the lowest-numbered empty slot, since SparseIntArray keeps its keys sorted; when
		// the grid is full the item is dropped.
		if (emptyIndexes.size() == 0)
			return;

		set(item, emptyIndexes.get(emptyIndexes.keyAt(0)));
	}

	public int size()
	{
		return data.length;
	}

	public int sizeOfUsedGrids()
	{
		return usedIndexes.size();
	}

	public boolean hasEmptyGrid()
	{
		return emptyIndexes.size() > 0;
	}

	public float getAccPoints()
	{
		return accPoints;
	}

	public void clear()
	{
		for (int i = 0; i < data.length; i++)
			data[i] = null;

		emptyIndexes.clear();
		for (int i = 0; i < data.length; i++)
			emptyIndexes.put(i, i);

		usedIndexes.clear();
		playerPositionIndexes.clear();
		accPoints = 0;
	}

	public void setAll(List<PlayerExchangeDataItem> items)
	{
		// Items beyond the free slots, and players already placed, are skipped without notice.
		for(PlayerExchangeDataItem item: items)
			this.set(item);
	}

	public List<PlayerExchangeDataItem> getAsList()
	{
		List<PlayerExchangeDataItem> list = new ArrayList<>();
		// Players come back in ascending slot order, with empty slots left out.
		for(int i = 0; i < usedIndexes.size(); i++)
		{
			int key = usedIndexes.keyAt(i);
			PlayerExchangeDataItem item = get(usedIndexes.get(key));
			list.add(item);
		}

		return list;
	}
}
