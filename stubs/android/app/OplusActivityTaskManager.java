package android.app;

import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the vendor framework's activity-task manager, whose lock-device mode keeps the user
 * inside the listed packages. The host has no task switching to restrict, so the stand-in keeps
 * the lock state.
 */
public final class OplusActivityTaskManager {
    private static final OplusActivityTaskManager INSTANCE = new OplusActivityTaskManager();

    private volatile String lockOwner;
    private volatile String[] allowedPackages;

    private OplusActivityTaskManager() {
    }

    public static OplusActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void startLockDeviceMode(String owner, String[] packages) throws RemoteException {
        lockOwner = owner;
        allowedPackages = packages == null ? new String[0] : packages.clone();
        Log.d("OplusActivityTaskManager", "lock device mode for " + owner + ": " + Arrays.toString(allowedPackages));
    }

    public void stopLockDeviceMode() throws RemoteException {
        lockOwner = null;
        allowedPackages = null;
        Log.d("OplusActivityTaskManager", "lock device mode stopped");
    }
}
