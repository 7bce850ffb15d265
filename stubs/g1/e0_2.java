package g1;

/**
 * Stand-in for the animation library's value parser (the files name it g1.e0_2): turns the next
 * JSON value of the reader into a value, scaled by the given factor.
 */
public interface e0_2 {
    Object b(h1.c_2 reader, float scale) throws h1.b_2;
}
