package com.fennenex.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Ticket;
import com.fennenex.data.Usuario;
import com.fennenex.data.Zendesk;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Support screen. Loads FAQ sections from the server, shows each section's questions, and lets the
 * user send a ticket. Each screen is pushed as a layer through miInterfaz, not as a fragment view.
 */
@SuppressLint("ClickableViewAccessibility")
public class Soporte extends CommonFragment {

    /**
     * Shared failure path for both the connection error callback and a server reply flagged by
     * ErrorManager. Both close the fragment.
     */
    final Runnable rError = new Runnable()
    {
        @Override
        public void run()
        {
            miInterfaz.finishFragment();
        }
    };

	// ********************* Objetos de la clase
	// ********** Adapters
	private final SoporteAdapter soporteAdapter = new SoporteAdapter(); 
	private final SoporteFAQSAdapter faqsAdapter = new SoporteFAQSAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment's own view is only an empty holder. Real content is added later as layers
		// in loadSoporteView and cargarPreguntas.
		return inflater.inflate(R.layout.vacio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadData();
	}
	
	
	private void loadData() {
		Runnable okCallback = new Runnable() {
			@Override
			public void run() {
                // A true check means the reply holds an error, so no layer is built.
                if(ErrorManager.getInstance().check(receivedData)) {
                    rError.run();
                } else {
                    loadSoporteView();
                    // The section list is filled only when "datos" has at least one key. An empty
                    // object leaves the support layer shown with no rows.
                    if(Data.getInstance(receivedData).getJSONObject("datos").toJSONObject().length() > 0){
                        soporteAdapter.add(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("faqs").toJSONArray());
                        soporteAdapter.notifyDataSetChanged();
                    }
                }
			}
		};
        new CommonFragment.ConnectToServerAsyncTask()
                .execute(new Connect_Holder[]{new Connect_Holder("soporte.php", null, 2, rError, okCallback)});
	}

