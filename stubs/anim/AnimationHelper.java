package anim;

/**
 * Stand-in for a COUI animation helper that the press-feedback helper creates and keeps; nothing
 * in this project calls into it.
 */
public class AnimationHelper {
    public AnimationHelper() {
    }
}
