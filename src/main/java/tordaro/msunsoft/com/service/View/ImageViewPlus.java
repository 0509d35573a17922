/*
 * Renders the image view into a private off-screen bitmap, then paints that bitmap through a
 * shader onto a circle, which gives a round picture. The bitmap, its canvas and the shader are
 * rebuilt only when the view size changes and are reused otherwise.
 */
package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像。Draws its image as the ImageView would, then shows it clipped to the largest circle
 * centred in the view.
 */
public class ImageViewPlus extends AppCompatImageView {

    /**
     * Anti-aliasing smooths the edge of the circle; the shader set below supplies the pixels.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no drawable, or before layout, there is nothing to clip, and createBitmap throws on
        // a zero size.
        if (getDrawable() == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // The off-screen bitmap is kept while the size stays the same.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            // The shader samples mBitmap itself, so later drawing into mBitmapCanvas changes what
            // the circle shows without a new shader.
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clears the previous frame so transparent parts of a new image do not show the old one.
        mBitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(mBitmapCanvas);
        // The radius is half the shorter side: a 200 by 120 view gets a circle centred at (100,
        // 60) with radius 60.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
    }
}
