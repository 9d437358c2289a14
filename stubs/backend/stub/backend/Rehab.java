/*
 * Backend stand-in, rehab: the service's rehab items; an elder's rehab service records, stored
 * with their items, photo and video and listed newest first; the elders found by card or name with
 * their rehab data; and the rehab assessments, stored. The files of the records (uploaded through
 * Uploads) are served under their paths.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class Rehab {
    static void register(Backend b) {
        JsonArray items = b.store.getAsJsonArray("rehab_items");
        JsonArray elders = b.store.getAsJsonArray("elders");
        JsonObject rehabElders = b.store.getAsJsonObject("rehab_elders");
        JsonArray uploads = b.store.getAsJsonArray("uploads");
        JsonArray records = new JsonArray();
        JsonArray assessments = new JsonArray();
        serveFiles(b);
        b.store.add("rehab_records", records);
        b.store.add("rehab_assessments", assessments);

        b.on("/api/Rehabilitation/getServiceItem", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : items) if (Escort.str(c, "service_id").equals(p.get("service_id"))) list.add(c);
            return Backend.ok("获取成功", list);
        });
        b.on("/api/Rehabilitation/getInfoByCard", p -> found(elders, rehabElders, "card_num", p));
        b.on("/api/Rehabilitation/getInfoByName", p -> found(elders, rehabElders, "name", p));
        b.on("/api/Rehabilitation/uploadAdd", p -> {
            if (Health.find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(400, "老人不存在");
            JsonObject r = new JsonObject();
            r.addProperty("oldman_id", p.get("oldman_id"));
            r.addProperty("user_id", p.get("user_id"));
            r.addProperty("assess_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.addProperty("service_content", p.get("service_content"));
            String photo = path(uploads, p.get("photo_id"));
            r.addProperty("photopath", photo);
            r.addProperty("photopath_1", photo);
            r.addProperty("videopath", path(uploads, p.get("video_id")));
            JsonArray info = new JsonArray();
            for (String itemId : p.get("service_item_ids").split(",")) {
                for (JsonElement c : items) {
                    for (JsonElement child : c.getAsJsonObject().getAsJsonArray("child")) {
                        if (Escort.str(child, "id").equals(itemId)) {
                            JsonObject i = new JsonObject();
                            i.addProperty("item_name", Escort.str(child, "name"));
                            info.add(i);
                        }
                    }
                }
            }
            r.add("item_info", info);
            r.addProperty("lon", p.get("lon"));
            r.addProperty("lat", p.get("lat"));
            records.add(r);
            return Backend.ok("添加成功", null);
        });
        b.on("/api/Rehabilitation/getAssistantRecords", p -> {
            JsonArray list = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (Escort.str(records.get(i), "oldman_id").equals(p.get("oldman_id"))) list.add(records.get(i));
            }
            return Backend.ok("获取成功", Escort.list("list", list));
        });
        b.on("/api/Rehabilitation/submitRehabilitation", p -> {
            if (Health.find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(400, "老人不存在");
            JsonObject a = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("token")) a.addProperty(e.getKey(), e.getValue());
            assessments.add(a);
            return Backend.ok("评估已提交", null);
        });
    }

    /** The elders whose field (card_num exactly, name in part) matches, with their rehab data. */
    static JsonObject found(JsonArray elders, JsonObject rehabElders, String field, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement el : elders) {
            JsonObject e = el.getAsJsonObject();
            String v = e.get(field).getAsString();
            if (!e.get("service_id").getAsString().equals(p.get("service_id"))) continue;
            if (field.equals("name") ? !v.contains(p.get("name")) : !v.equals(p.get(field))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", e.get("oldman_id").getAsString());
            o.addProperty("name", e.get("name").getAsString());
            o.addProperty("sex", e.get("sex").getAsString());
            o.addProperty("age", e.get("age").getAsString());
            o.addProperty("address", e.get("now_address").getAsString());
            JsonObject extra = rehabElders.getAsJsonObject(e.get("oldman_id").getAsString());
            if (extra != null) for (Map.Entry<String, JsonElement> x : extra.entrySet()) o.add(x.getKey(), x.getValue());
            list.add(o);
        }
        return list.size() == 0 ? Backend.error(404, "未找到该老人") : Backend.ok("获取成功", list);
    }

    static final String FILES = "/uploads/files/f/";

    /** The path an uploaded file is served under: its id and its name's extension; "" for none. */
    static String path(JsonArray uploads, String fileId) {
        for (JsonElement u : uploads) {
            if (Escort.str(u, "file_id").equals(fileId)) {
                String name = Escort.str(u, "name");
                return FILES + fileId + name.substring(Math.max(0, name.lastIndexOf('.')));
            }
        }
        return "";
    }

    /** Serves each uploaded file's bytes (Uploads.FILES) under its path, as the records give it. */
    static void serveFiles(Backend b) {
        b.context(FILES, ex -> {
            String name = ex.getRequestURI().getPath().substring(FILES.length());
            byte[] bytes = Uploads.FILES.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (bytes == null) bytes = new byte[0];
            ex.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
    }
}
