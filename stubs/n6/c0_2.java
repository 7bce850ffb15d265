package n6;

/**
 * Stand-in for the value parser of the second animation library copy (the files name it
 * n6.c0_2): turns the next JSON value of the reader into a value, scaled by the given factor.
 */
public interface c0_2 {
    Object h(o6.a_2 reader, float scale) throws h1.b_2;
}
