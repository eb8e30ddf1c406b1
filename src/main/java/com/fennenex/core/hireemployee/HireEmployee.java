/*
 * Shows the employees that can be hired, either trainers or marketing directors depending on the
 * type argument, as pages of a HorizontalPager. The fragment is the view half of an MVP pair:
 * onActivityCreated creates the presenter, gives it this view and the type, and the presenter
 * calls back showEmployees, showConfirmationAlert, hideConfirmationAlert and launchTutorial. Each
 * page's hire button forwards its employee to presenter.hire, and the texts come from
 * HireEmployeeTexts. A page built in the hired state plays a stamp and signature animation, and
 * from page 0 it then slides to the next page. When the view is destroyed, the host is told to
 * refresh the team or finances data along with the player-improvement data.
 */
package com.fennenex.core.hireemployee;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.hireemployee.model.HireEmployeeTexts;
import com.fennenex.core.hireemployee.model.HireEmployeeTextsImpl;
import com.fennenex.core.hireemployee.presenter.HireEmployeePresenter;
import com.fennenex.core.hireemployee.presenter.HireEmployeePresenterImpl;
import com.fennenex.core.hireemployee.presenter.HireEmployeeView;
import com.fennenex.core.tutorial.tutorialhireemployee.TutorialHireEmployeeFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Empleado;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.HorizontalPager;

import java.util.List;

public class HireEmployee extends CommonFragment implements HireEmployeeView {

    /**
     * Lookup helper over the root view, used when the background image is set.
     */
    private Views vw;

    //constants
    private static String PARAM_TYPE = "type";

    //attributes
    private int employeeType = 0;
    /**
     * One page per employee; set in showEmployees and nulled in onDestroyView so delayed callbacks
     * in moveToNextExmployee stop touching it.
     */
    private HorizontalPager hp;

    //mvp
    private HireEmployeeTexts hireEmpTexts;
    private HireEmployeePresenter hireEmpPresenter;

    public HireEmployee() {
        // Required empty public constructor
    }

    /**
     * The type goes into the arguments so it survives fragment re-creation; getBundleArguments
     * reads it back.
     */
    public static HireEmployee newInstance(int type) {
        HireEmployee fragment = new HireEmployee();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.contratar_empleado, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // employeeType must be read before the presenter is initialized with it and before the
        // background and item layouts branch on it.
        getBundleArguments();

        hireEmpPresenter = new HireEmployeePresenterImpl();
        hireEmpPresenter.setView(this);
        hireEmpPresenter.initialize(employeeType);

        hireEmpTexts = new HireEmployeeTextsImpl();
        hireEmpTexts.initialize();

        // Created here because getView only returns the inflated layout once onCreateView has run.
        vw = new Views(getView());
        loadResources();
        loadTextos();
        loadAd();
    }

    private void loadAd() {
        // The banner is optional; a layout without it simply shows no ad.
        if(getView() == null) return;
        FMBanner bannerLayout = getView().findViewById(R.id.adview);
        if(bannerLayout == null) return;

        bannerLayout.loadAd(AdLocation.HIRE_EMPLOYEE);
    }

    @Override
    public void onDestroyView() {
        // The trainer type refreshes team and player-improvement data through idr; any other type
        // refreshes finances and player-improvement data.
        if(employeeType == Empleados.TYPE_TRAINER){
            idr.updateEquipo();
            idr.updateMejorarJugador();
        }
        else{
            idr.updateFinanzas();
            idr.updateMejorarJugador();
        }
        // Nulled before the view goes away so the postDelayed callback in moveToNextExmployee sees
        // null and stops.
        hp = null;
        super.onDestroyView();
    }

