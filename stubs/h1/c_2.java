package h1;

/**
 * Stand-in for the animation library's streaming JSON reader (the files name it h1.c_2). Tokens
 * are numbered from 1 as the library numbers them: 1 begin array, 2 end array, 3 begin object,
 * 4 end object, 5 name, 6 string, 7 number, 8 boolean, 9 null, 10 end of document. A concrete
 * reader supplies the members the value parsers call.
 */
public abstract class c_2 {
    /** The kind of the next token, without consuming it. */
    public abstract int peek() throws b_2;

    public abstract void beginArray() throws b_2;

    public abstract void endArray() throws b_2;

    public abstract boolean hasNext() throws b_2;

    public abstract double nextDouble() throws b_2;

    public abstract void skipValue() throws b_2;
}
