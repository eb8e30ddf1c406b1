/*
 * Adapts the selectable teams for a picker list. The constructor copies each team in
 * Config.equipos that is not flagged no_confeccion and sorts them with Equipo.ComparadorEquipos.
 * getView binds each row with a two-size name and nickname label and the team crest. It also
 * attaches a touch listener that highlights the row in team colours on press and calls the
 * callback with the team and the caller's extra object on release. The checkListener flag is
 * shared by all rows, so a press that starts while another is active is refused.
 */
package com.fennenex.core.login;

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

import com.fennenex.audio.AudioManager;
import com.fennenex.data.Config;
import com.fennenex.data.Equipo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Collections;

public class TeamPickerAdapter extends BaseAdapter {

    public interface TeamPickerCallback {
        void pickTeam(Equipo equipo, Object extra);
    }

    private TeamPickerCallback cb;
    private Object extra = null;
    private ArrayList<Equipo> list = new ArrayList<>();
    private Activity context;
    /**
     * Set on an accepted ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so at most one row
     * press is tracked at a time across the whole list.
     */
    private Boolean checkListener = false;

    public TeamPickerAdapter(Object objeto, Activity context, TeamPickerCallback cb){
        // Walks Config.equipos by index, skipping teams flagged no_confeccion.
        for(int i = 0; i < Config.equipos.size();i++)
        {
            Equipo equipo = Config.equipos.valueAt(i);
            if (!equipo.isNo_confeccion())
            {
                this.list.add(equipo);
            }
        }

        Collections.sort(list,new Equipo.ComparadorEquipos());

        this.extra = objeto;
        this.context = context;
        this.cb = cb;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end give null instead of throwing.
        if(i< list.size()){
            return list.get(i);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // New rows are inflated and their child lookups cached in a ViewHolder tag. Recycled rows
        // reuse the tag.
        if(convertView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
            convertView = layoutInflater.inflate(R.layout.item_sel_franquicia, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_escudo = (ImageView)convertView.findViewById(R.id.item_sel_franquicia_iv_equipo);
            viewHolder.tv_nombre_equipo = (TextView)convertView.findViewById(R.id.item_sel_franquicia_tv_equipo);
            viewHolder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.item_sel_franquicia_bg);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final Resources res = context.getResources();

        final Equipo data = list.get(i);

        // Por defecto deshabilitado
        viewHolder.rl_bg.setBackgroundResource(R.drawable.itembg_team_off);
        // The text colour is reset as well, because a recycled row may still carry the contrast
        // colour from an earlier press.
        viewHolder.tv_nombre_equipo.setTextColor(res.getColor(android.R.color.white));

        // Take a name of length n. Characters 0 to n get the big size, and from n to the end, the
        // newline plus nickname get the smaller size in bold. For "Abc\nXy", 0–3 is big and 3–6 is
        // small and bold.
        SpannableString s = new SpannableString(data.getNombre() + "\n" + data.getApodo());

        s.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.item_sel_franquicia_tv_equipo_text_size_big)),
                0,
                data.getNombre().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.item_sel_franquicia_tv_equipo_text_size)),
                data.getNombre().length(),
                s.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), data.getNombre().length(), s.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        viewHolder.tv_nombre_equipo.setText(s);

        // Seteamos el escudo
        ImageDownloader.getInstance().getDownloaderRivalsSearchIcon().setImage(viewHolder.iv_escudo, data.getId(),false,false);

        // A final copy lets the anonymous touch listener capture the holder.
        final ViewHolder holder = viewHolder;
        // A fresh listener is set on every bind and replaces the one left on a recycled row, so
        // the row reports its current team.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.rl_bg.setBackgroundColor(Functions.getColorPrincipalTeam(data.getId()));
                        holder.tv_nombre_equipo.setTextColor(Functions.getColorContrastePrincipalTeam(data.getId()));
                        // A press that starts while another is tracked undoes its highlight and
                        // returns false, so this listener ignores the rest of that gesture.
                        if (checkListener){
                            showDefaultBackground(holder, res);
                            return false;
                        }else{
                            checkListener = true;
                            return true;
                        }

                    case MotionEvent.ACTION_CANCEL:
                        showDefaultBackground(holder, res);
                        checkListener = false;
                        return true;

                    case MotionEvent.ACTION_UP:
                        showDefaultBackground(holder, res);
                        // The team is reported before the flag is cleared and the accept sound is
                        // played.
                        cb.pickTeam(data, extra);
                        checkListener = false;
                        AudioManager.getInstance().playSound(context, R.raw.accept, AudioManager.SoundType.Effects);
                        return true;

                    default:
                        // Other actions, such as moves, are consumed without changing the
                        // highlight.
                        return true;
                }
            }
        });

        return convertView;
    }

    /**
     * Restores the plain default colour from R.color rather than the itembg_team_off drawable that
     * getView applies.
     */
    private void showDefaultBackground(TeamPickerAdapter.ViewHolder holder, Resources res)
    {
        holder.rl_bg.setBackgroundColor(res.getColor(R.color.item_sel_franquicia_bg_default));
        holder.tv_nombre_equipo.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    /**
     * Caches the three child views of a row, stored as the row's tag.
     */
    private class ViewHolder{
        private ImageView iv_escudo;
        private TextView tv_nombre_equipo;
        private RelativeLayout rl_bg;
    }
}
