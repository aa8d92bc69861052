/*
 * Image view that draws its picture clipped to a circle or to a rounded rectangle. Each onDraw
 * turns the current drawable, or the android:src bitmap when no drawable is set, into a bitmap and
 * scales it to the padded content area. It then masks the bitmap with an anti-aliased shape on a
 * fresh bitmap using SRC_IN and draws the result at the padding offset. isCircle chooses between
 * proportional scaling with a circular mask and a full stretch with a rounded mask of radius
 * roundRadius.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lannevel.ss.R;
import com.lannevel.ss.ViewAttrs;

public class RoundImageView extends AppCompatImageView {

    private Paint paint;
    private Paint extraPaint;

    private Bitmap defaultBitmap;

    private float cornerRadius;
    private boolean isCircle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read through the ViewAttrs styleable array but indexed with R.styleable
        // constants, so both must list the same attributes in the same order.
        TypedArray array = context.obtainStyledAttributes(attrs, ViewAttrs.Styleable.RoundImageView);

        cornerRadius = array.getDimension(R.styleable.RoundImageView_roundRadius, 0);
        isCircle = array.getBoolean(R.styleable.RoundImageView_isCircle, false);

        String namespace = "http://schemas.android.com/apk/res/android";
        // The android:src id is read straight from the XML attributes. Its decoded bitmap stands
        // in whenever getDrawable returns null, and with no attrs there is no fallback.
        int bitmapResId = attrs != null ? attrs.getAttributeResourceValue(namespace, "src", 0) : 0;

        if (bitmapResId != 0) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
        }

        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        extraPaint = new Paint();
        extraPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Canvas size minus padding is the area that both masks are built at.
        int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int height = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        Drawable currentDrawable = getDrawable();
        Bitmap currentBitmap = getBitmapFromDrawable(currentDrawable);

        if (currentBitmap == null) {
            return;
        }

        if (isCircle) {
            currentBitmap = centerBitmap(currentBitmap, width, height);
            Bitmap circleBitmap = toCircle(currentBitmap, width, height);
            canvas.drawBitmap(circleBitmap, getPaddingLeft(), getPaddingTop(), null);
        } else {
            currentBitmap = stretchBitmap(currentBitmap, width, height);
            Bitmap roundRectBitmap = toRoundRect(currentBitmap, width, height);
            canvas.drawBitmap(roundRectBitmap, getPaddingLeft(), getPaddingTop(), null);
        }
    }

    /**
     * 画圆角图
     */
    private Bitmap toRoundRect(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The caller has already stretched the bitmap to width×height, so drawing it at the origin
        // covers the whole mask.
        Bitmap paintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintBitmap);
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        // SRC_IN keeps the source only where the round rect just drawn has alpha, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return paintBitmap;
    }

    /**
     * 画圆形图
     */
    private Bitmap toCircle(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap paintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintBitmap);
        // For a 100×80 area the circle is centred at (50, 40) with radius 40; integer division
        // drops halves.
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is centred, so any part of it lying outside the circle is cut off.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, paint);

        return paintBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes each spec's size whatever its mode, so wrap_content yields the full size the
        // parent offers, not the image size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * 从Drawable获取Bitmap
     */
    private Bitmap getBitmapFromDrawable(Drawable currentDrawable) {
        if (currentDrawable == null) {
            if (defaultBitmap != null) {
                return defaultBitmap;
            } else {
                return null;
            }
        }

        // A BitmapDrawable hands over its own bitmap, so no new bitmap is allocated here.
        if (currentDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) currentDrawable).getBitmap();
        }

        // 自定义Drawable; one without an intrinsic size, such as a colour, is drawn at the view's size
        int width = currentDrawable.getIntrinsicWidth() > 0 ? currentDrawable.getIntrinsicWidth() : getWidth();
        int height = currentDrawable.getIntrinsicHeight() > 0 ? currentDrawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        currentDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        currentDrawable.draw(canvas);

        return bitmap;
    }

    /**
     * 使位图可以被拉伸
     */
    private Bitmap stretchBitmap(Bitmap currentBitmap, int width, int height) {
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 200×100 into 100×100
        // gives factors 0.5 and 1.0 and a 100×100 result.
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(currentBitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 使位图按比例缩放
     */
    private Bitmap centerBitmap(Bitmap currentBitmap, int width, int height) {
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();

        int moveW = (width - w) / 2;
        int moveH = (height - h) / 2;

        // A bitmap with room to spare on both axes keeps its size and is centred later by
        // toCircle. moveW and moveH are positive only when each side is at least 2 px smaller than
        // the area.
        if (moveW > 0 && moveH > 0) {
            return Bitmap.createBitmap(currentBitmap, 0, 0, w, h, null, true);
        }

        float scale;

        // Otherwise the bitmap's longer side is fitted to the matching side of the area. For
        // example, 300×200 into 100×100 gives scale 1/3 and a 100×67 bitmap, which toCircle
        // centres 16 px down.
        if (w > h) {
            scale = ((float)width) / w;
        } else {
            scale = ((float)height) / h;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(currentBitmap, 0, 0, w, h, matrix, true);
    }
}
