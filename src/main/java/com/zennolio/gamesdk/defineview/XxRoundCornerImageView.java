/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. The radius is
 * fixed at construction, while onDraw rebuilds the path from the current size on every draw, so
 * resizing needs no extra handling.
 */
package com.zennolio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（礼包游戏图标），圆角半径 8dp。
 */
public class XxRoundCornerImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public XxRoundCornerImageView(Context context) {
        this(context, null);
    }

    public XxRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 24 px at density 3.0.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
