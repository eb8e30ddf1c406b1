/*
 * Frame layout that draws a border stroke in the current user's planet color. A filled triangle
 * and a small planet icon sit at its top right. Tapping the triangle opens the planet info screen
 * when the host context implements MiInterfaz. init picks the planet, colors the border, adds the
 * corner views and sets visibility. While attached to a window, the frame listens on EventBus for
 * OnPlanetUp. That event clears the children and runs init again, so the new planet's color and
 * icon appear.
 */
package com.fennenex.view.planetframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.busevents.usernotifications.OnPlanetUp;
import com.fennenex.core.planetinfo.PlanetInfo;
import com.fennenex.data.Config;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.NullPlanet;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.PlanetImage;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.data.planets.planetimage.decorators.MiniDecorator;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.nbamanager15.R;

import de.greenrobot.event.EventBus;

/**
 * Extended FrameLayout to customize our frame on the top of some sections.
 * The frame's border color depends on the user's planet.
 */
public class PlanetFrame extends FrameLayout
{
    /**
     * The planet whose color and image the frame shows; it is chosen again on each init.
     */
    private Planet planet;
    /**
     * The border drawable from the planet_frame resource; loadColor sets its stroke.
     */
    private GradientDrawable drawable;

    public PlanetFrame(Context context)
    {
        super(context);
        init();
    }

    public PlanetFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PlanetFrame(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The cast assumes planet_frame is a shape resource, since loadColor calls setStroke on
        // it.
        drawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.planet_frame,
                null);
        // Edit mode and a missing planets manager both fall back to a NullPlanet, so the later
        // getColor and getPlanetImage calls always have a planet to read.
        if(isInEditMode() || Config.planetsManager == null)
        {
            planet = new NullPlanet();
        }
        else
        {
            planet = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId());
        }
        // This must run after the planet is chosen, because the border and the triangle paint both
        // read planet.getColor().
        loadColor();
        ImageView iv = createTriangleImageView();
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPlanetInfo();
            }
        });
        // The triangle is added first, so the planet icon added next draws on top of it.
        addView(iv);
        addView(createPlanetImageView());

        checkVisibility();

        invalidate();
    }

    /**
     * Set the frame visibility if his own conditions are not satisfied
     */
    private void checkVisibility()
    {
        // show is true when the division is nonzero and at or below
        // Config.config_planets_min_division, or when the planet id is above 1. For example, with
        // a minimum of 3, division 2 gives true, and division 0 gives true only for a planet id
        // above 1. The final call leaves the frame INVISIBLE whatever show is.
        int division = RegularLeague.getInstance().getDivision();
        boolean notDivisionAllowed = (division != 0 && division <= Config.config_planets_min_division) ;
        boolean notPlanetAvailable = (Usuario.getInstance().getPlanetId() > 1);
        boolean show = notDivisionAllowed || notPlanetAvailable;
        setVisibility(show == true ? View.VISIBLE : View.INVISIBLE);
        setVisibility(INVISIBLE); // Hardcoded
    }

    private void launchPlanetInfo() {
        // Only hosts that implement MiInterfaz can switch fragments; in any other context the tap
        // does nothing.
        if(getContext() instanceof MiInterfaz) {
            ((MiInterfaz)getContext()).cambiarDeFragment(PlanetInfo.newInstance());
        }
    }

    private ImageView createPlanetImageView()
    {
        ImageView iv = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Width and height both take the corner icon size, replacing the MATCH_PARENT values given
        // to the constructor.
        lp.height = lp.width = (int) getResources().getDimension(R.dimen.planet_frame_cornericonsize);
        lp.gravity = Gravity.RIGHT;
        iv.setLayoutParams(lp);
        int padding = (int) getResources().getDimension(R.dimen._2dp);
        iv.setPadding(padding, padding, padding, padding);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        PlanetImage image = planet.getPlanetImage();
        // MiniDecorator wraps the planet image to produce the name that the cache maps to a
        // drawable resource id.
        String name = new MiniDecorator(image).get();
        iv.setImageResource(PlanetImageCacheSingleton.getInstance().get(name));
        return iv;
    }

    private ImageView createTriangleImageView()
    {
        ImageView ivTriangle = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Sized by planet_frame_cornersize, a separate dimension from the icon's size. Right
        // gravity pins it to the same corner as the icon.
        lp.height = lp.width = (int) getResources().getDimension(R.dimen.planet_frame_cornersize);
        lp.gravity = Gravity.RIGHT;
        ivTriangle.setLayoutParams(lp);
        ivTriangle.setScaleType(ImageView.ScaleType.FIT_XY);
        ivTriangle.setImageDrawable(new TriangleDrawable());
        return ivTriangle;
    }

    private void loadColor()
    {
        // The stroke width comes from the library module's _4dp dimension, converted to pixels and
        // truncated to an int.
        int stroke = (int) getResources().getDimension(com.fennenex.lib.R.dimen._4dp);
        int color = planet.getColor();
        drawable.setStroke(stroke, color);
        // setBackground only exists from API 16 (Jelly Bean). Older devices use
        // setBackgroundDrawable instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            setBackground(drawable);
        }
        else
        {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * EventBus calls this on the main thread when an OnPlanetUp is posted. Removing the views
     * first stops init from adding a second triangle and icon.
     */
    public void onEventMainThread(OnPlanetUp p) {
        removeAllViews();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding this view, and sending it events,
        // after it leaves the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice if the view is attached again; EventBus rejects a
        // duplicate registration.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Fills a right triangle that spans the top edge and right edge of the canvas. It uses the
     * planet color read when the drawable is built, so a new planet needs a new instance.
     */
    private class TriangleDrawable extends Drawable
    {
        private Paint paint;

        TriangleDrawable()
        {
            initPaint();
        }

        private void initPaint()
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(planet.getColor());
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(final Canvas canvas)
        {
            final Path path = new Path();
            // The points (0,0), (w,0) and (w,h) give the top-right half of the canvas, cut along
            // its diagonal.
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.close();

            canvas.drawPath(path, paint);
        }

        /**
         * Alpha and color filters are ignored, so the triangle always draws with the paint's own
         * color.
         */
        @Override
        public void setAlpha(int alpha)
        {
        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.UNKNOWN;
        }


    }
}
