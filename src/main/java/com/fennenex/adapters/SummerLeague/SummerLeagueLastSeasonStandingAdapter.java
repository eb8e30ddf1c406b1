/*
 * Builds the rows of a sticky-header list that shows last season's league standings. The
 * constructor reads every row of the last-season ranking cursor into RankingLiga objects and sorts
 * them with the victories comparator, logging the list before and after. getView fills a recycled
 * row holder with one team's figures and highlights the player's franchise. getHeaderId groups
 * rows by conference, and getHeaderView draws the ranking banner only for position 0.
 */
package com.fennenex.adapters.SummerLeague;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.stickylistheaders.StickyListHeadersAdapter;
import com.fennenex.tools.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class SummerLeagueLastSeasonStandingAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final LayoutInflater inflater;
	private ArrayList<RankingLiga> ranking;
	/**
	 * Held weakly so the adapter does not keep the context alive; it is read back each time a grey
	 * or white resource color is needed.
	 */
	WeakReference<Context> cxt;


	public SummerLeagueLastSeasonStandingAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		cxt = new WeakReference<Context>(context);

		if (ranking == null) {
			ranking = new ArrayList<RankingLiga>();
		}

		Database db = Database.db;
		Cursor c = db.getRankingLastSeason();

		// An empty cursor skips the loop and leaves the list empty, so getCount returns zero; the
		// cursor is closed either way.
		if (c.moveToFirst()) {
			do {
				ranking.add(new RankingLiga(c));
			} while (c.moveToNext());
		}
		c.close();
		
		Functions.myLog("rank", "_---------NO ORDEN------------_");
		for(RankingLiga item:ranking){
			Functions.myLog("rank", "id:"+item.getId()+" conf:"+item.getConference()+" pct:"+item.getPct());
		}
		Functions.myLog("rank", "_---------------------_");

		// Sorting runs after all rows are loaded, so the position number shown on each row follows
		// the comparator's order, not the database order.
		Collections.sort(ranking, new Functions.ComparadorRankingVictories());
		
		Functions.myLog("rank", "_---------- ORDEN -----------_");
		for(RankingLiga item:ranking){
			Functions.myLog("rank", "id:"+item.getId()+" conf:"+item.getConference()+" pct:"+item.getPct());
		}
		Functions.myLog("rank", "_---------------------_");
	}

	@Override
	public int getCount() {
		return ranking.size();
	}

	@Override
	public Object getItem(int position) {
		return ranking.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are inflated once and their child views are cached in a ViewHolder tag. A
		// recycled view reuses the holder, so every property below must be set again for each
		// position, or values from another team would show.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_liga_standing, parent, false);
			holder.item_liga_standing_iv_background = (ImageView) convertView
					.findViewById(R.id.item_liga_standing_iv_background);
			holder.pos = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_position);
			holder.logo = (ImageView) convertView.findViewById(R.id.item_liga_standing_iv_team);
			holder.team = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_team);
			holder.w = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_w);
			holder.l = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_l);
			holder.pct = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_pct);
			holder.gb = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_gb);
			holder.l10 = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_l10);
			holder.streak = (TextView) convertView
					.findViewById(R.id.item_liga_standing_tv_streak);
			holder.pie = convertView
					.findViewById(R.id.item_liga_footer_standing_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RankingLiga item = ranking.get(position);
		holder.pos.setText(Integer.toString(position + 1));
		// The footer image shows only under the last row; with 30 teams, only index 29 shows it.
		if (position == ranking.size() - 1) {
			holder.pie.setVisibility(View.VISIBLE);
		} else {
			holder.pie.setVisibility(View.GONE);
		}
		holder.team.setText(item.getName_short());
		holder.w.setText(Functions.formatNumber(item.getWins()));
		holder.l.setText(Functions.formatNumber(item.getLosses()));
		// Rounds the percentage to three decimals: 0.6666 becomes 666.6, rounds to 667, then 667 /
		// 1000f gives 0.667.
		holder.pct.setText("" + (Math.round(item.getPct() * 1000) / 1000f));
		holder.gb.setText(Functions.formatNumber(item.getGb_conference()));
		holder.l10.setText(item.getL10_w() + "-" + item.getL10_l());
		// A positive streak counts wins and a negative one losses, so 3 shows "W3" in green and -2
		// shows "L2" in red; zero shows a dash in grey.
		if (item.getStreak() > 0) {
			holder.streak.setText("W" + item.getStreak());
			holder.streak.setTextColor(Color.parseColor("#74ad5c"));
		} else if (item.getStreak() < 0) {
			holder.streak.setText("L" + (item.getStreak() * -1));
			holder.streak.setTextColor(Color.parseColor("#b74748"));
		} else {
			holder.streak.setText("-");
			holder.streak.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));
		}
		// The franchise row gets the team-tinted background and contrast colors on every figure,
		// overriding the streak color chosen above. The other branch clears the tint and restores
		// the default colors, because a recycled view may still carry them.
		if (item.getId() == Config.id_franquicia) {
			holder.item_liga_standing_iv_background
					.setImageResource(R.drawable.summer_standings_row_you);
			holder.item_liga_standing_iv_background
					.setColorFilter(Functions.getColorPrincipalTeam());
			holder.pos.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.w.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.l.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.pct.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.gb.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.l10.setTextColor(Functions.getColorContrastePrincipalTeam());
			holder.streak.setTextColor(Functions
					.getColorContrastePrincipalTeam());
		} else {
			holder.item_liga_standing_iv_background.clearColorFilter();
			holder.pos.setTextColor(cxt.get().getResources()
					.getColor(R.color.blanco_textos));
			holder.w.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));
			holder.l.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));
			holder.pct.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));
			holder.gb.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));
			holder.l10.setTextColor(cxt.get().getResources()
					.getColor(R.color.liga_color_gris_calendario));

			// Other rows alternate two backgrounds by index parity, so even indices use the first
			// drawable.
			if (position % 2 == 0) {
				holder.item_liga_standing_iv_background
						.setImageResource(R.drawable.summer_standings_row_1);
			} else {
				holder.item_liga_standing_iv_background
						.setImageResource(R.drawable.summer_standings_row_2);
			}
		}
		// Logo, logo background and team name color are set from the team id on every row, outside
		// the franchise check.
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(holder.logo, item.getId(), true);
		holder.logo.setBackgroundColor(Functions.getColorPrincipalTeam(item.getId()));
		holder.team.setTextColor(Functions.getColorContrastePrincipalTeam(item.getId()));

		return convertView;
	}

	class ViewHolder {
		ImageView item_liga_standing_iv_background;
		TextView pos;
		ImageView logo;
		TextView team;
		TextView w;
		TextView l;
		TextView pct;
		TextView gb;
		TextView l10;
		TextView streak;
		View pie;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.item_liga_header_standing, parent, false);
			holder.img = ((ImageView) convertView
					.findViewById(R.id.item_liga_header_standing_iv));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Only the header requested for position 0 shows the ranking banner; any other header view
		// is hidden.
		if (position == 0) {
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageResource(R.drawable.summer_standings_header_ranking);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HeaderViewHolder {
		ImageView img;
	}

	@Override
	public long getHeaderId(int position) {
		// Adjacent rows with the same conference value share one sticky header, and a change in
		// conference between neighbouring rows starts a new one.
		return ranking.get(position).getConference();
	}

}
