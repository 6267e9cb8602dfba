/*
 * A frame layout that draws its children normally and then erases a right-angled triangle from its
 * bottom-right corner, leaving those pixels transparent. The triangle spans the full width along
 * the bottom edge and rises 180dp up the right edge.
 */
package com.application.bmc.atcoofflineplanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CutLayout extends FrameLayout {

    /**
     * Reused on every draw; its transfer mode is set to CLEAR only while the cut is drawn.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Xfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public CutLayout(Context context) {
        super(context);
    }

    public CutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CutLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into an offscreen layer first, so CLEAR erases only this view's content
        // before the layer is merged back at restoreToCount.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // clear a triangle along the bottom-right edge
        paint.setXfermode(pdMode);
        path.reset();
        // For a 1080x1920 px view at density 3, 180dp is 540 px, so the points are (0,1920),
        // (1080,1920) and (1080,1380).
        path.moveTo(0,getHeight());
        path.lineTo(getWidth(),getHeight());
        path.lineTo(getWidth(), (getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180, getResources().getDisplayMetrics())));
        path.close();

        canvas.drawPath(path, paint);
         canvas.restoreToCount(saveCount);
        // Resets the paint so it holds no clear mode between draws.
        paint.setXfermode(null);
    }
}
