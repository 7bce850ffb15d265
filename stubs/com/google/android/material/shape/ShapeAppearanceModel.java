package com.google.android.material.shape;

/**
 * Stand-in for material's ShapeAppearanceModel: the treatment of each corner and its size. Built
 * through its {@link Builder}.
 */
public class ShapeAppearanceModel {
    public final CornerTreatment topLeftCorner;
    public final CornerTreatment topRightCorner;
    public final CornerTreatment bottomRightCorner;
    public final CornerTreatment bottomLeftCorner;
    public final CornerSize topLeftCornerSize;
    public final CornerSize topRightCornerSize;
    public final CornerSize bottomRightCornerSize;
    public final CornerSize bottomLeftCornerSize;

    /** Rounded corners of size 0. */
    public ShapeAppearanceModel() {
        this(new Builder());
    }

    /**
     * Public here, unlike material's model, whose builder constructor is private and reached only
     * through Builder.build(); this stub has no build(), so callers pass the builder to this
     * constructor directly.
     */
    public ShapeAppearanceModel(Builder builder) {
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.topLeftCornerSize = builder.topLeftCornerSize;
        this.topRightCornerSize = builder.topRightCornerSize;
        this.bottomRightCornerSize = builder.bottomRightCornerSize;
        this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
    }

    /** Builder: starts from rounded corners of size 0, or from an existing model. */
    public static final class Builder {
        public CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        public CornerTreatment topRightCorner = new RoundedCornerTreatment();
        public CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        public CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        public CornerSize topLeftCornerSize = new CornerSize(0.0f);
        public CornerSize topRightCornerSize = new CornerSize(0.0f);
        public CornerSize bottomRightCornerSize = new CornerSize(0.0f);
        public CornerSize bottomLeftCornerSize = new CornerSize(0.0f);

        public Builder() {
        }

        public Builder(ShapeAppearanceModel model) {
            this.topLeftCorner = model.topLeftCorner;
            this.topRightCorner = model.topRightCorner;
            this.bottomRightCorner = model.bottomRightCorner;
            this.bottomLeftCorner = model.bottomLeftCorner;
            this.topLeftCornerSize = model.topLeftCornerSize;
            this.topRightCornerSize = model.topRightCornerSize;
            this.bottomRightCornerSize = model.bottomRightCornerSize;
            this.bottomLeftCornerSize = model.bottomLeftCornerSize;
        }

        /** The same size for all four corners. */
        public Builder setAllCornerSizes(float size) {
            CornerSize cornerSize = new CornerSize(size);
            this.topLeftCornerSize = cornerSize;
            this.topRightCornerSize = cornerSize;
            this.bottomRightCornerSize = cornerSize;
            this.bottomLeftCornerSize = cornerSize;
            return this;
        }
    }
}
