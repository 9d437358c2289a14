/*
 * Backend stand-in, file uploads (DO_UPLOAD, /api/upload/doUpload.html): a multipart form whose
 * signed fields and files are read here (Backend parses url-encoded forms only). Each file is kept
 * in "uploads" with its new file_id, name and size, and its bytes in memory.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Uploads {
    static final String PATH = "/api/upload/doUpload.html";
    /** The bytes of each uploaded file by file_id. */
    static final Map<String, byte[]> FILES = new HashMap<>();

    static void register(Backend b) {
        if (!b.store.has("uploads")) b.store.add("uploads", new JsonArray());
        b.context(PATH, ex -> handle(b, ex));
    }

    static boolean exists(Backend b, String fileId) {
        for (com.google.gson.JsonElement e : b.store.getAsJsonArray("uploads")) {
            if (e.getAsJsonObject().get("file_id").getAsString().equals(fileId)) return true;
        }
        return false;
    }

    private static void handle(Backend b, HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            byte[] body = Backend.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            if (type != null && type.contains("boundary=")) {
                parse(body, type.substring(type.indexOf("boundary=") + 9), params, files, names);
            }
            if (params.get("token") == null || !params.get("token").equals(Backend.sign(params))) {
                reply = Backend.error(401, "签名错误");
            } else if (files.isEmpty()) {
                reply = Backend.error(400, "没有上传文件");
            } else {
                synchronized (b) {
                    JsonArray uploads = b.store.getAsJsonArray("uploads");
                    String id = null;
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        id = String.valueOf(uploads.size() + 1);
                        JsonObject u = new JsonObject();
                        u.addProperty("file_id", id);
                        u.addProperty("name", names.get(e.getKey()));
                        u.addProperty("size", e.getValue().length);
                        uploads.add(u);
                        FILES.put(id, e.getValue());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("file_id", id);
                    reply = Backend.ok("上传成功", data);
                }
            }
        } catch (Exception e) {
            reply = Backend.error(500, e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits a multipart/form-data body into its text fields and its files (by part name). */
    private static void parse(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files,
                              Map<String, String> names) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                files.put(name, content);
                names.put(name, filename);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
