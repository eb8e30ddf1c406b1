/*
 * Binds a list of daily contest events into RecyclerView rows. Each row shows pick, jackpot,
 * entries, fee or enrollment, rank and a countdown line, with colors and visibility set by the
 * event group's state: live, processing, pending or finished. onBindViewHolder runs four setters
 * in turn and tags the countdown TextView with the row position. updateTimers later walks the
 * child views, reads that tag back to find the event in the shared events list, and rewrites only
 * the countdown text. Taps on a row and on its prize area go to an optional
 * DailyContestAdapterListener.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;

public class DailyContestAdapter extends RecyclerView.Adapter<DailyContestAdapter.DailyContestHolder> {
    /**
     * Shared by binding and updateTimers and held by reference from setList, so positions tagged
     * at bind time index into whatever list is current when the timers update.
     */
    ArrayList<DailyContestData.EventData> events;
    /**
     * Optional; while null, taps are ignored because both click handlers check it at click time.
     */
    private DailyContestAdapterListener listener;

    @NonNull
    @Override
    public DailyContestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        return new DailyContestHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_daily_contest, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DailyContestHolder holder, int position) {
        final DailyContestData.EventData evento = events.get(position);

        // Holders are recycled, so the setters write each property in every branch (for example
        // both fee icons' visibility); otherwise state from a previously bound event would stay
        // visible.
        setTextosFijos(holder, evento);
        setTextosVariables(holder, evento);
        setValoresLiveInscripcion(holder, evento);
        setListeners(holder, evento);

        // The position is stored as an Integer tag so updateTimers can map a visible child view
        // back to its event; the boxed type matches the (Integer) cast there.
        holder.item_daily_contest_tv_tiempo_restante.setTag(new Integer(position));
    }

    private void setTextosFijos(DailyContestHolder holder,
                                DailyContestData.EventData evento) {
        // Nested ternary: finished with the prize already picked shows "ver_resultados", finished
        // and not picked shows "recoger_premio", and any other state shows the literal "GO".
        holder.item_daily_contest_tv_go.setText(
                evento.grupo.isFinalizado()
                        ? evento.prize_picked
                        ? Lang.get("daily_contest", "ver_resultados")
                        : Lang.get("daily_contest", "recoger_premio")
                        : "GO");
        holder.item_daily_contest_tv_pick_label.setTextColor(
                Functions.getColorPrincipalTeam());
        holder.item_daily_contest_tv_prize_label.setText(
                Lang.get("daily_contest", "bote"));
        holder.item_daily_contest_tv_entries_label.setText(
                Lang.get("daily_contest", "entradas"));
        holder.item_daily_contest_iv_inscripcion_value.setText(
                Lang.get("daily_contest", "inscrito"));
        holder.item_daily_contest_tv_fee_label.setText(
                Lang.get("daily_contest", "cuota"));
        holder.item_daily_contest_tv_rank_label.setTextColor(
                Functions.getColorPrincipalTeam());
    }

    private void setTextosVariables(DailyContestHolder holder,
                                    DailyContestData.EventData evento) {
        holder.item_daily_contest_tv_pick_value.setText(
                Functions.formatNumber(evento.pick));
        holder.item_daily_contest_tv_pick_value.setTextColor(
                Functions.getColorPrincipalTeam());

        holder.item_daily_contest_tv_prize_value.setText(
                Functions.formatNumber(evento.jackpot));
        // Raw counts are joined with a slash and not number-formatted, e.g. 37 and 100 give
        // "37/100".
        holder.item_daily_contest_tv_entries_value.setText(
                evento.active_users + "/" + evento.max_users);

        holder.item_daily_contest_tv_rank_value.setText(
                Functions.formatNumber(evento.position));
        holder.item_daily_contest_tv_rank_value.setTextColor(
                Functions.getColorPrincipalTeam());

        // A zero or negative cost counts as free, and both currency icons are hidden.
        if(evento.cost <= 0) {
            holder.item_daily_contest_tv_fee_value.setText(Lang.get("comun", "gratis"));

            holder.item_daily_contest_iv_fee_coins.setVisibility(View.GONE);
            holder.item_daily_contest_iv_fee_cash.setVisibility(View.GONE);
        } else {
            // moneda 2: cash
            if(evento.currency == 2) {
                // Cash amounts go through formatearNumeroSoloMillares, while coin amounts use
                // formatNumber.
                holder.item_daily_contest_tv_fee_value.setText(
                        Functions.formatearNumeroSoloMillares(evento.cost));

                holder.item_daily_contest_iv_fee_coins.setVisibility(View.GONE);
                holder.item_daily_contest_iv_fee_cash.setVisibility(View.VISIBLE);
            } else {
                // Any currency value other than 2 is shown as coins.
                holder.item_daily_contest_tv_fee_value.setText(
                        Functions.formatNumber(evento.cost));

                holder.item_daily_contest_iv_fee_coins.setVisibility(View.VISIBLE);
                holder.item_daily_contest_iv_fee_cash.setVisibility(View.GONE);
            }
        }
    }

    private void setValoresLiveInscripcion(DailyContestHolder holder,
                                           DailyContestData.EventData evento) {
        boolean inscrito =
                evento.isInscrito();
        // Processing is folded into live, so a processing group also gets the live label, the
        // team-colored top band and the team-colored icons.
        boolean live =
                evento.grupo.isLive() || evento.grupo.isProcesando();
        // Read straight from isPendiente, unlike the pendiente argument passed to
        // setTiempoRestanteInicial below, which is derived as neither finished nor live.
        boolean pendiente =
                evento.grupo.isPendiente();
        boolean finalizado =
                evento.grupo.isFinalizado();

        int colorPrincipalTeam = Functions.getColorPrincipalTeam();
        int colorTextoGrisOscuro = Color.parseColor("#909090");
        int colorFondoGrisOscuro = Color.parseColor("#2f2f2f");

        // The enrollment badge shows only while enrolled and not finished, the fee only when not
        // enrolled, and the rank only when finished. Example: enrolled and finished shows the rank
        // alone; not enrolled and finished shows both fee and rank.
        holder.item_daily_contest_ll_inscripcion
                .setVisibility(inscrito && !finalizado
                        ? View.VISIBLE
                        : View.GONE);
        holder.item_daily_contest_ll_fee
                .setVisibility(inscrito ? View.GONE : View.VISIBLE);
        holder.item_daily_contest_ll_rank
                .setVisibility(finalizado ? View.VISIBLE : View.GONE);

        // valores dependientes del estado del concurso
        holder.item_daily_contest_tv_live
                .setVisibility(live ? View.VISIBLE : View.GONE);
        holder.item_daily_contest_iv_reloj_tiempo_restante
                .setVisibility(pendiente ? View.VISIBLE : View.GONE);
        // Top band is team-colored only for live or processing; every other state gets the dark
        // grey background.
        holder.item_daily_contest_backgroundtint_top
                .setBackgroundColor(live
                        ? colorPrincipalTeam
                        : colorFondoGrisOscuro);
        // Bottom band is white only for a pending group; finished, live and processing groups all
        // get the team color.
        holder.item_daily_contest_backgroundtint_bot
                .setBackgroundColor(pendiente
                        ? Color.WHITE
                        : colorPrincipalTeam);
        holder.item_daily_contest_iv_inscripcion
                .setColorFilter(live
                        ? colorPrincipalTeam
                        : Color.WHITE);
        holder.item_daily_contest_iv_inscripcion_value
                .setTextColor(live
                        ? colorPrincipalTeam
                        : Color.WHITE);
        holder.item_daily_contest_arrow_go
                .setColorFilter(live
                        ? colorPrincipalTeam
                        : colorTextoGrisOscuro);

        // As with the visibility flags above, the live flag passed here also covers the
        // processing state, so a processing group gets the live text from bind time.
        setTiempoRestanteInicial(evento.grupo.getCountdown(),
                holder.item_daily_contest_tv_live,
                holder.item_daily_contest_tv_tiempo_restante,
                evento.grupo.isLive() || evento.grupo.isProcesando(),
                !evento.grupo.isFinalizado() && !evento.grupo.isLive());
    }

    /**
     * Sets both the countdown text and its color at bind time. When live, a negative countdown
     * shows "procesando" and any other value shows "resultados_en" plus the formatted seconds, in
     * dark grey. Otherwise a pending group shows "empieza_en" plus the time and any other group
     * shows "concurso_terminado", both in light grey.
     */
    private void setTiempoRestanteInicial(int countdown,
                                          TextView evento_countdown_live,
                                          TextView evento_countdown,
                                          boolean live,
                                          boolean pendiente) {
        if(live) {
            evento_countdown_live.setVisibility(View.VISIBLE);

            // A negative countdown is the only condition that selects the processing text. A live
            // group whose countdown has gone below zero switches to it without any state flag
            // changing.
            if(countdown < 0) {
                evento_countdown.setText(Lang.get("daily_contest", "procesando"));
            } else {
                evento_countdown.setText(
                        Lang.get("daily_contest", "resultados_en")
                                + Functions.getFormattedTextFromSecs(countdown, true));
            }
            evento_countdown.setTextColor(Color.parseColor("#2f2f2f"));
        } else {
            // Because processing already took the live branch, this is reached only for a group
            // that is not live, not processing and not finished.
            if(pendiente) {
                evento_countdown.setText(Lang.get("daily_contest","empieza_en")
                        + Functions.getFormattedTextFromSecs(countdown, true));
                evento_countdown.setTextColor(Color.parseColor("#909090"));
            } else {
                evento_countdown.setText(
                        Lang.get("daily_contest","concurso_terminado"));
                evento_countdown.setTextColor(Color.parseColor("#909090"));
            }
        }
    }

    /**
     * Timer-tick version of setTiempoRestanteInicial. It rewrites only the live and pending texts
     * and leaves colors alone. A group that turned finished after its last bind keeps its old text
     * until it is rebound.
     */
    private void actualizarTiempoRestante(int countdown,
                                          TextView evento_countdown_live,
                                          TextView evento_countdown,
                                          boolean live,
                                          boolean pendiente) {
        if(live) {
            // The live label is only ever made visible here; it is hidden again only by a rebind
            // through setValoresLiveInscripcion.
            evento_countdown_live.setVisibility(View.VISIBLE);

            if(countdown < 0) {
                evento_countdown.setText(Lang.get("daily_contest", "procesando"));
            } else {
                evento_countdown.setText(
                        Lang.get("daily_contest", "resultados_en")
                                + Functions.getFormattedTextFromSecs(countdown, true));
            }
        } else {
            if(pendiente) {
                evento_countdown.setText(Lang.get("daily_contest", "empieza_en")
                        + Functions.getFormattedTextFromSecs(countdown, true));
            }
        }
    }

    /**
     * Each handler captures the evento of this bind. They are replaced on every bind, so a
     * recycled holder reports the event it currently shows.
     */
    private void setListeners(DailyContestHolder holder,
                              DailyContestData.EventData evento) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // receives taps on rows already shown.
                if(listener != null)
                    listener.eventoElegido(evento);
            }
        });

        holder.item_daily_contest_ll_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.showPrices(evento);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, so the adapter can be attached before setList is called.
        return events != null
                ? events.size()
                : 0;
    }

    /**
     * Replaces the reference without notifying the RecyclerView, so the caller must trigger a
     * refresh for the rows to change.
     */
    public void setList(ArrayList<DailyContestData.EventData> lista) {
        this.events = lista;
    }

    /**
     * Refreshes the countdown text of every child of the given ViewGroup in place, without
     * rebinding. Each child must be a row bound by this adapter so both lookups succeed and the
     * tag is present.
     */
    public void updateTimers(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv_tiempo_restante = (TextView) list.getChildAt(i)
                    .findViewById(R.id.item_daily_contest_tv_tiempo_restante);
            TextView iv_live = (TextView) list.getChildAt(i)
                    .findViewById(R.id.item_daily_contest_tv_live);

            // This is the position tagged in onBindViewHolder. The events list must still hold
            // that index when this runs.
            int position = (Integer) tv_tiempo_restante.getTag();

            DailyContestData.EventData item = this.events.get(position);
            // Uses the same live and pending derivation as the bind path, so a tick and a bind
            // choose the same branch for the same state.
            actualizarTiempoRestante(item.grupo.getCountdown(),
                    iv_live,
                    tv_tiempo_restante,
                    item.grupo.isLive() || item.grupo.isProcesando(),
                    !item.grupo.isFinalizado() && !item.grupo.isLive());
            }
    }

    /**
     * Can be called before or after setList; it takes effect on the next tap.
     */
    public void setListener(DailyContestAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every row view once per inflation so that binding does not repeat findViewById.
     */
    class DailyContestHolder extends RecyclerView.ViewHolder {
        public View root;
        public View item_daily_contest_backgroundtint_top;
        public View item_daily_contest_backgroundtint_bot;
        public View item_daily_contest_ll_go;
        public View item_daily_contest_ll_prize;
        public View item_daily_contest_ll_inscripcion;
        public View item_daily_contest_ll_fee;
        public View item_daily_contest_iv_fee_coins;
        public View item_daily_contest_iv_fee_cash;
        public View item_daily_contest_ll_rank;
        public TextView item_daily_contest_tv_live;
        public TextView item_daily_contest_tv_tiempo_restante;
        public TextView item_daily_contest_tv_go;
        public TextView item_daily_contest_tv_pick_label;
        public TextView item_daily_contest_tv_pick_value;
        public TextView item_daily_contest_tv_prize_label;
        public TextView item_daily_contest_tv_prize_value;
        public TextView item_daily_contest_tv_entries_label;
        public TextView item_daily_contest_tv_entries_value;
        /**
         * Declared as a TextView and bound to the tv_inscripcion_value id in the constructor
         * below; it shows the "inscrito" text.
         */
        public TextView item_daily_contest_iv_inscripcion_value;
        public TextView item_daily_contest_tv_fee_label;
        public TextView item_daily_contest_tv_fee_value;
        public TextView item_daily_contest_tv_rank_label;
        public TextView item_daily_contest_tv_rank_value;
        public ImageView item_daily_contest_iv_reloj_tiempo_restante;
        public ImageView item_daily_contest_arrow_go;
        public ImageView item_daily_contest_iv_inscripcion;

        public DailyContestHolder(View root) {
            // root is kept because the row click listener is attached to the whole item view.
            super(root);
            this.root = root;

            item_daily_contest_backgroundtint_top =
                    root.findViewById(R.id.item_daily_contest_backgroundtint_top);
            item_daily_contest_backgroundtint_bot =
                    root.findViewById(R.id.item_daily_contest_backgroundtint_bot);
            item_daily_contest_ll_go =
                    root.findViewById(R.id.item_daily_contest_ll_go);
            item_daily_contest_ll_prize =
                    root.findViewById(R.id.item_daily_contest_ll_prize);
            item_daily_contest_ll_inscripcion =
                    root.findViewById(R.id.item_daily_contest_ll_inscripcion);
            item_daily_contest_ll_fee =
                    root.findViewById(R.id.item_daily_contest_ll_fee);
            item_daily_contest_iv_fee_coins =
                    root.findViewById(R.id.item_daily_contest_iv_fee_coins);
            item_daily_contest_iv_fee_cash =
                    root.findViewById(R.id.item_daily_contest_iv_fee_cash);
            item_daily_contest_ll_rank =
                    root.findViewById(R.id.item_daily_contest_ll_rank);

            item_daily_contest_tv_live =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_live);
            item_daily_contest_tv_tiempo_restante =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_tiempo_restante);
            item_daily_contest_tv_go =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_go);
            item_daily_contest_tv_pick_label =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_pick_label);
            item_daily_contest_tv_pick_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_pick_value);
            item_daily_contest_tv_prize_label =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_prize_label);
            item_daily_contest_tv_prize_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_prize_value);
            item_daily_contest_tv_entries_label =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_entries_label);
            item_daily_contest_tv_entries_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_entries_value);
            item_daily_contest_iv_inscripcion_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_inscripcion_value);
            item_daily_contest_tv_fee_label =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_fee_label);
            item_daily_contest_tv_fee_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_fee_value);
            item_daily_contest_tv_rank_label =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_rank_label);
            item_daily_contest_tv_rank_value =
                    (TextView) root.findViewById(R.id.item_daily_contest_tv_rank_value);

            item_daily_contest_iv_reloj_tiempo_restante =
                    (ImageView) root.findViewById(R.id.item_daily_contest_iv_reloj_tiempo_restante);
            item_daily_contest_arrow_go =
                    (ImageView) root.findViewById(R.id.item_daily_contest_arrow_go);
            item_daily_contest_iv_inscripcion =
                    (ImageView) root.findViewById(R.id.item_daily_contest_iv_inscripcion);
        }
    }

    /**
     * Callbacks for row interactions; each one receives the event bound to the tapped row at the
     * time of the tap.
     */
    public interface DailyContestAdapterListener {
        /**
         * Fired by a tap anywhere on the row's root view.
         */
        void eventoElegido(DailyContestData.EventData events);
        /**
         * Fired by a tap on the prize area; the root click does not fire for the same tap.
         */
        void showPrices(DailyContestData.EventData events);
    }
}
