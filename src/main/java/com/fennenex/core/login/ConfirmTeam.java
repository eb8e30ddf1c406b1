/*
 * Builds and shows a confirmation layer for a team chosen at login. The constructor inflates the
 * layout once, gives it a stable id, sets the localized texts and wires the close and accept
 * buttons. show fills in the chosen team's name, colours and logo, pushes the view through
 * MiInterfaz.setLayer and runs the entry animation. setOnConfirmTeam must be called before accept
 * is pressed, and after release no method that touches the view may run.
 */
package com.fennenex.core.login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Equipo;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class ConfirmTeam{
    /**
     * The inflated layer this object owns until release; it stays null when inflation fails.
     */
    private View vSelectedTeam;
    private OnConfirmTeam callback;

    public ConfirmTeam(final MiInterfaz miInterfaz, Context context){
        vSelectedTeam = Layer.inflar(context, R.layout.inc_login_selected_team, null, false);

        // If inflation fails, construction stops here without texts or listeners, and later calls
        // find no view.
        if(vSelectedTeam == null) return;

        // The id comes from LayoutIds for this layout, and close passes the same id to
        // removeLayerById so the layer can be found and removed.
        vSelectedTeam.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_selected_team));

        loadTexts();
        setListeners(miInterfaz);
    }

    private void loadTexts() {
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_dirigir)).setText(Lang.get("login", "empezar_manager"));
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_seguro)).setText(Lang.get("login", "estas_seguro"));
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_aceptar)).setText(Lang.get("animacion", "jugar"));
    }

    private void setListeners(final MiInterfaz miInterfaz) {
        vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(miInterfaz);
            }
        });

        // Aceptar
        vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_aceptar).setOnClickListener(new View.OnClickListener() {

            // The close listener is removed first, so the layer cannot be dismissed once the team
            // is confirmed. callback stays null until setOnConfirmTeam runs.
            @Override
            public void onClick(View v) {
                vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_close).setOnClickListener(null);
                callback.OnConfirm();
            }
        });
    }

    private void close(final MiInterfaz miInterfaz){
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_selected_team), false);
    }

    public void setOnConfirmTeam(OnConfirmTeam callback){
        this.callback = callback;
    }

    /**
     * All team-specific values are set on every call, so one instance can be shown for different
     * teams.
     */
    public void show(MiInterfaz miInterfaz, final Equipo equipo) {
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_equipo)).setText(equipo.getNombre() + " " + equipo.getApodo());

        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_dirigir)).setTextColor(Functions.getColorContrastePrincipalTeam(equipo.getId()));
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_seguro)).setTextColor(Functions.getColorContrastePrincipalTeam(equipo.getId()));
        ((ImageView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_shape)).setColorFilter(Functions.getColorPrincipalTeam(equipo.getId()));
        ((TextView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_equipo)).setTextColor(Functions.getColorSecundarioTeam(equipo.getId()));

        // An alpha of 128 out of 255 gives this background about half opacity behind the team
        // name.
        ColorDrawable fondo_blanco_negro = new ColorDrawable(Functions.getColorBlancoNegroTeam(equipo.getId()));
        fondo_blanco_negro.setAlpha(128);

        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable.
        if ( Build.VERSION.SDK_INT >= 16 )
            vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_equipo).setBackground(fondo_blanco_negro);
        else
            vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_equipo).setBackgroundDrawable(fondo_blanco_negro);

        // The logo URL zero-pads the team id to two digits. Id 7 ends in
        // "select_team_logo_07.png", id 12 ends in "_12.png", and ids of 100 or more keep all
        // their digits.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url
                + Config.img_prefix
                + ".select_team_logo_"
                + (equipo.getId() < 10 ? "0" : "")
                + equipo.getId() + ".png", ((ImageView) vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_team)));

        // The layer is attached before the animation starts, so the animated views are already on
        // screen.
        miInterfaz.setLayer(vSelectedTeam);
        showAnimation();
    }

    private void showAnimation() {
        View vLogoShape = vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_shape);
        // A top-left pivot makes the shape swing about its corner while rotation goes from 150
        // degrees to 0.
        vLogoShape.setPivotX(0f);
        vLogoShape.setPivotY(0f);
        // Every view starts invisible. playAfterLast chains a step after the previous one, and
        // playWithLast runs it alongside. Order: the shape rotates, then the employee image rises
        // from 1000 px down. Next the lead text slides and fades in, then the team name shrinks
        // from 1.3x and fades. The question text slides in with the logo shrinking from 1.5x.
        // Last, the accept button slides in while the close icon fades.
        new SimpleAnimation().newAnimation(vLogoShape, "rotation", 150, 0)
                .setDuration(500)
                .setVisibilityInitial(View.INVISIBLE)
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_employee), "translationY", 1000, 0)
                .setDuration(500)
                .setVisibilityInitial(View.INVISIBLE)
                .playAfterLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_dirigir), "translationY", 50, 0)
                    .setDuration(300)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playAfterLast()
                    .addAnimation("alpha", 0, 1)
                    .playWithLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_equipo), "scaleXY", 1.3f, 1f)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playAfterLast()
                    .addAnimation("alpha", 0, 1)
                    .playWithLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_seguro), "translationY", 50, 0)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playAfterLast()
                    .addAnimation("alpha", 0, 1)
                    .playWithLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_team), "scaleXY", 1.5f, 1f)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playWithLast()
                    .addAnimation("alpha", 0, 1)
                    .playWithLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_tv_aceptar), "translationY", 50, 0)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playAfterLast()
                    .addAnimation("alpha", 0, 1)
                    .playWithLast()
                .newAnimation(vSelectedTeam.findViewById(R.id.inc_login_selected_team_iv_close), "alpha", 0, 1)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playWithLast()
                .start();
    }

    /**
     * Every other method dereferences vSelectedTeam, so call this only once the layer is no longer
     * used.
     */
    public void release(){
        vSelectedTeam = null;
    }

    /**
     * Fired once when the accept button is tapped.
     */
    public interface OnConfirmTeam{
        void OnConfirm();
    }
}
