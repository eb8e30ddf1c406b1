/*
 * Shows the team section. It inflates the equipo layout, loads the background and trainer portrait
 * through ImageDownloader, and labels and wires three MainButton entries that each open another
 * fragment through miInterfaz. It also shows a locker shortcut when a Usuario flag allows it.
 * onActivityCreated fixes the order: the views are filled and wired first, then updateButtons sets
 * each button's active state from Usuario, and only after that does loadAnimBtns animate the
 * buttons that ended up active. An UpdateButtons event re-applies the active flags without
 * rebuilding the screen.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.locker.Locker;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.MainButton;

public class Equipo extends CommonFragment{
    /**
     * Root of the included locker item; it is assigned only when the locker flag is on, and
     * released in onDestroy.
     */
    private View mItemLocker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.equipo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that getView() returns the inflated layout; most loaders return
        // early when it is null.
        loadResources();
        loadTexts();
        setListeners();
        // Must come before loadAnimBtns, because that method animates only the buttons already
        // marked active here.
        updateButtons();
        loadAnimBtns();
        loadAd();
    }

    /**
     * Copies two Usuario flags onto the trainer and improve-player buttons; the lineup button's
     * state is never set here. It expects getView() to be non-null, both during setup and whenever
     * an UpdateButtons event arrives.
     */
    private void updateButtons() {
        if(Usuario.getInstance().isMejorar_empleado_equipo_activo()) {
            ((MainButton)getView().findViewById(R.id.team_trainner)).setActived(true);
        }
        else{
            ((MainButton)getView().findViewById(R.id.team_trainner)).setActived(false);
        }

        if(Usuario.getInstance().isMejorar_jugador_activo()) {
            ((MainButton)getView().findViewById(R.id.team_improve_player)).setActived(true);
        }
        else{
            ((MainButton)getView().findViewById(R.id.team_improve_player)).setActived(false);
        }
    }

    private void loadAd() {
        if(getView() == null) return;
        // If the layout has no banner view, no ad is requested.
        final FMBanner mAdView = (FMBanner) getView().findViewById(R.id.adview);
        if(mAdView == null) return;
        mAdView.loadAd(AdLocation.TEAM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the locker view reference so the fragment no longer holds it after destruction.
        mItemLocker = null;
    }

    private void setListeners() {
        if(getView() == null) return;
        // Each section button pushes its destination fragment with the same four horizontal slide
        // animations.
        getView().findViewById(R.id.team_lineup).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.cambiarDeFragment(new Alignment(), true,
                            R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
                            R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
                    );
                }
            }
        );

        getView().findViewById(R.id.team_improve_player).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    miInterfaz.cambiarDeFragment(new ImprovePlayer(), true,
                            R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
                            R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
                    );
                }
            }
        );

        getView().findViewById(R.id.team_trainner).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the same type that loadEmployee passes for the portrait. Finanzas passes
                    // TYPE_MARKETING in both places.
                    miInterfaz.cambiarDeFragment(HireEmployee.newInstance(Empleados.TYPE_TRAINER), true,
                            R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
                            R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
                    );
                 }
            }
        );
    }

    private void loadResources() {
        loadBackground();
        loadEmployee();
        loadItemLocker();
    }

    private void loadBackground() {
        if(getView() == null) return;
        ImageDownloader.getInstance()
                .getDownloaderBg()
                .setImage((ImageView) getView().findViewById(R.id.equipo_iv_background),
                        BackgroundDownloader.Section.Team);
    }

    public void loadEmployee() {
        if(getView() == null) return;
        ImageDownloader.getInstance()
                .getDownloaderEmployee()
                .setImage((ImageView) getView().findViewById(R.id.equipo_iv_jugador),
                        Empleados.TYPE_TRAINER
                );
    }

    private void loadItemLocker(){
        // Checked first, so when the locker is inactive nothing is looked up and the included view
        // keeps whatever visibility the layout gives it.
        if(!Usuario.getInstance().isLockerActive()) return;
        if(getView() == null) return;
        mItemLocker = getView().findViewById(R.id.equipo_inc_locker);
        // The item is shown, tinted with the team's secondary colour and titled. Tapping it opens
        // Locker through the one-argument cambiarDeFragment, without the slide animations the
        // other buttons pass.
        mItemLocker.setVisibility(View.VISIBLE);
        ((ImageView)mItemLocker.findViewById(R.id.inc_equipo_locker_iv_bg_color))
                .setColorFilter(Functions.getColorSecundarioTeam());
        ((TextView)mItemLocker.findViewById(R.id.inc_equipo_locker_tv_titulo))
                .setText(Lang.get(R.string.team_btnLocker));
        mItemLocker.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    miInterfaz.cambiarDeFragment(Locker.newInstance());
                }
            }
        );
    }

    /**
     * Every child of the button container must be a MainButton, or the cast throws. The child
     * index is passed to startAnimation: with three buttons where only the second and third are
     * active, the calls receive 1 and 2. An inactive button still takes up its index but gets no
     * call.
     */
    private void loadAnimBtns() {
        if(getView() == null || getView().findViewById(R.id.equipo_ll_btn_container) == null ) return;
        MainButton btn;
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.equipo_ll_btn_container);
        for (int i = 0; i < container.getChildCount(); i++){
            btn = (MainButton) container.getChildAt(i);
            if(btn.isActived()){
                btn.startAnimation(i);
            }
        }
    }

    private void loadTexts() {
        if(getView() == null) return;
        ((MainButton)getView().findViewById(R.id.team_lineup)).setTitle(Lang.get(R.string.team_btnLineup));
        ((MainButton)getView().findViewById(R.id.team_improve_player))
                .setTitle(Lang.get(R.string.team_btnImprovePlayer));
        ((MainButton)getView().findViewById(R.id.team_trainner))
                .setTitle(Lang.get(R.string.section_hireCoach));
    }

    /**
     * Handles UpdateButtons events by refreshing the active flags only; loadAnimBtns is not
     * re-run, so a button that becomes active later is not animated.
     */
    public void onEventMainThread(UpdateButtons event){
        updateButtons();
    }

}
