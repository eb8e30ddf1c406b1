/*
 * Lists team filter choices as an Android list adapter: load builds rows in a fixed order,
 * starting with one "all NBA" row and the two conferences. The six divisions follow when enabled,
 * then the teams when enabled, sorted. getView binds each row through a recycled ViewHolder, and
 * it highlights the row whose index equals item_selected. It inverts that highlight while the row
 * is pressed. A click copies the row's data into a new FiltroRetos and hands it to the callback.
 * load appends to the list without clearing it, so it should run once per adapter.
 */
package com.fennenex.core.game;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Equipo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamAdapter extends BaseAdapter {
	/**
	 * Id of the all-teams row; getView shows a fixed icon for it instead of a downloaded one.
	 */
	static final int NBA = 0;
	/**
	 * These values are both the switch cases in load and the id_item of the conference rows.
	 */
	public static final int CONFERENCIA_ESTE = 1;
	public static final int CONFERENCIA_OESTE = 2;

	private final List<Holder> list = new ArrayList<Holder>();
	/**
	 * Index into list; the default 0 is the all-NBA row, because load adds it first.
	 */
	private int item_selected = 0;

	private Activity activity;
	private boolean bShowTodos;
	private boolean bShowConferencias;
	private boolean bShowDivisiones;
	private boolean bShowEquipos;
	private TeamAdapterCallback callback;

	/**
	 * Shows divisions but not individual teams.
	 */
	public TeamAdapter(Activity activity, TeamAdapterCallback callback){
		this.activity = activity;
		this.callback = callback;
		bShowTodos = true;
		bShowConferencias = true;
		bShowDivisiones = true;
		bShowEquipos = false;
	}
	
	public TeamAdapter(Activity activity, boolean bShowTodos,
			boolean bShowConferencias, boolean bShowDivisiones,
			boolean bShowEquipos, TeamAdapterCallback callback){
		this.activity = activity;
		this.callback = callback;
		this.bShowTodos = bShowTodos;
		this.bShowConferencias = bShowConferencias;
		this.bShowDivisiones = bShowDivisiones;
		this.bShowEquipos = bShowEquipos;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Nothing is redrawn here; the new highlight appears only when the rows are bound again.
	 */
	public void setItemSelected(int item_selected){
		this.item_selected = item_selected;
	}

	@Override
	public Holder getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Resources r = activity.getResources();
		ViewHolder vh;
		final Holder item = list.get(position);

		// Inflates and tags a ViewHolder only for a new view; recycled views reuse the tagged
		// holder.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.item_sel_franquicia,parent, false);

			vh = new ViewHolder();

			vh.iv_escudo = (ImageView) convertView.findViewById(R.id.item_sel_franquicia_iv_equipo);
			vh.tv_nombre_equipo = (TextView) convertView.findViewById(R.id.item_sel_franquicia_tv_equipo);
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.item_sel_franquicia_bg);

			convertView.setTag(vh);
		}

		else
			vh = (ViewHolder) convertView.getTag();

		vh.tv_nombre_equipo.setText(item.nombre);

		// si es NBA un id_item = 0
		if (item.id_item == NBA) {
			vh.iv_escudo.setImageResource(R.drawable.matches_selection_icon_all);
		} else {
			// caso contrario seteamos la imagen del equipo, de conferencia u/o division
			ImageDownloader.getInstance().getDownloaderRivalsSearchIcon().setImage(
					vh.iv_escudo,
					item.id_item,
					item.isConferencia,
					item.isDivision);
		}

		setColors(vh, item, this.item_selected == position);

		// vh is assigned in two branches and so cannot be captured by the anonymous listeners;
		// this final copy can.
		final ViewHolder vh2 = vh;
		// On press the highlight is inverted, so the selected row shows default colors and any
		// other row shows its own colors; up or cancel restores the normal state. Returning false
		// lets the click listener still fire.
		convertView.findViewById(R.id.item_sel_franquicia_bg).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					setColors(vh2, item, item_selected != position);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setColors(vh2, item, item_selected == position);
					break;
				}

				return false;
			}
		});


		// The position recorded is the adapter row index, which may differ from Holder.position by
		// one for rows built in load.
		convertView.findViewById(R.id.item_sel_franquicia_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FiltroRetos filtro = new FiltroRetos();
				filtro.filtro_conferencia = item.isConferencia;
				filtro.filtro_division = item.isDivision;
				filtro.filtro_id = item.id_item;
				filtro.position = position;
				filtro.nombre = item.nombre;
				filtro.abreviado = item.abreviado;
				callback.onSelectData(filtro);
			}
		});

		return convertView;
	}

	/**
	 * When effect is true the row uses its own colors; otherwise it uses the shared default
	 * background with white text.
	 */
	private void setColors(ViewHolder vh, Holder item, boolean effect) {
		Resources r = activity.getResources();

		if (effect) {
			// actual
			vh.rl_bg.setBackgroundColor(item.colorSelected);
			vh.tv_nombre_equipo.setTextColor(item.colorTextSelected);
		} else {
			// default
			vh.rl_bg.setBackgroundColor(r.getColor(R.color.item_sel_franquicia_bg_default));
			vh.tv_nombre_equipo.setTextColor(r.getColor(android.R.color.white));
		}
	}

	/**
	 * The second argument becomes the top line: ("Conference","East") gives "East\nConference",
	 * with the row1 size on indices 0 to 4 and the row2 size plus bold on index 5 to the end.
	 */
	private SpannableString getSpannedName(String iFirstRow, String iSecondRow){
		Resources r = activity.getResources();
		SpannableString lSpannable = new SpannableString(iSecondRow + "\n" + iFirstRow);
		
		lSpannable.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row1)), 0, iSecondRow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lSpannable.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row2)), iSecondRow.length() + 1, lSpannable.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lSpannable.setSpan(new StyleSpan(Typeface.BOLD), iSecondRow.length() + 1, lSpannable.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return lSpannable;
	}
	
	/**
	 * Holder.position counts from 1 for the rows after the all-NBA row, which keeps the default 0.
	 */
	public void load() {
		Resources r = activity.getResources();
		int position = 1;

		// NBA
		Holder h1 = new Holder();
		h1.id_item = NBA;
		h1.isConferencia = false;
		h1.isDivision = false;
		h1.colorSelected = r.getColor(R.color.item_sel_franquicia_bg_all_nba);
		h1.colorTextSelected = r.getColor(R.color.item_sel_franquicia_bg_default);
		// Unlike getSpannedName, the row2 span here starts at the newline and is not bold; this
		// row's abreviado stays null.
		SpannableString lNameSpannable = new SpannableString(r.getString(R.string.all) + "\n" + r.getString(R.string.nba_teams));
		lNameSpannable.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row1)), 0, r.getString(R.string.all).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lNameSpannable.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row2)), r.getString(R.string.all).length(), lNameSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		h1.nombre = lNameSpannable;
		h1.id_conferencia = NBA;
		list.add(h1);
		
		// Conferencias Este y Oeste
		for (int i = 1; i<=2; i++) {
			Holder h = new Holder();
			h.isConferencia = true;
			h.isDivision = false;
			h.position = position++;
			h.colorTextSelected = r.getColor(com.fennenex.lib.R.color.white);

			switch (i) {
			case CONFERENCIA_ESTE:
				h.id_item = 1;
				h.id_conferencia = CONFERENCIA_ESTE;
				h.nombre = getSpannedName(r.getString(R.string.conference), r.getString(R.string.east));
				h.abreviado = r.getString(R.string.east);
				h.colorSelected = r.getColor(R.color.item_sel_franquicia_bg_east);
				break;
			case CONFERENCIA_OESTE:
				h.id_item = 2;
				h.nombre = getSpannedName(r.getString(R.string.conference), r.getString(R.string.west));
				h.id_conferencia = CONFERENCIA_OESTE;
				h.abreviado = r.getString(R.string.west);
				h.colorSelected = r.getColor(R.color.item_sel_franquicia_bg_west);
				break;
			}

			list.add(h);
		}
		
		if(bShowDivisiones){
			// divisiones
			for (int i = 1; i<=6; i++) {
				Holder h = new Holder();
				h.id_item = i;
				h.position = position++;
				h.isDivision = true;
				h.isConferencia = false;

				switch (i) {
				case 1:
					h.id_conferencia = CONFERENCIA_ESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.atlantic));
					break;
				case 2:
					h.id_conferencia = CONFERENCIA_ESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.central));
					break;
				case 3:
					h.id_conferencia = CONFERENCIA_ESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.southeast));
					break;
				case 4:
					h.id_conferencia = CONFERENCIA_OESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.southwest));
					break;
				case 5:
					h.id_conferencia = CONFERENCIA_OESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.northwest));
					break;
				case 6:
					h.id_conferencia = CONFERENCIA_OESTE;
					h.nombre = getSpannedName(r.getString(R.string.division), r.getString(R.string.pacific));
					break;
				}

				h.abreviado = h.nombre.toString();
				h.colorSelected = r.getColor(R.color.item_sel_franquicia_bg_all_nba);
				h.colorTextSelected = r.getColor(com.fennenex.lib.R.color.white);
				list.add(h);
			}
		}

		// franquicias
		if(bShowEquipos){
			//Filtramos y ordenamos equipos
			ArrayList<Equipo> equipos = new ArrayList<Equipo>();
			// Entries are fetched with keys 1 through size(), so teams are expected under
			// consecutive ids starting at 1; teams flagged isNo_confeccion are skipped.
			for(int i=0; i<Config.equipos.size(); i++){
				Equipo equipo = Config.equipos.get(i+1);
				if(!equipo.isNo_confeccion())
					equipos.add(equipo);
			}
			Collections.sort(equipos, new Equipo.ComparadorEquipos());

			//Creamos el holder por cada equipo
			for(Equipo equipo : equipos){
				Holder h = new Holder();
				h.id_item = equipo.getId();
				h.isConferencia = false;
				h.isDivision = false;
				h.position = position++;
				h.nombre = getSpannedName(equipo.getNombre(), equipo.getApodo());
				h.abreviado = equipo.getAcronimo();
				// Both colors derive from the team id alone, with no custom color.
				h.colorSelected = Functions.getColorPrincipalTeam(equipo.getId());
				h.colorTextSelected = Functions.getColorContrastePrincipalTeam(equipo.getId());
				list.add(h);
			}
		}

	}

	
	/**
	 * isTodos holds for the all-NBA row, whose id is 0 with neither flag set.
	 */
	public class FiltroRetos {
		public int filtro_id = 0;
		public SpannableString nombre;
		public String abreviado;
		public boolean filtro_conferencia = false;
		public boolean filtro_division = false;
		public int position = 0;
		
		public boolean isTodos(){
			return (!filtro_conferencia && !filtro_division && filtro_id==0);
		}
	}

	private class ViewHolder {
		TextView tv_nombre_equipo;
		ImageView iv_escudo;
		RelativeLayout rl_bg;
	}

	/**
	 * Row data built by load; the colors are applied by setColors, and the remaining fields are
	 * copied into FiltroRetos on click.
	 */
	private class Holder {
		int id_item, id_conferencia, position;
		int colorSelected = -1, colorTextSelected=-1;
		SpannableString nombre;
		String abreviado;
		boolean isConferencia = false;
		boolean isDivision = false;
	}
	
	/**
	 * Receives the filter of the row the user clicked.
	 */
	public interface TeamAdapterCallback {
		public void onSelectData(FiltroRetos filtro);
	}
}
