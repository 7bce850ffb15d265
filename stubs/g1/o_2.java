package g1;

/**
 * Stand-in for the animation library's JSON helpers (the files name them g1.o_2).
 */
public final class o_2 {
    private o_2() {
    }

    /**
     * valueFromObject: a number, or the first number of an array (the rest of the array is
     * skipped).
     */
    public static float d(h1.c_2 reader) throws h1.b_2 {
        int token = reader.peek();
        if (token == 7) {
            return (float) reader.nextDouble();
        }
        if (token == 1) {
            reader.beginArray();
            float value = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            return value;
        }
        throw new IllegalArgumentException("Unknown value for token of type " + n.e_2.t(token));
    }
}
