/*
 * Shows a full-screen layer with three swipeable pages, each listing point values per statistic
 * for one part of the season, plus a graph image that slides as pages change. onActivityCreated
 * builds the layer: title, close button, tint, then pager pages filled from
 * Config.config_efficiency, and finally hands it to miInterfaz. Each screen switch updates
 * currentPageIndex, animates the graph and its shadow from lastGraphPos to a target under the
 * page's explanation text, and dims the indicator dots of inactive pages. vRoot, pageViews,
 * lastGraphPos and currentPageIndex are the state shared by the pager listener and the animation.
 */
package com.fennenex.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.interfaces.IBoxPreview;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.fennenex.view.ScrollHorizontalPager;

public class Rendimiento extends CommonFragment {

    /**
     * Must match the three cases in createRendimientoPage and the three indicator dots handled in
     * configPointsVisibility.
     */
    static final int COUNT_PAGINAS = 3;

    /**
     * Page indices passed to createRendimientoPage; currentPageIndex takes the same values, which
     * configPointsVisibility compares against 0, 1 and 2.
     */
    static final int PAGINA_REGULARSEASON = 0;
    static final int PAGINA_OFFSEASON = 1;
    static final int PAGINA_EVENTOS = 2;

    /**
     * Stays null until the end of loadViewRendimiento; the posted runnable, playGraphAnimation and
     * configPointsVisibility all read the layer through it.
     */
    View vRoot = null;

