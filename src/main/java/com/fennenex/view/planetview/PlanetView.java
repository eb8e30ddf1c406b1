/*
 * ImageView that shows a planet's image in the size chosen by its XML attribute: mini, normal or
 * big. It starts with planet id 1, and loadPlanetImage switches to another planet. Each refresh
 * builds the image name from the planet's PlanetImage, wrapped in a decorator for mini or big. It
 * then looks up the resource id in PlanetImageCacheSingleton. refresh also sets the view to GONE,
 * so this class loads the image but never shows it.
 */
package com.fennenex.view.planetview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.data.planets.NullPlanet;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.data.planets.planetimage.decorators.MiniDecorator;
import com.fennenex.nbamanager15.R;

public class PlanetView extends ImageView {
    private DecoratorType decoratorType;
    /**
     * The id looked up in the planets manager; it is 1 until loadPlanetImage is called.
     */
    private int planetId;

    public PlanetView(Context context)
    {
        super(context);
        init(context, null);
    }

    public PlanetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public PlanetView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs)
    {
        planetId = 1;

        if(attrs == null)
        {
            decoratorType = DecoratorType.NORMAL;
        }
        else
        {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlanetView, 0, 0);

            try
            {
                // Index 0 is the first attribute of the PlanetView styleable, read as text.
                final String decoratorType = a.getString(0);

                // A missing or empty attribute means NORMAL. Text that matches no type becomes
                // MINI through getDecoratorType.
                if(TextUtils.isEmpty(decoratorType))
                {
                    this.decoratorType = DecoratorType.NORMAL;
                }
                else
                {
                    this.decoratorType = DecoratorType.getDecoratorType(decoratorType);
                }
            }
            finally
            {
                // Recycling returns the TypedArray for reuse; it sits in finally so it runs even
                // if reading throws.
                a.recycle();
            }
        }

        refresh();
    }

    private void refresh()
    {
        final String planetImageName = obtainPlanetImageName();
        setImageResource(PlanetImageCacheSingleton.getInstance().get(planetImageName));
        setVisibility(View.GONE);
        invalidate();
    }

    private String obtainPlanetImageName()
    {
        final String planetImageName;
        final Planet planet;

        if(isInEditMode())
        {
            planet = new NullPlanet();
        }
        else
        {
            // Outside edit mode this needs Config.planetsManager to be set already, because it is
            // used without a check.
            planet = Config.planetsManager.getPlanet(planetId);
        }

        switch(decoratorType)
        {
            case MINI:
                planetImageName = new MiniDecorator(planet.getPlanetImage()).get();
                break;
            case NORMAL:
                planetImageName = planet.getPlanetImage().get();
                break;
            case BIG:
                planetImageName = new BigDecorator(planet.getPlanetImage()).get();
                break;
            default:
                planetImageName = planet.getPlanetImage().get();
                break;
        }

        return planetImageName;
    }

    public void loadPlanetImage(final int planetId)
    {
        // The id is stored before refresh so the lookup uses the new planet.
        this.planetId = planetId;
        refresh();
    }

    private enum DecoratorType
    {
        MINI("mini"),
        BIG("big"),
        NORMAL("normal");

        private final String value;

        DecoratorType(final String value)
        {
            this.value = value;
        }

        /**
         * The match is exact and case-sensitive: "big" gives BIG, but "Big" or any unknown text
         * falls back to MINI.
         */
        public static DecoratorType getDecoratorType(final String value)
        {
            for(final DecoratorType decoratorType : DecoratorType.values())
            {
                if(decoratorType.getId().equals(value))
                {
                    return decoratorType;
                }
            }
            return DecoratorType.MINI;
        }

        public String getId()
        {
            return value;
        }
    }
}
