/*
 * Bootstraps the shared Epona IPC context when the process starts, and acts as its cross-process
 * entry point. onCreate fills the EponaContext singleton once per process: the context and
 * application, activity lifecycle tracking, the local route handler under "oplus_epona", and a
 * settings observer for log switching. call hands a RemoteTransfer binder to callers holding a
 * security permission. dump prints the registered dynamic routes and static providers. The insert,
 * query, update, delete and getType methods do nothing and return null or 0.
 */
package com.oplus.epona.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.ipc.ActivityStackTracker;
import app.ipc.EponaRegistry;
import app.log.DebugLog;
import text.StringBuilders;
import app.route.LocalRouteHandler;
import app.stats.McsHelper;
import app.transfer.RemoteTransfer;

import com.oplus.epona.EponaContext;
import com.oplus.epona.RouteHandler;
import com.oplus.epona.provider.ProviderInfo;
import com.oplus.epona.provider.ProviderMethodInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EponaProvider extends ContentProvider {

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * dump 时通过命令显示已注册的 stub 及对应的 route
     * /dump oplus_epona
     */
    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Only an exact first argument of "oplus_epona" prints the registry; no args, or any other
        // first arg, fall through to the default provider dump.
        if (args != null && args.length > 0 && "oplus_epona".equals(args[0])) {
            //处理dump命令
            EponaRegistry registry = EponaContext.getInstance().mCallStore;
            Objects.requireNonNull(registry);
            writer.println("---------start dump epona register info---------");
            if (registry.routes.isEmpty()) {
                writer.println("Dynamic register provider is empty\n");
            } else {
                writer.println("dynamic:");
                // Routes whose getName() is null are skipped, yet they still make the map
                // non-empty, so the "dynamic:" header can appear with no names under it.
                for (Map.Entry<String, RouteHandler> entry : registry.routes.entrySet()) {
                    if (entry.getValue().getName() != null) {
                        writer.println(entry.getValue().getName());
                    }
                }
                writer.println("");
            }

            if (registry.providers.isEmpty()) {
                writer.println("Auto register provider is empty\n");
            } else {
                writer.println("static:");
                for (Map.Entry<String, ProviderInfo> entry : registry.providers.entrySet()) {
                    ProviderInfo stub = entry.getValue();
                    String stubName = stub.getName();
                    if (stubName != null) {
                        writer.println(stubName + " : ");
                    }

                    // If reflection fails, methods stays null and only the stub name and a blank
                    // line are printed for this provider.
                    Map<String, ProviderMethodInfo> methods = null;
                    try {
                        // getDeclaredField searches only the stub's own runtime class, so a
                        // subclass that inherits mMethods rather than declaring it throws
                        // NoSuchFieldException, which is logged and skipped.
                        Field field = stub.getClass().getDeclaredField("mMethods");
                        field.setAccessible(true);
                        methods = (Map<String, ProviderMethodInfo>) field.get(stub);
                    } catch (Exception e) {
                        DebugLog.logError("Epona->ProviderRepo", e.toString());
                    }
                    if (methods != null) {
                        for (Map.Entry<String, ProviderMethodInfo> method : methods.entrySet()) {
                            if (method != null) {
                                writer.println(StringBuilders.of("    -> ").append(
                                        method.getValue().getMethodName()).toString());
                            }
                        }
                    }
                    writer.println("");
                }
            }
            writer.println("-------------------- end -----------------------");
        } else {
            // 处理默认的dump命令
            super.dump(fd, writer, args);
        }
    }

    @Override
    public final boolean onCreate() {
        final Context context = getContext();
        // getAndSet(true) lets the setup run once per process even if several instances of this
        // provider are created; later instances return true without touching EponaContext.
        if (!EponaContext.sInitialized.getAndSet(true)) {
            //1.设置全局的Context对象
            EponaContext epona = EponaContext.getInstance();
            epona.mContext = context;

            //2.设置全局的Application对象
            if (context instanceof Application) {
                epona.mApplication = (Application) context;
            } else {
                epona.mApplication = (Application) context.getApplicationContext();
            }

            //3.注册Activity的生命周期回调
            ActivityStackTracker stateHolder = epona.mStateHolder;
            Application application = epona.mApplication;
            Objects.requireNonNull(stateHolder);
            // Activity tracking is registered only when an Application was resolved above.
            if (application != null) {
                application.registerActivityLifecycleCallbacks(stateHolder.lifecycleCallbacks);
            }

            //4.注册路由处理器
            LocalRouteHandler routeHandler =  LocalRouteHandler.getInstance();
            ConcurrentHashMap routeMap = EponaContext.getInstance().mRouteMap;
            // An existing "oplus_epona" entry is kept, so a handler put there earlier is not
            // replaced.
            if (routeHandler != null && !routeMap.containsKey("oplus_epona")) {
                routeMap.put("oplus_epona", routeHandler);
            }

            //5.注册日志开关回调
            if (DebugLog.instance == null) {
                synchronized (DebugLog.class) {
                    if (DebugLog.instance == null) {
                        DebugLog.instance = new DebugLog();
                    }
                }
            }
            Objects.requireNonNull(DebugLog.instance);
            // observerRegistered flips once, so the "log_switch_type" system setting gets a single
            // observer per process; false means changes to descendant URIs are not reported.
            if (!DebugLog.observerRegistered.getAndSet(true) && context != null
                    && context.getContentResolver() != null) {
                Uri uri = Settings.System.getUriFor("log_switch_type");
                context.getContentResolver().registerContentObserver(uri, false, new DebugLog.PanicObserver());
            }
        }
        return true;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // The returned Bundle is never null; it is empty when the caller lacks the permission and
        // the method is not launchComponent.
        Bundle result = new Bundle();
        // 跨进程传输权限校验
        McsHelper holder = EponaContext.getInstance().mLogger;
        Objects.requireNonNull(holder);
        //传递binder时权限校验
        Context context = getContext();
        // checkCallingPermission reports denied when no binder call is in progress, so in-process
        // calls never receive the binder.
        boolean checkPermission = context != null && context.checkCallingPermission(
                "com.oplus.permission.safe.SECURITY") == PackageManager.PERMISSION_GRANTED;
        if (checkPermission) {
            if (RemoteTransfer.sInstance == null) {
                synchronized (RemoteTransfer.class) {
                    if (RemoteTransfer.sInstance == null) {
                        RemoteTransfer.sInstance = new RemoteTransfer();
                    }
                }
            }
            // The binder travels under KEY_REMOTE_TRANSFER; the same lazily created instance is
            // handed to every permitted caller.
            result.putBinder("KEY_REMOTE_TRANSFER", RemoteTransfer.sInstance);
        }
        // launchComponent always reports success, whether or not the permission check passed,
        // because the two keys are set independently.
        if ("launchComponent".equals(method)) {
            result.putBoolean("KEY_LAUNCH_SUCCESS", true);
        }
        return result;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries are not served; a null cursor is returned for every URI.
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
