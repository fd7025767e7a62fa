/*
 * Custom view for a check in which the user taps the characters of a text in order. setVerifyText
 * and reDrew clear the taps and drop the layout. The next onDraw then places each character at a
 * random spot with a random tilt, sized from the view. Each ACTION_UP within radius of an untapped
 * character records that character and draws its tap number. Once every character is tapped, the
 * view compares the tap order with the text order, resets itself and reports the result to the
 * listener.
 */
package com.zennolio.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.verify.listener.OnVerifyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 文字点选验证：把验证文字的每个字画在随机位置，用户按顺序点完全部文字后回调结果。
 */
public class TapVerificationView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String verifyText = "";
    /** 每个字的中心点 {x, y} 与旋转角度 */
    private float[][] positions;
    /**
     * One eighth of the shorter side, used as the base for text size, the tap hit radius and the
     * overlap spacing; for example, a 400x200 view gives 25.
     */
    private float radius;
    /** 已点中的字的下标，按点击先后 */
    private final List<Integer> tapped = new ArrayList<>();
    private OnVerifyListener verifyListener;

    public TapVerificationView(Context context) {
        this(context, null);
    }

    public TapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(Color.parseColor("#FF8800"));
    }

    public void setVerifyListener(OnVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setVerifyText(String verifyText) {
        this.verifyText = verifyText == null ? "" : verifyText;
        reDrew();
    }

    /** 清空点击并重新随机摆放文字 */
    public void reDrew() {
        tapped.clear();
        positions = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size makes the old positions invalid; onDraw rebuilds them against the new bounds.
        positions = null;
    }

    private void layoutText() {
        int w = getWidth();
        int h = getHeight();
        int n = verifyText.length();
        radius = Math.min(w, h) / 8f;
        textPaint.setTextSize(radius * 1.2f);
        positions = new float[n][3];
        for (int i = 0; i < n; i++) {
            float x = 0, y = 0;
            // 随机取点，尽量不与已放好的字重叠
            for (int tries = 0; tries < 50; tries++) {
                // Keeps each centre at least radius from every edge. Math.max(1, ...) keeps the
                // random range at least 1 even in a tiny view.
                x = radius + random.nextFloat() * Math.max(1, w - 2 * radius);
                y = radius + random.nextFloat() * Math.max(1, h - 2 * radius);
                boolean overlap = false;
                for (int j = 0; j < i; j++) {
                    // Centres closer than two radii count as overlapping. After 50 failed tries
                    // the last point is kept anyway, so long texts can still overlap.
                    if (Math.hypot(x - positions[j][0], y - positions[j][1]) < radius * 2) {
                        overlap = true;
                        break;
                    }
                }
                if (!overlap) {
                    break;
                }
            }
            positions[i][0] = x;
            positions[i][1] = y;
            // nextInt(61) - 30 gives a tilt from -30 to 30 degrees inclusive.
            positions[i][2] = random.nextInt(61) - 30;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout needs real bounds, so nothing is drawn before the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (positions == null) {
            layoutText();
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset that centres the glyph vertically on y; ascent is negative, so ascent -30 and
        // descent 8 give a baseline offset of 11.
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < positions.length; i++) {
            float x = positions[i][0];
            float y = positions[i][1];
            canvas.save();
            canvas.rotate(positions[i][2], x, y);
            canvas.drawText(String.valueOf(verifyText.charAt(i)), x, y + baseline, textPaint);
            canvas.restore();
        }
        // 已点的字上画序号
        Paint numPaint = new Paint(textPaint);
        numPaint.setColor(Color.WHITE);
        numPaint.setTextSize(radius * 0.6f);
        float numBaseline = -(numPaint.getFontMetrics().ascent + numPaint.getFontMetrics().descent) / 2;
        // k + 1 is the tap number, so the first tapped character shows 1.
        for (int k = 0; k < tapped.size(); k++) {
            float[] p = positions[tapped.get(k)];
            canvas.drawCircle(p[0], p[1], radius / 2, markPaint);
            canvas.drawText(String.valueOf(k + 1), p[0], p[1] + numBaseline, numPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || positions == null) {
            return super.onTouchEvent(event);
        }
        for (int i = 0; i < positions.length; i++) {
            // Only untapped characters whose centre lies within radius of the lift point are hit.
            // The lowest index that matches wins, and the loop stops there.
            if (!tapped.contains(i) && Math.hypot(event.getX() - positions[i][0], event.getY() - positions[i][1]) <= radius) {
                tapped.add(i);
                invalidate();
                if (tapped.size() == positions.length) {
                    boolean inOrder = true;
                    for (int k = 0; k < tapped.size(); k++) {
                        // The order is right only if tap k hit character k; for example, taps 0,
                        // 2, 1 fail at k = 1.
                        if (tapped.get(k) != k) {
                            inOrder = false;
                            break;
                        }
                    }
                    // Resets before calling back, so a listener that sets new text starts from an
                    // empty tap list.
                    reDrew();
                    if (verifyListener != null) {
                        verifyListener.onResult(inOrder);
                    }
                }
                break;
            }
        }
        return true;
    }
}
