/*
 * Shows one of four server pages (ayuda, bases, politica, aviso) inside a WebView that is pushed
 * as a layer through miInterfaz. The constructor's tipo picks the page, and the language comes
 * from the caller or from the Usuario singleton. Once the activity exists, loadData inflates the
 * layer, sets its title and loads ayuda.php under Config.gameURL with the section, language and
 * Config.id_franquicia. The close button removes that layer and then finishes the fragment.
 */
package com.fennenex.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

public class Ayuda extends CommonFragment
{
    /**
     * Values for tipo; each maps to the seccion query parameter of the same name in loadData.
     */
    public static final int AYUDA = 0;
    public static final int BASES = 1;
    public static final int POLITICA = 2;
    public static final int AVISO = 3;
    
    private final String idioma;
    
    private int tipo = 0;
    
    /**
     * Takes the language from the current Usuario instance at construction time.
     */
    public Ayuda(int tipo) {
        this.tipo = tipo;
        idioma = Usuario.getInstance().getIdioma();
    }
    
    public Ayuda(int tipo, String idioma) {
        this.tipo = tipo;
        this.idioma = idioma;
    }
    
    /**
     * The fragment's own view is the R.layout.vacio layout; the visible content is added
     * separately as a layer.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vacio, container, false);
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData needs getActivity(), so it runs here rather than in the constructor.
        loadData();
    }
    
    private void loadData() {
        View v = Layer.inflar(getActivity(), R.layout.ayuda, null, false);
        if(v == null) return;
        // Tags the layer with its layout id so that removeLayerById and isFullScreenFragment can
        // recognise it later.
        v.setId(R.layout.ayuda);
        
        v.findViewById(R.id.ayuda_iv_cerrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                miInterfaz.removeLayerById(R.layout.ayuda);
                miInterfaz.finishFragment();
            }
        });
        
        WebView wv = (WebView) v.findViewById(R.id.ayuda_wv);
        wv.setWebViewClient(new WebViewClient());
        wv.getSettings().setJavaScriptEnabled(true);
        
        // An unrecognised tipo leaves seccion empty and the title as the layout defines it.
        String seccion = "";
        if(tipo == AYUDA) {
            seccion = "ayuda";
            ((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("seccion", "ayuda"));
        } else if(tipo == BASES) {
            seccion = "bases";
            ((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "bases_premios"));
        } else if(tipo == POLITICA) {
            seccion = "politica";
            ((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "politica_privacidad"));
        } else if(tipo == AVISO) {
            seccion = "aviso";
            ((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "aviso_legal"));
        }
        
        wv.loadUrl(Config.gameURL + "ayuda.php?seccion=" + seccion + "&idioma=" + idioma + "&lic=" + Config.id_franquicia);
        
        wv.setBackgroundColor(Color.TRANSPARENT);
        miInterfaz.setLayer(v);
    }
    
    public boolean isFullScreenFragment() {
        View lastLayer = miInterfaz.getLastLayer();
        // True only while this fragment's layer is the topmost one.
        if(lastLayer.getId() == R.layout.ayuda) return true;
        return false;
    }
}
