package cotaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the customization server that the app queries for carrier, company and PAC
 * packages: a small HTTPS (or plain HTTP) server on 127.0.0.1 answering from a Catalogue the run
 * gives it, with keys made when it is created.
 *
 * Use: new CotaServer(); setCatalogue(..); start(0) gives the base URL (point the host-URL
 * setting at it); put getProvisioningValue() into the device's boot flag
 * "com.oplus.cota.cota_biz_name" before the app first encrypts; for HTTPS, trustInThisJvm()
 * (the app's downloads need HTTPS). Read back what arrived with getQueries(), getUploadedEvents(),
 * getFeedback(), getStatusCallbacks(), getSnChecks(), getPushRegistrations(), getDownloads(),
 * getRejected(); stop() ends it.
 *
 * Endpoints (POST unless noted; errors answer {"code": -1, "msg": reason} with the HTTP status):
 * - /cota/checkPackage: header cipherInfo (403 when missing or not usable), body an envelope
 *   {"cipher","iv"} of the query JSON (400 when it does not decrypt or lacks "simcardList"),
 *   header deviceId (400 when empty). Answers {"code": catalogue code, "msg", "data": [entry..]}
 *   with the packages whose SIM and device fields match, or {"code": -1, "msg": "no package"}.
 *   Each entry carries "guidSha256" = the deviceId header and "dataSignature" = Base64 of the
 *   SHA256withECDSA signature over the UTF-8 bytes of Base64(SHA-256(canonical entry)), where the
 *   canonical entry is the entry as the app reads it, without dataSignature and without
 *   moduleList[].multiLangAppNames, written by fastjson with sorted keys.
 * - GET /files/NAME: the catalogue file, honouring "Range: bytes=a-[b]" (206, or 416 past the end).
 * - /cota/dcs/report: form field "json" = envelope of a JSON array of {logTag, eventID,
 *   map2JsonObject}, under the cipherInfo header's key.
 * - /cota/feedback: JSON with feedbackType (1 or 2), operationType, resultCode, ts.
 * - /cota/status/callback: JSON with guidSha256 and orderId.
 * - /deviceDetection/verifyComponent: envelope of {componentNum, components: [{type, sn, desc}]},
 *   headers cipherInfo, projectCode, token and pcba (envelopes). Answers code 1000 for a project
 *   outside catalogue.snProjects, -1 when componentNum does not match, else 0 with "data" = an
 *   envelope of {result: [{component, checkResult (0 known serial, 1 unknown)}], pcba, token,
 *   checkStatus (0 when all are known, else 1)}, plus "message" and "traceId".
 * - /cota/push/register: any JSON object.
 * Recorded requests keep their headers under lower-case names.
 */
public final class CotaServer {
    public static final String BIZ_FLAG_KEY = "com.oplus.cota.cota_biz_name";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(base|url|md5|size)(?::([^}]+))?\\}");
    private static final Pattern SIZE_ONLY = Pattern.compile("\\$\\{size:([^}]+)\\}");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final ServerKeys keys;
    private volatile Catalogue catalogue = new Catalogue();
    private final Map<String, Integer> forcedStatus = new ConcurrentHashMap<>();
    private final List<JSONObject> queries = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> statusCallbacks = new ArrayList<>();
    private final List<JSONObject> snChecks = new ArrayList<>();
    private final List<JSONObject> pushRegistrations = new ArrayList<>();
    private final List<JSONObject> downloads = new ArrayList<>();
    private final List<JSONObject> rejected = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private TlsIdentity tls;
    private volatile String baseUrl;

    /** An answer other than success, with the HTTP status and body code it is sent with. */
    static final class RequestException extends Exception {
        final int status;
        final int code;

        RequestException(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public CotaServer() throws GeneralSecurityException {
        keys = new ServerKeys();
    }

    /** Starts HTTPS on 127.0.0.1 (port 0: any free port) and returns the base URL. */
    public String start(int port) throws IOException, GeneralSecurityException {
        return start(port, true);
    }

    public synchronized String start(int port, boolean https) throws IOException, GeneralSecurityException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            if (tls == null) {
                tls = TlsIdentity.create();
            }
            HttpsServer secure = HttpsServer.create(address, 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext));
            server = secure;
        } else {
            server = HttpServer.create(address, 0);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = (https ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setCatalogue(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /** The boot-flag value for "com.oplus.cota.cota_biz_name": the server's public keys. */
    public String getProvisioningValue() {
        return keys.provisioningValue();
    }

    /** Answers every request to this path with the given HTTP status (null: normal answers again). */
    public void setHttpStatus(String path, Integer status) {
        if (status == null) {
            forcedStatus.remove(path);
        } else {
            forcedStatus.put(path, status);
        }
    }

    /** TLS context that trusts this server's certificate alone (after start with HTTPS). */
    public SSLContext clientSslContext() {
        return requireTls().clientContext;
    }

    public X509TrustManager trustManager() {
        return requireTls().trustManager;
    }

    /** Makes the default TLS clients of this JVM trust this server (after start with HTTPS). */
    public void trustInThisJvm() throws IOException, GeneralSecurityException {
        requireTls().trustInThisJvm();
    }

    private TlsIdentity requireTls() {
        if (tls == null) {
            throw new IllegalStateException("not started with HTTPS");
        }
        return tls;
    }

    public List<JSONObject> getQueries() {
        return copy(queries);
    }

    public List<JSONObject> getUploadedEvents() {
        return copy(events);
    }

    public List<JSONObject> getFeedback() {
        return copy(feedback);
    }

    public List<JSONObject> getStatusCallbacks() {
        return copy(statusCallbacks);
    }

    public List<JSONObject> getSnChecks() {
        return copy(snChecks);
    }

    public List<JSONObject> getPushRegistrations() {
        return copy(pushRegistrations);
    }

    public List<JSONObject> getDownloads() {
        return copy(downloads);
    }

    /** Requests answered with an error: {path, status, msg}. */
    public List<JSONObject> getRejected() {
        return copy(rejected);
    }

    public void clearReceived() {
        for (List<JSONObject> list : List.of(queries, events, feedback, statusCallbacks, snChecks, pushRegistrations, downloads, rejected)) {
            synchronized (list) {
                list.clear();
            }
        }
    }

    private static List<JSONObject> copy(List<JSONObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static void record(List<JSONObject> list, JSONObject item) {
        synchronized (list) {
            list.add(item);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Integer forced = forcedStatus.get(path);
            if (forced != null) {
                throw new RequestException(forced, -1, "status set by the run");
            }
            if (path.startsWith("/files/")) {
                download(exchange, URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new RequestException(405, -1, "POST only");
            }
            String body = readBody(exchange);
            Headers headers = exchange.getRequestHeaders();
            switch (path) {
                case "/cota/checkPackage":
                    respond(exchange, 200, checkPackage(headers, body));
                    break;
                case "/cota/dcs/report":
                    respond(exchange, 200, report(headers, body));
                    break;
                case "/cota/feedback":
                    respond(exchange, 200, feedback(body));
                    break;
                case "/cota/status/callback":
                    respond(exchange, 200, statusCallback(body));
                    break;
                case "/deviceDetection/verifyComponent":
                    respond(exchange, 200, verifyComponent(headers, body));
                    break;
                case "/cota/push/register":
                    record(pushRegistrations, jsonObject(body));
                    respond(exchange, 200, ok("success"));
                    break;
                default:
                    throw new RequestException(404, -1, "no such endpoint");
            }
        } catch (RequestException e) {
            reject(exchange, path, e.status, e.code, e.getMessage());
        } catch (Exception e) {
            reject(exchange, path, 500, -1, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void reject(HttpExchange exchange, String path, int status, int code, String message) throws IOException {
        JSONObject item = new JSONObject(true);
        item.put("path", path);
        item.put("status", status);
        item.put("msg", message);
        record(rejected, item);
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", message);
        respond(exchange, status, body);
    }

    private static JSONObject ok(String message) {
        JSONObject body = new JSONObject(true);
        body.put("code", 0);
        body.put("msg", message);
        return body;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject jsonObject(String text) throws RequestException {
        try {
            Object value = JSON.parse(text, Feature.OrderedField);
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new RequestException(400, -1, "body is not a JSON object");
    }

    private static JSONObject headerMap(Headers headers) {
        JSONObject map = new JSONObject(true);
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            map.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().isEmpty() ? "" : header.getValue().get(0));
        }
        return map;
    }

    private static String header(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    // ---- package query ----

    private JSONObject checkPackage(Headers headers, String body) throws Exception {
        SecretKey key = keys.keyFor(headers.getFirst("cipherInfo"));
        JSONObject query = jsonObject(ServerKeys.open(key, body));
        JSONArray sims = query.getJSONArray("simcardList");
        if (sims == null) {
            throw new RequestException(400, -1, "query lacks simcardList");
        }
        String deviceId = header(headers, "deviceId");
        if (deviceId.isEmpty()) {
            throw new RequestException(400, -1, "missing deviceId");
        }
        JSONObject received = new JSONObject(true);
        received.put("headers", headerMap(headers));
        received.put("query", query);
        record(queries, received);

        Catalogue current = catalogue;
        JSONArray data = new JSONArray();
        for (Catalogue.Package pkg : current.packages()) {
            if (matches(pkg, query, headers)) {
                data.add(signedEntry(current, pkg, deviceId));
            }
        }
        JSONObject answer = new JSONObject(true);
        if (data.isEmpty()) {
            answer.put("code", -1);
            answer.put("msg", "no package");
        } else {
            answer.put("code", current.responseCode);
            answer.put("msg", "success");
        }
        answer.put("data", data);
        return answer;
    }

    private static boolean matches(Catalogue.Package pkg, JSONObject query, Headers headers) {
        for (Map.Entry<String, String> field : pkg.device.entrySet()) {
            String sent = query.containsKey(field.getKey()) ? query.getString(field.getKey()) : headers.getFirst(field.getKey());
            if (!field.getValue().equals(sent)) {
                return false;
            }
        }
        if (pkg.sim.isEmpty()) {
            return true;
        }
        JSONArray sims = query.getJSONArray("simcardList");
        for (int i = 0; i < sims.size(); i++) {
            JSONObject sim = sims.getJSONObject(i);
            boolean all = sim != null;
            for (Map.Entry<String, String> field : pkg.sim.entrySet()) {
                all = all && field.getValue().equals(sim.getString(field.getKey()));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private JSONObject signedEntry(Catalogue current, Catalogue.Package pkg, String deviceId) throws GeneralSecurityException {
        JSONObject entry = (JSONObject) resolve(current, JSON.parseObject(JSON.toJSONString(pkg.entry), Feature.OrderedField));
        if (!entry.containsKey("domainType")) {
            entry.put("domainType", pkg.domainType);
        }
        entry.remove("dataSignature");
        entry.put("guidSha256", deviceId);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(canonical(entry).getBytes(StandardCharsets.UTF_8));
        String hash = Base64.getEncoder().encodeToString(digest);
        entry.put("dataSignature", keys.sign(hash.getBytes(StandardCharsets.UTF_8)));
        entry.putAll(pkg.alteredAfterSigning);
        return entry;
    }

    /**
     * The text the app hashes: the entry as its org.json parser gives it back, reparsed by
     * fastjson, without the signature and the module names, with sorted keys.
     */
    static String canonical(JSONObject entry) {
        String seen;
        try {
            seen = new org.json.JSONObject(JSON.toJSONString(entry)).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject map = JSON.parseObject(seen);
        map.remove("dataSignature");
        JSONArray modules = map.containsKey("moduleList") ? map.getJSONArray("moduleList") : null;
        for (int i = 0; modules != null && i < modules.size(); i++) {
            JSONObject module = modules.getJSONObject(i);
            if (module != null) {
                module.remove("multiLangAppNames");
            }
        }
        return JSON.toJSONString(map, SerializerFeature.MapSortField);
    }

    private Object resolve(Catalogue current, Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Map.Entry<String, Object> field : object.entrySet()) {
                field.setValue(resolve(current, field.getValue()));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(current, array.get(i)));
            }
            return array;
        }
        if (!(value instanceof String)) {
            return value;
        }
        String text = (String) value;
        Matcher only = SIZE_ONLY.matcher(text);
        if (only.matches()) {
            return (long) fileOf(current, only.group(1)).length;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String kind = matcher.group(1);
            String name = matcher.group(2);
            String replacement;
            if ("base".equals(kind)) {
                replacement = baseUrl;
            } else if (name == null) {
                throw new IllegalStateException("placeholder ${" + kind + "} needs a file name");
            } else if ("url".equals(kind)) {
                fileOf(current, name);
                replacement = baseUrl + "/files/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            } else if ("md5".equals(kind)) {
                replacement = md5Hex(fileOf(current, name));
            } else {
                replacement = Long.toString(fileOf(current, name).length);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static byte[] fileOf(Catalogue current, String name) {
        byte[] data = current.file(name);
        if (data == null) {
            throw new IllegalStateException("catalogue has no file " + name);
        }
        return data;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- downloads ----

    private void download(HttpExchange exchange, String name) throws IOException, RequestException {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method)) {
            throw new RequestException(405, -1, "GET only");
        }
        byte[] data = catalogue.file(name);
        if (data == null) {
            throw new RequestException(404, -1, "no such file");
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long total = data.length;
        long start = 0;
        long end = total - 1;
        int status = 200;
        if (range != null) {
            Matcher matcher = RANGE.matcher(range.trim());
            if (!matcher.matches() || (matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
                throw new RequestException(416, -1, "bad range " + range);
            }
            if (matcher.group(1).isEmpty()) {
                start = Math.max(0, total - Long.parseLong(matcher.group(2)));
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            if (start >= total || end < start) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                throw new RequestException(416, -1, "range not satisfiable " + range);
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        JSONObject item = new JSONObject(true);
        item.put("name", name);
        item.put("range", range);
        item.put("status", status);
        record(downloads, item);
        int length = (int) (end - start + 1);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, (int) start, length);
        }
    }

    // ---- reports ----

    private JSONObject report(Headers headers, String body) throws RequestException {
        SecretKey key = keys.keyFor(headers.getFirst("cipherInfo"));
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String sealed = form.get("json");
        if (sealed == null || sealed.isEmpty()) {
            throw new RequestException(400, -1, "missing form field json");
        }
        JSONArray list;
        try {
            list = JSON.parseArray(ServerKeys.open(key, sealed));
        } catch (RuntimeException e) {
            throw new RequestException(400, -1, "events are not a JSON array");
        }
        List<JSONObject> accepted = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (!(item instanceof JSONObject) || ((JSONObject) item).getString("logTag") == null
                    || ((JSONObject) item).getString("eventID") == null) {
                throw new RequestException(400, -1, "event " + i + " lacks logTag or eventID");
            }
            accepted.add((JSONObject) item);
        }
        for (JSONObject event : accepted) {
            record(events, event);
        }
        return ok("success");
    }

    private JSONObject feedback(String body) throws RequestException {
        JSONObject sent = jsonObject(body);
        Integer type = sent.getInteger("feedbackType");
        if (type == null || (type != 1 && type != 2) || sent.getString("operationType") == null
                || sent.getInteger("resultCode") == null || sent.getLong("ts") == null) {
            throw new RequestException(400, -1, "feedback lacks feedbackType, operationType, resultCode or ts");
        }
        record(feedback, sent);
        return ok("success");
    }

    private JSONObject statusCallback(String body) throws RequestException {
        JSONObject sent = jsonObject(body);
        if (!sent.containsKey("guidSha256") || sent.getString("orderId") == null) {
            throw new RequestException(400, -1, "status callback lacks guidSha256 or orderId");
        }
        record(statusCallbacks, sent);
        return ok("success");
    }

    // ---- serial-number check ----

    private JSONObject verifyComponent(Headers headers, String body) throws Exception {
        SecretKey key = keys.keyFor(headers.getFirst("cipherInfo"));
        JSONObject request = jsonObject(ServerKeys.open(key, body));
        JSONArray components = request.getJSONArray("components");
        Integer count = request.getInteger("componentNum");
        if (components == null || count == null) {
            throw new RequestException(400, -1, "request lacks componentNum or components");
        }
        String token = header(headers, "token").isEmpty() ? "" : ServerKeys.open(key, header(headers, "token"));
        String pcba = header(headers, "pcba").isEmpty() ? "" : ServerKeys.open(key, header(headers, "pcba"));
        String project = header(headers, "projectCode");
        Catalogue current = catalogue;
        JSONObject check = new JSONObject(true);
        check.put("headers", headerMap(headers));
        check.put("request", request);
        check.put("token", token);
        check.put("pcba", pcba);

        JSONObject answer = new JSONObject(true);
        answer.put("traceId", UUID.randomUUID().toString());
        if (current.snProjects != null && !current.snProjects.contains(project)) {
            answer.put("code", 1000);
            answer.put("message", "unsupported project");
        } else if (count != components.size()) {
            answer.put("code", -1);
            answer.put("message", "componentNum does not match components");
        } else {
            JSONArray results = new JSONArray();
            int status = 0;
            for (int i = 0; i < components.size(); i++) {
                JSONObject component = components.getJSONObject(i);
                if (component == null || component.getInteger("type") == null || component.getString("desc") == null) {
                    throw new RequestException(400, -1, "component " + i + " lacks type or desc");
                }
                int result = current.knowsSerial(component.getIntValue("type"), component.getString("sn")) ? 0 : 1;
                status |= result;
                JSONObject item = new JSONObject(true);
                item.put("component", component.clone());
                item.put("checkResult", result);
                results.add(item);
            }
            JSONObject payload = new JSONObject(true);
            payload.put("result", results);
            payload.put("pcba", pcba);
            payload.put("token", token);
            payload.put("checkStatus", status);
            check.put("result", payload);
            answer.put("code", 0);
            answer.put("message", "success");
            answer.put("data", ServerKeys.seal(key, payload.toJSONString()));
        }
        check.put("code", answer.getIntValue("code"));
        record(snChecks, check);
        return answer;
    }
}