	public Rendimiento() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only a placeholder; the visible content is a separate layer handed to
        // miInterfaz.setLayer.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadViewRendimiento();
    }

    @Override
    public void onResume(){
        super.onResume();


    }

	protected void loadViewRendimiento(){

        // If inflation yields null, the method returns early and no layer is added.
        View viewRendimiento = Layer.inflar(getContext(), R.layout.tabla_puntos, null, false);
		if (viewRendimiento == null) return;
        // cerrar and isFullScreenFragment look the layer up by this same id, so all three must
        // derive it from R.layout.tabla_puntos.
        viewRendimiento.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.tabla_puntos));

        setTextos(viewRendimiento);
        setListeners(viewRendimiento);
        setColores(viewRendimiento);
		loadHorizontalPager(viewRendimiento);

        vRoot = viewRendimiento;

		miInterfaz.setLayer(viewRendimiento);

	}

	private void setTextos(View viewRendimiento){
		((TextView)viewRendimiento.findViewById(R.id.tabla_puntos_tv_titulo)).setText(Lang.get("puntos", "ptos_fantasy"));
	}

	private void setListeners(View viewRendimiento){

        viewRendimiento.findViewById(R.id.tabla_puntos_iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cerrar();
            }
        });

        // Posted so it runs after layout, when heights are real. It pushes the graph and shadow
        // down by the graph's full height (hiding them) and stores that offset in lastGraphPos as
        // the start of the first animation, e.g. height 400 gives translationY 400.
        viewRendimiento.post(new Runnable() {
            @Override
            public void run() {
                View iv_graph = vRoot.findViewById(R.id.tabla_puntos_iv_grafo);
                lastGraphPos = iv_graph.getHeight();
                iv_graph.setTranslationY(iv_graph.getHeight());
                vRoot.findViewById(R.id.tabla_puntos_iv_grafoshadow).setTranslationY(iv_graph.getHeight());
            }
        });
	}

    private void setColores(View viewRendimiento){
        ((TextView)viewRendimiento.findViewById(R.id.tabla_puntos_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam());
        // Grafica 2
        ((ImageView)viewRendimiento.findViewById(R.id.tabla_puntos_iv_grafoshadow)).setColorFilter(Functions.getColorPrincipalTeam());
    }

	private void cerrar(){
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tabla_puntos));
        miInterfaz.finishFragment();

    }

    /**
     * pageViews is indexed by page index; an entry is null when createRendimientoPage returns
     * null, and that page is then not added to the pager.
     */
    ScrollHorizontalPager hp = null;
    View[] pageViews;

	private void loadHorizontalPager(View viewRendimiento) {


        hp = (ScrollHorizontalPager) viewRendimiento.findViewById(R.id.tabla_puntos_pager);

        hp.setInterface(new IBoxPreview() {
            @Override
            public void moveLittleBox(final int ai_newPos, final int ai_width, final int ai_asistNum, final int ai_asistStatsContainerWidth) {
            }

            @Override
            public void titleSeccion(String as_title) {
            }
        });

        hp.setItemDivider(1.1f);

        // Clears any children the layout already gives the pager before the pages are added.
        hp.removeAllViews();
        pageViews = new View[COUNT_PAGINAS];
        for(int i = 0; i < COUNT_PAGINAS; i++) {
            View page = createRendimientoPage(i);
            if (page != null) hp.addView(page);
            pageViews[i] = page;
        }

        hp.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int screen) {

                // Ignores switches while the fragment's view is gone or not shown.
                if(getView()==null || !getView().isShown()) return;

                // Reacts only to an actual change of page, so repeated reports for the same screen
                // do not restart the animation.
                if(screen == currentPageIndex) return;

                currentPageIndex = screen;

                playGraphAnimation();
                configPointsVisibility();
            }
        });

        hp.setCurrentScreen(0, true);

	}
    int lastGraphPos = 0;
    /**
     * Starts at -1 so that page 0 still counts as a change the first time the listener reports it;
     * with -1 every dot is dimmed.
     */
    int currentPageIndex = -1;

    /**
     * Moves the graph so its top lands at the bottom of the current page's texto2. yLeft is that
     * bottom edge on screen; hidden is the distance from there to the display bottom; yTarget is
     * graph height minus hidden. Example: display 1920, texto2 top 1200 and height 100 give yLeft
     * 1300 and hidden 620; a graph of height 800 gives yTarget 180, leaving 620 px of it showing.
     */
    private void playGraphAnimation(){

        View viewRendimiento = vRoot;
        Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        View iv_graph = viewRendimiento.findViewById(R.id.tabla_puntos_iv_grafo);
        View iv_graphShadow = viewRendimiento.findViewById(R.id.tabla_puntos_iv_grafoshadow);
        View tv_titulo = pageViews[currentPageIndex].findViewById(R.id.tabla_puntos_tv_texto2);

        int pos[] = new int[2];
        tv_titulo.getLocationOnScreen(pos);



        int yLeft = pos[1] + tv_titulo.getHeight();
        int hidden = size.y - yLeft;
        int yTarget = iv_graph.getHeight() - hidden;

        SimpleAnimation sAnim = new SimpleAnimation();
        // Both views get the same start and end values so the shadow tracks the graph; the start
        // is the stored lastGraphPos, not the view's current translation.
        sAnim.newAnimation(iv_graph, "translationY", lastGraphPos, yTarget);
        sAnim.newAnimation(iv_graphShadow, "translationY", lastGraphPos, yTarget);
        sAnim.start();

        // Becomes the start value of the next animation.
        lastGraphPos = yTarget;

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * Returns null for any index outside 0..2, and also when inflation yields null.
     */
    public View createRendimientoPage(int index){

        View page =  LayoutInflater.from(getActivity()).inflate(R.layout.item_tabla_puntos, null, false);
        if(page == null) return null;


        switch(index){

            case PAGINA_REGULARSEASON:  setTextosRegularSeason(page);   break;
            case PAGINA_OFFSEASON:      setTextosOffseason(page);       break;
            case PAGINA_EVENTOS:        setTextosEvento(page);          break;

            default: return null;
        }


        return page;



    }

    /**
     * All three setTextos methods share this pattern. Each "$$$" in the text is replaced with the
     * highlight string, and the first one is underlined. The span starts at the placeholder's
     * index in the unreplaced text, which is unchanged by replacement, and runs for the
     * highlight's length: "Gana $$$ hoy" with "más" yields "Gana más hoy", underlined from 5 to 8.
     */
    private void setTextosOffseason(View page){

        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo)).setText(Lang.get("puntos", "offseason_titulo"));
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo_desc)).setText(Lang.get("puntos", "offseason_fecha"));

        String sTexto = Lang.get("puntos", "offseason_texto");

        String detacado = Lang.get("puntos", "offseason_texto_destacado");

        TextView tv_texto = ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto1));

        CharSequence cs = Lang.get("puntos", "offseason_texto").replace("$$$",
                                       Lang.get("puntos", "offseason_texto_destacado"));


        SpannableString ss = new SpannableString(cs);


        // Without a placeholder the text is shown with no underline.
        if(sTexto.contains("$$$"))
            ss.setSpan(new UnderlineSpan(), sTexto.indexOf("$$$"), sTexto.indexOf("$$$")+detacado.length(), 0);

        tv_texto.setText(ss);
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto2)).setText(Lang.get("puntos", "offseason_explicacion"));

        setTextosPuntos(page, Config.config_efficiency.offSeason);

    }

    private void setTextosEvento(View page){

        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo)).setText(Lang.get("puntos", "special_titulo"));
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo_desc)).setText(Lang.get("puntos", "special_fecha"));

        TextView tv_texto = ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto1));

        String sTexto = Lang.get("puntos", "special_texto");

        String detacado = Lang.get("puntos", "special_texto_destacado");

        CharSequence cs = Lang.get("puntos", "special_texto").replace("$$$",
                                       Lang.get("puntos", "special_texto_destacado"));


        SpannableString ss = new SpannableString(cs);


        if(sTexto.contains("$$$"))
            ss.setSpan(new UnderlineSpan(), sTexto.indexOf("$$$"), sTexto.indexOf("$$$")+detacado.length(), 0);

        tv_texto.setText(ss);
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto2)).setText(Lang.get("puntos", "special_explicacion"));
        setTextosPuntos(page, Config.config_efficiency.specialEvents);

    }

    private void setTextosRegularSeason(View page){

        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo)).setText(Lang.get("puntos", "regular_titulo"));
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_subtitulo_desc)).setText(Lang.get("puntos", "regular_fecha"));

        TextView tv_texto = ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto1));

        String sTexto = Lang.get("puntos", "regular_texto");

        String detacado = Lang.get("puntos", "regular_texto_destacado");

        CharSequence cs = Lang.get("puntos", "regular_texto").replace("$$$",
                                       Lang.get("puntos", "regular_texto_destacado"));


        SpannableString ss = new SpannableString(cs);


        if(sTexto.contains("$$$"))
            ss.setSpan(new UnderlineSpan(), sTexto.indexOf("$$$"), sTexto.indexOf("$$$")+detacado.length(), 0);

        tv_texto.setText(ss);
        ((TextView)page.findViewById(R.id.tabla_puntos_tv_texto2)).setText(Lang.get("puntos", "regular_explicacion"));
        setTextosPuntos(page, Config.config_efficiency.regularSeason);

    }

    /**
     * Values are stored in tenths and divided by 10 for display. Positive values get a "+" before
     * Functions.formatNumber output; zero and negative values get no added sign. For example, 15
     * is shown as "+" plus the formatted 1.5.
     */
    private void setTextosPuntos(View page, Efficiency.Points pts){

        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_texto_1)).setText(Lang.get("puntos", "ptos_x_puntos"));
        // The cast happens before the division, so 15 becomes 1.5 rather than integer 1.
        float puntos = (float)pts.points/10;
        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_puntos_1)).setText((puntos>0 ? "+" : "")+ Functions.formatNumber(puntos));

        ((TextView)page.findViewById(R.id.tabla_puntos_stats_der_texto_1)).setText(Lang.get("puntos", "ptos_x_rebote"));
        float rebotes = (float)pts.rebound/10;
        ((TextView)page.findViewById(R.id.tabla_puntos_stats_der_puntos_1)).setText((rebotes>0 ? "+" : "")+ Functions.formatNumber(rebotes));

        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_texto_2)).setText(Lang.get("puntos", "ptos_x_asistencia"));
        float asistencias = (float)pts.assist/10;
        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_puntos_2)).setText((asistencias>0 ? "+" : "")+ Functions.formatNumber(asistencias));

        ((TextView)page.findViewById(R.id.tabla_puntos_stats_der_texto_2)).setText(Lang.get("puntos", "ptos_x_robo"));
        float robos = (float)pts.steal/10;
        ((TextView)page.findViewById(R.id.tabla_puntos_stats_der_puntos_2)).setText((robos>0 ? "+" : "")+ Functions.formatNumber(robos));

        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_texto_3)).setText(Lang.get("puntos", "ptos_x_bloqueo"));
        float bloqueos = (float)pts.block/10;
        ((TextView)page.findViewById(R.id.tabla_puntos_stats_izq_puntos_3)).setText((bloqueos>0 ? "+" : "")+ Functions.formatNumber(bloqueos));

    }

    /**
     * The current page's dot is shown at full opacity and the other two at half.
     */
    private void configPointsVisibility(){

        View point_01 = vRoot.findViewById(R.id.tabla_puntos_iv_point01);
        View point_02 = vRoot.findViewById(R.id.tabla_puntos_iv_point02);
        View point_03 = vRoot.findViewById(R.id.tabla_puntos_iv_point03);

        point_01.setAlpha(currentPageIndex == 0 ? 1f : .5f);
        point_02.setAlpha(currentPageIndex == 1 ? 1f : .5f);
        point_03.setAlpha(currentPageIndex == 2 ? 1f : .5f);

    }

    @Override
    public boolean isFullScreenFragment(){
        // Counts as full screen only while this fragment's layer is the topmost one.
        return miInterfaz.getLastLayer().getId() == LayoutIds.getInstance().getSafeLayoutId(R.layout.tabla_puntos);
    }

    /**
     * Inner non-static class, so each instance needs an enclosing Rendimiento. The three Points
     * fields feed the regular season, offseason and event pages respectively.
     */
    public class Efficiency{

        public Efficiency.Points regularSeason;
        public Efficiency.Points offSeason;
        public Efficiency.Points specialEvents;

        /**
         * All three are created here, so none is null right after construction.
         */
        public Efficiency(){
            offSeason = new Points();
            regularSeason = new Points();
            specialEvents = new Points();
        }

        /**
         * Each field is in tenths of a point, as setTextosPuntos divides by 10.
         */
        public class Points{

            public int points;
            public int rebound;
            public int assist;
            public int block;
            public int steal;

        }
    }
}
