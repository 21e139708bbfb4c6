/*
 * An OpenGL ES 2.0 view that plots the latest spectrum and waveform from an AudioVisualizer as
 * stacked layers of bars. The visualizer calls sink, which stores the arrays in BarRenderer under
 * its lock and requests a frame. The GL thread then snapshots them in onDrawFrame and builds
 * vertices for each layer. setListener and releaseVisualizer run on the main thread; they connect
 * and disconnect the visualizer and resume or pause the GL thread in matched pairs. Colours come
 * from a Builder through setConfig.
 */
package com.elmeto.audiorecorder.audiovisualization;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest spectrum and waveform of the connected AudioVisualizer as layered bars over a
 * background colour. Data may arrive on any thread; GL calls happen only on the GL thread, which
 * makes none until a surface exists.
 */
public class GLAudioVisualizationView extends GLSurfaceView {

    private static final String TAG = GLAudioVisualizationView.class.getSimpleName();

    /**
     * Bars per layer: the sample count the visualizer is asked for.
     */
    public static final int BAR_COUNT = 64;

    private static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Four entries, so four layers are drawn by default; nothing in this class writes into it.
     */
    private static final int[] DEFAULT_LAYER_COLORS = {0xFF0D47A1, 0xFF1976D2, 0xFF42A5F5, 0xFF90CAF9};

    private final BarRenderer renderer = new BarRenderer();

    // Main thread only.
    private AudioVisualizer<?> visualizer;
    /**
     * True between releaseVisualizer and the next setListener, so onPause and onResume are each
     * called once per pause.
     */
    private boolean renderingPaused = false;

    // Called by the visualizer, usually on a computation thread.
    private final AudioVisualizer.Listener sink = new AudioVisualizer.Listener() {
        @Override
        public int getSampleCount() {
            return BAR_COUNT;
        }

        @Override
        public void onDataReceived(float[] spectrum, float[] waveform) {
            renderer.setData(spectrum, waveform);
            // requestRender may be called from any thread; with RENDERMODE_WHEN_DIRTY a frame is
            // drawn only after such a request, so arriving data drives the frame rate.
            requestRender();
        }

        @Override
        public void onRenderRequested() {
            requestRender();
        }
    };

    public GLAudioVisualizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The client version must be set before setRenderer, the render mode after it.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Applies the builder's colours. Safe at any time, with or without a visualizer.
     */
    public void setConfig(BaseBuilder<?> builder) {
        // The renderer gets its own copy of the layer colours, and requestRender draws the new
        // colours even when no data is arriving.
        renderer.setColors(builder.color, builder.layerColors.clone());
        requestRender();
    }

    /**
     * Connects to visualizer, replacing any earlier one, and resumes rendering if
     * releaseVisualizer paused it.
     */
    public void setListener(AudioVisualizer<?> visualizer) {
        // Disconnect first so the old visualizer stops calling sink; removeListener clears it only
        // if sink is still its listener.
        if (this.visualizer != null) {
            this.visualizer.removeListener(sink);
        }
        this.visualizer = visualizer;
        // A null visualizer just leaves the view disconnected, but rendering is still resumed
        // below.
        if (visualizer != null) {
            visualizer.setListener(sink);
        }
        if (renderingPaused) {
            renderingPaused = false;
            // GLSurfaceView.onResume restarts the GL thread; if the context was lost while paused,
            // onSurfaceCreated runs again.
            onResume();
        }
    }

