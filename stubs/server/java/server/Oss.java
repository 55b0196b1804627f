/*
 * sts() records each token it issues in tokens with a one-hour expiry, and put() accepts a body
 * only while its x-oss-security-token names an unexpired entry there.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Stand-in for the picture storage (Aliyun OSS) and its STS token server: sts/token/android hands out
 * fresh temporary credentials; PUT /key with the Host header bucket.host:port (as the SDK sends to an IP
 * endpoint) and a handed-out security token keeps the body in memory under bucket and key, and the
 * path-style GET /bucket/key serves it back. Nothing is persisted.
 */
final class Oss {
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();

    /** The answer {status, contentType, bytes, extra header lines}, or null when the request is not for storage. */
    Object[] http(Req r) {
        if (r.path.equals("sts/token/android")) return sts();
        if ("PUT".equals(r.method)) return put(r);
        if ("GET".equals(r.method) && objects.containsKey(r.path)) return new Object[]{200, types.get(r.path), objects.get(r.path), ""};
        return null;
    }

    /** The URL of a stored object for a key the app saved ({base}/bucket/key); anything else as given. */
    String url(String key) {
        for (String o : objects.keySet()) if (o.substring(o.indexOf('/') + 1).equals(key)) return "{base}/" + o;
        return key;
    }

    private Object[] sts() {
        long expires = System.currentTimeMillis() + 3600_000L;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, expires);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String json = "{\"StatusCode\":200,\"AccessKeyId\":\"STS." + token.substring(0, 16) + "\",\"AccessKeySecret\":\""
                + token.substring(16) + "\",\"SecurityToken\":\"" + token + "\",\"Expiration\":\"" + f.format(new Date(expires)) + "\"}";
        return new Object[]{200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), ""};
    }

    private Object[] put(Req r) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT).substring(0, 24);
        Long expires = tokens.get(r.h.getOrDefault("x-oss-security-token", ""));
        String host = r.h.getOrDefault("host", ""), path = host.substring(0, Math.max(0, host.indexOf('.'))) + "/" + r.path;
        // Only the security token, its expiry and a bucket and key are checked here, and the
        // Authorization signature is ignored, whereas OSS itself rejects a PUT whose signature
        // does not match the credentials.
        if (expires == null || expires < System.currentTimeMillis() || path.startsWith("/") || r.path.isEmpty()) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>no valid security token"
                    + " or no bucket/key</Message><RequestId>" + id + "</RequestId></Error>";
            return new Object[]{403, "application/xml", xml.getBytes(StandardCharsets.UTF_8), "x-oss-request-id: " + id + "\r\n"};
        }
        objects.put(path, r.body);
        types.put(path, r.h.getOrDefault("content-type", "application/octet-stream"));
        String etag;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(r.body)) sb.append(String.format("%02X", b));
            etag = sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
        return new Object[]{200, "application/xml", new byte[0], "ETag: \"" + etag + "\"\r\nx-oss-request-id: " + id + "\r\n"};
    }
}
