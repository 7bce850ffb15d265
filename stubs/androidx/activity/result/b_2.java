package androidx.activity.result;

/**
 * Stand-in for an androidx activity base class the files name b_2; its subclasses (the panel's
 * insets animator) use none of its members, so it holds nothing.
 */
public class b_2 {
    public b_2() {
    }
}
