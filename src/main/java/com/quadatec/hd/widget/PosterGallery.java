/*
 * Extends Gallery so fling gestures are ignored, and can shift another Gallery left with a
 * negative left margin so its first item rests near the left edge rather than in the centre. Both
 * constructors keep the context. Only the three-argument constructor also reads the styled
 * attributes. The shift is sized from the width of a default poster bitmap, which is decoded from
 * resources on every call.
 */
package com.quadatec.hd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.quadatec.hd.activity.R;

public class PosterGallery extends Gallery {
    private Context mContext;
    private TypedArray attr;

    public PosterGallery(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
    }

    public PosterGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The two-argument constructor never reaches this line, so attr stays null for views built
        // that way.
        attr = context.obtainStyledAttributes(attrs, R.styleable.PosterGallery, defStyle, 0);
    }

    /**
     * True when the second event lies to the right of the first; e.g. e1.x=100, e2.x=250 gives
     * true.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flinging is swallowed so the gallery only moves one item at a time
        return true;
    }

    /**
     * The gallery's layout params must be MarginLayoutParams, or the cast below throws
     * ClassCastException.
     */
    public void alignGalleryToLeft(int screenWidth, Gallery gallery) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_poster_gallery_default);
        int bitmapWidth = bitmap.getWidth();
        // Example: screen 1280, bitmap 300 gives offset 980 and left margin -980. Screen 200,
        // bitmap 300 gives 100-150=-50, so the margin becomes +50.
        int offset = 0;
        // Keep the first item from settling in the middle of the gallery
        if (screenWidth <= bitmapWidth)
            offset = screenWidth / 2 - bitmapWidth / 2;
        else
            offset = screenWidth - bitmapWidth;

        Log.i("PosterGallery", String.valueOf(offset) + "-----------offset" + String.valueOf(screenWidth) + "---" + String.valueOf(bitmapWidth));
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        // Only the left margin is replaced; the top, right and bottom margins are kept.
        mlp.setMargins(0 - offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    }
}
