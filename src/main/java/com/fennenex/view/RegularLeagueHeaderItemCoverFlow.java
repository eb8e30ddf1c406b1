/*
 * One cover-flow item for the league header, which inflates its item layout into itself and lets
 * callers set the division image from a resource id or a bitmap.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennenex.nbamanager15.R;

public class RegularLeagueHeaderItemCoverFlow extends RelativeLayout {
	ImageView division, shadow;
	public RegularLeagueHeaderItemCoverFlow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_regular_league_header_coverflow, this);
		
		// Looked up once here and reused by both setters.
		division = (ImageView) findViewById(R.id.item_regular_league_header_coverflow_iv_division);
	}

	public void setDivisionResource(int res){
		division.setImageResource(res);
	}
	
	public void setDivisionBitmap(Bitmap bmp){
		division.setImageBitmap(bmp);
	}
}
