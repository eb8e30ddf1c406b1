/*
 * Backs the offers list with Jugador objects parsed from the server's offers array and binds each
 * one as a row. A row whose countdown is above zero shows the remaining time and the offer count.
 * Any other row shows a won or not-signed title with a collect button that hands the item to the
 * listener. The fragment calls updateTimers every second; it rewrites the countdown text on
 * visible rows and reports when any open offer has run out, so the fragment can reload.
 */
package com.fennenex.core.Mercado;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MercadoCompraMisOfertasAdapter extends RecyclerView.Adapter<MercadoCompraMisOfertasAdapter.MercadoCompraMisOfertasViewHolder> {
    /**
     * Receives collect taps. While it is null, taps do nothing.
     */
    private MercadoCompraMisOfertasListener listener;
    /**
     * Holds the rows in server order. cargarLista replaces it whole, and both onBindViewHolder and
     * updateTimers index it by adapter position.
     */
    private List<Jugador> listaCompleta = new ArrayList<>();

    @Override
    public MercadoCompraMisOfertasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MercadoCompraMisOfertasViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mercado_compra_misofertas, parent, false));
    }

    @Override
    public void onBindViewHolder(MercadoCompraMisOfertasViewHolder holder, int position) {
        final Jugador item = listaCompleta.get(position);

        // Stores the position on the title view, so updateTimers can map an on-screen child back
        // to its Jugador without the holder.
        holder.item_mercado_compra_titulo.setTag(new Integer(position));

        holder.item_mercado_compra_playerview.load(
                item.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(item.getId_equipo_real(), item),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(item.getId_equipo_real(), item)
        );

        holder.item_mercado_compra_nombre.setText(item.getNombreCompleto().toUpperCase());
        // Shows only the first character of the position name, so the position string must not be
        // empty.
        holder.item_mercado_compra_posicion.setText(Functions.getPosString(item.getPosicion()).substring(0,1));

        holder.item_mercado_compra_posicion_background.setBackgroundResource(Functions.getPosColor(item.getPosicion()));

        ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(holder.item_mercado_compra_escudo, item.getId_equipo_real());
        holder.item_mercado_compra_escudo_label.setText(Lang.get("comun", "equipo"));
        holder.item_mercado_compra_nivel_label.setText(Lang.get("comun", "nivel"));
        holder.item_mercado_compra_nivel.setText(Functions.formatNumber(item.getLevel()));

        holder.item_mercado_compra_teamvalue.setTextColor(Functions.getColorPrincipalTeam(item.getId_equipo_real()));
        holder.item_mercado_compra_teamvalue.setText(Functions.formatNumber(item.getPtos_fantasy()));

        holder.item_mercado_compra_coste.setText(Functions.formatNumber(item.getPrecioMiOfertaMercado()));

        // A countdown of exactly 0 counts as closed, so with 0 seconds left the row already shows
        // the collect button. updateTimers only asks for a reload once the countdown is below 0.
        boolean ofertaAbierta = item.getCountdownVenta() > 0;
        int numOfertas = item.getAuctionsCount();

        holder.item_mercado_compra_btn_recoger.setVisibility(ofertaAbierta
                ? View.GONE
                : View.VISIBLE);

        holder.item_mercado_compra_rl_ofertas.setVisibility(ofertaAbierta
                ? View.VISIBLE
                : View.GONE);

        holder.item_mercado_compra_cronometro.setVisibility(ofertaAbierta
                ? View.VISIBLE
                : View.GONE);

        if(ofertaAbierta) {
            holder.item_mercado_compra_tv_ofertas.setText(numOfertas + " " + Lang.get("mercado", "ofertas"));
            holder.item_mercado_compra_titulo.setText(Functions.getFormattedTextFromSecs(item.getCountdownVenta(), true));
            holder.item_mercado_compra_titulo_background.setBackgroundResource(R.drawable.buy_grid_offer_in_progress);
        }
        else {
            // Status 1 is a won offer. Anything else is shown as not signed, including an offer
            // just past zero whose status has not yet changed.
            if(item.getEstadoVenta() == 1) {
                holder.item_mercado_compra_titulo.setText(Lang.get("mercado", "oferta_ganadora"));
                holder.item_mercado_compra_btn_recoger.setText(Lang.get("comun", "recoger"));
                holder.item_mercado_compra_btn_recoger.setBackgroundResource(R.drawable.buy_grid_win_offer_button);
                holder.item_mercado_compra_titulo_background.setBackgroundResource(R.drawable.buy_grid_win_offer);
            }
            else {
                holder.item_mercado_compra_titulo.setText(Lang.get("mercado", "jugador_no_fichado"));
                holder.item_mercado_compra_btn_recoger.setText(Lang.get("mercado", "recuperar"));
                holder.item_mercado_compra_btn_recoger.setBackgroundResource(R.drawable.buy_grid_lost_offer_button);
                holder.item_mercado_compra_titulo_background.setBackgroundResource(R.drawable.buy_grid_lost_offer);
            }
        }

        // The click handler captures this position's item, so it is set again on every bind as
        // holders are recycled.
        holder.item_mercado_compra_btn_recoger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onResolverMiOferta(item);
            }
        });
    }

    public void setListener(MercadoCompraMisOfertasListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return listaCompleta.size();
    }

    /**
     * Clears before the null check, so passing null empties the list. The caller must notify the
     * adapter afterwards, as loadMisPujas does.
     */
    public void cargarLista(JSONArray listaCompleta) {
        this.listaCompleta.clear();

        if(listaCompleta == null)
            return;

        for (int i = 0; i < listaCompleta.length(); i++) {
            Jugador j = new Jugador(listaCompleta.optJSONObject(i));
            this.listaCompleta.add(j);
        }
    }

    /**
     * @return True si alguna oferta en curso ha terminado
     */
    public boolean updateTimers(ViewGroup listView) {
        // Checks every loaded offer, not only those on screen, so an offer scrolled out of view
        // still triggers a reload.
        boolean algunaTerminada = false;
        for (Jugador j : listaCompleta) {
            if (j.getEstadoVenta() == 1 || j.getEstadoVenta() == 2)
                continue; // filtrar ofertas que se hayan quedado sin el tiempo del RELOJ, los pasamos por alto para mostrar TEXT o BTN

            // For example, two open offers with countdowns 30 and -1 give true, while 30 and 0
            // give false.
            algunaTerminada = algunaTerminada || j.getCountdownVenta() < 0;
        }

        // Only attached children are updated, and each maps back to its item through the position
        // tag. Rows bound later get fresh text from onBindViewHolder.
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView txtTiempo = (TextView) listView.getChildAt(i).findViewById(R.id.item_mercado_compra_titulo);
            int pos = (Integer) txtTiempo.getTag();

            Jugador j = listaCompleta.get(pos);

            // filtrar ofertas que se hayan quedado sin el tiempo del RELOJ, los pasamos por alto para mostrar TEXT o BTN
            if (j.getEstadoVenta() == 1 || j.getEstadoVenta() == 2)
                continue;

            // Rewrites only the countdown title, because visibility and styling were fixed at bind
            // time from whether the offer was open.
            txtTiempo.setText(Functions.getFormattedTextFromSecs(j.getCountdownVenta(), true));
        }

        return algunaTerminada;
    }

    /**
     * Implemented by the fragment to open the collect popup for a closed offer.
     */
    public interface MercadoCompraMisOfertasListener {
        void onResolverMiOferta(Jugador item);
    }

    /**
     * Looks up every row view once when the holder is created, so binding and the per-second
     * updates do no repeated layout searches for these fields.
     */
    public class MercadoCompraMisOfertasViewHolder extends RecyclerView.ViewHolder {
        public PlayerView item_mercado_compra_playerview;
        public View item_mercado_compra_posicion_background;
        public TextView item_mercado_compra_posicion;
        public TextView item_mercado_compra_nombre;
        public ImageView item_mercado_compra_escudo;
        public TextView item_mercado_compra_escudo_label;
        public TextView item_mercado_compra_nivel_label;
        public TextView item_mercado_compra_nivel;
        public TextView item_mercado_compra_teamvalue_label;
        public TextView item_mercado_compra_teamvalue;
        public View item_mercado_compra_titulo_background;
        public TextView item_mercado_compra_titulo;
        public View item_mercado_compra_cronometro;
        public TextView item_mercado_compra_coste;
        public TextView item_mercado_compra_btn_recoger;
        public View item_mercado_compra_rl_ofertas;
        public TextView item_mercado_compra_tv_ofertas;

        public MercadoCompraMisOfertasViewHolder(View itemView) {
            super(itemView);
            item_mercado_compra_playerview = (PlayerView) itemView.findViewById(R.id.item_mercado_compra_playerview);
            item_mercado_compra_posicion_background = itemView.findViewById(R.id.item_mercado_compra_posicion_background);
            item_mercado_compra_posicion = (TextView) itemView.findViewById(R.id.item_mercado_compra_posicion);
            item_mercado_compra_nombre = (TextView) itemView.findViewById(R.id.item_mercado_compra_nombre);
            item_mercado_compra_escudo = (ImageView) itemView.findViewById(R.id.item_mercado_compra_escudo);
            item_mercado_compra_teamvalue = (TextView) itemView.findViewById(R.id.item_mercado_compra_teamvalue);
            item_mercado_compra_teamvalue_label = (TextView) itemView.findViewById(R.id.item_mercado_compra_teamvalue_label);
            item_mercado_compra_coste = (TextView) itemView.findViewById(R.id.item_mercado_compra_coste);
            item_mercado_compra_escudo_label = (TextView) itemView.findViewById(R.id.item_mercado_compra_escudo_label);
            item_mercado_compra_nivel_label = (TextView) itemView.findViewById(R.id.item_mercado_compra_nivel_label);
            item_mercado_compra_nivel = (TextView) itemView.findViewById(R.id.item_mercado_compra_nivel);
            item_mercado_compra_titulo = (TextView) itemView.findViewById(R.id.item_mercado_compra_titulo);
            item_mercado_compra_cronometro = itemView.findViewById(R.id.item_mercado_compra_cronometro);
            item_mercado_compra_titulo_background = itemView.findViewById(R.id.item_mercado_compra_titulo_background);
            item_mercado_compra_btn_recoger = (TextView) itemView.findViewById(R.id.item_mercado_compra_btn_recoger);
            item_mercado_compra_rl_ofertas = itemView.findViewById(R.id.item_mercado_compra_rl_ofertas);
            item_mercado_compra_tv_ofertas = (TextView) itemView.findViewById(R.id.item_mercado_compra_tv_ofertas);
        }
    }
}
