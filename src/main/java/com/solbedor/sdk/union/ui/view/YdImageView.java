/*
 * ImageView that fetches an image over the network on a new thread for each call, then posts the
 * decoded bitmap to the main thread, because views may only be changed there.
 */
package com.solbedor.sdk.union.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solbedor.sdk.union.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 可按网址加载图片的 ImageView
 */
public class YdImageView extends ImageView {

    public YdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在后台线程下载图片, 在主线程显示
     */
    public void setImageURL(final String url) {
        // Each call starts its own thread; overlapping calls can finish in any order, and the last
        // to finish sets the image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it can't decode, and that null then
                    // clears the image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A bad URL or a network error is only logged, and the current image stays as
                    // it is.
                    Log.e("YdImageView, load failed: " + url + " " + e);
                }
            }
        }).start();
    }
}
