/*
 * Declares listener registration; the nested Listener type has no methods.
 */
package com.oplus.epona;

public interface Listenable {

    public void addListener(Listener l);

    public interface Listener {}
}
