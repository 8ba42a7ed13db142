package com.vimedia.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the mediation host's picture loader: reads and decodes the image at a URL (a file:
 * URL here) and answers on the main looper, the URL as the id.
 */
public class PictureLoader {
    private static final PictureLoader instance = new PictureLoader();

    public interface PictureBitmapListener {
        void onLoadFail(String id, String msg);

        void onLoadSuccess(String id, Bitmap bitmap);
    }

    public static PictureLoader getInstance() {
        return instance;
    }

    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        Bitmap bitmap = null;
        String error = "picture can not be decoded";
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        final Bitmap result = bitmap;
        final String msg = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onLoadSuccess(url, result);
                } else {
                    listener.onLoadFail(url, msg);
                }
            }
        });
    }
}
