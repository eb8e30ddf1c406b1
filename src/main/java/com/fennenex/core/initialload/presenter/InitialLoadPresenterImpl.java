/*
 * Builds a list of image URLs from the current user's squad and fixed config values, hands it to
 * the ImageDownloader singleton, and turns each onFinish callback into a progress fraction for the
 * view. When the callback count reaches the list size, the view shows full progress and moves to
 * the welcome screen. initialize must run first, because it casts the attached view and then
 * starts the whole chain. The downloadedImages and finished fields hold the state that these
 * callbacks share.
 */
package com.fennenex.core.initialload.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;

import java.util.ArrayList;
import java.util.List;

public class InitialLoadPresenterImpl extends CommonFragmentPresenterImpl implements InitialLoadPresenter {

    /**
     * Inclusive upper bounds, starting from 1, for the numbered shirt, equipment-shop, pack and
     * level-icon images added in getImageList.
     */
    final int MAXIDTEAM = 30;
    final int MAXTIENDAEQUIPACION = 10;
    final int MAXPACKS = 6;
    final int MAXEMPLOYEE = 6;
    final int MAXICONSLEVEL = 50;

    private final String LOG_TAG = "INITIALLOAD";
    private InitialLoadView initialLoadView;
    /**
     * Count of onFinish callbacks received so far; updateProgress divides it by the list size to
     * get progress.
     */
    private int downloadedImages = 0;
    /**
     * Set after onEnd has run, so later callbacks change neither the counter nor the view.
     */
    private boolean finished = false;

    @Override
    public void initialize() {
        // The cast requires the attached view to implement InitialLoadView, and it must come
        // before initDownload because the callbacks use initialLoadView.
        initialLoadView = (InitialLoadView) view;

        initDownload();
    }

    /**
     * Imágenes a cachear
     * Usamos el metodo downloadImages; cada descarga completada incrementa la barra de progreso
     * y cuando se completa, si el runnable es != null, se ejecuta el runnable que le indiquemos
     */

    private void initDownload() {
        // Runs when progress reaches 1 and takes the user to the welcome screen.
        Runnable onEnd = new Runnable() {
            @Override
            public void run() {
                initialLoadView.goToWelcome();
            }
        };
        downloadImages(onEnd);
    }

    private void downloadImages(final Runnable onEnd) {

        // Final so the callback can read its size as the denominator for progress.
        final List<String> src = getImageList();

        Runnable onFinish = new Runnable() {
            @Override
            public void run() {
                updateProgress(src.size(), onEnd);
            }
        };

        ImageDownloader.getInstance().downloadImages(initialLoadView.getContext(), src, onFinish);
        ImageDownloader.getInstance().downloadImages(initialLoadView.getContext(), src, onFinish);
        ImageDownloader.getInstance().downloadImages(initialLoadView.getContext(), src, onFinish);
        ImageDownloader.getInstance().downloadImages(initialLoadView.getContext(), src, onFinish);
        ImageDownloader.getInstance().downloadImages(initialLoadView.getContext(), src, onFinish);
    }

    /**
     * Each call counts one more completion and reports the new fraction; onEnd runs on the call
     * that brings the count up to total.
     */
    private void updateProgress(int total, Runnable onEnd) {
        if (finished) {
            return;
        }
        downloadedImages++;
        // Example: with 200 URLs the 50th call gives 50/200 = 0.25, and the 200th gives 1.0 and
        // takes the else branch.
        float progress = downloadedImages * 1f / total * 1f;
        // Fractions below 1 are passed through as they are, but at 1 or above the view always
        // receives exactly 1.0.
        if (progress < 1f) {
            initialLoadView.updateProgress(progress);
        } else {
            initialLoadView.updateProgress(1.0f);
            // finished is set only after onEnd runs, so with a null onEnd later calls keep
            // counting.
            if (onEnd != null) {
                onEnd.run();
                finished = true;
            }
        }
    }

    /**
     * Lista de urls de imágenes a cachear
     */

