package n6;

import android.graphics.PointF;

/**
 * Stand-in for the JSON helpers of the second animation library copy (the files name them
 * n6.n_2).
 */
public final class n_2 {
    private n_2() {
    }

    /**
     * jsonToPoint: [x, y, ...] or {"x": .., "y": ..}, each coordinate multiplied by scale.
     * Values other than x and y are skipped.
     */
    public static PointF b(o6.a_2 reader, float scale) throws h1.b_2 {
        int token = reader.l();
        if (token == 1) {
            reader.beginArray();
            float x = (float) reader.h();
            float y = (float) reader.h();
            while (reader.f()) {
                reader.p();
            }
            reader.endArray();
            return new PointF(x * scale, y * scale);
        }
        if (token == 3) {
            float x = 0.0f;
            float y = 0.0f;
            reader.beginObject();
            while (reader.f()) {
                String name = reader.nextName();
                if ("x".equals(name)) {
                    x = (float) reader.h();
                } else if ("y".equals(name)) {
                    y = (float) reader.h();
                } else {
                    reader.p();
                }
            }
            reader.endObject();
            return new PointF(x * scale, y * scale);
        }
        throw new IllegalArgumentException("Unknown point starts with " + n.e_2.t(token));
    }
}
