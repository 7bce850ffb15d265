/*
 * Lazily creates one shared instance that holds the system UserManager and reports through
 * UserManager.isUserUnlocked whether the current user is unlocked.
 */
package cota;

import android.content.Context;
import android.os.UserManager;

public final class UserUnlockState {
    public UserManager userManager;

    public static volatile UserUnlockState instance;

    /**
     * Double-checked locking on the volatile field creates the instance only once. The Context
     * from the first call is the one used, and contexts passed later are ignored.
     */
    public static UserUnlockState getInstance(Context context) {
        if (instance == null) {
            synchronized (UserUnlockState.class) {
                if (instance == null) {
                    instance = new UserUnlockState(context);
                }
            }
        }
        return instance;
    }

    public UserUnlockState(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public final boolean isUnlocked() {
        return userManager.isUserUnlocked();
    }
}
