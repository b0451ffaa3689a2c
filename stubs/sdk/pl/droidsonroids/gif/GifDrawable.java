// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif). Maven Central serves the real
// package, but it decodes through a native library built for Android only, which no JVM here loads.
// This one decodes the GIF's first frame with Android's BitmapFactory and draws it; start() and stop()
// keep the running flag (no animation). Only the members the app calls.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    public GifDrawable(String filePath) throws IOException {
        frame = BitmapFactory.decodeFile(filePath);
        if (frame == null) {
            throw new IOException("not an image: " + filePath);
        }
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
