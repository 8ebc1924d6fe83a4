/*
 * Decodes a Bitmap by opening the Uri through the Context's ContentResolver and passing the stream
 * and options to BitmapFactory. It returns null when the Uri is null or when opening or decoding
 * fails.
 */
package me.alnerix.imaging.core.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class IMGContentDecoder extends IMGDecoder {
    private Context mContext;

    /**
     * This constructor leaves mContext null, so decode on a non-null Uri throws inside the try,
     * prints the trace and returns null.
     */
    public IMGContentDecoder(Uri uri) {
        super(uri);
    }
    public IMGContentDecoder(Uri uri,Context context) {
        super(uri);
        mContext=context;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        Uri uri = getUri();
        if (uri == null) {
            Log.i(getClass().getName(), "decode: uri == null");
            return null;
        }
        //根据资源查找获取Bitmap图片
        // The options are applied, so bounds-only or subsampled decodes work. Any failure is
        // printed and yields null.
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This line is reached only after the catch block has handled an exception.
        return null;
    }



}
