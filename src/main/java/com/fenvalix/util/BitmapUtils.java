/*
 * Bitmap helpers for icons. A null or non-bitmap drawable is replaced by the app's noicon
 * resource, fetched through AppState's context, so callers always get a bitmap; addShadowBorder
 * draws an image onto a larger canvas with a rounded, shadowed frame.
 */
package com.fenvalix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;

public class BitmapUtils {

    public static Bitmap getBitmapOrDefault(Bitmap bmp) {
        if (bmp != null) {
            return bmp;
        } else {
            return ((BitmapDrawable) AppState.getInstance().getContext().getResources().getDrawable(R.drawable.noicon)).getBitmap();
        }
    }

    /**
     * Only a BitmapDrawable yields its own bitmap; any other drawable type falls back to noicon.
     */
    public static Bitmap toBitmap(Drawable drawable) {

        if (drawable == null)
            return ((BitmapDrawable) AppState.getInstance().getContext().getResources().getDrawable(R.drawable.noicon)).getBitmap();

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        return ((BitmapDrawable) AppState.getInstance().getContext().getResources().getDrawable(R.drawable.noicon)).getBitmap();
    }

    /**
     * Example: a 100x100 input gives a 120x120 ARGB_4444 result. The image is drawn at (10,10),
     * and the stroked path traces its four edges, leaving a 10-pixel margin for the 4-wide stroke
     * and its shadow.
     */
    public static Bitmap addShadowBorder(Bitmap bitmap) {

        int padding = 20;

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + padding, bitmap.getHeight() + padding, Bitmap.Config.ARGB_4444);

        Paint paint = new Paint();
        Paint strokePaint = new Paint();

        int margin = (padding / 2);


        strokePaint.setColor(Color.argb(255, 100, 0, 0));

        Canvas targetCanvas = new Canvas(result);

        targetCanvas.drawBitmap(bitmap, margin, margin, paint);

        Path path = new Path();
        path.moveTo(margin, margin);
        path.lineTo(bitmap.getWidth() + margin, margin);
        path.lineTo(bitmap.getWidth() + margin, bitmap.getHeight() + margin);
        path.lineTo(margin, bitmap.getHeight() + margin);
        path.close();

        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.argb(250, 250, 250, 250));
        // The shadow has radius 6 and is offset 1 pixel right and down; CornerPathEffect(8) rounds
        // the path corners.
        strokePaint.setShadowLayer(6, 1, 1, Color.argb(230, 50, 50, 50));
        strokePaint.setPathEffect(new CornerPathEffect(8));
        strokePaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        targetCanvas.drawPath(path, strokePaint);


        return result;

    }

}
