/*
 * Constant resource id for the app_name string; the class cannot be instantiated.
 */
package com.oplus.epona;

public final class R$string {

    public static final int app_name = 0x7f110029;
    
    private R$string() {}
}
