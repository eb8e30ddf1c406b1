/*
 * Shows the franchise section: a background and a marketing-employee portrait through
 * ImageDownloader, plus three MainButton entries for friends, jobs and hiring a director, each
 * opening its fragment through miInterfaz. onActivityCreated labels and wires the buttons, then
 * updateData puts pending-request counts on them as badges. After that, updateButtons sets their
 * active state from Usuario flags, and loadAnimBtns animates the buttons active at that moment.
 * UpdateButtons events re-apply the active flags. updateData is public and only reads Usuario, so
 * calling it again refreshes the badges.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.FMBanner;
import com.fennenex.view.MainButton;

public class Finanzas extends CommonFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.finanzas, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadResources();
		loadTextos();
		loadListeners();
		updateData();
        // Must precede loadAnimBtns, which starts animations only on buttons already marked
        // active.
        updateButtons();
		loadAnimBtns();
		loadAd();
	}

    /**
     * Each button's active state mirrors one Usuario flag directly, so a flag turning false also
     * deactivates its button. getView() must be non-null here, both at setup and when an
     * UpdateButtons event runs it.
     */
    private void updateButtons() {
        ((MainButton)getView().findViewById(R.id.franchise_fans)).setActived(Usuario.getInstance().isSocios_activo());
        ((MainButton)getView().findViewById(R.id.franchise_city)).setActived(Usuario.getInstance().isTrabajos_activos());
        ((MainButton)getView().findViewById(R.id.franchise_director)).setActived(Usuario.getInstance().isMejorar_empleado_finanzas_activo());
    }

    private void loadAd() {
        if(getView() == null) return;
        final FMBanner mAdView = (FMBanner) getView().findViewById(R.id.adview);
        if(mAdView == null) return;
        mAdView.loadAd(AdLocation.FINANCES);
    }

	private void loadAnimBtns() {
        // Every child of the container must be a MainButton. Its index i is passed to
        // startAnimation, so an active third button receives 2 whether or not the buttons before
        // it are active.
        if(getView() == null || getView().findViewById(R.id.finanzas_ll_btn_container) == null) return;
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.finanzas_ll_btn_container);
        if(container != null) {
            MainButton btn;
            for (int i = 0; i < container.getChildCount(); i++) {
                btn = (MainButton) container.getChildAt(i);
                if (btn.isActived()) {
                    btn.startAnimation(i);
                }
            }
        }
	}

    private void loadResources() {
        loadBackground();
        loadEmployee();
    }

    private void loadBackground() {
        if(getView() == null) return;
        ImageDownloader.getInstance()
                .getDownloaderBg()
                .setImage((ImageView) getView().findViewById(R.id.finanzas_iv_background),
                        BackgroundDownloader.Section.Franchise);
    }

    /**
     * Loads the marketing employee's portrait, the same type the director button hands to
     * HireEmployee.
     */
    public void loadEmployee() {
        if(getView() == null) return;
        ImageDownloader.getInstance()
                .getDownloaderEmployee()
                .setImage((ImageView) getView().findViewById(R.id.finanzas_iv_jugador),
                        Empleados.TYPE_MARKETING
                 );
    }
	
	private void loadListeners() {
        // All three buttons push their fragment with the same four horizontal slide animations.
        if(getView() == null)return;
		getView().findViewById(R.id.franchise_fans).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					miInterfaz.cambiarDeFragment(new Amigos(), true,
							R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
							R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			}
		);
		
		getView().findViewById(R.id.franchise_city).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					miInterfaz.cambiarDeFragment(new JobsMain(), true,
							R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
							R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			}
		);

        getView().findViewById(R.id.franchise_director).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        miInterfaz.cambiarDeFragment(HireEmployee.newInstance(Empleados.TYPE_MARKETING), true,
                                R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
                                R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
                    }
                }
        );
	}
	
	/**
	 * The friends badge adds two counters: with 2 pending fan requests and 3 friend requests it
	 * shows 5. The jobs badge shows only the job request count, and the director button gets no
	 * badge. Each button is looked up first, so a layout without one of them skips that badge
	 * instead of failing.
	 */
	public void updateData(){
        if(getView() == null) return;
		if(getView().findViewById(R.id.franchise_fans) != null)
		    ((MainButton)getView().findViewById(R.id.franchise_fans))
                .setNumNotifs(Usuario.getInstance().getNumSolicitudesSocios() +
                                Usuario.getInstance().getNumSolicitudesAmigos(), getActivity());

		if(getView().findViewById(R.id.franchise_city) != null)
		    ((MainButton)getView().findViewById(R.id.franchise_city))
                .setNumNotifs(Usuario.getInstance().getNumSolicitudesTrabajos(), getActivity());
	}
	
	/**
	 * The friends and director titles are looked up in Lang by section and key strings, and the
	 * jobs title by resource id.
	 */
	private void loadTextos(){
        if(getView() == null) return;
		((MainButton)getView().findViewById(R.id.franchise_fans))
            .setTitle(Lang.get("comun", "amigos"));
		((MainButton)getView().findViewById(R.id.franchise_city))
            .setTitle(Lang.get(R.string.section_trabajos));
        ((MainButton)getView().findViewById(R.id.franchise_director))
                .setTitle(Lang.get("seccion", "contratar_director"));
	}

    /**
     * Re-applies the active flags only; badges change only through updateData, and animations are
     * not restarted.
     */
    public void onEventMainThread(UpdateButtons event){
        updateButtons();
    }
}
