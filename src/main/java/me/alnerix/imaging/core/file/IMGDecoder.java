/*
 * A base for decoders: each holds the Uri given at construction and turns it into a Bitmap in
 * decode, using the BitmapFactory options the caller passes.
 */
package me.alnerix.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes the image that a Uri names.
 */
public abstract class IMGDecoder {
    private final Uri uri;

    public IMGDecoder(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public abstract Bitmap decode(BitmapFactory.Options options);
}