	private void loadSoporteView() {
		View v = Layer.inflar(getActivity(), R.layout.soporte, null, false);
        if(v == null) return;
        // The layer id is the layout id. The close button and isFullScreenFragment find this layer
        // by that id.
        v.setId(R.layout.soporte);
		((ListView)v.findViewById(R.id.soporte_listview)).setAdapter(soporteAdapter);
		
		v.findViewById(R.id.soporte_iv_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.soporte);
				miInterfaz.finishFragment();
			}
		});
		
		v.findViewById(R.id.soporte_tv_ftb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Layers are cleared before leaving for the browser, and the fragment is finished
				// right after.
				miInterfaz.removeAllViews();
				
				String url = Config.config_url_ftb_foro;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				
				miInterfaz.finishFragment();
			}
		});
		((TextView)v.findViewById(R.id.soporte_tv_ftb)).setText(Lang.get("soporte", "ven_foro"));
		((TextView)v.findViewById(R.id.soporte_tv_titulo)).setText(Lang.get("soporte", "sobre_dudas"));
		miInterfaz.setLayer(v);
	}
	
	public void cargarPreguntas(final JSONArray lista, final String titulo, final String seccion){
		View v = Layer.inflar(getActivity(), R.layout.soporte_faqs, null, false);
        if(v == null) return;
        // Same id-as-layout convention as the main support layer.
        v.setId(R.layout.soporte_faqs);
		((TextView)v.findViewById(R.id.soporte_faqs_tv_titulo)).setText(titulo);
		
		((TextView)v.findViewById(R.id.soporte_faqs_tv_pie)).setText(Lang.get("soporte", "dudas_no_resueltas"));
		((TextView)v.findViewById(R.id.soporte_faqs_tv_support)).setText(Lang.get("soporte", "soporte"));
		
		((ListView)v.findViewById(R.id.soporte_faqs_listview)).setAdapter(faqsAdapter);
		// add replaces any questions from a section opened earlier. A null array keeps the old
		// rows.
		faqsAdapter.add(lista);
		faqsAdapter.notifyDataSetChanged();
		
		v.findViewById(R.id.soporte_faqs_iv_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeAllViews();
				miInterfaz.finishFragment();
			}
		});
		
		v.findViewById(R.id.soporte_faqs_tv_support).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                cargarReporte(titulo, seccion);
			}
		});
		miInterfaz.setLayer(v);
	}
	
	private void cargarReporte(final String asunto, final String tipo){
		final View vItemSoportePregunta = Layer.inflar(getActivity(), R.layout.item_soporte_pregunta, null, false);
		String email = Usuario.getInstance().getEmail();
			
		// An account email is filled in and locked. Without one, the field stays editable and
		// shows a hint.
		if(email != null && email.length() != 0){
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_email)).setText(email);
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_email)).setEnabled(false);
		} else {
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_email)).setHint(Lang.get("soporte", "email"));
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_email)).setEnabled(true);
		}
		
		((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_desc)).setHint(Lang.get("soporte", "descripcion"));
		
		// The subject defaults to the section title when one is given.
		if(asunto == null || asunto.equals("")) {
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_asunto)).setHint(Lang.get("soporte", "asunto"));
		} else {
			((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_asunto)).setText(asunto);
		}
		
		vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_iv_cerrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeAllViews();
				miInterfaz.finishFragment();
			}
		});
		
		((TextView)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_tv_enviar)).setText(Lang.get("comun", "enviar"));
		vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_tv_enviar).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				
				//check mensaje
				final String descripcion = ((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_desc)).getEditableText().toString();
				// Only an empty description is rejected. Whitespace-only text passes.
				if(descripcion == null || descripcion.isEmpty()){
					loadAlertaFormularioInvalido(Lang.get("error", "debes_rellenar"));
					return;
				}
				
				//check email
				final String emailTicket = ((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_email)).getEditableText().toString();
				// The email is validated even when it was prefilled and locked.
				if(TextUtils.isEmpty(emailTicket) || !Patterns.EMAIL_ADDRESS.matcher(emailTicket).matches()){
					loadAlertaFormularioInvalido(Lang.get("mi_cuenta", "email_ko"));
					return;
				}
				
				Ticket ticket=new Ticket();
				ticket.setAppVersion(Compatibility.getAppVersionName(getActivity()));
				ticket.setDescription(descripcion);
				// Example: manufacturer "X" and model "Y" give "X - Y".
				ticket.setDeviceModel(Compatibility.getDeviceManufacturer()+" - "+Compatibility.getDeviceModel());
				ticket.setDeviceuid(Compatibility.getUniqueUserID(getActivity()));
				ticket.setDeviceVersion(Compatibility.versionName());
				ticket.setEmail(emailTicket);
				ticket.setIdioma(Usuario.getInstance().getIdioma());
				ticket.setManagerId(""+Usuario.getInstance().getUserId());
				ticket.setManagerName(Usuario.getInstance().getNombre());
				// The subject is read at send time, so user edits count. If only the hint was
				// shown, the subject is an empty string.
				ticket.setSubject(((EditText)vItemSoportePregunta.findViewById(R.id.item_soporte_pregunta_et_asunto)).getEditableText().toString());
				ticket.setTipoIncidencia(tipo);
				ticket.setServidor(""+Config.config_id_servidor);
				
				// Created inside a click listener, so it binds to the UI thread's looper.
				// handleMessage can therefore touch views directly.
				Handler handler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
	
						// Ends the transition started after sendTicket, whatever the outcome.
						miInterfaz.setTransition(false);
						
						// Any value other than "successfully" shows the failure alert.
						if(msg.getData().getString("submit").equals("successfully")){
							View v = Layer.inflar(getActivity(), R.layout.inc_alerta, null, false);
                            if(v == null) return;
                            // getSafeLayoutId is used here and in loadAlertaFormularioInvalido, so
                            // alert ids match across this class.
                            v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
							v.findViewById(R.id.inc_alerta_tv_aceptar).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									miInterfaz.removeAllViews();
									miInterfaz.finishFragment();
								}
							});
							((TextView)v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
							v.findViewById(R.id.inc_alerta_tv_cancelar).setVisibility(View.GONE);
							((TextView)v.findViewById(R.id.inc_alerta_tv_msg)).setText(Lang.get("soporte", "envio_ok"));
							miInterfaz.setLayer(v);
						}
						else{
							View v = Layer.inflar(getActivity(), R.layout.inc_alerta, null, false);
                            if(v == null) return;
                            v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
							v.findViewById(R.id.inc_alerta_tv_aceptar).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									miInterfaz.removeAllViews();
									miInterfaz.finishFragment();
								}
							});
							((TextView)v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
							v.findViewById(R.id.inc_alerta_tv_cancelar).setVisibility(View.GONE);
							((TextView)v.findViewById(R.id.inc_alerta_tv_msg)).setText(Lang.get("soporte", "envio_fail"));
							miInterfaz.setLayer(v);
						}
					}
				};
				// The transition is turned on after the send call. The handler turns it off when
				// the reply arrives.
				Zendesk.sendTicket(ticket, handler);
				miInterfaz.setTransition(true);
			}
		});		
		miInterfaz.setLayer(vItemSoportePregunta);
	}

	private void loadAlertaFormularioInvalido(String texto){

        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Removal only works if the alert layer carries the safe inc_alerta id.
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        // Empty title and 0 for the third argument, as passed to Dialogs.createViewAlert.
        View alertView = Dialogs.createViewAlert(miInterfaz, "",
                texto, 0,
                Lang.get(R.string.common_btnAccept), listener);
        miInterfaz.setLayer(alertView);
    }

	/*
	 * ADAPTADORES CLASE
	 */
	
	/*
	 * Adaptador Soporte
	 */
	private class SoporteAdapter extends BaseAdapter {
		
		private final List<Holder> list = new ArrayList<Holder>();
		private class Holder {
			String nombre;
			JSONArray preguntas;
			String tipo;
		}
		private class ViewHolder {
			TextView item_soporte_tv_nombre;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Holder getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Item ids are just positions. Rows have no stable identity across add calls.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder h = list.get(position);
			ViewHolder vh;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_soporte, parent, false);
				vh = new ViewHolder();
				
				vh.item_soporte_tv_nombre	= (TextView) convertView.findViewById(R.id.item_soporte_tv_nombre);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// The click listener is set again on each bind, so a recycled row opens its current
			// section, not the one it showed before.
			vh.item_soporte_tv_nombre.setText(h.nombre);
			vh.item_soporte_tv_nombre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cargarPreguntas(h.preguntas, h.nombre, h.tipo);
				}
			});
			
			return convertView;
		}
		
		public void add(JSONArray lista) {
			if(lista == null)
				return;
			
			// The list is cleared before refilling, so repeated loads never duplicate sections. A
			// null array returns before clearing and keeps the old rows.
			list.clear();
			for(int i = 0; i < Data.getInstance(lista).toJSONArray().length(); i++){
				Holder h = new Holder();
				h.tipo = Data.getInstance(lista).getJSONObject(i).getString("tipo").toString();
				h.nombre = Data.getInstance(lista).getJSONObject(i).getString("nombre").toString();
				h.preguntas = Data.getInstance(lista).getJSONObject(i).getJSONArray("array_faqs").toJSONArray();
				list.add(h);
			}
		}
	}

	/*
	 * Adaptador Soporte FAQS
	 */
	private class SoporteFAQSAdapter extends BaseAdapter {
	
		private final List<Holder> list = new ArrayList<Holder>();
		
		private class Holder {
			String pregunta;
			String respuesta;
		}
		
		private class ViewHolder {
			LinearLayout	item_soporte_faqs_rl_content;
			TextView		item_soporte_faqs_tv_pregunta;
			TextView		item_soporte_faqs_tv_respuesta;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Holder getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final Holder h = list.get(position);
			final ViewHolder vh;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_soporte_faqs, parent, false);
				vh = new ViewHolder();
				
				vh.item_soporte_faqs_tv_pregunta	= (TextView) convertView.findViewById(R.id.item_soporte_faqs_tv_pregunta);
				vh.item_soporte_faqs_tv_respuesta = (TextView) convertView.findViewById(R.id.item_soporte_faqs_tv_respuesta);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.item_soporte_faqs_tv_pregunta.setText(h.pregunta);
			vh.item_soporte_faqs_tv_respuesta.setText(h.respuesta);

            vh.item_soporte_faqs_tv_pregunta.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The expanded state lives on the row's views, not in Holder. A recycled row
                    // keeps the visibility it had before.
                    if(vh.item_soporte_faqs_tv_respuesta.getVisibility() == View.VISIBLE) vh.item_soporte_faqs_tv_respuesta.setVisibility(View.GONE);
                    else
                    {
                        vh.item_soporte_faqs_tv_respuesta.setVisibility(View.VISIBLE);
                        // Without a movement method, the answer TextView would not scroll its own
                        // text.
                        vh.item_soporte_faqs_tv_respuesta.setMovementMethod(new ScrollingMovementMethod());
                        vh.item_soporte_faqs_tv_respuesta.setOnTouchListener(new View.OnTouchListener()
                        {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent)
                            {
                                // Keep the list from intercepting touches so the answer text can scroll
                                if(motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) parent.requestDisallowInterceptTouchEvent(false);
                                else parent.requestDisallowInterceptTouchEvent(true);

                                // Returning false lets the TextView still receive the event and
                                // scroll.
                                return false;
                            }
                        });
                    }
                }
            });
						
			return convertView;
		}
		
		public void add(JSONArray lista) {
			if(lista == null)
				return;
			
			// Same replace-not-append rule as SoporteAdapter.add.
			list.clear();
			for(int i = 0; i < Data.getInstance(lista).toJSONArray().length(); i++){
				Holder h = new Holder();
				h.pregunta = Data.getInstance(lista).getJSONObject(i).getString("pregunta").toString();
				h.respuesta = Data.getInstance(lista).getJSONObject(i).getString("respuesta").toString();
				list.add(h);
			}
		}
	}

    @Override
    public boolean isFullScreenFragment()
    {
        // Full screen only while the main support layer is on top. The FAQ, report and alert
        // layers are not.
        return miInterfaz.getLastLayer().getId() == R.layout.soporte;
    }
}
