/*
 * Drives OpenGL ES drawing of the chart's series on the GL thread. Each frame works out whether
 * any series' render data changed or a recalculation was requested, updates the model's
 * animatables only then, and hands every series to the drawer between beginRender and endRender.
 * UI-side calls set flags such as performCalculations and screenshotRequested under a static lock,
 * and the GL thread reads and clears them on its next frame. onSurfaceCreated builds a fresh
 * drawer, and onSurfaceChanged sets the viewport and projection, so both must run before the first
 * frame is drawn.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ChartRenderer implements SurfaceRenderer {

    private final Resources resources;
    private final ChartView chartSurface;
    private final ChartModel model;
    private final boolean highQuality;
    private final Projection projection;
    private int viewportWidth;
    private int viewportHeight;
    private ClearColor clearColor;
    private long lastFrameTimeMillis;
    private double frameDeltaSeconds;
    private final AnimationManager animationManager;
    private boolean screenshotRequested;
    private SChartGLDrawer drawer;
    /**
     * Static, so this single lock serializes the GL callbacks and setters of every renderer in the
     * process.
     */
    static final Object lock = new Object();
    private final SChartGLErrorHandler errorHandler;
    /**
     * A pending-recalculation flag: set by surface callbacks and requestRecalculation, raised by
     * any changed series and cleared once per frame after the animations update.
     */
    private boolean performCalculations;

    ChartRenderer(ChartView chartSurface, ChartModel model, boolean isHighQuality,
                  Resources resources) {
        drawer = null;
        clearColor = new ClearColor(Color.TRANSPARENT);
        animationManager = new AnimationManager();
        errorHandler = new SChartGLErrorHandler();
        performCalculations = false;
        projection = new Projection();

        this.chartSurface = chartSurface;
        this.model = model;
        this.highQuality = isHighQuality;
        this.resources = resources;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (lock) {
            // A new surface means a new GL context, so any old drawer is released and replaced,
            // and the first frame recalculates.
            if (drawer != null) {
                drawer.release();
            }
            drawer = new SChartGLDrawer(highQuality, errorHandler);
            performCalculations = true;
        }
    }

    void release() {
        synchronized (lock) {
            if (drawer != null) {
                drawer.release();
                drawer = null;
            }
            projection.release();
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            try {
                long thisFrameTimeMillis = SystemClock.uptimeMillis();
                // For example, frames 16 ms apart give 0.016 seconds.
                frameDeltaSeconds = (thisFrameTimeMillis - lastFrameTimeMillis) / 1000.0d;
                lastFrameTimeMillis = thisFrameTimeMillis;

                List<Series> series = model.series;

                // Check whether any series needs its data recalculated
                for (int i = 0; i < series.size(); i++) {
                    Series currentSeries = series.get(i);

                    if (!performCalculations) {
                        // Once one series has changed, the flag stays true for the remaining
                        // series, so this acts as "any changed".
                        performCalculations = currentSeries.renderData.hasChanged();
                    }
                }

                // Inform the SChartGLDrawer whether there is a recalculation pending
                drawer.setPerformCalculations(performCalculations);

                // Update the animations

                if(performCalculations) {
                    for (Animatable animatable : model.animatables.getAll()) {
                        animatable.update();
                    }
                }
                // Ensure we only run this once for the last frame of the animation
                performCalculations = false;

                // Inform the drawer that we are beginning rendering
                drawer.beginRender(true);

                // Render the series, we do this after updating the animations
                for (int seriesIndex = 0; seriesIndex < series.size(); seriesIndex++) {
                    Series currentSeries = series.get(seriesIndex);
                    currentSeries.renderData.render(projection, drawer);
                    currentSeries.renderData.clearChanged();
                }

                GLES20.glClearColor(clearColor.red,
                        clearColor.green, clearColor.blue, clearColor.alpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
                        | GLES20.GL_STENCIL_BUFFER_BIT);

                // Render the frame and check to see if we are animating
                if (drawer.endRender(animationManager)) {
                    // endRender reports whether animation continues, in which case another frame
                    // is requested.
                    chartSurface.requestNextFrame();
                }

                // A screenshot of the surface may have been requested.
                if (screenshotRequested) {
                    // The capture uses the viewport size recorded in the last onSurfaceChanged.
                    model.onScreenshotCaptured(captureFrame(viewportWidth, viewportHeight, gl));
                    screenshotRequested = false;
                }
            } catch (RuntimeException e) {
                ChartLogger.error(model.getContext().getString(R.string.ChartRendererExceptionInGL));
                throw e;
            }
        }
    }

    private static Bitmap captureFrame(int width, int height, GL10 gl) {
        int length = width * height;
        int purpleishEightBitRGBA[] = new int[length];
        IntBuffer buffer = IntBuffer.wrap(purpleishEightBitRGBA);
        buffer.position(0);
        // glReadPixels starts at the lower-left corner, so row 0 in the buffer is the bottom of
        // the image.
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

        int correctedInteger[] = new int[length];

        // Flip the rows vertically and swap the red and blue channels
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = purpleishEightBitRGBA[(j * width) + i];
                // Row j is written to row height - j - 1, and the bytes in bits 0-7 and 16-23
                // trade places while bits 8-15 and 24-31 stay; for example, 0x11223344 becomes
                // 0x11443322.
                correctedInteger[((height - j - 1) * width) + i] = ((pixel << 16) & 0xff0000)
                        | ((pixel >> 16) & 0xff) | (pixel & 0xff00FF00);
            }
        }

        return Bitmap.createBitmap(correctedInteger, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (lock) {
            viewportWidth = width;
            viewportHeight = height;
            // -- Set the viewport and create a projection matrix
            GLES20.glViewport(0, 0, width, height);
            // NDC span 2 units, so 2 / width maps one pixel to NDC; a 1080-pixel-wide surface
            // gives about 0.00185.
            projection.configure(2f / width, 2f / height, resources.getDisplayMetrics());
            // -- Reset the frame time
            lastFrameTimeMillis = SystemClock.uptimeMillis();
            // This relies on onSurfaceCreated having already created the drawer.
            drawer.setFrameBufferSize(width, height);
            performCalculations = true;
        }
    }

    void setClearColor(int color) {
        synchronized (lock) {
            clearColor = new ClearColor(color);
        }
    }

    void requestRecalculation() {
        // This is written under the lock, and the GL thread picks it up on the next frame.
        synchronized (lock) {
            performCalculations = true;
        }
    }

    public void requestScreenshot() {
        synchronized (lock) {
            screenshotRequested = true;
        }
    }
}
