/*
 * Backend stand-in, QR service orders and active care. State in the store: "qr_orders" (each order
 * with its status 1 open / 2 finished / 3 cancelled, its GPS trail "gps", its photo slots
 * "photos"), "qr_items" (the service categories, par_id 0, and their items), "qr_gps_users" (who
 * may record an elder's home GPS), "qr_areas" (province > city > district > street), "qr_elders"
 * (street, phone and type of the elders of data.json), "care_assign" (elder ids per staff member)
 * and "care_records" (the care history, newest first). The elders are data.json's "elders".
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Qr {

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray orders = store.getAsJsonArray("qr_orders");
        JsonArray items = store.getAsJsonArray("qr_items");
        JsonArray elders = store.getAsJsonArray("elders");
        JsonArray records = store.getAsJsonArray("care_records");

        b.on("/api/Reposorder/getReposOrderList", p -> {
            JsonArray list = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (o.get("user_id").getAsString().equals(p.get("user_id")) && o.get("order_status").getAsString().equals(p.get("status"))) {
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Reposorder/checkGpsJurisdiction", p -> contains(store.getAsJsonArray("qr_gps_users"), p.get("user_id"))
                ? Backend.ok("有采集权限", null) : Backend.error(403, "无采集权限"));

        b.on("/api/Reposorder/collectOldmanGps", p -> {
            if (!contains(store.getAsJsonArray("qr_gps_users"), p.get("user_id"))) return Backend.error(403, "无采集权限");
            JsonObject e = Health.find(elders, "id_card", p.get("id_card"));
            if (e == null) return Backend.error(404, "老人不存在");
            e.addProperty("lon", p.get("lon"));
            e.addProperty("lat", p.get("lat"));
            if (p.containsKey("address")) e.addProperty("now_address", p.get("address"));
            return Backend.ok("采集成功", null);
        });

        b.on("/api/Reposorder/cancelReposOrder", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单不可取消");
            o.addProperty("order_status", 3);
            o.addProperty("note", p.get("note"));
            o.addProperty("cancel_service_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Backend.ok("取消成功", null);
        });

        b.on("/api/Reposorder/endReposOrder", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单不可结束");
            end(o, p, paths(store, p.get("photo_id")));
            JsonObject data = new JsonObject();
            data.addProperty("order_id", o.get("order_id").getAsString());
            return Backend.ok("订单已结束", data);
        });

        b.on("/api/reposorder/selectEndOrder", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单不可结束");
            StringBuilder names = new StringBuilder();
            for (String abbr : p.get("item_abbrs").split(",")) {
                JsonObject item = Health.find(items, "short_description", abbr);
                if (item == null) return Backend.error(400, "服务项目不存在：" + abbr);
                if (names.length() > 0) names.append("，");
                names.append(item.get("item_name").getAsString());
            }
            o.addProperty("service_item_name", names.toString());
            o.addProperty("note", p.get("note"));
            end(o, p, paths(store, p.get("photo_id")));
            return Backend.ok("订单已结束", null);
        });

        // The order handed on to the service platform after it ended.
        b.on("/api/Reposorder/uploadOrder", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 2) return Backend.error(400, "订单未结束");
            o.addProperty("uploaded", true);
            return Backend.ok("上传成功", null);
        });

        b.on("/api/Reposorder/addGpsTrail", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单不在服务中");
            JsonObject point = new JsonObject();
            point.addProperty("lon", p.get("lon"));
            point.addProperty("lat", p.get("lat"));
            point.addProperty("time", System.currentTimeMillis() / 1000);
            o.getAsJsonArray("gps").add(point);
            return Backend.ok("记录成功", null);
        });

        b.on("/api/Reposorder/editReposOrder", p -> {
            JsonObject o = Health.find(orders, "order_id", p.get("order_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单不在服务中");
            String path = paths(store, p.get("photo_id")).size() == 1 ? paths(store, p.get("photo_id")).get(0).getAsString() : null;
            if (path == null) return Backend.error(404, "图片不存在");
            o.getAsJsonObject("photos").addProperty(p.get("position"), path);
            return Backend.ok("照片" + (Integer.parseInt(p.get("position")) + 1) + "已上传", null);
        });

        b.on("/api/Reposorder/getReposItemList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : items) {
                JsonObject i = el.getAsJsonObject();
                if (p.containsKey("par_id") && !i.get("par_id").getAsString().equals(p.get("par_id"))) continue;
                list.add(i);
            }
            return Backend.ok("获取成功", list);
        });

        b.on("/api/reposorder/addOrderByIdCard", p -> {
            JsonObject e = Health.find(elders, "id_card", p.get("id_card"));
            JsonObject item = Health.find(items, "short_description", p.get("item_abbr"));
            if (e == null) return Backend.error(404, "老人不存在");
            if (item == null) return Backend.error(400, "服务项目不存在");
            JsonObject parent = Health.find(items, "id", item.get("par_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("order_id", String.valueOf(9000 + orders.size()));
            o.addProperty("user_id", p.get("user_id"));
            o.addProperty("oldman_id", e.get("oldman_id").getAsString());
            o.addProperty("oldman_name", e.get("name").getAsString());
            o.addProperty("id_card", e.get("id_card").getAsString());
            o.addProperty("address", e.get("now_address").getAsString());
            o.addProperty("lon", e.get("lon").getAsString());
            o.addProperty("lat", e.get("lat").getAsString());
            o.addProperty("service_item_name", item.get("item_name").getAsString());
            o.addProperty("par_service_item_name", parent == null ? "" : parent.get("item_name").getAsString());
            o.addProperty("start_service_time", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("order_type", 1);
            o.addProperty("order_status", 1);
            o.add("gps", new JsonArray());
            o.add("photos", new JsonObject());
            orders.add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", o.get("order_id").getAsString());
            return Backend.ok("下单成功", data);
        });

        b.on("/api/conf/getAreaChild", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("qr_areas")) {
                if (el.getAsJsonObject().get("par_id").getAsString().equals(p.get("area_id"))) list.add(el);
            }
            return Backend.ok("获取成功", list);
        });

        b.on("/api/Reposorder/getOldmanList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("qr_elders")) {
                JsonObject q = el.getAsJsonObject();
                if (!q.get("street_id").getAsString().equals(p.get("street_id"))) continue;
                JsonObject e = Health.find(elders, "oldman_id", q.get("oldman_id").getAsString()).deepCopy();
                for (Map.Entry<String, JsonElement> kv : q.entrySet()) e.add(kv.getKey(), kv.getValue());
                list.add(e);
            }
            return Backend.ok("获取成功", list);
        });

        // Active care: the elders assigned to the staff member, their history and new records.
        b.on("/api/activecare/getAssignInfo", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("care_assign")) {
                JsonObject a = el.getAsJsonObject();
                if (!a.get("user_id").getAsString().equals(p.get("user_id"))) continue;
                JsonObject e = Health.find(elders, "oldman_id", a.get("oldman_id").getAsString());
                JsonObject o = new JsonObject();
                o.add("oldman_id", e.get("oldman_id"));
                o.add("name", e.get("name"));
                o.add("now_address", e.get("now_address"));
                o.add("photopath", e.get("photo_path"));
                o.add("tel_1", a.get("tel_1"));
                list.add(o);
            }
            return Backend.ok("获取成功", list);
        });

        b.on("/api/activecare/getCareHistory", p -> {
            int limit = Integer.parseInt(p.get("limit"));
            int skip = (Integer.parseInt(p.get("page")) - 1) * limit;
            JsonArray list = new JsonArray();
            for (JsonElement el : records) {
                if (!el.getAsJsonObject().get("oldman_id").getAsString().equals(p.get("oldman_id"))) continue;
                if (skip-- > 0) continue;
                if (list.size() == limit) break;
                list.add(el);
            }
            return Backend.ok("获取成功", list);
        });

        b.on("/api/activecare/uploadRecord", p -> {
            if (Health.find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(404, "老人不存在");
            JsonArray photo = paths(store, p.get("photo_id"));
            JsonObject r = new JsonObject();
            r.addProperty("oldman_id", p.get("oldman_id"));
            r.addProperty("user_id", p.get("user_id"));
            r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            r.addProperty("context", p.get("context"));
            r.addProperty("address", p.get("address"));
            r.addProperty("lon", p.get("lon"));
            r.addProperty("lat", p.get("lat"));
            r.addProperty("photopath", photo.size() > 0 ? photo.get(0).getAsString() : "");
            r.addProperty("original_photopath", photo.size() > 0 ? photo.get(0).getAsString() : "");
            // the newest record first
            JsonArray older = records.deepCopy();
            while (records.size() > 0) records.remove(0);
            records.add(r);
            records.addAll(older);
            return Backend.ok("添加成功", null);
        });
    }

    private static void end(JsonObject o, Map<String, String> p, JsonArray photoPaths) {
        o.addProperty("order_status", 2);
        o.addProperty("end_service_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("end_lon", p.get("lon"));
        o.addProperty("end_lat", p.get("lat"));
        o.addProperty("photo_id", p.get("photo_id"));
        JsonArray paths = new JsonArray();
        paths.addAll(photoPaths);
        JsonObject slots = o.getAsJsonObject("photos");
        for (int i = 0; i < 4; i++) if (slots.has(String.valueOf(i))) paths.add(slots.get(String.valueOf(i)));
        o.add("photo_path", paths);
        o.add("thumb_path", paths);
    }

    /** The paths the app shows the comma-separated uploaded files under; unknown ids are left out. */
    static JsonArray paths(JsonObject store, String ids) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (String id : ids.split(",")) {
            JsonObject u = Health.find(store.getAsJsonArray("uploads"), "file_id", id.trim());
            if (u != null) out.add(Rehab.path(store.getAsJsonArray("uploads"), id.trim()));
        }
        return out;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement el : list) if (el.getAsString().equals(value)) return true;
        return false;
    }
}
