/*
 * Runs a subclass's processBitmap on an AsyncTask worker thread and hands the result to an
 * ImageView on the main thread. The view is held only weakly, so a pending task does not keep it
 * alive.
 */
package com.ixlafen.about.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 在后台线程生成图片，完成后显示到指定的ImageView上。
 */
public abstract class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;

    public BitmapWorkerTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * 生成要显示的图片（后台线程执行）
     */
    public abstract Bitmap processBitmap();

    @Override
    protected Bitmap doInBackground(Void... params) {
        return processBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view may have been collected in the meantime, and processBitmap may return null; in
        // either case the view is left untouched.
        ImageView imageView = imageViewReference.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
