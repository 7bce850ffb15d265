package n5;

import q2.e_2;

/**
 * Stand-in for material's ShapeAppearanceModel (the files name it n5.k_2): the treatment of each
 * corner (a top-left, b top-right, c bottom-right, d bottom-left) and its size (e, f, g, h in the
 * same order). Built through its builder {@link a_2}.
 */
public class k_2 {
    public final e_2 a;
    public final e_2 b;
    public final e_2 c;
    public final e_2 d;
    public final c_2 e;
    public final c_2 f;
    public final c_2 g;
    public final c_2 h;

    /** Rounded corners of size 0. */
    public k_2() {
        this(new a_2());
    }

    public k_2(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.e = builder.e;
        this.f = builder.f;
        this.g = builder.g;
        this.h = builder.h;
    }

    /** Builder: starts from rounded corners of size 0, or from an existing model. */
    public static final class a_2 {
        public e_2 a = new j_2();
        public e_2 b = new j_2();
        public e_2 c = new j_2();
        public e_2 d = new j_2();
        public c_2 e = new c_2(0.0f);
        public c_2 f = new c_2(0.0f);
        public c_2 g = new c_2(0.0f);
        public c_2 h = new c_2(0.0f);

        public a_2() {
        }

        public a_2(k_2 model) {
            this.a = model.a;
            this.b = model.b;
            this.c = model.c;
            this.d = model.d;
            this.e = model.e;
            this.f = model.f;
            this.g = model.g;
            this.h = model.h;
        }

        /** setAllCornerSizes: the same size for all four corners. */
        public a_2 c(float size) {
            c_2 cornerSize = new c_2(size);
            this.e = cornerSize;
            this.f = cornerSize;
            this.g = cornerSize;
            this.h = cornerSize;
            return this;
        }
    }
}
