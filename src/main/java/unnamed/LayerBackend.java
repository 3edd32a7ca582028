/*
 * Contract for a graphics layer implementation: getters and setters for transform, alpha, shadow
 * colors, blend mode, compositing strategy and outline, plus recordDrawing to capture content,
 * draw to replay it, and discardDisplayList, reset or release to drop it. DEFAULT_DRAW_BLOCK
 * supplies the shared default drawing lambda.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Outline;

import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.layer.GraphicsLayer;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LayerBackend {
    SharedLambdas DEFAULT_DRAW_BLOCK = SharedLambdas.DEFAULT_DRAW;

    /**
     * Reports clipping as on for any implementation that does not override it, whatever was passed
     * to setClip.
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

    void draw(Canvas canvas);

    void setClip(boolean clip);

    int getBlendMode();

    float getShadowElevation();

    /**
     * Takes what the drawing block needs besides a size: density, layout direction, the owning
     * GraphicsLayer, and the block that draws into a DrawScope.
     */
    void recordDrawing(Density density, LayoutDirection layoutDirection, GraphicsLayer layer, Function1<? super DrawScope, Unit> block);

    ColorFilter getColorFilter();

    void setBlendMode(int blendMode);
}
