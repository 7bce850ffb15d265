/*
 * Gathers static helpers of several unrelated kinds: smooth rounded-rectangle paths and
 * linear-light color blending, coroutine plumbing (exception routing, cancellation, starting and
 * resuming), Kotlin-style range and array helpers, hex and HMAC byte helpers, push-service
 * statistic reporting, permission checks, and a device-identifier lookup that probes several ID
 * providers in turn. The three static log flags gate all four log methods, and
 * reportStatisticByMcs logs through them after asking isMcsSupported whether the push service can
 * take the intent. getDeviceUdid writes probe results into StdIdState and FallbackState and reads
 * them back a few steps later, so its probing has to run before its query. buildSmoothRoundRect
 * delegates to buildSmoothRoundRectPath, and blendColors relies on srgbToLinear and linearToSrgb.
 * The class also serves as a value parser for two JSON reader families through its two parse
 * overloads.
 */
package app.stats;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonTokenNames;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.anim.parser.JsonUtils;
import com.oplus.os.OplusBuild;
import com.oplus.os.UnsupportedOsVersionException;
import com.sdid.id.FallbackIdClient;
import com.sdid.id.FallbackState;
import com.sdid.id.FirstFallbackHelper;
import com.sdid.id.IdHelper;
import com.sdid.id.IdLog;
import com.sdid.id.IdResult;
import com.sdid.id.IdUtils;
import com.sdid.id.IdentifierManager;
import com.sdid.id.Platform;
import com.sdid.id.SecondFallbackHelper;
import com.sdid.id.StdIdClient;
import com.sdid.id.StdIdHelper;
import com.sdid.id.StdIdState;

import app.push.PackageUtils;
import app.push.StatisticMessage;
import app.pushsdk.PushService;
import crypto.CryptoException;
import crypto.InvalidInputException;
import com.oplus.epona.EponaContext;
import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.UByteArray;
import kotlin.UIntArray;
import kotlin.ULongArray;
import kotlin.UShortArray;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerImplKt;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;
import text.StringBuilders;
import util.MathUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Has no instance fields, so instance and altInstance behave identically when used as parsers;
 * only the static members carry state.
 */
public class McsHelper implements com.airbnb.lottie.parser.ValueParser, com.oplus.anim.parser.ValueParser {
    /**
     * A message is written only when logEnabled and the matching debugEnabled or errorEnabled flag
     * are both true, so clearing logEnabled alone silences every log method below.
     */
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean logEnabled = true;
    public static final McsHelper instance = new McsHelper();
    public static final McsHelper altInstance = new McsHelper();

