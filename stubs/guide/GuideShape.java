package guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the COUI guide panel's shape view: a view drawn according to a progress from 0 to
 * 1, shown here as its alpha.
 */
public class GuideShape extends View {
    public float progress;

    public GuideShape(Context context) {
        super(context);
    }

    public GuideShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        setAlpha(progress);
    }
}
