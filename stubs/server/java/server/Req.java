package server;

import java.util.*;

/** One HTTP request: normalised path (no leading/trailing or doubled slashes), query + form params, headers. */
final class Req {
    final String method, path;
    final Map<String, String> p, h;
    byte[] body = new byte[0];

    Req(String method, String path, Map<String, String> p, Map<String, String> h) {
        this.method = method;
        this.path = path;
        this.p = p;
        this.h = h;
    }

    String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

    /** First non-empty of several parameter names (the app spells some differently per screen). */
    String any(String... ks) {
        for (String k : ks) if (!s(k).isEmpty()) return s(k);
        return "";
    }

    int i(String k, int def) {
        try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
    }

    double d(String k) {
        try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; }
    }

    List<String> ids(String... ks) {
        List<String> r = new ArrayList<>();
        for (String k : ks) for (String x : s(k).split("[^A-Za-z0-9_\\-]+")) if (!x.isEmpty()) r.add(x);
        return r;
    }

    String token() {
        String t = s("token");
        if (t.isEmpty()) t = h.getOrDefault("token", "");
        if (t.isEmpty()) t = h.getOrDefault("authorization", "").replaceFirst("(?i)^bearer\\s+", "");
        return t.trim();
    }
}