    private List<String> getImageList() {
        // Squad of the current user; each player adds a face URL plus shirt and back-shirt URLs.
        ArrayList<Jugador> plantilla = Usuario.getInstance().getPlantilla();
        String img_prefix = Config.img_prefix;
        List<String> list = new ArrayList<String>();
        ImageDownloader imageDownloader = ImageDownloader.getInstance();

        //Añadimos la ruta de las caras de todos nuestros jugadores.
        for (int i = 0; i < plantilla.size(); i++) {
            Jugador jugador = plantilla.get(i);
            String url = img_prefix + ".r_" + jugador.getId() + ".png";
            list.add(Config.config_cdn_base_url + url);

            // Shirt and back-shirt URLs are added only if the list does not already hold them, so
            // players whose downloader gives the same URL add it once; the other entries get no
            // duplicate check.
            if (!list.contains(ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador)))
                list.add(ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador));

            if (!list.contains(ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador)))
                list.add(ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador));
        }

        int idFranquicia = Config.id_franquicia;
        // One background per section, all keyed by the franchise id.
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.Franchise, idFranquicia));
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.Team, idFranquicia));
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.Lineup, idFranquicia));
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.ImprovePlayer, idFranquicia));
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.City, idFranquicia));
        list.add(imageDownloader.getDownloaderBg().getUrl(BackgroundDownloader.Section.Game, idFranquicia));

        list.add(imageDownloader.getDownloaderPlayer().getUrl());

        // Nine fixed employee images: normal for ids 1 and 2, popup for ids 0 to 2, and mini
        // variants 1 and 2 for ids 1 and 2.
        list.add(EmployeeDownloader.getUrl(1, EmployeeDownloader.ImageType.Normal));
        list.add(EmployeeDownloader.getUrl(2, EmployeeDownloader.ImageType.Normal));
        list.add(EmployeeDownloader.getUrl(0, EmployeeDownloader.ImageType.Popup));
        list.add(EmployeeDownloader.getUrl(1, EmployeeDownloader.ImageType.Popup));
        list.add(EmployeeDownloader.getUrl(2, EmployeeDownloader.ImageType.Popup));
        list.add(EmployeeDownloader.getUrl(1, EmployeeDownloader.ImageType.Mini, 1));
        list.add(EmployeeDownloader.getUrl(1, EmployeeDownloader.ImageType.Mini, 2));
        list.add(EmployeeDownloader.getUrl(2, EmployeeDownloader.ImageType.Mini, 1));
        list.add(EmployeeDownloader.getUrl(2, EmployeeDownloader.ImageType.Mini, 2));

        // Camisetas
        for(int i = 1; i <= MAXIDTEAM; i++) {
            String url = img_prefix + ".shirt_" + i + ".png";
            list.add(Config.config_cdn_base_url + url);
            url = img_prefix + ".shirt_back_" + i + ".png";
            list.add(Config.config_cdn_base_url + url);
        }
        // Iconos de nivel
        for(int i = 1; i <= MAXICONSLEVEL; i++) {
            list.add(imageDownloader.getDownloaderLevel().getUrl(i));
        }
        list.add(Config.config_cdn_base_url + img_prefix +".boxshield_mega.png");
        //packs
        for(int i = 1; i <= MAXPACKS; i++) {
            String url = img_prefix +".boxshield_pack" + i + ".png";
            list.add(Config.config_cdn_base_url + url);
        }
        // The equipment-shop and general images share the MAXTIENDAEQUIPACION bound, so each loop
        // adds 10.
        for(int i = 1; i <= MAXTIENDAEQUIPACION; i++) {
            String url = img_prefix + ".directiva_equipamiento.imagen." + i + ".jpg";
            list.add(Config.config_cdn_base_url + url);
        }
        for(int i = 1; i <= MAXTIENDAEQUIPACION; i++) {
            String url = img_prefix + ".directiva_general.imagen." + i + ".jpg";
            list.add(Config.config_cdn_base_url + url);
        }
        //imagen de la tienda por defecto
        list.add(Config.config_cdn_base_url + Config.img_prefix +".img_tienda_default.jpg");
        // Pads the franchise id to two digits, so id 7 gives "_07.png" and id 12 gives "_12.png";
        // unlike the other names, this one has no img_prefix.
        String logo = "ipad.home_subheader_logo_"+ (Config.id_franquicia < 10 ? "0" : "")  + Config.id_franquicia +".png";
        //logo del subheader
        list.add(Config.config_cdn_base_url + logo);
        return list;
    }
}
