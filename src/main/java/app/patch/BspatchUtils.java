package app.patch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

import cota.CotaLog;

/**
 * Applies a diff package: /data/cota/diffzip.img is a bsdiff patch against the installed custom
 * image, and the patched image is written to /data/cota/newcustom.img, whose md5 the caller then
 * compares with allMd5.
 */
public final class BspatchUtils {
    public static final String PATCH_PATH = "/data/cota/diffzip.img";
    public static final String NEW_IMAGE_PATH = "/data/cota/newcustom.img";

    private BspatchUtils() {
    }

    /**
     * Returns false when the base image or the patch is missing or unreadable, or the patch does
     * not apply; a partly written output is removed.
     */
    public static boolean applyPatch(String baseImagePath) {
        File base = new File(baseImagePath);
        File patch = new File(PATCH_PATH);
        File target = new File(NEW_IMAGE_PATH);
        if (!base.isFile() || !patch.isFile()) {
            CotaLog.logError("BspatchUtils", "missing file, base=" + base.exists() + ", patch=" + patch.exists());
            return false;
        }
        try {
            byte[] oldBytes = Files.readAllBytes(base.toPath());
            byte[] patchBytes = Files.readAllBytes(patch.toPath());
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                Patch.patch(oldBytes, patchBytes, out);
            }
            CotaLog.logDebug("BspatchUtils", "bspatch ok, new size=" + target.length());
            return true;
        } catch (IOException | RuntimeException
                | org.apache.commons.compress.compressors.CompressorException
                | io.sigpipe.jbsdiff.InvalidHeaderException e) {
            CotaLog.logError("BspatchUtils", "bspatch failed: " + e);
            if (target.exists() && !target.delete()) {
                CotaLog.logError("BspatchUtils", "delete " + NEW_IMAGE_PATH + " failed");
            }
            return false;
        }
    }
}
