/*
 * Backend stand-in, home care beds: the staff member's bound elders, the bed service items, the
 * bed orders and their status changes (start, finish with or without the elder's balance, cancel),
 * the elders' home GPS and the organisation's GPS range, the dashboard counts, the elder's and the
 * organisation's balances and their recharge, the staff account (hours, records, monthly
 * settlements signed with an uploaded signature), the bed applications (collect, sign a set meal,
 * reform), set meals, the elders' cameras, the abnormal events (handle, cancel, close), and the
 * Gulou hosts' settled local orders. State is kept in the store's "bed_*" keys.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

class Bed {

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray elders = store.getAsJsonArray("elders");
        JsonArray bound = store.getAsJsonArray("bed_elders");
        JsonObject balances = store.getAsJsonObject("bed_balances");
        JsonArray services = store.getAsJsonArray("bed_services");
        JsonArray orders = store.getAsJsonArray("bed_orders");
        JsonArray settlements = store.getAsJsonArray("bed_settlements");
        JsonArray applies = store.getAsJsonArray("bed_applies");
        JsonArray setmeals = store.getAsJsonArray("bed_setmeals");
        JsonArray abnormal = store.getAsJsonArray("bed_abnormal");
        store.add("bed_collected", new JsonArray());
        store.add("bed_reforms", new JsonArray());
        Uploads.register(b);

        // The elder by card number or by id card, with the family account's two balances.
        b.on("/api/oldman/getOldmanCardInfo", p -> {
            JsonObject e = Health.find(elders, "card_num", p.get("card"));
            if (e == null) e = Health.find(elders, "id_card", p.get("card"));
            if (e == null) return Backend.error(404, "未找到该卡对应的老人");
            JsonObject d = Health.cardInfo(e);
            d.add("family_account_info", balance(balances, e.get("oldman_id").getAsString()));
            return Backend.ok("获取成功", d);
        });

        b.on("/api/service/getGpsRange", p -> {
            JsonObject d = new JsonObject();
            d.add("range", store.getAsJsonObject("bed_gps_range").get(p.get("service_id")));
            return d.get("range") == null ? Backend.error(404, "未设置服务范围") : Backend.ok("获取成功", d);
        });
        b.on("/api/user/checkUserPower", p -> store.getAsJsonArray("bed_gps_users").contains(new com.google.gson.JsonPrimitive(p.get("user_id")))
                ? Backend.ok("有权限", null) : Backend.error(403, "没有权限"));

        b.on("/api/order/getSerivceItemList", p -> list(services));

        b.on("/api/Homebed/getHomeBindList", p -> list(boundElders(elders, bound, p.get("user_id"))));
        b.on("/api/oldman/getAllOldmanInfo", p -> list(boundElders(elders, bound, p.get("user_id"))));

        b.on("/api/oldman/getOldmanGps", p -> {
            JsonObject e = Health.find(elders, "oldman_id", p.get("oldman_id"));
            if (e == null) return Backend.error(404, "老人不存在");
            JsonObject d = new JsonObject();
            d.add("lat", e.get("lat"));
            d.add("lon", e.get("lon"));
            return Backend.ok("获取成功", d);
        });
        b.on("/api/oldman/saveOldmanGps", p -> {
            JsonObject e = Health.find(elders, "oldman_id", p.get("oldman_id"));
            if (e == null) return Backend.error(404, "老人不存在");
            e.addProperty("lat", p.get("lat"));
            e.addProperty("lon", p.get("lon"));
            e.addProperty("now_address", p.get("address"));
            return Backend.ok("采集成功", null);
        });

        b.on("/api/Homebed/userStatistics", p -> {
            String user = p.get("user_id");
            long today = startOfToday();
            int sum = 0, todaySum = 0, wait = 0;
            Set<String> served = new HashSet<>();
            for (JsonElement el : orders) {
                JsonObject o = el.getAsJsonObject();
                if (!o.get("user_id").getAsString().equals(user)) continue;
                sum++;
                if (isToday(o.get("add_time").getAsString(), today)) todaySum++;
                if (o.get("order_status").getAsInt() == 1) wait++;
                String start = o.get("start_service_time").getAsString();
                if (!start.isEmpty() && isToday(start, today)) served.add(o.get("oldman_id").getAsString());
            }
            JsonObject d = new JsonObject();
            d.addProperty("oldman_count", String.valueOf(boundElders(elders, bound, user).size()));
            d.addProperty("order_sum", String.valueOf(sum));
            d.addProperty("today_order_sum", String.valueOf(todaySum));
            d.addProperty("today_serve_oldman_sum", String.valueOf(served.size()));
            d.addProperty("today_wait_order_sum", String.valueOf(wait));
            return Backend.ok("获取成功", d);
        });

        b.on("/api/order/getOrderList", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement el : orders) {
                JsonObject o = el.getAsJsonObject();
                if (!o.get("user_id").getAsString().equals(p.get("user_id"))) continue;
                if (!String.valueOf(o.get("order_status").getAsInt()).equals(p.get("order_status"))) continue;
                JsonObject row = o.deepCopy();
                JsonObject e = Health.find(elders, "oldman_id", o.get("oldman_id").getAsString());
                row.add("oldman_name", e.get("name"));
                row.add("id_card", e.get("id_card"));
                row.add("photo_path", e.get("photo_path"));
                row.add("address", e.get("now_address"));
                row.add("service_item_name", item(services, o.get("service_item_id").getAsString()).get("name"));
                out.add(row);
            }
            return list(out);
        });

        b.on("/api/order/ServiceUserAddOrder", p -> {
            if (Health.find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(404, "老人不存在");
            if (item(services, p.get("service_item_id")) == null) return Backend.error(404, "服务项目不存在");
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject o = new JsonObject();
            o.addProperty("order_card", String.format("B%04d", orders.size() + 1));
            o.addProperty("user_id", p.get("user_id"));
            o.addProperty("oldman_id", p.get("oldman_id"));
            o.addProperty("service_item_id", p.get("service_item_id"));
            o.addProperty("order_status", 2);
            o.addProperty("add_time", now);
            o.addProperty("start_service_time", now);
            o.addProperty("end_service_time", "");
            o.addProperty("cancel_service_time", "");
            o.addProperty("note", "");
            o.addProperty("address", p.get("address"));
            o.addProperty("lat", p.get("lat"));
            o.addProperty("lon", p.get("lon"));
            orders.add(o);
            return Backend.ok("服务已开始", null);
        });

        b.on("/api/order/updateOrderStatus", p -> {
            JsonObject o = null;
            for (JsonElement el : orders) {
                if (el.getAsJsonObject().get("order_card").getAsString().equals(p.get("order_card"))) o = el.getAsJsonObject();
            }
            if (o == null) return Backend.error(404, "订单不存在");
            int from = o.get("order_status").getAsInt();
            int to = Integer.parseInt(p.get("order_status"));
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            if (to == 2 && from == 1) {
                o.addProperty("start_service_time", now);
            } else if (to == 3 && from == 2) {
                if ("1".equals(p.get("is_balance"))) {
                    JsonObject item = item(services, o.get("service_item_id").getAsString());
                    if (!pay(balances, o.get("oldman_id").getAsString(), item.get("price").getAsString(), "0")) {
                        return Backend.error(400, "老人账户余额不足");
                    }
                }
                o.addProperty("end_service_time", now);
            } else if (to == 4 && (from == 1 || from == 2)) {
                o.addProperty("cancel_service_time", now);
                o.addProperty("note", p.get("note"));
            } else {
                return Backend.error(400, "订单状态不允许此操作");
            }
            o.addProperty("order_status", to);
            return Backend.ok(to == 2 ? "服务已开始" : to == 3 ? "服务已完成" : "订单已取消", null);
        });

        b.on("/api/Familyoldmanaccount/getFamilyOldmanAccount", p -> Backend.ok("获取成功", balance(balances, p.get("oldman_id"))));
        b.on("/api/Homebed/rechargeAccount", p -> {
            JsonObject a = balance(balances, p.get("oldman_id"));
            BigDecimal oldman = new BigDecimal(p.get("oldman_money"));
            BigDecimal service = new BigDecimal(p.get("service_money"));
            if (oldman.signum() < 0 || service.signum() < 0 || oldman.add(service).signum() == 0) return Backend.error(400, "充值金额错误");
            a.addProperty("oldman_balance", money(new BigDecimal(a.get("oldman_balance").getAsString()).add(oldman)));
            a.addProperty("service_balance", money(new BigDecimal(a.get("service_balance").getAsString()).add(service)));
            balances.add(p.get("oldman_id"), a);
            // The elder's own money is also what the card pays meals and services with.
            JsonObject elder = Health.find(elders, "oldman_id", p.get("oldman_id"));
            if (elder != null) Sales.debit(elder, oldman.negate());
            return Backend.ok("成功", null);
        });

        // Gulou: one settled item of a local order, paid from the balances (is_balance=1) or in cash.
        b.on("/api/order/addHomebedOrder", p -> {
            JsonObject item = item(services, p.get("service_item_id"));
            if (item == null) return Backend.error(404, "服务项目不存在");
            if ("1".equals(p.get("is_balance")) && !pay(balances, p.get("oldman_id"), item.get("price").getAsString(), item.get("service_price").getAsString())) {
                return Backend.error(400, "余额不足");
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_card", String.format("B%04d", orders.size() + 1));
            o.addProperty("user_id", p.get("user_id"));
            o.addProperty("oldman_id", p.get("oldman_id"));
            o.addProperty("service_item_id", p.get("service_item_id"));
            o.addProperty("order_status", 3);
            o.addProperty("add_time", p.get("service_start_time"));
            o.addProperty("start_service_time", p.get("service_start_time"));
            o.addProperty("end_service_time", p.get("service_end_time"));
            o.addProperty("cancel_service_time", "");
            o.addProperty("note", p.get("note"));
            o.addProperty("is_balance", p.get("is_balance"));
            orders.add(o);
            return Backend.ok("结算成功", null);
        });

        // The staff account: hours of the finished orders, the records of a span, the monthly settlements.
        b.on("/api/user/getServiceUserFamilyAccount", p -> {
            long seconds = 0, last = 0;
            for (JsonObject o : finished(orders, p.get("user_id"))) {
                long end = Long.parseLong(o.get("end_service_time").getAsString());
                seconds += end - Long.parseLong(o.get("start_service_time").getAsString());
                last = Math.max(last, end);
            }
            JsonObject d = new JsonObject();
            d.addProperty("hours", new BigDecimal(seconds).divide(new BigDecimal(3600), 1, BigDecimal.ROUND_HALF_UP).toPlainString());
            d.addProperty("upd_time", String.valueOf(last));
            return Backend.ok("获取成功", d);
        });
        b.on("/api/user/getServiceUserFamilyAccountLog", p -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            long from = f.parse(p.get("startDate")).getTime() / 1000;
            long to = f.parse(p.get("endDate")).getTime() / 1000 + 24 * 3600;
            JsonArray out = new JsonArray();
            for (JsonObject o : finished(orders, p.get("user_id"))) {
                long end = Long.parseLong(o.get("end_service_time").getAsString());
                if (end < from || end >= to) continue;
                JsonObject r = new JsonObject();
                r.addProperty("add_time", String.valueOf(end));
                r.add("money", item(services, o.get("service_item_id").getAsString()).get("service_price"));
                out.add(r);
            }
            return list(out);
        });
        b.on("/api/order/getSettlementOrderList", p -> list(mine(settlements, p.get("user_id"))));
        b.on("/api/order/updateSettlementOrderStatus", p -> {
            JsonObject s = Health.find(settlements, "id", p.get("id"));
            if (s == null) return Backend.error(404, "结算单不存在");
            if (!"1".equals(s.get("status").getAsString())) return Backend.error(400, "该月已结算");
            if (!Uploads.exists(b, p.get("photo_id"))) return Backend.error(400, "请上传签名");
            s.addProperty("status", "2");
            s.addProperty("photo_id", p.get("photo_id"));
            return Backend.ok("结算成功", null);
        });

        // Applications: collect, sign a set meal, reform.
        b.on("/api/Homebed/getOldmanProcessList", p -> list(mine(applies, p.get("user_id"))));
        b.on("/api/Homebed/collectOldmanInfo", p -> {
            JsonObject a = Health.find(applies, "oldman_id", p.get("oldman_id"));
            if (a == null) return Backend.error(404, "没有该老人的申请");
            store.getAsJsonArray("bed_collected").add(JsonParser.parseString(new com.google.gson.Gson().toJson(p)));
            a.addProperty("oldman_name", p.get("name"));
            a.addProperty("address", p.get("address"));
            a.addProperty("collect_flag", 2);
            return Backend.ok("采集成功", null);
        });
        b.on("/api/Homebed/getSetmealList", p -> list(mine(setmeals, "service_id", p.get("service_id"))));
        b.on("/api/homebed/getVocationItemList", p -> list(store.getAsJsonArray("bed_vocation_items")));
        b.on("/api/Homebed/addSetmeal", p -> {
            JsonArray items = JsonParser.parseString(new String(Base64.getDecoder().decode(p.get("content")), StandardCharsets.UTF_8)).getAsJsonArray();
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(setmeals.size() + 1));
            m.addProperty("service_id", p.get("service_id"));
            m.addProperty("name", p.get("name"));
            m.addProperty("cycle", p.get("cycle"));
            m.addProperty("note", p.get("note"));
            m.add("items", items);
            setmeals.add(m);
            return Backend.ok("创建成功", null);
        });
        b.on("/api/Homebed/addSign", p -> {
            JsonObject a = Health.find(applies, "oldman_id", p.get("oldman_id"));
            if (a == null) return Backend.error(404, "没有该老人的申请");
            if (Health.find(setmeals, "id", p.get("setmeal_id")) == null) return Backend.error(404, "套餐不存在");
            a.addProperty("setmeal_id", p.get("setmeal_id"));
            a.addProperty("sign_flag", 2);
            return Backend.ok("签约成功", null);
        });
        b.on("/api/Homebed/installEquipment", p -> {
            JsonObject a = Health.find(applies, "oldman_id", p.get("oldman_id"));
            if (a == null) return Backend.error(404, "没有该老人的申请");
            if (!Uploads.exists(b, p.get("photo_ids"))) return Backend.error(400, "请上传见证照片");
            store.getAsJsonArray("bed_reforms").add(JsonParser.parseString(new com.google.gson.Gson().toJson(p)));
            a.addProperty("reform_flag", 2);
            return Backend.ok("提交成功", null);
        });

        b.on("/api/Homebed/getOldmanCamera", p -> {
            JsonObject e = Health.find(bound, "oldman_id", p.get("oldman_id"));
            if (e == null || !e.has("camera")) return Backend.error(404, "该老人没有绑定摄像头");
            return Backend.ok("获取成功", e.get("camera"));
        });

        // Abnormal events: 1 new, 2 handled, 3 closed, 4 cancelled.
        b.on("/api/Oldmanbed/getAbnormalList", p -> list(mine(abnormal, p.get("user_id"))));
        b.on("/api/Oldmanbed/handleAbnormalEvent", p -> move(abnormal, p.get("order_id"), "1", "2", "已开始处理"));
        b.on("/api/Oldmanbed/cancelAbnormalEvent", p -> move(abnormal, p.get("order_id"), "1", "4", "已取消"));
        b.on("/api/Oldmanbed/endAbnormalEvent", p -> {
            for (String id : p.get("photos").split(",")) {
                if (!Uploads.exists(b, id)) return Backend.error(400, "照片不存在");
            }
            JsonObject reply = move(abnormal, p.get("order_id"), "2", "3", "处理完成");
            if (reply.get("code").getAsInt() == 200) {
                JsonObject e = Health.find(abnormal, "id", p.get("order_id"));
                e.addProperty("result", p.get("result"));
                e.addProperty("photos", p.get("photos"));
            }
            return reply;
        });
    }

    private static JsonObject move(JsonArray events, String id, String from, String to, String msg) {
        JsonObject e = Health.find(events, "id", id);
        if (e == null) return Backend.error(404, "事件不存在");
        if (!e.get("status").getAsString().equals(from)) return Backend.error(400, "事件状态不允许此操作");
        e.addProperty("status", to);
        return Backend.ok(msg, null);
    }

    private static JsonObject list(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        return Backend.ok("获取成功", d);
    }

    private static JsonArray mine(JsonArray all, String user) {
        return mine(all, "user_id", user);
    }

    private static JsonArray mine(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    private static JsonArray boundElders(JsonArray elders, JsonArray bound, String user) {
        JsonArray out = new JsonArray();
        for (JsonElement el : mine(bound, user)) {
            JsonObject e = Health.find(elders, "oldman_id", el.getAsJsonObject().get("oldman_id").getAsString());
            JsonObject row = new JsonObject();
            row.add("oldman_id", e.get("oldman_id"));
            row.add("name", e.get("name"));
            row.add("id_card", e.get("id_card"));
            row.add("photo_path", e.get("photo_path"));
            row.add("address", e.get("now_address"));
            row.add("lat", e.get("lat"));
            row.add("lon", e.get("lon"));
            row.add("binding_type", el.getAsJsonObject().get("binding_type"));
            out.add(row);
        }
        return out;
    }

    private static java.util.List<JsonObject> finished(JsonArray orders, String user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement el : mine(orders, user)) {
            if (el.getAsJsonObject().get("order_status").getAsInt() == 3) out.add(el.getAsJsonObject());
        }
        return out;
    }

    static JsonObject item(JsonArray categories, String id) {
        for (JsonElement c : categories) {
            JsonObject i = Health.find(c.getAsJsonObject().getAsJsonArray("data"), "id", id);
            if (i != null) return i;
        }
        return null;
    }

    private static JsonObject balance(JsonObject balances, String oldmanId) {
        JsonObject a = balances.getAsJsonObject(oldmanId);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("oldman_balance", "0.00");
            a.addProperty("service_balance", "0.00");
        }
        return a;
    }

    /** Takes the two prices from the elder's and the organisation's balance; false, taking nothing, if one is short. */
    private static boolean pay(JsonObject balances, String oldmanId, String oldmanPrice, String servicePrice) {
        JsonObject a = balance(balances, oldmanId);
        BigDecimal oldman = new BigDecimal(a.get("oldman_balance").getAsString()).subtract(new BigDecimal(oldmanPrice));
        BigDecimal service = new BigDecimal(a.get("service_balance").getAsString()).subtract(new BigDecimal(servicePrice));
        if (oldman.signum() < 0 || service.signum() < 0) return false;
        a.addProperty("oldman_balance", money(oldman));
        a.addProperty("service_balance", money(service));
        balances.add(oldmanId, a);
        return true;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static boolean isToday(String epochSeconds, long startOfToday) {
        long t = Long.parseLong(epochSeconds);
        return t >= startOfToday && t < startOfToday + 24 * 3600;
    }

    private static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
