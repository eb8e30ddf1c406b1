/*
 * Loading-screen fragment whose own view is an empty layout. The visible screen is a separate
 * layer added to the activity, holding a background, an animated ball, a message and a progress
 * bar. A presenter drives progress through updateProgress and ends the screen through goToWelcome.
 */
package com.fennenex.core.initialload;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Welcome;
import com.fennenex.core.initialload.presenter.InitialLoadPresenter;
import com.fennenex.core.initialload.presenter.InitialLoadPresenterImpl;
import com.fennenex.core.initialload.presenter.InitialLoadView;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.core.Views;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class InitialLoad extends CommonFragment
		implements InitialLoadView {

    View vProgressBar;
	
	InitialLoadPresenter initialLoadPresenter;

	Views vw;
	
	float maxBarWidth = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vacio, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialLoadPresenter = new InitialLoadPresenterImpl();
		initialLoadPresenter.setView(this);
		// The presenter is initialized before the layer exists, so any early updateProgress call
		// finds vProgressBar null and is ignored.
		initialLoadPresenter.initialize();

		View layer = Layer.inflar(getActivity(), R.layout.initial_load, null, false);
		if(layer == null)
			return;
		// The layout id doubles as the view id so goToWelcome can remove the layer by the same
		// value.
		layer.setId(R.layout.initial_load);
		miInterfaz.setLayer(layer);
		vw = new Views(layer);
		
		// ahora inicializamos lo necesario
		initializeVariables();
		loadResources();
		loadTexts();
		// Must run after initializeVariables, which sets vProgressBar.
		setCustomColors();
	}

	private void setCustomColors() {
		vProgressBar.setBackgroundColor(Functions.getColorPrincipalTeam());
	}

	private void initializeVariables(){
		vProgressBar = vw.get(R.id.initial_load_v_progress);
		// Full bar width in pixels, reached at progress 1.
		maxBarWidth = getResources().getDimension(R.dimen._260dp);
	}
	
	private void loadResources(){
		//Carga el fondo-----------------------------------------------------------------------------
		loadBackground();
		
		//Animación del balón-----------------------------------------------------------------------------
		startBallAnimation();
	}

	private void loadBackground(){
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)vw.get(R.id.initial_load_iv_bg), BackgroundDownloader.Section.Welcome);
	}
	
	@Override
	public void updateProgress(float progress){
		//Nos abalanzamos sobre la vista para actualizar el tamaño
		if(vProgressBar == null)
			return;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vProgressBar.getLayoutParams();
		// Progress is a fraction: if maxBarWidth is 520 px, a progress of 0.25 gives a width of
		// 130 px.
		params.width = (int)(progress * maxBarWidth);
		vProgressBar.setLayoutParams(params);
	}

	private void startBallAnimation(){
		ImageView iv_ball_animal = (ImageView)vw.get(R.id.initial_load_iv_ball);
		// The cast requires the ball ImageView's drawable to be an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable)iv_ball_animal.getDrawable();
		animation.start();
	}
	
	private void loadTexts(){
		((TextView)vw.get(R.id.initial_load_tv_message)).setText(Lang.get(R.string.initialload_message));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destruction, updateProgress sees the null bar and does nothing.
		vProgressBar = null;
		vw = null;

		initialLoadPresenter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back navigation is disabled while loading.
		miInterfaz.setBackEnabled(false);
	}

	@Override
	public void goToWelcome() {
		// The layer sits outside this fragment's view, so it must be removed before switching to
		// Welcome.
		miInterfaz.removeLayerById(R.layout.initial_load);
		miInterfaz.cambiarDeFragment(
			new Welcome(), true,
			R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
			R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
	}
}
