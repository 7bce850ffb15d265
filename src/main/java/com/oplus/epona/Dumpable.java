/*
 * Objects that write a diagnostic dump of their state to a PrintWriter.
 */
package com.oplus.epona;

import java.io.PrintWriter;

public interface Dumpable {
    void dump(PrintWriter pw);
}
