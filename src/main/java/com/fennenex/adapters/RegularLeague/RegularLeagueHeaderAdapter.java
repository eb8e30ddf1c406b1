/*
 * Shows five division badge images in a cover-flow carousel and greys out the badges whose number
 * is below the given division. The constructor resolves each drawable once from a resource prefix
 * plus a number counting down from 5, so the carousel runs from badge 5 to badge 1.
 * getCoverFlowItem reuses recycled views through a tag-held holder. It then picks colour or
 * greyscale for each badge by comparing it with the stored division.
 */
package com.fennenex.adapters.RegularLeague;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.coverflow.FancyCoverFlowAdapter;

public class RegularLeagueHeaderAdapter extends FancyCoverFlowAdapter {
	Context context;
	/**
	 * Index i holds the drawable for number 5 - i, so index 0 is badge 5 and index 4 is badge 1.
	 */
	private final int[] mCards = new int[5];
    int miDivision;
    
	public RegularLeagueHeaderAdapter(Context context, int iDivision) {
		super();
		this.context = context;
		miDivision = iDivision;
		int aux;
		for (int i = 0; i<mCards.length; i++){
			aux = 5 - i;
			mCards[i] = Functions.getResIdDrawable(context.getResources().getString(R.string.prefix_league_img) + aux);
		}
	}

	@Override
	public int getCount() {
		return mCards.length;
	}

	@Override
	public Integer getItem(int i) {
		// Out-of-range positions give null, and getCoverFlowItem checks for that before setting
		// the image.
		if (i < 0 || i >= mCards.length)
            return null;
        return mCards[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
        	convertView = inflater.inflate(R.layout.item_regular_league_header_coverflow, parent, false);
            holder = new ViewHolder();
            holder.imagen = (ImageView) convertView.findViewById(R.id.item_regular_league_header_coverflow_iv_division);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
	
        if(getItem(position) != null)
        	holder.imagen.setImageResource(getItem(position));
        
        // getCount() - position equals the badge number. With miDivision 3, positions 3 and 4
        // (badges 2 and 1) are desaturated, and positions 0 to 2 keep their colour.
        if (getCount() - position < miDivision) {
        	ColorMatrix matrix = new ColorMatrix();
        	matrix.setSaturation(0);
        	ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        	holder.imagen.setColorFilter(filter);
        } else {
        	// The filter is cleared explicitly because a recycled view may still carry the grey
        	// filter from an earlier position.
        	holder.imagen.clearColorFilter();
        }

        return convertView;
	}
	
	
	private class ViewHolder {
		ImageView imagen;
	}

}
