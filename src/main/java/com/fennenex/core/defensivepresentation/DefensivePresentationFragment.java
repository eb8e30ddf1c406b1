/*
 * Shows a full-screen screen for a planet level-up and acts as the passive view for a presenter.
 * onCreateView inflates the layout and wraps it in a view holder. onActivityCreated then wires the
 * continue button, creates the presenter, attaches this fragment to it and calls initialize, which
 * pushes texts, the wall tint, the logo and the animation back through the view methods below. A
 * tap on continue goes to the presenter, which clears the stored level-up and calls closeFragment.
 */
package com.fennenex.core.defensivepresentation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.defensivepresentation.presenter.DefensivePresentationPresenter;
import com.fennenex.core.defensivepresentation.presenter.DefensivePresentationPresenterImpl;
import com.fennenex.core.defensivepresentation.presenter.DefensivePresentationView;
import com.fennenex.data.Config;
import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

public class DefensivePresentationFragment extends CommonFragment implements DefensivePresentationView
{
    /**
     * Created in onCreateView; every view method below dereferences it, so none may run before the
     * layout is inflated.
     */
    private DefensivePresentationViewHolder viewHolder;
    private DefensivePresentationPresenter presenter;

    public static DefensivePresentationFragment newInstance()
    {
        return new DefensivePresentationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Context context = getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The parent is passed only for layout params, so attachToRoot is false and the inflated
        // view is returned for the framework to attach.
        View layout = layoutInflater.inflate(R.layout.defensive_presentation, container, false);
        viewHolder = new DefensivePresentationViewHolder(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        initializeFragment();
        // Must follow initializeFragment, because initialize calls back into this view through the
        // reference that setView stored.
        presenter.initialize();
    }

    @Override
    public void onDestroyView()
    {
        // Runs before super, so the presenter's teardown clears the stored level-up whether or not
        // continue was tapped.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    private void initializeFragment()
    {
        hookEvents();

        presenter = new DefensivePresentationPresenterImpl();
        presenter.setView(this);
    }

    private void hookEvents()
    {
        // Registered before the presenter exists; this works because the lambda reads the
        // presenter field only at click time, after initializeFragment has assigned it.
        viewHolder.tvpContinue.setOnClickListener((v) -> presenter.onContinueClick());
    }

    @Override
    public void setWallTint(int colorSet)
    {
        viewHolder.ivWall.getDrawable().setTint(colorSet);
        // MULTIPLY keeps the tear image's shading while colouring it with the given colour.
        viewHolder.ivTearAnimation.setColorFilter(colorSet, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void loadTeamLogo()
    {
        Context context = getContext();
        // Returns without loading anything when the fragment is detached, so the logo stays unset.
        if(context == null)
            return;

        Resources resources = context.getResources();
        // The name is the img_cab string resource, then select_team_logo_, then
        // Config.id_franquicia, then .png; the CDN base URL is prefixed with no separator added.
        String imageName = String.format("%s.select_team_logo_%s.png", resources.getString(R.string.img_cab), Config.id_franquicia);
        String imageUrl = String.format("%s%s", Config.config_cdn_base_url, imageName);
        ImageDownloader.getInstance().setImageCache(imageUrl, viewHolder.ivLogo);
    }

    @Override
    public void setTitle1Text(String text)
    {
        viewHolder.tvTitle1.setText(text);
    }

    @Override
    public void setTitle2Text(String text)
    {
        viewHolder.tvTitle2.setText(text);
    }

    @Override
    public void setSubtitleText(String text)
    {
        viewHolder.tvSubtitle.setText(text);
    }

    @Override
    public void setContinueText(String text)
    {
        viewHolder.tvpContinue.setText(text);
    }

    @Override
    public void showAnimation(PlanetLevelUp planetLevelUp)
    {
        viewHolder.initiateAnimations(planetLevelUp);
    }

    @Override
    public void closeFragment()
    {
        // Asks the host, through the interface inherited from CommonFragment, to finish this
        // fragment.
        miInterfaz.finishFragment();
    }

    @Override
    public boolean isFullScreenFragment()
    {
        return true;
    }
}
