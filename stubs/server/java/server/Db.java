/*
 * Loads the data file once: top-level arrays of objects (or empty arrays) become named lists in
 * colls, other values go to singles, and users' password and payPassword are stored as MD5 hex.
 * Lookups scan those lists in order, id() counts up from 100001, and the static readers turn a
 * missing or null field into "" or 0.
 */
package server;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;

/** In-memory records: every top-level array of the data file is a named collection of objects. */
final class Db {
    final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    final JsonObject singles = new JsonObject();
    private long seq = 100000;

    Db(File f) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonArray a = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : null;
                if (a != null && (a.size() == 0 || a.get(0).isJsonObject())) {
                    List<JsonObject> l = all(e.getKey());
                    for (JsonElement x : a) l.add(x.getAsJsonObject());
                } else singles.add(e.getKey(), e.getValue());
            }
        }
        for (JsonObject u : all("users")) {
            u.addProperty("password", md5(s(u, "password")));
            if (!s(u, "payPassword").isEmpty()) u.addProperty("payPassword", md5(s(u, "payPassword")));
        }
    }

    List<JsonObject> all(String coll) { return colls.computeIfAbsent(coll, k -> new ArrayList<>()); }

    /** A new record id: digits only, so it reads into the app's String and int id fields alike. */
    synchronized String id() { return String.valueOf(++seq); }

    JsonObject find(String coll, String key, String val) {
        if (val == null || val.isEmpty()) return null;
        for (JsonObject o : all(coll)) if (val.equals(s(o, key))) return o;
        return null;
    }

    List<JsonObject> where(String coll, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : all(coll)) if (p.test(o)) r.add(o);
        return r;
    }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static void flatten(String json, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /** 32-char lower-case MD5 hex; a value that already is one is kept (the app sends MD5 passwords). */
    static String md5(String s) {
        if (s.matches("[0-9a-fA-F]{32}")) return s.toLowerCase(Locale.ROOT);
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
