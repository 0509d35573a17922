/*
 * Draws five star paths in a row and fills each one in orange up to the current mark, so a
 * fractional mark leaves one star partly filled. Measuring, touch hit-testing and drawing all use
 * the same pitch of star size plus spacing, so they line up. Touches set the mark through
 * setStarMark, which clamps the value and redraws.
 */
package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：five stars, filled up to the mark (0 to 5, parts of a star shown in part). While
 * clickable, a touch sets the mark to the whole star under the finger.
 */
public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Fixed at 24 dp and 6 dp; no XML attributes are read.
     */
    private final int starSize;
    private final int spacing;
    private float starMark;
    private boolean clickAble = true;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (24 * density);
        spacing = (int) (6 * density);
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public void setStarMark(float mark) {
        // Clamped to 0..5; for example 7 becomes 5 and -1 becomes 0.
        starMark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural width is five stars and four gaps plus padding; at density 2.0 that is 5*48
        // + 4*12 = 288 px before padding.
        setMeasuredDimension(resolveSize(COUNT * starSize + (COUNT - 1) * spacing + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickAble) {
            // When not clickable, the event goes to View's normal handling and the mark does not
            // change.
            return super.onTouchEvent(event);
        }
        // Every touch action, whether down, move or up, sets the mark, so a drag follows the
        // finger. At density 1 the pitch is 30, so x 70 with no padding gives index 2 and mark 3;
        // a point slightly left of the padding truncates toward zero and still gives mark 1.
        int index = (int) ((event.getX() - getPaddingLeft()) / (starSize + spacing));
        setStarMark(index + 1);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = starSize / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + i * (starSize + spacing) + r, cy = getPaddingTop() + r;
            star.reset();
            // Ten vertices, 36 degrees apart, alternate between the outer radius r and the inner
            // radius 0.4r, starting straight up at minus 90 degrees.
            for (int p = 0; p < 10; p++) {
                double a = Math.PI * p / 5 - Math.PI / 2;
                float len = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (len * Math.cos(a)), y = cy + (float) (len * Math.sin(a));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            // The fraction of star i to fill: with mark 2.5, star 2 gets 0.5 and is clipped to its
            // left half, while star 3 gets -0.5 and is skipped.
            float filled = Math.min(1, starMark - i);
            if (filled > 0) {
                // Save and restore keep this clip from narrowing the stars drawn after it.
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + starSize * filled, cy + r);
                paint.setColor(0xFFFFA726);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }
}
