package h1;

import java.io.IOException;

/**
 * Stand-in for the animation library's JSON parse exception (the files name it h1.b_2): thrown by
 * the value parsers when the JSON they read is not what they expect.
 */
public class b_2 extends IOException {
    public b_2(String message) {
        super(message);
    }
}
