/*
 * Backend stand-in, the program's start and the staff member's own screens: the staff login
 * (user and password in stubs/data/start.json), the service orders of a staff member by status
 * with return, cancel, receive, start and finish moving them (the photos and voice note they are
 * finished with kept on the order), the attendance shifts with their check-ins and check-outs, the
 * elders' watch positions and enclosures, and the supply chain's products and orders. State is
 * kept in the store's "staff", "service_orders", "attendance_*", "watch*" and "gyl_*" keys.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class Start {
    static final String[] GYL_STATUS = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray staff = store.getAsJsonArray("staff");
        JsonArray orders = store.getAsJsonArray("service_orders");
        JsonArray shifts = store.getAsJsonArray("attendance_shifts");
        JsonArray records = store.getAsJsonArray("attendance_records");
        JsonArray watches = store.getAsJsonArray("watches");
        JsonObject ranges = store.getAsJsonObject("watch_ranges");
        JsonArray products = store.getAsJsonArray("gyl_products");
        JsonArray gylOrders = store.getAsJsonArray("gyl_orders");

        b.on("/api/user/login", p -> {
            for (JsonElement e : staff) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("username").getAsString().equals(p.get("username")) && s.get("password").getAsString().equals(p.get("password"))) {
                    JsonObject d = s.deepCopy();
                    d.remove("username");
                    d.remove("password");
                    return Backend.ok("登录成功", d);
                }
            }
            return Backend.error(400, "账号或密码错误");
        });

        // The bed orders (GET_BED_ORDER) share this path; a request without service_status is theirs.
        Backend.HeaderRoute bedOrders = b.route("/api/order/getOrderList");
        b.on("/api/order/getOrderList", p -> {
            if (p.get("service_status") == null) {
                return bedOrders == null ? Backend.error(404, "not found") : bedOrders.answer(p, null);
            }
            String user = p.get("user_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (!offeredTo(o, user) || !("," + p.get("service_status") + ",").contains("," + o.get("service_status").getAsString() + ",")) continue;
                JsonObject row = o.deepCopy();
                String receiver = o.get("receiver").getAsString();
                row.addProperty("order_is_service", !receiver.isEmpty() && !receiver.equals(user) ? 1 : 0);
                list.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            return Backend.ok("获取成功", d);
        });

        b.on("/api/order/getInfo", p -> {
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("order_card").getAsString().equals(p.get("order_card"))) return Backend.ok("获取成功", o);
            }
            return Backend.error(404, "订单不存在");
        });

        b.on("/api/order/returnOrder", p -> close(orders, p, "4", "return_content", "订单已退回"));
        b.on("/api/order/cancelOrder", p -> close(orders, p, "5", "cancel_content", "订单已取消"));

        b.on("/api/order/startReceiveOrder", p -> {
            JsonObject o = mine(orders, p);
            if (o == null) return Backend.error(404, "订单不存在");
            if (!o.get("receiver").getAsString().isEmpty()) return Backend.error(400, "该订单已被接单");
            if (!o.get("service_status").getAsString().equals("1")) return Backend.error(400, "订单状态不能接单");
            o.addProperty("receiver", p.get("user_id"));
            o.addProperty("service_status", "2");
            o.addProperty("start_time", now());
            return Backend.ok("接单成功，服务开始", null);
        });

        b.on("/api/order/serviceOrder", p -> {
            JsonObject o = mine(orders, p);
            if (o == null) return Backend.error(404, "订单不存在");
            String status = o.get("service_status").getAsString();
            // 10: an app order that its receiver has received and not yet started.
            if (!status.equals("1") && !(status.equals("10") && o.get("receiver").getAsString().equals(p.get("user_id")))) {
                return Backend.error(400, "订单状态不能开始服务");
            }
            o.addProperty("receiver", p.get("user_id"));
            o.addProperty("service_status", "2");
            o.addProperty("start_time", now());
            o.addProperty("start_lat", p.get("lat"));
            o.addProperty("start_lon", p.get("lon"));
            return Backend.ok("服务开始", null);
        });

        b.on("/api/order/serviceOver", p -> {
            JsonObject o = mine(orders, p);
            if (o == null) return Backend.error(404, "订单不存在");
            if (!o.get("service_status").getAsString().equals("2") || !o.get("receiver").getAsString().equals(p.get("user_id"))) {
                return Backend.error(400, "订单不在服务中");
            }
            if (!p.get("voice_id").isEmpty() && !Uploads.exists(b, p.get("voice_id"))) return Backend.error(400, "语音不存在");
            JsonArray photos = new JsonArray();
            for (String id : p.get("photo_ids").split(",")) {
                if (id.isEmpty()) continue;
                if (!Uploads.exists(b, id)) return Backend.error(400, "照片不存在");
                JsonObject photo = new JsonObject();
                photo.addProperty("id", id);
                photo.addProperty("url", Rehab.path(b.store.getAsJsonArray("uploads"), id));
                photos.add(photo);
            }
            String end = now();
            o.addProperty("service_status", "3");
            o.addProperty("end_time", end);
            long minutes = (parse(end).getTime() - parse(o.get("start_time").getAsString()).getTime()) / 60000;
            o.addProperty("spend_time", minutes + "分钟");
            o.add("photos", photos);
            o.addProperty("voice_id", p.get("voice_id"));
            return Backend.ok("服务完成", null);
        });

        b.on("/api/Attendance/workTime", p -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonArray out = new JsonArray();
            for (JsonElement e : shifts) {
                JsonObject s = e.getAsJsonObject();
                if (!s.get("user_id").getAsString().equals(p.get("user_id")) || !s.get("weeks").getAsString().contains(p.get("week"))) continue;
                JsonObject row = new JsonObject();
                row.add("id", s.get("id"));
                row.add("work_time", s.get("work_time"));
                row.addProperty("state", 0);
                for (JsonElement r : records) {
                    JsonObject in = r.getAsJsonObject();
                    if (in.get("state").getAsString().equals("1") && in.get("attendance_user_id").getAsString().equals(s.get("id").getAsString())
                            && in.get("record_time").getAsString().startsWith(today)) {
                        row.addProperty("state", in.get("out").getAsBoolean() ? 2 : 1);
                        row.add("record_id", in.get("id"));
                    }
                }
                out.add(row);
            }
            return Backend.ok("获取成功", out);
        });

        b.on("/api/Attendance/setWorkRecord", p -> {
            double lat, lon;
            try {
                lat = Double.parseDouble(p.get("lat"));
                lon = Double.parseDouble(p.get("lon"));
            } catch (NumberFormatException e) {
                return Backend.error(400, "未获取到定位，无法打卡");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(records.size() + 1));
            r.addProperty("user_id", p.get("user_id"));
            r.addProperty("attendance_user_id", p.get("attendance_user_id"));
            r.addProperty("state", p.get("state"));
            r.addProperty("record_time", p.get("record_time"));
            r.addProperty("record_week", p.get("record_week"));
            r.addProperty("note", p.get("note"));
            r.addProperty("address", String.format("北纬%.4f 东经%.4f", lat, lon));
            if (p.get("state").equals("1")) {
                for (JsonElement e : records) {
                    JsonObject in = e.getAsJsonObject();
                    if (in.get("state").getAsString().equals("1") && in.get("attendance_user_id").getAsString().equals(p.get("attendance_user_id"))
                            && in.get("record_time").getAsString().substring(0, 10).equals(p.get("record_time").substring(0, 10))) {
                        return Backend.error(400, "该班次已签到");
                    }
                }
                r.addProperty("out", false);
            } else {
                JsonObject in = null;
                for (JsonElement e : records) {
                    JsonObject x = e.getAsJsonObject();
                    if (x.get("id").getAsString().equals(p.get("record_id")) && x.get("user_id").getAsString().equals(p.get("user_id"))
                            && x.get("state").getAsString().equals("1") && !x.get("out").getAsBoolean()) in = x;
                }
                if (in == null) return Backend.error(400, "没有签到记录，无法签退");
                in.addProperty("out", true);
            }
            records.add(r);
            JsonObject d = new JsonObject();
            d.addProperty("id", p.get("state").equals("1") ? r.get("id").getAsString() : p.get("record_id"));
            return Backend.ok(p.get("state").equals("1") ? "签到成功" : "签退成功", d);
        });

        b.on("/api/Attendance/getWorkRecord", p -> {
            JsonArray list = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getAsJsonObject().get("user_id").getAsString().equals(p.get("user_id"))) list.add(records.get(i));
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            return Backend.ok("获取成功", d);
        });

        b.on("/api/watch/getServiceGpsRecord", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : watches) {
                JsonObject w = e.getAsJsonObject();
                if (!w.get("service_id").getAsString().equals(p.get("service_id"))) continue;
                JsonObject row = last(w).deepCopy();
                row.add("oldman_id", w.get("oldman_id"));
                row.add("name", w.get("name"));
                out.add(row);
            }
            return Backend.ok("获取成功", out);
        });
        b.on("/api/watch/getOldmanGpsRecord", p -> {
            JsonObject w = watch(watches, p.get("oldman_id"));
            return w == null ? Backend.error(404, "该老人没有绑定手表") : Backend.ok("获取成功", last(w));
        });
        b.on("/api/watch/getOldmanAllGpsRecord", p -> {
            JsonObject w = watch(watches, p.get("oldman_id"));
            return w == null ? Backend.error(404, "该老人没有绑定手表") : Backend.ok("获取成功", w.get("track"));
        });
        b.on("/api/watch/getWatchEnclosure", p -> {
            JsonElement range = ranges.get(p.get("oldman_id"));
            return range == null ? Backend.error(404, "未设置电子围栏") : Backend.ok("获取成功", range);
        });
        b.on("/api/watch/saveWatchEnclosure", p -> {
            if (watch(watches, p.get("oldman_id")) == null) return Backend.error(404, "该老人没有绑定手表");
            double radius;
            try {
                radius = Double.parseDouble(p.get("radius"));
            } catch (NumberFormatException e) {
                radius = 0;
            }
            if (radius <= 0) return Backend.error(400, "围栏半径不正确");
            JsonObject range = new JsonObject();
            range.addProperty("lat", p.get("lat"));
            range.addProperty("lon", p.get("lon"));
            range.addProperty("radius", p.get("radius"));
            ranges.add(p.get("oldman_id"), range);
            return Backend.ok("电子围栏已保存", null);
        });

        b.on("/api/Headbranchorder/getItemList", p -> Backend.ok("获取成功", products));
        b.on("/api/Headbranchorder/submitOrder", p -> {
            String[] ids = p.get("item_ids").split(",");
            String[] nums = p.get("item_nums").split(",");
            if (ids.length != nums.length) return Backend.error(400, "商品数量不正确");
            BigDecimal money = BigDecimal.ZERO;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                JsonObject item = find(products, "id", ids[i]);
                int num = Integer.parseInt(nums[i]);
                if (item == null || num <= 0) return Backend.error(400, "商品不存在或数量不正确");
                money = money.add(item.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
                items.append(items.length() > 0 ? "，" : "").append(item.get("name").getAsString()).append("×").append(num);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(gylOrders.size() + 1));
            o.addProperty("order_sn", "GYL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", gylOrders.size() + 1));
            o.addProperty("service_id", p.get("service_id"));
            o.addProperty("user_id", p.get("user_id"));
            o.addProperty("items", items.toString());
            o.addProperty("money", money.toPlainString());
            gylStatus(o, 1);
            gylOrders.add(o);
            return Backend.ok("下单成功，待支付", o);
        });
        b.on("/api/Headbranchorder/getOrderList", p -> {
            JsonArray out = new JsonArray();
            for (int i = gylOrders.size() - 1; i >= 0; i--) {
                if (gylOrders.get(i).getAsJsonObject().get("service_id").getAsString().equals(p.get("service_id"))) out.add(gylOrders.get(i));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("/api/Headbranchorder/takeItem", p -> {
            JsonObject o = find(gylOrders, "id", p.get("order_id"));
            if (o == null) return Backend.error(404, "订单不存在");
            if (!o.get("status").getAsString().equals("3")) return Backend.error(400, "订单未发货，不能收货");
            gylStatus(o, 4);
            return Backend.ok("已确认收货", null);
        });
        b.on("/api/Headbranchorder/cancel", p -> {
            JsonObject o = find(gylOrders, "id", p.get("order_id"));
            if (o == null) return Backend.error(404, "订单不存在");
            if (!o.get("status").getAsString().equals("1")) return Backend.error(400, "订单已支付，不能取消");
            gylStatus(o, 5);
            return Backend.ok("订单已取消", null);
        });
    }

    private static boolean offeredTo(JsonObject order, String user) {
        for (JsonElement u : order.getAsJsonArray("user_ids")) if (u.getAsString().equals(user)) return true;
        return false;
    }

    /** The order of the request's order_id when it is offered to the request's user. */
    private static JsonObject mine(JsonArray orders, Map<String, String> p) {
        JsonObject o = find(orders, "id", p.get("order_id"));
        return o != null && offeredTo(o, p.get("user_id")) ? o : null;
    }

    /** Returns or cancels an order not yet served, keeping the reason. */
    private static Object close(JsonArray orders, Map<String, String> p, String status, String reason, String msg) {
        JsonObject o = mine(orders, p);
        if (o == null) return Backend.error(404, "订单不存在");
        if (!o.get("service_status").getAsString().equals("1")) return Backend.error(400, "订单已开始服务，不能退回或取消");
        o.addProperty("service_status", status);
        o.addProperty(reason, p.get(reason));
        return Backend.ok(msg, null);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject watch(JsonArray watches, String oldmanId) {
        return find(watches, "oldman_id", oldmanId);
    }

    private static JsonObject last(JsonObject watch) {
        JsonArray track = watch.getAsJsonArray("track");
        return track.get(track.size() - 1).getAsJsonObject();
    }

    private static void gylStatus(JsonObject order, int status) {
        order.addProperty("status", String.valueOf(status));
        order.addProperty("status_name", GYL_STATUS[status]);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Date parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
    }
}