    /**
     * Disconnects from the visualizer and pauses the GL thread. The latest data is kept.
     */
    public void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.removeListener(sink);
            visualizer = null;
        }
        if (!renderingPaused) {
            renderingPaused = true;
            // GLSurfaceView.onPause stops the GL thread and may release its context; the renderer
            // keeps its arrays, so the last bars reappear after a resume.
            onPause();
        }
    }

    /**
     * Copy of the latest spectrum received (BAR_COUNT values in 0..1), or null before any.
     */
    public float[] getSpectrum() {
        // A copy, so callers can't alter the array the GL thread reads.
        return renderer.copySpectrum();
    }

    /**
     * Self-typed so that setters called in a chain on a subclass return that subclass; the private
     * fields are still readable by setConfig in the enclosing class.
     */
    public static class BaseBuilder<B extends BaseBuilder<B>> {

        private int color = DEFAULT_COLOR;
        private int[] layerColors = DEFAULT_LAYER_COLORS;

        /**
         * Background colour.
         */
        public B setColor(int color) {
            this.color = color;
            return self();
        }

        /**
         * One layer of bars per colour, back to front.
         */
        public B setLayerColors(int[] layerColors) {
            // Cloned so later writes to the caller's array don't reach the view; an empty array
            // leaves only the background.
            this.layerColors = layerColors.clone();
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            // The unchecked cast holds when B is the subclass itself, as in Builder extends
            // BaseBuilder<Builder>.
            return (B) this;
        }
    }

    public static class Builder extends BaseBuilder<Builder> {

        public Builder(Context context) {
            // The colours need no context yet.
        }
    }

    /**
     * Draws each layer as BAR_COUNT bars rising from the bottom edge. The back layer is the
     * tallest; each layer in front is scaled down, so all layers stay visible.
     */
    private static class BarRenderer implements GLSurfaceView.Renderer {

        /**
         * Positions are already in clip space from -1 to 1, so no matrix is needed; x runs left to
         * right and y bottom to top.
         */
        private static final String VERTEX_SHADER =
                "attribute vec2 aPosition;\n"
                        + "void main() {\n"
                        + "  gl_Position = vec4(aPosition, 0.0, 1.0);\n"
                        + "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "uniform vec4 uColor;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = uColor;\n"
                        + "}\n";
        // Two triangles of (x, y) per bar.
        private static final int VERTICES_PER_BAR = 6;

        // Guards the fields below. The arrays are replaced, never changed.
        private final Object lock = new Object();
        /**
         * Null until the first setData; until then onDrawFrame only clears.
         */
        private float[] spectrum;
        private float[] waveform;
        private int color = DEFAULT_COLOR;
        private int[] layerColors = DEFAULT_LAYER_COLORS;

        // GL thread only.
        private final FloatBuffer vertices = ByteBuffer
                .allocateDirect(BAR_COUNT * VERTICES_PER_BAR * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        /**
         * 0 before the first surface and when building the program failed; onDrawFrame skips
         * drawing then.
         */
        private int program;
        private int positionHandle;
        private int colorHandle;

        void setData(float[] spectrum, float[] waveform) {
            synchronized (lock) {
                // Both arrays change together under the lock, so a frame never pairs a new
                // spectrum with an old waveform.
                this.spectrum = spectrum;
                this.waveform = waveform;
            }
        }

        void setColors(int color, int[] layerColors) {
            synchronized (lock) {
                this.color = color;
                this.layerColors = layerColors;
            }
        }

        float[] copySpectrum() {
            synchronized (lock) {
                return spectrum == null ? null : spectrum.clone();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // Called again after the context is lost, so everything is rebuilt.
            program = createProgram();
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            colorHandle = GLES20.glGetUniformLocation(program, "uColor");
            // Blending lets the alpha of the layer colours show the layers behind.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            final float[] spectrum;
            final float[] waveform;
            final int color;
            final int[] layerColors;
            // References are copied under the lock and drawing happens outside it, so setData
            // never waits on GL work; reading the arrays unlocked works because setData replaces
            // them instead of writing into them.
            synchronized (lock) {
                spectrum = this.spectrum;
                waveform = this.waveform;
                color = this.color;
                layerColors = this.layerColors;
            }

            GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f, Color.alpha(color) / 255f);
            // The background is cleared every frame, even before any data arrives or when there is
            // no program.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (spectrum == null || waveform == null || program == 0) return;

            // This covers arrays shorter than BAR_COUNT; arrays coming through sink always have 64
            // entries.
            final int bars = Math.min(BAR_COUNT, Math.min(spectrum.length, waveform.length));
            // The clip-space width of 2 is split into 64 slots of 0.03125; the gap is 0.00625,
            // leaving bars 0.025 wide with half the gap on each side.
            final float slot = 2f / BAR_COUNT;
            final float gap = slot * 0.2f;
            final int layers = layerColors.length;

            GLES20.glUseProgram(program);
            GLES20.glEnableVertexAttribArray(positionHandle);
            for (int k = 0; k < layers; k++) {
                // With four layers the scales are 1, 0.75, 0.5 and 0.25; each smaller layer is
                // drawn later, on top of the larger ones.
                final float scale = (float) (layers - k) / layers;
                // The buffer holds 64 bars × 6 vertices × 2 floats = 768 floats (3072 bytes),
                // exactly one full layer; clear resets position and limit before refilling.
                vertices.clear();
                for (int i = 0; i < bars; i++) {
                    // The spectrum sets the height, the waveform adds up to a quarter on top.
                    float level = spectrum[i] + 0.25f * Math.min(1f, waveform[i]);
                    // Example: spectrum 0.6 with waveform 0.8 gives 0.8; spectrum 0.9 with
                    // waveform 2 gives 1.15, which is cut to 1 below; a negative waveform lowers
                    // the level.
                    if (!(level > 0)) level = 0; // also NaN
                    if (level > 1) level = 1;
                    final float left = -1f + i * slot + gap / 2;
                    final float right = left + slot - gap;
                    // The top runs from -1 when empty to -1 + 2 × scale: level 0.8 reaches 0.6 on
                    // the back layer and -0.6 on the 0.25 layer; level 0 gives flat triangles that
                    // draw nothing.
                    final float top = -1f + 2f * scale * level;
                    // Vertex order: bottom-left, bottom-right, top-left, then top-left,
                    // bottom-right, top-right.
                    vertices.put(left).put(-1f).put(right).put(-1f).put(left).put(top);
                    vertices.put(left).put(top).put(right).put(-1f).put(right).put(top);
                }
                // Rewind after filling so GL reads from the first vertex; only bars × 6 vertices
                // are drawn, so stale data beyond them is ignored.
                vertices.position(0);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
                final int c = layerColors[k];
                GLES20.glUniform4f(colorHandle, Color.red(c) / 255f, Color.green(c) / 255f,
                        Color.blue(c) / 255f, Color.alpha(c) / 255f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, bars * VERTICES_PER_BAR);
            }
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        /**
         * Returns 0 if a shader fails; onDrawFrame then only clears.
         */
        private static int createProgram() {
            final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            if (vertexShader == 0 || fragmentShader == 0) return 0;
            final int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            final int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // On a failed link the program is deleted and 0 returned, the same result as a failed
            // compile.
            if (status[0] == 0) {
                Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        private static int compileShader(int type, String source) {
            final int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            final int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }
    }
}