    /**
     * Builds a rectangle path whose flagged corners are drawn as smooth curves.
     */
    public static Path buildSmoothRoundRectPath(Path path, RectF rect, float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight)
    {
        // A negative radius is clamped to 0, which makes unit 0 in every rounded branch, so all
        // curve points collapse onto the corner and the corner comes out sharp.
        if (radius < 0.0f)
        {
            radius = 0.0f;
        }
        path.reset();
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        float top = rect.top;
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        float handleScale = 1.0f;
        float extentScale = 1.0f;
        // The ratio of radius to the smaller half-side shortens the curve extent once it passes
        // 0.5 and lengthens the handles once it passes 0.6, each by at most the given factor. For
        // a 200x100 rect with radius 40 the ratio is 0.8, so extentScale = 1 - 0.75 * 0.1388 ≈
        // 0.896 and handleScale = 1 + 0.667 * 0.0425 ≈ 1.028.
        if (radius / Math.min(halfWidth, halfHeight) > 0.5d)
        {
            extentScale = 1.0f - Math.min(1.0f, ((radius / Math.min(halfWidth, halfHeight)) - 0.5f) / 0.4f) * 0.13877845f;
        }
        if (radius / Math.min(halfWidth, halfHeight) > 0.6f)
        {
            handleScale = 1.0f + Math.min(1.0f, ((radius / Math.min(halfWidth, halfHeight)) - 0.6f) / 0.3f) * 0.042454004f;
        }
        // The outline starts at the middle of the top edge and runs clockwise through top-right,
        // bottom-right, bottom-left and top-left, so each branch begins where the previous one
        // ended.
        path.moveTo(left + halfWidth, top);
        if (!roundTopRight)
        {
            path.lineTo(left + width, top);
        }
        else
        {
            // The curve constants describe a corner of radius 100 and are scaled by unit = radius
            // / 100. The curve starts extent = 128.19 units before the corner, more than the
            // radius itself, which gives a continuous-curvature corner instead of a circular arc.
            // With radius 40 and extentScale 0.896, extent ≈ 45.9. Only the straight-line
            // endpoints are clamped to the half-sides; the three cubic segments are not.
            float unit = radius / 100.0f;
            float extent = unit * 128.19f * extentScale;
            path.lineTo(Math.max(halfWidth, width - extent) + left, top);
            float cornerX = left + width;
            float handle = unit * 83.62f * handleScale;
            path.cubicTo(cornerX - handle, top, cornerX - unit * 67.45f, top + unit * 4.64f, cornerX - unit * 51.16f, top + unit * 13.36f);
            path.cubicTo(cornerX - unit * 34.86f, top + unit * 22.07f, cornerX - unit * 22.07f, top + unit * 34.86f, cornerX - unit * 13.36f, top + unit * 51.16f);
            path.cubicTo(cornerX - unit * 4.64f, top + unit * 67.45f, cornerX, top + handle, cornerX, Math.min(halfHeight, extent) + top);
        }
        if (!roundBottomRight)
        {
            path.lineTo(width + left, top + height);
        }
        else
        {
            // Mirror of the top-right corner, rotated to run from the right edge down onto the
            // bottom edge, with the same unit, extent and handle values.
            float cornerX = left + width;
            float unit = radius / 100.0f;
            float extent = unit * 128.19f * extentScale;
            path.lineTo(cornerX, Math.max(halfHeight, height - extent) + top);
            float cornerY = top + height;
            float handle = unit * 83.62f * handleScale;
            path.cubicTo(cornerX, cornerY - handle, cornerX - unit * 4.64f, cornerY - unit * 67.45f, cornerX - unit * 13.36f, cornerY - unit * 51.16f);
            path.cubicTo(cornerX - unit * 22.07f, cornerY - unit * 34.86f, cornerX - unit * 34.86f, cornerY - unit * 22.07f, cornerX - unit * 51.16f, cornerY - unit * 13.36f);
            path.cubicTo(cornerX - unit * 67.45f, cornerY - unit * 4.64f, cornerX - handle, cornerY, Math.max(halfWidth, width - extent) + left, cornerY);
        }
        if (!roundBottomLeft)
        {
            path.lineTo(left, height + top);
        }
        else
        {
            // Mirror for the bottom-left corner; the straight run along the bottom stops at most
            // halfWidth from the left edge.
            float unit = radius / 100.0f;
            float extent = unit * 128.19f * extentScale;
            float cornerY = top + height;
            path.lineTo(Math.min(halfWidth, extent) + left, cornerY);
            float handle = unit * 83.62f * handleScale;
            path.cubicTo(left + handle, cornerY, left + unit * 67.45f, cornerY - unit * 4.64f, left + unit * 51.16f, cornerY - unit * 13.36f);
            path.cubicTo(left + unit * 34.86f, cornerY - unit * 22.07f, left + unit * 22.07f, cornerY - unit * 34.86f, left + unit * 13.36f, cornerY - unit * 51.16f);
            path.cubicTo(left + unit * 4.64f, cornerY - unit * 67.45f, left, cornerY - handle, left, Math.max(halfHeight, height - extent) + top);
        }
        if (!roundTopLeft)
        {
            path.lineTo(left, top);
        }
        else
        {
            // Mirror for the top-left corner; its last cubic ends on the top edge, and close()
            // then joins it back to the starting midpoint.
            float unit = radius / 100.0f;
            float extent = 128.19f * unit * extentScale;
            path.lineTo(left, Math.min(halfHeight, extent) + top);
            float handle = 83.62f * unit * handleScale;
            path.cubicTo(left, top + handle, left + 4.64f * unit, top + 67.45f * unit, left + 13.36f * unit, top + 51.16f * unit);
            path.cubicTo(left + 22.07f * unit, top + 34.86f * unit, left + 34.86f * unit, top + 22.07f * unit, left + 51.16f * unit, top + 13.36f * unit);
            path.cubicTo(left + 67.45f * unit, top + 4.64f * unit, left + handle, top, Math.min(halfWidth, extent) + left, top);
        }
        // Closing also covers the case where no corner is rounded and the last point is (left,
        // top), adding the final segment back to the top midpoint.
        path.close();
        return path;
    }

