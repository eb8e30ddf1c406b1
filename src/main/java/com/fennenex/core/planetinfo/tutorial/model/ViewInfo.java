package com.fennenex.core.planetinfo.tutorial.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Screen location and snapshot of a view, passed in a fragment's arguments. The bitmap is kept as
 * PNG bytes so the object stays serializable.
 */
public class ViewInfo implements Serializable {

    private final int[] location = new int[2];
    private byte[] bitmap;

    /**
     * The live array, so getLocationOnScreen can fill it in place.
     */
    public int[] getLocation() {
        return location;
    }

    public void setBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.bitmap = out.toByteArray();
    }

    public Bitmap obtainBitmap() {
        return bitmap == null ? null : BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
    }
}