    @Override
    public void showEmployees(List<Empleado> empleados) {
        // A null or empty list leaves the current pages as they are.
        if(empleados == null || empleados.size() == 0) return;
        if(getView() == null) return;

        hp = getView().findViewById(R.id.contratar_empleado_hp);
        hp.setItemDivider(1.0f);

        //clear the indicators
        LinearLayout ll = getView().findViewById(R.id.contratar_empleado_ll_pageindicator);
        // Both the indicator row and the pager are emptied first so repeated calls do not stack
        // duplicate pages.
        ll.removeAllViews();

        //add the employee layouts
        hp.removeAllViews();
        for (int i = 0; i < empleados.size(); i++) {
            View view = getItemView(empleados.get(i), i);
            // getItemView returns null for an unknown type or a failed inflation, and such pages
            // are skipped.
            if(view != null){
                hp.addView(view);
            }

        }
        hp.setSeparadorView((LinearLayout)getView().findViewById(R.id.contratar_empleado_ll_pageindicator));

        // Always starts on the first page, which getItemView builds in the hired state.
        hp.setCurrentScreen(0, true);
        hp.setOnScreenSwitchListener(screen -> {
            // Example: with 3 pages, switching to index 2 gives 2 + 1 == 3, so only that switch
            // notifies the presenter.
            boolean lastScreen = screen + 1 == hp.getChildCount();
            if(!lastScreen) return;
            hireEmpPresenter.onLastScreenSwitch();
        });

        //si no hay misiones para mostrar, se intenta mostrar misiones diarias.
        if(!MissionController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity()))
            DailyTaskController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity());
    }

    @Override
    public void showConfirmationAlert(final Empleado empleado, final Runnable onConfirm) {
        // Cost type 1 is checked against escudos and type 2 against presupuesto; any other type
        // skips the check. Example: type 1 costing 50 with 30 escudos shows the no-coins error and
        // no dialog.
        if(empleado.getTipoCoste() == 1 && Usuario.getInstance().getEscudos() < empleado.getCosteCantidad()){
            ErrorHandler.loadErrorNoCoins(miInterfaz);
            return;
        }
        else if(empleado.getTipoCoste() == 2 && Usuario.getInstance().getPresupuesto() < empleado.getCosteCantidad()){
            ErrorHandler.loadErrorNoCash(miInterfaz);
            return;
        }

        // The confirmation text gets the employee name and the formatted cost filled in.
        String str = Functions.replaceText(
                hireEmpTexts.getAreYouSure(),
                empleado.getNombre(),
                Functions.formatNumber(empleado.getCosteCantidad())
        );

        // The dialog has an empty title; confirming runs onConfirm if one was given, and
        // cancelling removes the dialog through hideConfirmationAlert.
        View alerta = Dialogs.createViewConfirm(
                miInterfaz,
                "",
                str,
                0,
                0,
                0,
                view -> {
                    if(onConfirm != null) onConfirm.run();
                },
                view -> hideConfirmationAlert()
        );

        miInterfaz.setLayer(alerta);
    }

    @Override
    public void hideConfirmationAlert() {
        // Removes the layer whose id is derived from the inc_alerta layout.
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
    }

    @Override
    public void launchTutorial() {
        miInterfaz.cambiarDeFragment(TutorialHireEmployeeFragment.newInstance());
    }

    private void getBundleArguments() {
        Bundle bundle = getArguments();
        // A missing argument gives type 0.
        employeeType = bundle.getInt(PARAM_TYPE, 0);
    }

    private void loadResources() {
        loadBackground();
    }

    private void loadBackground() {
        ResizableImageView background = getView().findViewById(R.id.mejorar_jugador_background);
        // The image sizes itself by height when Config.is_mobile is false.
        background.setOnHeight(!Config.is_mobile);

      // The trainer type gets the coach background; every other type gets the marketing director
      // one.
      if(employeeType == Empleados.TYPE_TRAINER)
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) vw.get(R.id.mejorar_jugador_background), BackgroundDownloader.Section.HireCoach);
      else
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) vw.get(R.id.mejorar_jugador_background), BackgroundDownloader.Section.HireMktDirector);
    }

    private View getItemView(Empleado empleado, int pagina) {
        // Inflated with the application context and no parent, so each page is attached only when
        // showEmployees adds it to the pager.
        View view = Layer.inflar(getActivity().getApplicationContext(), R.layout.item_contratar_empleado, null, false);
        if(view == null) return null;
        //establecemos color principal equipo
        TextView level = view.findViewById(R.id.item_contratar_empleado_tv_nivel);
        level.setTextColor(Functions.getColorPrincipalTeam());
        
        // 1: entrenador, 2: director de marketing
        switch (employeeType){
            case Empleados.TYPE_TRAINER: loadTrainerItem(pagina, view, empleado); break;
            case Empleados.TYPE_MARKETING: loadMarketingItem(pagina, view, empleado); break;
            // For a type other than trainer or marketing no page is produced.
            default: return null;
        }

        return view;
    }

    private void loadMarketingItem(int pagina, View view, Empleado empleado) {
        //carga de imagen del empleado
        ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)view.findViewById(R.id.item_contratar_empleado_iv_foto), 2, EmployeeDownloader.ImageType.Mini, empleado.getNivel());
        //carga de nombre empleado
        ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_title)).setText(empleado.getNombre());
        //carga de nivel del empleado
        ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_nivel)).setText("* " + hireEmpTexts.getLevel() + ": " + empleado.getNivel());
        // The hire panel appears only for a non-mejorable employee on a page other than 0. Page 0,
        // or any mejorable employee, shows the hired panel and its animation instead.
        if(!empleado.isMejorable() && pagina != 0){
            //se muestra monstacho de contrato
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.GONE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.VISIBLE);

            //boton de contratar
            ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_contratar)).setText(hireEmpTexts.getHire());
            // The button passes this page's employee to the presenter.
            view.findViewById(R.id.item_contratar_empleado_tv_contratar).setOnClickListener(v -> hireEmpPresenter.hire(empleado));
            //coste
            ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_coste)).setText(hireEmpTexts.getCost() + ": ");
            // Cost type 1 shows the coin icon and every other type the cash icon, in line with the
            // balance checks in showConfirmationAlert.
            if(empleado.getTipoCoste() == 1)
                ((ImageView)view.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_coin);
            else
                ((ImageView)view.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_cash);
            ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_coste_value)).setText(Functions.formatNumber(empleado.getCosteCantidad()));
        }
        else{
            //se oculta monstacho de contrato
            view.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.GONE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_center));
            
            //show hired animation
            showHiredAnimation(view);
        }
        setSkillLine(view.findViewById(R.id.item_contratar_empleado_skill_1),
            hireEmpTexts.getJobsAreas(empleado.getAbilities().getJobsAreas()),
            R.drawable.skill_finances2
        );

        //hide unused skills
        view.findViewById(R.id.item_contratar_empleado_skill_2).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.item_contratar_empleado_skill_3).setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the page like loadMarketingItem, except that it uses employee image category 1 instead
     * of 2, shows two skill lines, and turns a zero cost into the localized free label.
     */
    private void loadTrainerItem(int pagina, View view, Empleado empleado) {
        //carga de imagen del empleado
        ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)view.findViewById(R.id.item_contratar_empleado_iv_foto), 1, EmployeeDownloader.ImageType.Mini, empleado.getNivel());
        //carga de nombre empleado
        ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_title)).setText(empleado.getNombre());
        //carga de nivel del empleado
        ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_nivel)).setText("* " + hireEmpTexts.getLevel() + ": " + empleado.getNivel());
        if(!empleado.isMejorable() && pagina != 0){
            //se muestra monstacho de contrato
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.GONE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.VISIBLE);

            //boton de contratar
            ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_contratar)).setText(hireEmpTexts.getHire());
            view.findViewById(R.id.item_contratar_empleado_tv_contratar).setOnClickListener(v -> hireEmpPresenter.hire(empleado));
            //coste
            ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_coste)).setText(hireEmpTexts.getCost() + ": ");
            if(empleado.getTipoCoste() == 1)
                ((ImageView)view.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_coin);
            else
                ((ImageView)view.findViewById(R.id.item_contratar_iv_escudos)).setImageResource(R.drawable.icon_cash);

            // A cost of 0 shows the "gratis" text rather than a formatted 0.
            if(empleado.getCosteCantidad() == 0)
                ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_coste_value)).setText(Lang.get("comun", "gratis"));
            else
                ((TextView)view.findViewById(R.id.item_contratar_empleado_tv_coste_value)).setText(Functions.formatNumber(empleado.getCosteCantidad()));
        }
        else{
            //se oculta monstacho de contrato
            view.findViewById(R.id.item_contratar_empleado_ll_contratar).setVisibility(View.GONE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_contratar_empleado_ll_contratado).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_center));

            //show hired animation
            showHiredAnimation(view);
        }

        // The first line shows the number of improvement slots and the second the maximum
        // improvement level.
        setSkillLine(view.findViewById(R.id.item_contratar_empleado_skill_1),
            hireEmpTexts.getNumImprovements(empleado.getAbilities().getHuecosMejora()),
            R.drawable.skill_trainer1);

        setSkillLine(view.findViewById(R.id.item_contratar_empleado_skill_2),
            hireEmpTexts.getImprovementLevel(empleado.getAbilities().getMaxNivelMejora()),
            R.drawable.skill_trainer2);

        //hide unused skills
        view.findViewById(R.id.item_contratar_empleado_skill_3).setVisibility(View.INVISIBLE);
    }

    private void showHiredAnimation(View parent) {
        showStamp(parent);
        showSign(parent);
    }

    private void showStamp(View parent) {
        // The stamp lands at a random offset within plus or minus areaWidth / 2, using integer
        // division: with 40 px that is -20 to 20 px, and the rotation is -15 to 15 degrees.
        int areaWidth = (int) getResources().getDimension(R.dimen._20dp);
        final View stamp = parent.findViewById(R.id.item_contratar_empleado_iv_stamp);
        // It starts at twice its size and invisible, then after a 1 s delay it overshoots down to
        // 0.8 scale in 300 ms.
        stamp.setScaleX(2);
        stamp.setScaleY(2);
        stamp.setAlpha(0);

        stamp.animate()
            .alpha(1)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .translationX((float) (Math.random() * areaWidth) - areaWidth / 2)
            .translationY((float) (Math.random() * areaWidth) - areaWidth / 2)
            .rotation((float) (Math.random() * 30) - 15)
            .setStartDelay(1000)
            .setInterpolator(new OvershootInterpolator())
            .setDuration(300)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The stamp sound plays when the animation actually starts, that is after the
                    // delay.
                    AudioManager.getInstance().playSound(miInterfaz, R.raw.stamp01, AudioManager.SoundType.Effects);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the stamp has landed, the pager moves on.
                    moveToNextExmployee();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
    }

    private void showSign(View parent) {
        final ImageView sign = parent.findViewById(R.id.item_contratar_empleado_iv_sign);
        if (employeeType == Empleados.TYPE_TRAINER) {
            sign.setImageResource(R.drawable.sign_employee1);
        } else {
            sign.setImageResource(R.drawable.sign_employee2);
        }
        // The sign drawable must be an AnimationDrawable or this cast throws; one-shot plays the
        // frames once.
        AnimationDrawable animation = (AnimationDrawable) sign.getDrawable();
        animation.setOneShot(true);
        animation.start();

        // The signing sound plays at once, a second before the stamp lands.
        AudioManager.getInstance().playSound(miInterfaz, R.raw.sign01, AudioManager.SoundType.Effects);
    }

    private void moveToNextExmployee() {
        // hp is checked both before posting and after the 500 ms delay, because the view can be
        // destroyed in between.
        if(hp == null) return;
        hp.postDelayed(() -> {
            if(hp == null) return;
            // It only moves from page 0 to page 1; if the user has already swiped elsewhere,
            // nothing happens.
            if(hp.getCurrentScreen() == 0){
                hp.setCurrentScreen(hp.getCurrentScreen() + 1, true);
            }
        }, 500);
    }

    private void setSkillLine(View view, String name, int resource){
        // Made VISIBLE explicitly because the callers hide the lines they don't use.
        if(view == null) return;
        view.setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.item_contratar_empleado_skill_tv_name)).setText(name);
        ((ImageView)view.findViewById(R.id.item_contratar_empleado_skill_iv_icon)).setImageResource(resource);
        ((ImageView)view.findViewById(R.id.item_contratar_empleado_skill_iv_color)).setColorFilter(Functions.getColorPrincipalTeam());
    }

    private void loadTextos(){
        // The header title comes from the texts model, which must be initialized first.
        TextView titulo = getView().findViewById(R.id.cabecera_02_tv_titulo);
        titulo.setText(hireEmpTexts.getSectionTitle());
    }
}