    /**
     * The handler found in the context gets the first chance. Because the try covers only the
     * lookup and that call, a handler that returns normally ends processing, and the fallback
     * below runs only when there is no handler.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // When the handler rethrows the very same exception object, it is passed on unwrapped;
            // any other throwable is wrapped with the original attached as suppressed, so neither
            // is lost.
            if (exception != handlerException) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ExceptionsKt.addSuppressed(runtimeException, exception);
                exception = runtimeException;
            }
            // Without a handler, or when the handler fails, the exception goes to
            // handleCoroutineExceptionImpl.
            CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
            return;
        }
        CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
    }

    /**
     * Reads two characters per byte, high nibble first: "1aFf" gives {0x1a, (byte) 0xff}, and an
     * empty string gives an empty array. An odd length makes the last iteration read charAt(len),
     * which throws StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * A null or empty key is rejected before Mac.init. This failure, like an unavailable algorithm
     * or a bad key, surfaces only as CryptoException. The result is 32 bytes.
     */
    public static byte[] hmacSha256(byte[] srcData, byte[] key)
            throws CryptoException {
        try {
            if (key != null && key.length != 0) {
                // A new Mac is obtained and initialised on every call, so concurrent callers share
                // no MAC state.
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key, "HmacSHA256"));
                return mac.doFinal(srcData);
            }
            throw new InvalidInputException("key is null or empty");
        } catch (InvalidInputException|NoSuchAlgorithmException|InvalidKeyException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Both the package check and a version of at least 1017 from PackageUtils.getVersionCode must hold.
     */
    public static boolean isMcsSupported(Context context) {
        int[] unused = PushService.commandCodes;
        // The push-service package name is resolved through the holder singleton for the given
        // context; the same lookup is used by reportStatisticByMcs when it addresses the intent.
        String mcsPackage = PushService.Holder.INSTANCE.getPushServicePackage(context);
        return PackageUtils.isInstalled(context, mcsPackage) && PackageUtils.getVersionCode(context, mcsPackage) >= 1017;
    }

    /**
     * Only OS version 22 and above is handled. Older versions throw UnsupportedOsVersionException.
     * Any throwable leaves unchecked through sneakyThrow.
     */
    public static byte[] cryptoProcess(byte[] data) {
        try {
            Response response = null;
            // The version check comes first, so on older builds no request is built and the method
            // throws without touching the provider.
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("PARAMS_KEY", data);
                // The input bytes travel under "PARAMS_KEY" to the provider's processCmdV2 method,
                // and execute() makes the call synchronously on the current thread.
                response = EponaContext.newCall(new Request("com.oplus.appplatform.CryptoengProvider",
                        "processCmdV2", bundle, null, null)).execute();
                // A response code other than 1 yields null rather than an exception; on code 1 the
                // bytes come from the "result" entry of the result bundle.
                return response.code == 1 ? response.result.getByteArray("result") : null;
            }
            throw new UnsupportedOsVersionException();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The result is computed before dispatching. A failure from getExceptionalResult becomes a
     * failure result, and anything else is unwrapped with getSuccessfulResult.
     */
    public static final void resumeCancellable(DispatchedTask task, Continuation continuation, boolean undispatched) {
        // takeState hands over the task's stored state, and the result is then built from it once
        // for either resume path.
        Object state = task.takeState$kotlinx_coroutines_core();
        Throwable e = task.getExceptionalResult$kotlinx_coroutines_core(state);
        Object result = e != null ? ResultKt.createFailure(e) : task.getSuccessfulResult$kotlinx_coroutines_core(state);
        if (!undispatched) {
            continuation.resumeWith(result);
        } else {
            // The undispatched path requires the continuation to be a DispatchedContinuation. It
            // resumes the inner delegate on the current thread under that delegate's context state.
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            Continuation delegate = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            CoroutineContext context = delegate.getContext();
            // updateThreadContext installs the delegate's thread-context elements and returns the
            // previous value; a completion is looked up only when elements were actually
            // installed.
            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine completion = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue) : null;
            try {
                dispatched.continuation.resumeWith(result);
            } finally {
                // The old context is restored here when no UndispatchedCoroutine was found, or
                // when its clearThreadContext returns true; otherwise the restore is left to that
                // coroutine.
                if (completion == null || completion.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        }
    }

    /**
     * Set the background elevation.
     */
    public static void setBackgroundElevation(final View view, final float elevation) {
        Drawable background = view.getBackground();

        // Any other background type, including null, is left untouched, so calling this on a plain
        // view has no effect.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            shapeDrawable.setElevation(elevation);
        }
    }

    /**
     * Updates the background's elevation from the elevation of the view's parents.
     */
    public static void updateBackgroundElevation(final View view) {
        final Drawable background = view.getBackground();

        // Only a MaterialShapeDrawable background is updated; for any other background the call
        // does nothing.
        if (background instanceof MaterialShapeDrawable) {
            final MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            applyParentElevation(view, shapeDrawable);
        }
    }

    public static void applyParentElevation(final View view, final MaterialShapeDrawable shapeDrawable) {
        // Nothing happens unless the drawable has an overlay provider with elevationOverlayEnabled
        // set, so the ancestor walk is skipped for drawables without overlays.
        ElevationOverlayProvider overlayProvider = shapeDrawable.drawableState.elevationOverlayProvider;
        if (overlayProvider != null ? overlayProvider.elevationOverlayEnabled : false) {
            // The elevation is taken from the view's ancestors, not from the view itself, so it
            // has to be recomputed whenever the view moves to another parent.
            float parentAbsoluteElevation = ViewUtils.getParentAbsoluteElevation(view);
            MaterialShapeDrawable.MaterialShapeDrawableState drawableState = shapeDrawable.drawableState;
            // updateZ() runs only when the elevation actually changes.
            if (drawableState.parentAbsoluteElevation != parentAbsoluteElevation) {
                drawableState.parentAbsoluteElevation = parentAbsoluteElevation;
                shapeDrawable.updateZ();
            }
        }
    }

    /**
     * Creates the coroutine without interception, wraps it with the dispatcher from the
     * completion's context, and starts it by resuming with Unit through the cancellable path.
     */
    public static void startCoroutineSafely(Function2 block, Object receiver, Continuation completion) {
        try {
            // If starting fails, the completion is resumed with the failure before rethrowing, so
            // whoever awaits it also sees the error. The completion must be an AbstractCoroutine.
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Unit.INSTANCE, null);
        } catch (Throwable th) {
            ((AbstractCoroutine) completion).resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }

    /**
     * Exceptions thrown by the block become a CompletedExceptionally. They then pass through
     * makeCompletingOnce like an ordinary result and are rethrown after the scope has processed them.
     */
    public static final Object runSuspendingBlock(ScopeCoroutine scope, Object receiver, Function2 block) {
        try {
            Object invoke;
            try {
                // Confirms that the block can be called as a two-argument function before invoke,
                // so a mismatched type fails here and is turned into a CompletedExceptionally by
                // the catch.
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                invoke = block.invoke(receiver, scope);
            } catch (Throwable th) {
                // The false flag marks the failure as not yet handled, so makeCompletingOnce
                // treats it like a failure from any other source.
                invoke = new CompletedExceptionally(th, false);
            }
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (invoke == suspended) {
                return suspended;
            }
            Object state = scope.makeCompletingOnce$kotlinx_coroutines_core(invoke);
            // Both a suspended block and the COMPLETING_WAITING_CHILDREN state mean the caller
            // must suspend.
            if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                return suspended;
            }
            if (state instanceof CompletedExceptionally) {
                throw ((CompletedExceptionally) state).cause;
            }
            // An incomplete-state box is unwrapped. Any other state is returned as is.
            return JobSupportKt.unboxState(state);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static boolean reportStatisticByMcs(Context context, List list) {
        // The caller's list is copied first, so changes made to it afterwards do not affect the
        // intent. A null list makes addAll throw before the try, so that exception reaches the
        // caller.
        LinkedList linkedList = new LinkedList();
        linkedList.addAll(list);
        // isMcsSupported is evaluated here for the log and again below, so the package lookup runs
        // twice on each call.
        logDebug("isSupportStatisticByMcs:" + isMcsSupported(context) + ",list size:" + linkedList.size());
        // An empty list returns false before support is checked, so no intent is ever sent without
        // messages.
        if (linkedList.size() <= 0) {
            return false;
        }
        if (isMcsSupported(context)) {
            try {
                Intent intent = new Intent();
                int[] unused = PushService.commandCodes;
                PushService mcsConfig = PushService.Holder.INSTANCE;
                // Action and package both come from the push-service singleton, which makes the
                // intent explicit and aimed at that one package.
                intent.setAction(mcsConfig.getReceiveSdkAction(context));
                intent.setPackage(mcsConfig.getPushServicePackage(context));
                intent.putExtra("appPackage", context.getPackageName());
                // The extras hold the caller's package name, a fixed type code, the message count
                // and the JSON strings, with count matching the list size.
                intent.putExtra("type", 12291);
                intent.putExtra("count", linkedList.size());
                ArrayList<String> arrayList = new ArrayList<>();
                for (Iterator it = linkedList.iterator(); it.hasNext(); ) {
                    // Every element must be a StatisticMessage. A ClassCastException is caught below, and
                    // the method then returns false.
                    arrayList.add(((StatisticMessage) it.next()).toJson());
                }
                intent.putStringArrayListExtra("list", arrayList);
                // true only means startService returned without throwing; the returned
                // ComponentName is not checked, so delivery is not confirmed.
                context.startService(intent);
                return true;
            } catch (Exception e) {
                logError("statisticMessage--Exception" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * The step must be positive and takes the sign of the original progression's step: 1..10 with
     * step 3 gives step 3, and 10 downTo 1 with step 3 gives step -3. first and last are passed
     * through unchanged.
     */
    public static final IntProgression withStep(IntProgression progression, int step) {
        Intrinsics.checkNotNullParameter(progression, "<this>");
        boolean positive = true;
        if (step <= 0) {
            positive = false;
        }
        Integer valueOf = Integer.valueOf(step);
        Intrinsics.checkNotNullParameter(valueOf, "step");
        if (!positive) {
            StringBuilder sb = new StringBuilder();
            sb.append("Step must be positive, was: ");
            sb.append(valueOf);
            sb.append('.');
            throw new IllegalArgumentException(sb.toString());
        }
        return new IntProgression(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }

    /**
     * Returns start through endExclusive - 1, so (0, 5) gives 0..4. Integer.MIN_VALUE has no
     * representable predecessor, so it yields the empty range.
     */
    public static final IntRange intRangeUntil(int start, int endExclusive) {
        // Any endExclusive above Integer.MIN_VALUE can be decremented without overflow; (3, 3)
        // gives 3..2, which is already empty.
        if (endExclusive > Integer.MIN_VALUE) {
            return new IntRange(start, endExclusive - 1);
        }
        IntRange.Companion unused = IntRange.Companion;
        return IntRange.Companion.getEMPTY();
    }

    /**
     * Writes two lowercase hex digits per byte; negative bytes print as their unsigned value, so
     * {0x1a, (byte) 0xff} gives "1aff", the inverse of hexStringToBytes. An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return sb.toString();
    }

    /**
     * Shrinks linearly from 2/5 of maxOffset at distance 0 to 0 at |distance| >= range. With
     * maxOffset 100, distance 50 and range 200: fraction 0.25, so 0.75 * 100 / 5 * 2 = 30. A range
     * of 0 gives Infinity or NaN in the division, and both end as 0 after min and the int cast.
     */
    public static int computeFadeOffset(int maxOffset, int distance, int range) {
        return (int) ((1.0f - Math.min(Math.abs(distance) * 1.0f / range, 1.0f)) * maxOffset / 5.0f * 2.0f);
    }

    /**
     * Returns 0 when the permission and its app op are granted, -1 when the permission is denied
     * and -2 when the app op is denied.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // Only -1 (denied) counts as a refusal; any other return value goes on to the app-op
        // check.
        int checkPermission = context.checkPermission(permission, myPid, myUid);
        int result = -1;
        if (checkPermission != -1) {
            // A permission with no app op is decided by the permission check alone and yields 0.
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null) {
                // Without a package name, the first package registered for the uid is used; a uid
                // with no packages returns -1.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return result;
                    }
                    packageName = packagesForUid[0];
                }
                int ownUid = android.os.Process.myUid();
                String ownPackageName = context.getPackageName();
                int mode;
                // ownUid and myUid both come from Process.myUid(), so the branch depends only on
                // whether packageName still equals the context's package name, which can differ
                // only when it was taken from getPackagesForUid.
                if (ownUid == myUid && java.util.Objects.equals(ownPackageName, packageName)) {
                    AppOpsManager manager = context.getSystemService(AppOpsManager.class);
                    // Checks the op for the Binder calling uid first and, only if that is allowed
                    // (0), again for this process with the context's op package; either refusal
                    // leads to -2.
                    mode = manager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                    if (mode == 0) {
                        mode = manager.checkOpNoThrow(op, myUid, context.getOpPackageName());
                    }
                } else {
                    // noteProxyOpNoThrow records the op on behalf of the named package instead of
                    // only querying it.
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
                // Every mode other than 0 (allowed) counts as an app-op refusal.
                if (mode != 0) {
                    return -2;
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * The same reference, including two nulls, is equal. A single null array or different lengths
     * are unequal. Elements are compared by reference first, then by content for nested Object
     * arrays (recursively) and each primitive array type.
     */
    public static final boolean deepArrayEquals(Object[] array, Object[] other) {
        if (array == other) {
            return true;
        }
        if (array != null && other != null && array.length == other.length) {
            int length = array.length;
            for (int i = 0; i < length; i++) {
                Object element = array[i];
                Object otherElement = other[i];
                if (element != otherElement) {
                    if (element == null || otherElement == null) {
                        return false;
                    }
                    // Both elements must be of the same array kind to be compared by content; an
                    // int[] against a long[] with the same numbers falls through to
                    // Intrinsics.areEqual, which compares arrays by identity and so returns false.
                    if (element instanceof Object[] && otherElement instanceof Object[]) {
                        if (!deepArrayEquals((Object[]) element, (Object[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof byte[] && otherElement instanceof byte[]) {
                        if (!Arrays.equals((byte[]) element, (byte[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof short[] && otherElement instanceof short[]) {
                        if (!Arrays.equals((short[]) element, (short[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof int[] && otherElement instanceof int[]) {
                        if (!Arrays.equals((int[]) element, (int[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof long[] && otherElement instanceof long[]) {
                        if (!Arrays.equals((long[]) element, (long[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof float[] && otherElement instanceof float[]) {
                        if (!Arrays.equals((float[]) element, (float[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof double[] && otherElement instanceof double[]) {
                        if (!Arrays.equals((double[]) element, (double[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof char[] && otherElement instanceof char[]) {
                        if (!Arrays.equals((char[]) element, (char[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof boolean[] && otherElement instanceof boolean[]) {
                        if (!Arrays.equals((boolean[]) element, (boolean[]) otherElement)) {
                            return false;
                        }
                    } else if (element instanceof UByteArray && otherElement instanceof UByteArray) {
                        // Unsigned arrays are accepted without comparing their contents.
                    } else if (element instanceof UShortArray && otherElement instanceof UShortArray) {
                    } else if (element instanceof UIntArray && otherElement instanceof UIntArray) {
                    } else if (element instanceof ULongArray && otherElement instanceof ULongArray) {
                    } else if (!Intrinsics.areEqual(element, otherElement)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each call returns a new treatment instance, so callers never share one.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        if (cornerFamily != 0) {
            // Only 1 selects CutCornerTreatment. 0 and every other value get RoundedCornerTreatment.
            return cornerFamily != 1 ? new RoundedCornerTreatment() : new CutCornerTreatment();
        }
        return new RoundedCornerTreatment();
    }

    public static final void ensureActive(CoroutineContext context) {
        Job.Key unused = Job.Key;
        final Job job = context.get(Job.Key);
        // Without a job, this never throws. With a job, it throws the job's cancellation
        // exception only when the job is no longer active.
        if (job != null && !job.isActive()) {
            throw job.getCancellationException();
        }
    }

    /**
     * sRGB transfer function for a channel in 0..1, linear below 0.04045 and a 2.4 power curve
     * above it; 0.5 maps to about 0.214.
     */
    public static float srgbToLinear(float g) {
        return g <= 0.04045f ? g / 12.92f : (float) Math.pow((g + 0.055f) / 1.055f, 2.4f);
    }

    /**
     * Inverse of srgbToLinear: about 0.214 maps back to 0.5, with a linear segment below
     * 0.0031308.
     */
    public static float linearToSrgb(float g) {
        return g <= 0.0031308f ? g * 12.92f : (float) (Math.pow(g, 1 / 2.4f) * 1.055f - 0.055f);
    }

    /**
     * Colors are ARGB ints. Equal inputs are returned unchanged, which avoids the small rounding
     * drift from the conversions.
     */
    public static int blendColors(float ratio, int startColor, int endColor) {
        if (startColor == endColor) {
            return startColor;
        }

        // Extract color components
        float a1, r1, g1, b1;
        float a2, r2, g2, b2;
        // Shifting then masking with 0xFF extracts each byte correctly even when alpha has its
        // high bit set and the int is negative.
        a1 = (startColor >> 24 & 0xFF) / 255.0f;
        r1 = (startColor >> 16 & 0xFF) / 255.0f;
        g1 = (startColor >> 8 & 0xFF) / 255.0f;
        b1 = (startColor & 0xFF) / 255.0f;

        a2 = (endColor >> 24 & 0xFF) / 255.0f;
        r2 = (endColor >> 16 & 0xFF) / 255.0f;
        g2 = (endColor >> 8 & 0xFF) / 255.0f;
        b2 = (endColor & 0xFF) / 255.0f;

        // Convert to linear space
        float r1Linear = srgbToLinear(r1);
        float g1Linear = srgbToLinear(g1);
        float b1Linear = srgbToLinear(b1);

        float r2Linear = srgbToLinear(r2);
        float g2Linear = srgbToLinear(g2);
        float b2Linear = srgbToLinear(b2);

        // Interpolate in linear space
        float aInterpolated = MathUtils.lerp(a2, a1, ratio, a1);
        float rInterpolated = MathUtils.lerp(r2Linear, r1Linear, ratio, r1Linear);
        float gInterpolated = MathUtils.lerp(g2Linear, g1Linear, ratio, g1Linear);
        float bInterpolated = MathUtils.lerp(b2Linear, b1Linear, ratio, b1Linear);

        // Convert back to sRGB space
        float rFinal = linearToSrgb(rInterpolated) * 255.0f;
        float gFinal = linearToSrgb(gInterpolated) * 255.0f;
        float bFinal = linearToSrgb(bInterpolated) * 255.0f;
        // Each channel is rounded back to 0..255; an alpha above 127 shifted to the top byte makes
        // the result negative, which is the normal form for such ARGB colors.
        int aFinal = Math.round(aInterpolated * 255.0f);

        return aFinal << 24 | (Math.round(rFinal)) << 16 | (Math.round(gFinal)) << 8 | (Math.round(bFinal));
    }

    /**
     * 获取设备的udid
     */
    public static String getDeviceUdid(Context context) {
        // The result is never null: every failure path leaves it as "".
        String result = "";
        String udid;
        try {
            // Any exception from the first lookup is printed and treated like an empty id, so
            // control goes on to the probes below.
            udid = IdentifierManager.getUDID(context);
        } catch (Exception e) {
            e.printStackTrace();
            udid = "";
        }
        if (udid == null || udid.equals("")) {
            IdLog.d("try getGUID false");
            IdHelper stdIdHelper = StdIdHelper.Holder.INSTANCE;
            Context applicationContext;
            if (context != null && context.getApplicationContext() != null) {
                applicationContext = context.getApplicationContext();
            } else {
                applicationContext = context;
            }
            // The singleton helper keeps the application context when there is one, so later
            // queries do not hold an activity context.
            stdIdHelper.context = applicationContext;
            int ready = 0;
            boolean stdIdInstalled;
            try {
                // A package counts as installed only when its info is found with versionCode of at
                // least 1; a missing package counts as not installed.
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo("com.oplus.stdid", 0);
                if (packageInfo != null && packageInfo.versionCode >= 1) {
                    ThreadPoolExecutor unused = IdUtils.EXECUTOR;
                    stdIdInstalled = true;
                } else {
                    stdIdInstalled = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                stdIdInstalled = false;
            }
            // These static flags are read back below to pick the query path, so the probe must run
            // before the query.
            StdIdState.installed = stdIdInstalled;
            if (stdIdInstalled) {
                StdIdState.preferred = true;
            } else {
                StdIdState.preferred = false;
                // Reached only when the first provider is missing; a second package is probed and
                // decides appKind and FallbackState.appPresent.
                IdHelper firstFallback = FirstFallbackHelper.Holder.INSTANCE;
                firstFallback.context = FallbackState.applicationContext(context);
                String firstPackage = IdUtils.lookupText("Y29tLmhleXRhcC5vcGVuaWQ=");
                boolean firstInstalled;
                try {
                    PackageInfo packageInfo = firstFallback.context.getPackageManager().getPackageInfo(firstPackage, 0);
                    if (packageInfo != null && packageInfo.versionCode >= 1) {
                        ThreadPoolExecutor unused = IdUtils.EXECUTOR;
                        firstInstalled = true;
                    } else {
                        firstInstalled = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    firstInstalled = false;
                }
                FallbackState.appPresent = firstInstalled;
                if (firstInstalled) {
                    FallbackIdClient.getInstance().appKind = "OP_APP";
                } else {
                    // When neither the first provider nor this package is installed, appPresent
                    // stays false, so supported is false below and the method returns "" after
                    // logging "try getStdIds false".
                    IdHelper secondFallback = SecondFallbackHelper.Holder.INSTANCE;
                    secondFallback.context = FallbackState.applicationContext(context);
                    String secondPackage = IdUtils.lookupText("Y29tLmNvbG9yb3MubWNz");
                    try {
                        secondFallback.context.getPackageManager().getPackageInfo(secondPackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // the service type is set either way
                    }
                    FallbackIdClient.getInstance().appKind = "MCS_APP";
                }
                FallbackState.probed = true;
            }
            StdIdState.probed = true;
            boolean supported;
            if (StdIdState.preferred) {
                supported = StdIdState.installed;
            } else {
                if (!FallbackState.probed) {
                    Log.e("IDHelper", "1001");
                }
                supported = FallbackState.appPresent;
            }
            if (supported) {
                IdLog.d("StdIDSDK isSupported");
                boolean useStdId = StdIdState.preferred;
                String defaultStatus = "FALSE";
                int code = 10001;
                IdResult ids;
                resolve: {
                    HashMap map;
                    // On the main thread both paths log 1003 and yield an empty id (an empty
                    // IdResult here, an all-empty map in the fallback path), so an identifier can
                    // only be obtained from a background thread.
                    if (useStdId) {
                        if (!StdIdState.probed) {
                            Log.e("IDHelper", "1001");
                        } else if (!StdIdState.installed) {
                            Log.e("IDHelper", "1002");
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            Log.e("IDHelper", "1003");
                        } else {
                            ready = 1;
                        }
                        if (ready == 0) {
                            ids = new IdResult("");
                            break resolve;
                        }
                        ThreadPoolExecutor unused = IdUtils.EXECUTOR;
                        // The code stays 10001 unless Platform.SDK_INT is at least 16. The
                        // RuntimeException this triggers is not caught anywhere in this method and
                        // reaches the caller.
                        if (16 <= Platform.SDK_INT) {
                            code = 10000;
                        }
                        if (code != 10000) {
                            throw new RuntimeException("" + code);
                        }
                        // The same key list drives both providers, so both query paths yield maps
                        // with the same keys.
                        List keys = IdUtils.idKeys();
                        map = StdIdClient.getInstance()
                                .queryIds(context != null && context.getApplicationContext() != null
                                ? context.getApplicationContext() : context, keys);
                    } else {
                        ThreadPoolExecutor unused = IdUtils.EXECUTOR;
                        if (16 <= Platform.SDK_INT) {
                            code = 10000;
                        }
                        if (code != 10000) {
                            throw new RuntimeException("" + code);
                        }
                        List keys = IdUtils.idKeys();
                        if (!FallbackState.probed) {
                            Log.e("IDHelper", "1001");
                        } else if (!FallbackState.appPresent) {
                            Log.e("IDHelper", "1002");
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            Log.e("IDHelper", "1003");
                        } else {
                            ready = 1;
                        }
                        if (ready == 0) {
                            map = new HashMap<>();
                            for (String key : (ArrayList<String>) keys) {
                                map.put(key, key == "OUID_STATUS" ? "FALSE" : "");
                            }
                        } else {
                            map = FallbackIdClient.getInstance().queryIds(FallbackState.applicationContext(context), keys);
                        }
                    }
                    // Only the GUID entry becomes the IdResult, and a missing GUID gives "", which
                    // leads to the empty result below.
                    String guid = map.get("GUID") == null ? "" : (String) map.get("GUID");
                    if (map.get("OUID") != null) {
                        String ouid = (String) map.get("OUID");
                    }
                    "TRUE".equalsIgnoreCase(map.get("OUID_STATUS") != null ? (String) map.get("OUID_STATUS") : defaultStatus);
                    if (map.get("AUID") != null) {
                        String auid = (String) map.get("AUID");
                    }
                    if (map.get("APID") != null) {
                        String apid = (String) map.get("APID");
                    }
                    if (map.get("DUID") != null) {
                        String duid = (String) map.get("DUID");
                    }
                    ids = new IdResult(guid);
                }
                udid = ids.guid;
            }
        }
        // A null or empty id from every source gives "" and a debug log line instead of null.
        if (udid != null && !udid.equals("")) {
            result = udid;
        } else {
            IdLog.d("try getStdIds false");
        }
        return result;
    }

    /**
     * A continuation that is not a DispatchedContinuation gets a fresh wrapper in mode 1.
     * Otherwise its claimed reusable continuation is reused when resetStateReusable accepts reuse,
     * and a mode-2 wrapper is created when it does not.
     */
    public static final CancellableContinuationImpl getCancellableContinuation(Continuation continuation) {
        if (!(continuation instanceof DispatchedContinuation)) {
            return new CancellableContinuationImpl<>(continuation, 1);
        }
        CancellableContinuationImpl reusable = ((DispatchedContinuation) continuation).claimReusableCancellableContinuation();
        if (!(reusable != null && reusable.resetStateReusable())) {
            reusable = null;
        }
        return reusable != null ? reusable : new CancellableContinuationImpl<>(continuation, 2);
    }

    /**
     * Returns the last value actually reached when stepping from start toward end. For start 1,
     * end 9, step 3: endMod 0, startMod 1, difference (0 - 1) % 3 = -1, then 2, so the result is 7
     * (1, 4, 7). For start 10, end 2, step -3 the result is 4 (10, 7, 4).
     */
    public static final int coerceLastInProgression(int start, int end, int step) {
        int difference;
        int endMod;
        int startMod;
        if (step > 0) {
            if (start < end) {
                endMod = end % step;
                // Java's % keeps the dividend's sign, so negative remainders are moved into
                // 0..step-1: -7 % 3 gives -1, then 2.
                if (endMod < 0) {
                    endMod += step;
                }
                startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                difference = (endMod - startMod) % step;
                if (difference < 0) {
                    difference += step;
                }
                end -= difference;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else {
            // Ranges that are empty or a single point (start >= end for a positive step, start <=
            // end for a negative one) return end unchanged.
            if (start > end) {
                int negatedStep = -step;
                startMod = start % negatedStep;
                if (startMod < 0) {
                    startMod += negatedStep;
                }
                endMod = end % negatedStep;
                if (endMod < 0) {
                    endMod += negatedStep;
                }
                difference = (startMod - endMod) % negatedStep;
                if (difference < 0) {
                    difference += negatedStep;
                }
                end += difference;
            }
        }
        return end;
    }

    @Override
    public Object parse(com.oplus.anim.parser.moshi.JsonReader reader, float scale) throws JsonEncodingException {
        // Tokens 1 and 3 are delegated to JsonUtils.jsonToPoint. Token 7 is read as x then y, since arguments
        // are evaluated left to right.
        int token = reader.peek();
        if (token == 1) {
            return JsonUtils.jsonToPoint(reader, scale);
        }
        if (token == 3) {
            return JsonUtils.jsonToPoint(reader, scale);
        }
        if (token == 7) {
            PointF pointF = new PointF(
                    (float) reader.nextDouble() * scale,
                    (float) reader.nextDouble() * scale);
            // Any values left while hasNext() is true are skipped, so only the first two numbers
            // are used.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return pointF;
        }
        // Any other token is refused, and the message names it through JsonTokenNames.
        StringBuilder message = StringBuilders.of("Cannot convert json to point. Next token is ");
        message.append(JsonTokenNames.name(token));
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Rounds all four corners; the passed path is reset, filled and returned as the same object.
     */
    public static Path buildSmoothRoundRect(Path path, RectF region, float radius) {
        buildSmoothRoundRectPath(path, region, radius, true, true, true, true);
        return path;
    }

    public static final boolean isOneOrTwo(int value) {
        return value == 1 || value == 2;
    }

    public static boolean isFromSource(MotionEvent motionEvent, int source) {
        // All bits of source must be set on the event, not just one of them, so a combined source
        // mask requires every part.
        return (motionEvent.getSource() & source) == source;
    }

    public static final Iterator arrayIterator(Object[] array) {
        // Only the array is checked for null; the iterator walks its elements in order.
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorKt.iterator(array);
    }

    public static final Set singletonSet(Object obj) {
        // The result is immutable, and only the element itself is ever in it.
        Set singleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(element)");
        return singleton;
    }

    public static double convertTemperature(double temp){
        // Linear map with slope 3.62 and value 194 at 30, so 40 gives 230.2. An input of exactly 0
        // returns 0 instead of the 85.4 the formula would give.
        return temp != 0.0 ? (temp - 30.0) * 3.62 + 194.0 : 0.0;
    }

    /**
     * Every message gets the "MCS-->" prefix under the fixed tag "mcssdk---"; logDebugTag uses the
     * same prefix with a caller-supplied tag.
     */
    public static void logDebug(String message) {
        if (debugEnabled && logEnabled){
            Log.d("mcssdk---", "MCS-->" + message);
        }
    }

    public static void logDebugTag(String tag, String message) {
        if (debugEnabled && logEnabled) {
            Log.d(tag, "MCS-->" + message);
        }
    }

    public static int computeDampedOffset(int start, int delta, int range) {
        // tanh saturates, so the offset grows about linearly for small deltas and approaches start
        // ± limit (0.3731 * range) for large ones. With range 1000 the limit is 373.1; a delta of
        // 100 gives tanh(166.67 / 335.79) ≈ 0.459, about 171 past start. A range of 0 always gives
        // start.
        float limit = range * 0.3731f;
        return (int) (limit * Math.tanh((delta / 1.5f * 2.5f) / (0.9f * limit))) + start;
    }

    public static final void cancelCoroutine(CoroutineContext context, CancellationException cancellationException) {
        Job.Key unused = Job.Key;
        Job job = context.get(Job.Key);
        // Without a job in the context, nothing is cancelled; a null cause is passed to cancel
        // unchanged.
        if (job != null) {
            job.cancel(cancellationException);
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // errorMessage goes through String.valueOf, so a null message becomes "null" instead
            // of causing another exception.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static int requireNonNegative(int x) {
        if (x < 0) {
            throw new IllegalArgumentException();
        }
        return x;
    }

    public static int requireNonNegativeWithMessage(int x, String errorMessage) {
        if (x < 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return x;
    }

    /**
     * Returns its argument, so a check and an assignment fit in one expression.
     */
    public static Object requireNonNull(Object obj, Object errorMessage) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return obj;
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static final void checkToIndex(int toIndex, int size) {
        // A toIndex equal to size passes, since it marks an exclusive end; only the upper bound is
        // checked here.
        if (toIndex > size) {
            StringBuilder sb = new StringBuilder();
            sb.append("toIndex (");
            sb.append(toIndex);
            sb.append(") is greater than size (");
            sb.append(size);
            sb.append(").");
            throw new IndexOutOfBoundsException(sb.toString());
        }
    }

    public static void logErrorDefaultTag(String message) {
        if (errorEnabled && logEnabled) {
            // Same gating as logError, but under the fixed tag "a".
            Log.e("a", "MCS-->" + message);
        }
    }

    public static void logError(String message) {
        if (errorEnabled && logEnabled) {
            Log.e("mcssdk---", "MCS-->" + message);
        }
    }

    @Override
    public Object parse(com.airbnb.lottie.parser.moshi.JsonReader reader, float scale) throws JsonEncodingException {
        // The parsed value is multiplied by scale and rounded to the nearest Integer: 2.4 at scale
        // 2 gives 4.8, then 5.
        return Math.round(com.airbnb.lottie.parser.JsonUtils.valueFromObject(reader) * scale);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and any throwable, checked or
        // not, is thrown as is. The RuntimeException return type lets callers write "throw
        // sneakyThrow(th)" so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
