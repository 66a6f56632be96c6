// Stand-in for AnimDownloadProgressButton (com.xiaochen.progressroundbutton): a text label over a bar
// filled to progress / maxProgress while in the DOWNLOADING state.
package com.xiaochen.progressroundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AnimDownloadProgressButton extends TextView {
    public static final int NORMAL = 0, DOWNLOADING = 1, INSTALLING = 2;
    private final Paint track = new Paint(), bar = new Paint();
    private float maxProgress = 100, progress;
    private int state;

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        track.setColor(0xFFEEEEEE);
        bar.setColor(0xFFFFB74D);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /**
     * Draws a flat, square-cornered track and fill with no animation; the library button draws
     * rounded corners and animates its progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        if (state == DOWNLOADING && maxProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.max(0, Math.min(1, progress / maxProgress)), getHeight(), bar);
        }
        super.onDraw(canvas);
    }
}
