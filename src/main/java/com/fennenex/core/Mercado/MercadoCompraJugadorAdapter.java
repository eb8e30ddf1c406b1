/*
 * Lists market players. Each row shows a player's portrait, name and position, and the player's
 * offers in a nested two-column grid. The outer adapter binds rows from listaCompleta, sizes the
 * grid container, and hands the row's data to the inner offer adapter, which shows two offers when
 * collapsed and all of them when expanded. The expanded flag is stored on each data item, so it
 * survives view recycling. Offer countdowns are derived from each player's update time;
 * updateTimers refreshes the visible labels and reports whether any offer has run out. Clicks are
 * forwarded to the listener.
 */
package com.fennenex.core.Mercado;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.MercadoCompra;
import com.fennenex.data.Jugador;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter, one row per MercadoCompraJugador; each row owns an inner
 * MercadoCompraOfertaAdapter created with its holder.
 */
public class MercadoCompraJugadorAdapter extends RecyclerView.Adapter<MercadoCompraJugadorAdapter.MercadoCompraJugadorHolder> {

    //Listener
    private MercadoCompraOfertaListener listener;

    //Lista de jugadores
    private List<MercadoCompra.MercadoCompraJugador> listaCompleta = new ArrayList<>();

    @Override
    public MercadoCompraJugadorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_mercado_compra, parent, false);

        return new MercadoCompraJugadorHolder(contactView);
    }

    @Override
    public void onBindViewHolder(final MercadoCompraJugadorHolder holder, int position) {
        // The data item is captured as final because the click listeners below read and toggle its
        // extendido flag later.
        final MercadoCompra.MercadoCompraJugador jugadorVendido = listaCompleta.get(position);
        final Jugador jugador = jugadorVendido.jugador;

        // Loads the portrait by player id with front and back shirt URLs built from the player's
        // real team.
        holder.item_mercado_compra_playerview.load(
                jugador.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), jugador),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), jugador)
        );
        holder.item_mercado_compra_playerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any click, since the listener is used
                // without a check.
                listener.jugadorElegido(jugador);
            }
        });
        holder.item_mercado_compra_nombre.setText(jugador.getNombreCompleto());

        // Shows only the first character of the position name, so that name must not be empty.
        holder.item_mercado_compra_posicion.setText(Functions.getPosString(jugador.getPosicion()).substring(0, 1));
        holder.item_mercado_compra_posicion_background.setBackgroundResource(Functions.getPosColor(jugador.getPosicion()));

        // Counts offers beyond the two visible when collapsed: 5 offers give "+ 3". With two or
        // fewer, the container holding it is hidden below.
        holder.item_mercado_compra_extraofertas_valor.setText("+ " + (jugadorVendido.ofertas.size() - 2));
        holder.item_mercado_compra_extraofertas.setVisibility(jugadorVendido.ofertas.size() > 2 ?
                View.VISIBLE : View.GONE);

        //Listener para expandir/minimizar solo si hay ofertas extra (mas de dos)
        holder.item_mercado_compra_extraofertas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the data item, not the holder, so a recycled row rebinds with
                // the state the user chose.
                jugadorVendido.extendido = !jugadorVendido.extendido;

                if (jugadorVendido.extendido) {
                    // Rows in the two-column grid, rounded up: 5 offers give 2.5, so 3 rows.
                    int filas = (int) Math.ceil((jugadorVendido.ofertas.size() / 2f));
                    setOfertasExpandidas(holder, filas);
                } else {
                    setOfertasNoExpandidas(holder);
                }

                // Pushes the new flag to the inner adapter, whose item count switches between at
                // most two and all offers.
                holder.adaptadorOfertas.setExtendido(jugadorVendido.extendido);
                holder.adaptadorOfertas.notifyDataSetChanged();
            }
        });

        //Expandir el desplegable
        if (jugadorVendido.extendido && jugadorVendido.ofertas.size() > 2) {
            // Rebinding restores the expanded height only when there really are extra offers;
            // otherwise the row is sized for one line.
            int filas = (int) Math.ceil((jugadorVendido.ofertas.size() / 2f));
            setOfertasExpandidas(holder, filas);
        } else {
            setOfertasNoExpandidas(holder);
        }

        //Adaptador de los gradeview de ofertas
        holder.item_mercado_compra_gv_ofertas.setTag(new Integer(position));
        // setData also copies extendido, so the grid's item count matches the height just set.
        holder.adaptadorOfertas.setData(jugadorVendido);
        holder.adaptadorOfertas.notifyDataSetChanged();
    }

    /**
     * Collapsed layout: the container is one offer row high, the arrow points in its default
     * direction, and the "+N" label is visible.
     */
    private void setOfertasNoExpandidas(MercadoCompraJugadorHolder holder) {
        //Alto de una sola fila de ofertas
        float tam = holder.item_mercado_compra_rl_ofertas.getResources().getDimension(R.dimen._76dp);

        ViewGroup.LayoutParams params = holder.item_mercado_compra_rl_ofertas.getLayoutParams();
        params.height = (int) tam;
        holder.item_mercado_compra_rl_ofertas.setLayoutParams(params);

        holder.item_mercado_compra_extraofertas_flecha.setRotation(0);
        holder.item_mercado_compra_extraofertas_valor.setVisibility(View.VISIBLE);
    }

    private void setOfertasExpandidas(MercadoCompraJugadorHolder holder, int filas) {
        //Obtener el alto necesario para mostras todos los items
        Resources res = holder.item_mercado_compra_rl_ofertas.getResources();
        float primerItem = res.getDimension(R.dimen._76dp);
        float item = res.getDimension(R.dimen._62dp);
        float margen = res.getDimension(R.dimen._6dp);
        // The first row is taller than the rest, and each further row adds an item plus a margin.
        // For 3 rows: 76 + 2 × (62 + 6) = 212dp, converted to pixels by getDimension and truncated
        // to int.
        float tam = primerItem + (filas - 1) * (item + margen);

        ViewGroup.LayoutParams params = holder.item_mercado_compra_rl_ofertas.getLayoutParams();
        params.height = (int) tam;
        holder.item_mercado_compra_rl_ofertas.setLayoutParams(params);

        // Flips the arrow and hides "+N", since all offers are now visible.
        holder.item_mercado_compra_extraofertas_flecha.setRotation(180);
        holder.item_mercado_compra_extraofertas_valor.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return listaCompleta.size();
    }

    /**
     * Añadir jugador
     */
    public void addJugador(MercadoCompra.MercadoCompraJugador jugador) {
        // Neither this nor clearLista notifies the RecyclerView, so the shown rows change only
        // when the adapter is next notified.
        listaCompleta.add(jugador);
    }

    /**
     * Limpiar items
     */
    public void clearLista() {
        listaCompleta.clear();
    }

    /**
     * Actualizar los timers con el el tiempo transcurrido desde la recepción de los datos
     *
     * @param venta Referencia a la lista de viñetas para poder actualizar los timers
     * @return Si alguna oferta ha agotado su tiempo (menor de 0), devuelve true. Sino, false
     */
    public boolean updateTimers(ViewGroup venta) {
        //Primero veo si alguna oferta ha terminado, para saber si hay que volver a pedir el servicio
        boolean terminado = false;
        // Elapsed seconds are measured from each player's update time. An offer has ended once
        // cooldown minus elapsed, truncated toward zero, is negative: cooldown 120 and elapsed
        // 125.4 give -5. Truncation means -0.6 still counts as 0, which is not ended.
        for (MercadoCompra.MercadoCompraJugador jugador : listaCompleta) {
            float tiempotranscurrido = ((System.currentTimeMillis() - jugador.jugador.getUpdateTime()) / 1000f);
            for (MercadoCompra.MercadoCompraJugador.MercadoCompraOferta oferta : jugador.ofertas) {
                int tiempoReal = (int) (oferta.cooldown - tiempotranscurrido);
                if (terminado || tiempoReal < 0) {
                    terminado = true;
                }
            }
        }

        //Actualizar los timers
        for (int i = 0; i < venta.getChildCount(); i++) {
            //Grid de ofertas del jugador
            ViewGroup grid = (ViewGroup) venta.getChildAt(i).findViewById(R.id.item_mercado_compra_gv_ofertas);
            // Reads the adapter position stored on the grid in onBindViewHolder, so the offer
            // labels are matched to the right data item. Every child of venta must hold this grid.
            int posición = (Integer) grid.getTag();

            // Skips views whose stored position no longer exists: with 3 players, position 3 fails
            // because 3 + 1 > 3.
            if (posición < 0 || posición + 1 > listaCompleta.size()) {
                continue;
            }

            long updateTime = listaCompleta.get(posición).jugador.getUpdateTime();
            float tiempotranscurrido = (System.currentTimeMillis() - updateTime) / 1000f;
            //Actualizar las ofertas del jugador actual
            for (int j = 0; j < grid.getChildCount(); j++) {
                TextView txtTiempo = ((TextView) (grid.getChildAt(j).findViewById(R.id.item_mercado_compra_oferta_tiempo)));

                // The tag holds the offer's original cooldown, set when the cell was bound.
                // Subtracting the current elapsed time gives the remaining seconds without
                // rebinding.
                int tiempo = (Integer) txtTiempo.getTag();
                txtTiempo.setText(Functions.getFormattedTextFromSecs((int) (tiempo - tiempotranscurrido), true));
            }
        }

        return terminado;
    }

    /**
     * Añadir referencia
     */
    public void setListener(MercadoCompraOfertaListener listener) {
        this.listener = listener;
    }

    /**
     * jugadorElegido comes from a tap on the player view, and ofertaElegida from a tap on an offer
     * cell, together with the player's disponible flag.
     */
    public interface MercadoCompraOfertaListener {
        //Avisar a la actividad padre
        void ofertaElegida(Jugador jugador, MercadoCompra.MercadoCompraJugador.MercadoCompraOferta oferta, boolean disponible);

        void jugadorElegido(Jugador jugador);
    }

    /**
     * Clase ViewHolder para cada item
     */
    class MercadoCompraJugadorHolder extends RecyclerView.ViewHolder {
        //Adaptador con las ofertas
        public MercadoCompraOfertaAdapter adaptadorOfertas = new MercadoCompraOfertaAdapter();
        //Items
        public PlayerView item_mercado_compra_playerview;
        public TextView item_mercado_compra_nombre;
        public TextView item_mercado_compra_posicion;
        public View item_mercado_compra_posicion_background;
        public RecyclerView item_mercado_compra_gv_ofertas;
        public View item_mercado_compra_extraofertas_flecha;
        public RelativeLayout item_mercado_compra_rl_ofertas;
        public View item_mercado_compra_extraofertas;
        public TextView item_mercado_compra_extraofertas_valor;

        /**
         * Caches the row's views once and attaches the inner grid adapter, which onBindViewHolder
         * later refills with setData.
         */
        public MercadoCompraJugadorHolder(View item) {
            super(item);

            //Obtener los datos de los items
            item_mercado_compra_playerview = (PlayerView) item.findViewById(R.id.item_mercado_compra_playerview);
            item_mercado_compra_posicion_background = item.findViewById(R.id.item_mercado_compra_posicion_background);
            item_mercado_compra_posicion = (TextView) item.findViewById(R.id.item_mercado_compra_posicion);
            item_mercado_compra_gv_ofertas = (RecyclerView) item.findViewById(R.id.item_mercado_compra_gv_ofertas);
            item_mercado_compra_nombre = (TextView) item.findViewById(R.id.item_mercado_compra_nombre);
            item_mercado_compra_extraofertas_flecha = item.findViewById(R.id.item_mercado_compra_extraofertas_flecha);
            item_mercado_compra_extraofertas = item.findViewById(R.id.item_mercado_compra_extraofertas);
            item_mercado_compra_extraofertas_valor = (TextView) item.findViewById(R.id.item_mercado_compra_extraofertas_valor);
            item_mercado_compra_rl_ofertas = (RelativeLayout) item.findViewById(R.id.item_mercado_compra_rl_ofertas);

            item_mercado_compra_gv_ofertas.setHasFixedSize(false);

            // Two columns, which is why row counts elsewhere divide the offer count by 2.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(item.getContext(), 2, GridLayoutManager.VERTICAL, false);
            item_mercado_compra_gv_ofertas.setLayoutManager(layoutManager);
            item_mercado_compra_gv_ofertas.setAdapter(adaptadorOfertas);
        }
    }

    /**
     * Adaptador para cada jugador con sus posibles ofertas
     */
    private class MercadoCompraOfertaAdapter extends RecyclerView.Adapter<MercadoCompraOfertaAdapter.MercadoCompraOfertaHolder> {

        boolean disponible;
        Jugador jugador;
        ArrayList<MercadoCompra.MercadoCompraJugador.MercadoCompraOferta> ofertas;
        boolean extendido = false;

        /**
         * Keeps a reference to the data item's offer list, not a copy, plus snapshots of extendido
         * and disponible taken at bind time.
         */
        public void setData(MercadoCompra.MercadoCompraJugador jugador) {
            this.ofertas = jugador.ofertas;
            this.jugador = jugador.jugador;
            this.extendido = jugador.extendido;
            this.disponible = jugador.disponible;
        }

        @Override
        public MercadoCompraOfertaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.item_mercado_compra_oferta, parent, false);

            return new MercadoCompraOfertaHolder(contactView);
        }

        @Override
        public void onBindViewHolder(MercadoCompraOfertaHolder holder, int position) {
            final MercadoCompra.MercadoCompraJugador.MercadoCompraOferta oferta = ofertas.get(position);

            holder.item_mercado_compra_oferta_nivel.setText(Functions.formatNumber(oferta.nivel));
            holder.item_mercado_compra_oferta_coste.setText(Functions.formatNumber(oferta.coste_inicial));
            holder.item_mercado_compra_oferta_valor.setText(Functions.formatNumber(jugador.getPtos_fantasy()));
            holder.item_mercado_compra_oferta_valor.setTextColor(Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));

            //Establecer el tiempo de cooldown de este jugador
            float tiempotranscurrido = ((System.currentTimeMillis() - jugador.getUpdateTime()) / 1000f);
            // Remaining seconds are cooldown minus the time since the player's update. The label
            // is formatted from this value, which may already be negative.
            int tiempoReal = (int) (oferta.cooldown - tiempotranscurrido);
            holder.item_mercado_compra_oferta_tiempo.setText(Functions.getFormattedTextFromSecs(tiempoReal, true));
            // Stores the original cooldown, not the remaining time, so updateTimers always
            // subtracts from the same baseline.
            holder.item_mercado_compra_oferta_tiempo.setTag(oferta.cooldown);

            holder.item_mercado_compra_oferta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Avisar de que hemos elegido una oferta para que nos muestre el dialog de confirmación
                    listener.ofertaElegida(jugador, oferta, disponible);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Collapsed shows at most two offers: 5 offers give 2, and 1 offer gives 1. Expanded
            // shows all of them.
            return !extendido ? Math.min(ofertas.size(), 2) : ofertas.size();
        }

        /**
         * ViewHolder para cada una de las ofertas de los jugadores
         */
        public class MercadoCompraOfertaHolder extends RecyclerView.ViewHolder {

            public TextView item_mercado_compra_oferta_nivel;
            public TextView item_mercado_compra_oferta_valor;
            public TextView item_mercado_compra_oferta_coste;
            public TextView item_mercado_compra_oferta_tiempo;
            public View item_mercado_compra_oferta;

            public MercadoCompraOfertaHolder(View itemView) {
                super(itemView);

                item_mercado_compra_oferta_valor = (TextView) itemView.findViewById(R.id.item_mercado_compra_oferta_valor);
                item_mercado_compra_oferta_tiempo = (TextView) itemView.findViewById(R.id.item_mercado_compra_oferta_tiempo);
                item_mercado_compra_oferta_coste = (TextView) itemView.findViewById(R.id.item_mercado_compra_oferta_coste);
                item_mercado_compra_oferta_nivel = (TextView) itemView.findViewById(R.id.item_mercado_compra_oferta_nivel);
                // The whole offer cell is the click target for ofertaElegida.
                item_mercado_compra_oferta = itemView;
            }
        }

        /**
         * Only changes the count rule; the caller must notify the adapter for the grid to redraw.
         */
        public void setExtendido(boolean extendido) {
            this.extendido = extendido;
        }
    }
}
