package unnamed;

import android.graphics.Matrix;
import android.graphics.Outline;

/**
 * A drawing layer: transform, alpha, shadows, outline, compositing, and a recorded drawing that
 * can be replayed onto a DrawCanvas.
 */
public interface LayerBackend {
    /**
     * One shared draw block for all implementations.
     */
    SharedLambdas DEFAULT_DRAW_BLOCK = SharedLambdas.DEFAULT_DRAW;

    /**
     * Clipping is on unless an implementation overrides this.
     */
    default boolean getClip() {
        return true;
    }

    void endRecording();

    void setPivotOffset(long offset);

    void setScaleX(float value);

    Matrix calculateMatrix();

    float getRotationX();

    void setScaleY(float value);

    float getRotationY();

    float getRotationZ();

    float getCameraDistance();

    int getCompositingStrategy();

    void setAmbientShadowColor(long color);

    long getLayerId();

    float getAlpha();

    void clearStates();

    void setAlpha(float value);

    float getScaleX();

    void setTranslationX(float value);

    float getScaleY();

    void reset();

    void finishDrawing();

    long getOwnerId();

    void setSpotShadowColor(long color);

    void setOutline(Outline outline, long outlineSize);

    void discardDisplayList();

    void setTranslationY(float value);

    void setCompositingStrategy(int strategy);

    float getTranslationX();

    void invalidate();

    void setPosition(long size, int x, int y);

    float getTranslationY();

    void release();

    void draw(DrawCanvas canvas);

    void setClip(boolean clip);

    int getBlendMode();

    float getShadowElevation();

    /**
     * Records block with the given density, layout direction and layer.
     */
    void recordDrawing(ScreenDensity density, LayoutOrientation layoutDirection, LayerHandle layer, DrawAction block);

    ColorFilterRef getColorFilter();

    void setBlendMode(int blendMode);
}
