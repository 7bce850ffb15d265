package strings;

/**
 * The bundled code's table of hidden strings: characters in {@link #chars}, read in the order
 * {@link #indices} gives. Its contents are not part of this source tree, so the table is empty.
 */
public final class StringTable {
    private static final StringTable INSTANCE = new StringTable();

    public static char[] chars = new char[0];
    public static int[] indices = new int[0];

    private StringTable() {
    }

    public static StringTable getInstance() {
        return INSTANCE;
    }
}
