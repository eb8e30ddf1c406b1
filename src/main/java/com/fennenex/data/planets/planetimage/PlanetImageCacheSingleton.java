/*
 * Maps drawable names to Android resource ids by reflection on R.drawable and memoizes each
 * successful lookup in a static map. Failed lookups return 0 and are not stored, so they repeat on
 * every call. preload resolves five names per planet so later lookups hit the cache: the base
 * image, its mini and big variants, and the on and off progress icons.
 */
package com.fennenex.data.planets.planetimage;

import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.data.planets.planetimage.decorators.MiniDecorator;
import com.fennenex.data.planets.planetimage.decorators.ProgressDecorator;
import com.fennenex.nbamanager15.R;

import java.util.HashMap;
import java.util.List;

public class PlanetImageCacheSingleton {
    private static PlanetImageCacheSingleton instance;
    private static HashMap<String, Integer> cache;

    private PlanetImageCacheSingleton() {
        cache = new HashMap<>();
    }

    public static PlanetImageCacheSingleton getInstance() {
        if(instance == null){
            instance = new PlanetImageCacheSingleton();
        }
        return instance;
    }

    public int get(String imageName){
        int imageRes;
        if (cache.containsKey(imageName)) {
            imageRes = cache.get(imageName);
        } else {
            try {
                // getInt(null) works because R.drawable fields are static; for example,
                // "progress_ico_planet_05_on" reads the int field of that name.
                imageRes = R.drawable.class.getField(imageName).getInt(null);
                cache.put(imageName, imageRes);
            } catch (Exception e) {
                // Returning 0 signals that no drawable has this name; the cache stays unchanged.
                imageRes = 0;
                e.printStackTrace();
            }
        }
        return imageRes;
    }

    public void preload(List<Planet> planets){
        for(Planet planet : planets){
            // A fresh PlanetImage built from the id is used, so nothing is cached on the Planet
            // itself.
            PlanetImage planetImage = new PlanetImage(planet.getId());
            get(planetImage.get());
            get(new MiniDecorator(planetImage).get());
            get(new BigDecorator(planetImage).get());
            get(new ProgressDecorator(planetImage, true, 1).get());
            get(new ProgressDecorator(planetImage, false, 1).get());
        }
    }
}
