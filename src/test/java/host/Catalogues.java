package host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import cotaserver.Catalogue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Catalogue entries for the server stand-in, in the form the app's query reads them
 * (CotaQueryHandler, CotaInfoUtil.parseCotaInfo, ModuleParser), with the files they serve.
 *
 * - carrier(catalogue, name, mcc, mnc): domainType 0, offered to a SIM with that mcc/mnc. Serves
 *   "name.zip", a zip holding "name.img" (the package DownloadHelper.startDownload fetches: the
 *   entry's patchMd5/patchSize/downUrl are the zip's, allMd5 the image's), componentType
 *   "my_carrier", and the name as its "operator" (CommonUtil.getCotaPackageName: the name the
 *   dialogs, screens and notifications show).
 * - company(catalogue, name, orderId): domainType 1, offered to any device (add .device(..) or
 *   .sim(..) to narrow it), the same zip form, componentType "my_company", channelInfo.orderId.
 * - pac(catalogue, name, packages...): domainType 2, componentType "my_pac" (the component
 *   CotaOperator.sendMountCommand names; without one no app is mounted), with one moduleList item
 *   per app package; each serves "pkg.zip" holding "pkg.img" and the icon "pkg.png".
 * Each returns the catalogue's Package: more fields go in with .entry(key, value), which replaces
 * a field of the same name (e.g. .entry("forceUpgrade", 1), .entry("silentDownload", 1)).
 * image(name) gives the bytes of a package's image, for checks on what was installed.
 */
public final class Catalogues {
    private Catalogues() {
    }

    public static Catalogue.Package carrier(Catalogue catalogue, String name, String mcc, String mnc) {
        return imagePackage(catalogue, 0, name, "my_carrier").entry("operator", name).sim("mcc", mcc).sim("mnc", mnc);
    }

    public static Catalogue.Package company(Catalogue catalogue, String name, String orderId) {
        JSONObject channelInfo = new JSONObject(true);
        channelInfo.put("orderId", orderId);
        return imagePackage(catalogue, 1, name, "my_company")
                .entry("channelInfo", channelInfo)
                .entry("resOrderName", name + " order")
                .entry("userNickName", "host admin");
    }

    public static Catalogue.Package pac(Catalogue catalogue, String name, String... packageNames) {
        JSONArray modules = new JSONArray();
        for (String pkg : packageNames) {
            byte[] zip = zip(pkg + ".img", image(pkg));
            catalogue.addFile(pkg + ".zip", zip);
            catalogue.addFile(pkg + ".png", icon(pkg));
            JSONObject names = new JSONObject(true);
            names.put("default", pkg.substring(pkg.lastIndexOf('.') + 1));
            JSONObject module = new JSONObject(true);
            module.put("pkgName", pkg);
            module.put("moduleType", "app");
            module.put("zipDownloadUrl", "${url:" + pkg + ".zip}");
            module.put("zipSize", "${size:" + pkg + ".zip}");
            module.put("zipMd5", "${md5:" + pkg + ".zip}");
            module.put("imgMd5", md5(image(pkg)));
            module.put("iconDownloadUrl", "${url:" + pkg + ".png}");
            module.put("iconSize", "${size:" + pkg + ".png}");
            module.put("iconMd5", "${md5:" + pkg + ".png}");
            module.put("multiLangAppNames", names);
            modules.add(module);
        }
        return catalogue.addPackage(2)
                .entry("domainType", 2)
                .entry("cotaPackageName", name)
                .entry("cotaVersionName", name + "_V1")
                .entry("newCotaVersion", "1")
                .entry("componentType", "my_pac")
                .entry("silentDownload", 0)
                .entry("moduleList", modules);
    }

    /** The image a package of this name installs: 64 KB of bytes that differ per name. */
    public static byte[] image(String name) {
        byte[] data = new byte[64 * 1024];
        new java.util.Random(name.hashCode()).nextBytes(data);
        return data;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] zip(String entryName, byte[] content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(content);
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Catalogue.Package imagePackage(Catalogue catalogue, int domainType, String name, String component) {
        String file = name + ".zip";
        catalogue.addFile(file, zip(name + ".img", image(name)));
        return catalogue.addPackage(domainType)
                .entry("domainType", domainType)
                .entry("cotaPackageName", name)
                .entry("cotaVersionName", name + "_V1")
                .entry("newCotaVersion", "1")
                .entry("componentType", component)
                .entry("respCotaType", "full")
                .entry("downUrl", "${url:" + file + "}")
                .entry("patchMd5", "${md5:" + file + "}")
                .entry("patchSize", "${size:" + file + "}")
                .entry("allMd5", md5(image(name)));
    }

    /** A small valid PNG (1x1, grey) that differs per name only in a text chunk. */
    private static byte[] icon(String name) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0});
        chunk(png, "tEXt", ("Title\0" + name).getBytes(StandardCharsets.ISO_8859_1));
        chunk(png, "IDAT", deflate(new byte[]{0, (byte) 0x80}));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static byte[] deflate(byte[] data) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[64];
        int length = deflater.deflate(buffer);
        deflater.end();
        return java.util.Arrays.copyOf(buffer, length);
    }
}
