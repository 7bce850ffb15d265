/*
 * Mutable pair of horizontal and vertical scale factors, 1 by default, printed by toString as the
 * two values joined by "x".
 */
package app.anim;

public final class ScaleXY {
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public ScaleXY() {
    }

    @Override
    public final String toString() {
        return this.scaleX + "x" + this.scaleY;
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
