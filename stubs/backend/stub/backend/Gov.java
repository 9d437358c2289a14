/*
 * Backend stand-in, government-paid services: the GPS range, the elders bound to a staff member,
 * the service items, the orders by status (add, start, finish with note and photos, cancel, the
 * orders finished offline, a photo slot per order, filled with a file of Uploads), the exception
 * orders and their appeals, and the settlement account (the months, the year's log, signing a
 * month). Seeded from stubs/data/gov.json.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

class Gov {

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray elders = store.getAsJsonArray("elders");
        JsonArray orders = store.getAsJsonArray("gov_orders");

        b.on("/api/govbuy/getGovernmentBuyGpsRange", p -> {
            JsonObject data = new JsonObject();
            data.add("range", store.get("gov_range"));
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Govbuy/getGovBindList", p -> {
            JsonArray list = new JsonArray();
            JsonArray bound = store.getAsJsonObject("gov_bind").getAsJsonArray(p.get("user_id"));
            for (JsonElement id : bound == null ? new JsonArray() : bound) {
                JsonObject e = Health.find(elders, "oldman_id", id.getAsString());
                JsonObject o = new JsonObject();
                o.add("oldman_id", e.get("oldman_id"));
                o.add("oldman_name", e.get("name"));
                o.add("id_card", e.get("id_card"));
                o.add("photo_path", e.get("photo_path"));
                o.add("lat", e.get("lat"));
                o.add("lon", e.get("lon"));
                o.add("address", e.get("now_address"));
                list.add(o);
            }
            return Backend.ok("获取成功", listOf(list));
        });

        b.on("/api/order/getGovItemList", p -> Backend.ok("获取成功", listOf(store.getAsJsonArray("gov_items"))));

        b.on("/api/Govbuy/getGovbuyList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : orders) {
                JsonObject o = el.getAsJsonObject();
                if (o.get("user_id").getAsString().equals(p.get("user_id"))
                        && o.get("order_status").getAsString().equals(p.get("status"))) list.add(o);
            }
            return Backend.ok("获取成功", listOf(list));
        });

        b.on("/api/Govbuy/addGovbuyOrder", p -> {
            JsonObject e = Health.find(elders, "oldman_id", p.get("oldman_id"));
            if (e == null) return Backend.error(400, "老人不存在");
            JsonArray added = new JsonArray();
            for (String itemId : p.get("service_item_id").split(",")) {
                JsonObject item = item(store, itemId);
                if (item == null) return Backend.error(400, "请选择服务项目");
                JsonObject o = newOrder(orders.size() + added.size(), e, item, p.get("user_id"), 2);
                o.addProperty("start_service_time", now());
                o.addProperty("lon", p.get("lon"));
                o.addProperty("lat", p.get("lat"));
                added.add(o);
            }
            orders.addAll(added);
            return Backend.ok("服务已开始", null);
        });

        b.on("/api/Govbuy/startGovbuyOrder", p -> {
            JsonObject o = Health.find(orders, "id", p.get("buy_id"));
            if (o == null || o.get("order_status").getAsInt() != 1) return Backend.error(400, "订单状态错误");
            o.addProperty("order_status", 2);
            o.addProperty("start_service_time", now());
            o.addProperty("lon", p.get("lon"));
            o.addProperty("lat", p.get("lat"));
            return Backend.ok("服务已开始", null);
        });

        b.on("/api/Govbuy/endGovbuyOrder", p -> {
            JsonObject o = Health.find(orders, "id", p.get("buy_id"));
            if (o == null || o.get("order_status").getAsInt() != 2) return Backend.error(400, "订单状态错误");
            o.addProperty("order_status", 3);
            o.addProperty("end_service_time", now());
            o.addProperty("note", p.containsKey("note") ? p.get("note") : "");
            o.addProperty("photo_id", p.get("photo_id"));
            return Backend.ok("服务已完成", null);
        });

        b.on("/api/Govbuy/cancelGovOrder", p -> {
            JsonObject o = Health.find(orders, "id", p.get("buy_id"));
            if (o == null || o.get("order_status").getAsInt() > 2) return Backend.error(400, "订单状态错误");
            o.addProperty("order_status", 4);
            o.addProperty("cancel_service_time", now());
            o.addProperty("note", p.get("note"));
            return Backend.ok("订单已取消", null);
        });

        // An order started and finished without a network, sent at the next online open.
        b.on("/api/Govbuy/addEndOfGovbuyOrder", p -> {
            JsonObject e = Health.find(elders, "oldman_id", p.get("oldman_id"));
            JsonObject item = item(store, p.get("service_item_id"));
            if (e == null || item == null) return Backend.error(400, "老人或服务项目不存在");
            JsonObject o = newOrder(orders.size(), e, item, p.get("user_id"), 3);
            o.addProperty("start_service_time", p.get("start_service_time"));
            o.addProperty("end_service_time", p.get("end_service_time"));
            o.addProperty("lon", p.get("lon"));
            o.addProperty("lat", p.get("lat"));
            orders.add(o);
            return Backend.ok("离线订单已上传", null);
        });

        // A photo slot of an order, filled with an uploaded file.
        b.on("/api/Govbuy/editGovbuyOrder", p -> {
            JsonObject o = Health.find(orders, "id", p.get("buy_id"));
            if (o == null) return Backend.error(400, "订单不存在");
            if (!uploaded(store, p.get("photo_id"))) return Backend.error(400, "照片不存在");
            if (!o.has("photos")) o.add("photos", new JsonObject());
            o.getAsJsonObject("photos").addProperty(p.get("position"), p.get("photo_id"));
            return Backend.ok("照片已保存", null);
        });

        b.on("/api/Govbuy/getExceptionOrder", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("gov_error_orders")) {
                if (el.getAsJsonObject().get("user_id").getAsString().equals(p.get("user_id"))) list.add(el);
            }
            return Backend.ok("获取成功", listOf(list));
        });

        b.on("/api/Govbuy/appealGovOrder", p -> {
            JsonObject o = Health.find(store.getAsJsonArray("gov_error_orders"), "id", p.get("appeal_id"));
            if (o == null || !o.get("is_appeal").getAsString().equals("1")) return Backend.error(400, "该订单不能申诉");
            o.addProperty("is_appeal", "2");
            o.addProperty("appeal_time", now());
            o.addProperty("content", p.get("content"));
            o.addProperty("photo", p.containsKey("photo") ? p.get("photo") : "");
            o.addProperty("is_pass", "0");
            return Backend.ok("申诉已提交", null);
        });

        // The settlement account: the staff member's months (status "1" to sign, "2" settled).
        b.on("/api/Govbuy/getUnsettledInfoByUserId", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("gov_accounts")) {
                if (el.getAsJsonObject().get("user_id").getAsString().equals(p.get("user_id"))) list.add(el);
            }
            return Backend.ok("获取成功", listOf(list));
        });

        b.on("/api/Govbuy/getUserAccountLogByYear", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement el : store.getAsJsonArray("gov_account_log")) {
                JsonObject r = el.getAsJsonObject();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(r.get("add_time").getAsLong() * 1000);
                if (r.get("user_id").getAsString().equals(p.get("user_id")) && String.valueOf(c.get(Calendar.YEAR)).equals(p.get("year"))) list.add(r);
            }
            return Backend.ok("获取成功", listOf(list));
        });

        // Signing a month settles it: the signature is kept and the month's money enters the log.
        b.on("/api/Govbuy/settlementSign", p -> {
            JsonObject m = Health.find(store.getAsJsonArray("gov_accounts"), "id", p.get("id"));
            if (m == null || !m.get("status").getAsString().equals("1")) return Backend.error(400, "该月不能结算");
            if (!uploaded(store, p.get("photo_id"))) return Backend.error(400, "签名不存在");
            m.addProperty("status", "2");
            m.addProperty("sign_photo_id", p.get("photo_id"));
            JsonObject r = new JsonObject();
            r.add("user_id", m.get("user_id"));
            r.addProperty("add_time", now());
            r.add("money", m.get("money"));
            store.getAsJsonArray("gov_account_log").add(r);
            return Backend.ok("结算成功", null);
        });
    }

    /** Whether the file id names a file uploaded through DO_UPLOAD (Uploads). */
    private static boolean uploaded(JsonObject store, String fileId) {
        return store.has("uploads") && Health.find(store.getAsJsonArray("uploads"), "file_id", fileId) != null;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JsonObject item(JsonObject store, String id) {
        for (JsonElement c : store.getAsJsonArray("gov_items")) {
            JsonObject item = Health.find(c.getAsJsonObject().getAsJsonArray("data"), "id", id);
            if (item != null) return item;
        }
        return null;
    }

    private static JsonObject newOrder(int count, JsonObject elder, JsonObject item, String userId, int status) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(601 + count);
        o.addProperty("id", id);
        o.addProperty("order_id", id);
        o.addProperty("order_card", "GB" + id);
        o.addProperty("order_status", status);
        o.addProperty("user_id", userId);
        o.add("oldman_id", elder.get("oldman_id"));
        o.add("oldman_name", elder.get("name"));
        o.add("photo_path", elder.get("photo_path"));
        o.add("address", elder.get("now_address"));
        o.add("service_item_id", item.get("id"));
        o.add("service_item_name", item.get("name"));
        o.addProperty("add_time", now());
        return o;
    }
}
