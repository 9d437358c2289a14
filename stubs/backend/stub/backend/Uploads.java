/*
 * Backend stand-in, file uploads (DO_UPLOAD, /api/upload/doUpload.html): a multipart form whose
 * text fields are signed like every other request and whose "files" part is kept under
 * target/uploads; the reply names its file_id, the store's "uploads" maps each id to the path the
 * app shows it under. Backend reads only url-encoded forms, so this path has its own handler on
 * the same server.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

class Uploads {

    static void register(Backend b) {
        JsonObject store = b.store;
        if (!store.has("uploads")) store.add("uploads", new JsonArray());
        try {
            Field f = Backend.class.getDeclaredField("server");
            f.setAccessible(true);
            ((HttpServer) f.get(b)).createContext("/api/upload/doUpload.html", ex -> answer(b, ex));
        } catch (IllegalArgumentException alreadyThere) {
            // another part registered the same handler
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The kept paths of the comma-separated file ids, in their order; unknown ids are left out. */
    static JsonArray paths(JsonObject store, String ids) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (String id : ids.split(",")) {
            JsonObject u = Health.find(store.getAsJsonArray("uploads"), "file_id", id.trim());
            if (u != null) out.add(u.get("path"));
        }
        return out;
    }

    private static void answer(Backend b, HttpExchange ex) throws java.io.IOException {
        JsonObject reply;
        try {
            reply = upload(b, ex);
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

    private static JsonObject upload(Backend b, HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return Backend.error(400, "没有文件");
        byte[] body = readAll(ex.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> params = new HashMap<>();
        byte[] file = null;
        String fileName = null;
        // Each part: headers, a blank line, its bytes, then CRLF and the next boundary.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf(boundary, headersEnd);
            String headers = text.substring(start, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                file = content;
                fileName = filename;
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        if (!String.valueOf(params.get("token")).equals(Backend.sign(params))) return Backend.error(401, "签名错误");
        if (file == null || file.length == 0) return Backend.error(400, "没有文件");
        synchronized (b) {
            JsonArray uploads = b.store.getAsJsonArray("uploads");
            String id = String.valueOf(uploads.size() + 1);
            File dir = new File("target/uploads");
            dir.mkdirs();
            Files.write(new File(dir, id + "-" + fileName).toPath(), file);
            JsonObject u = new JsonObject();
            u.addProperty("file_id", id);
            u.addProperty("path", "/uploads/" + id + "-" + fileName);
            u.addProperty("size", file.length);
            uploads.add(u);
            JsonObject data = new JsonObject();
            data.addProperty("file_id", id);
            data.add("path", u.get("path"));
            return Backend.ok("上传成功", data);
        }
    }

    private static String attribute(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + k.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

}
