package o6;

/**
 * Stand-in for the streaming JSON reader of the second animation library copy (the files name it
 * o6.a_2). Tokens are numbered as in h1.c_2 (1 begin array, 3 begin object, 5 name, 7 number,
 * ...). McsHelper calls l() (peek), h() (nextDouble), f() (hasNext) and p() (skipValue); the
 * point parser also walks arrays and objects.
 */
public abstract class a_2 {
    /** peek: the kind of the next token, without consuming it. */
    public abstract int l() throws h1.b_2;

    /** nextDouble. */
    public abstract double h() throws h1.b_2;

    /** hasNext: whether the current array or object has another element. */
    public abstract boolean f() throws h1.b_2;

    /** skipValue. */
    public abstract void p() throws h1.b_2;

    public abstract void beginArray() throws h1.b_2;

    public abstract void endArray() throws h1.b_2;

    public abstract void beginObject() throws h1.b_2;

    public abstract void endObject() throws h1.b_2;

    public abstract String nextName() throws h1.b_2;
}
