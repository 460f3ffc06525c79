/*
 * Stand-in for Google Maps' BitmapDescriptor: a marker's icon image.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An icon image, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
