/*
 * Backend stand-in, hospital escorts: the escort's orders, each moved stage by stage (with each
 * stage's time) by the escort it belongs to, taken while waiting or being transferred, and handed
 * to another escort; ratings of the ordering account, stored and counted; the escort's income
 * (credited when an order ends), withdrawals, income flow and notices.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;

class Escort {
    /** The stage steps: path, status before, status after, the time field stamped. */
    static final String[][] STEPS = {
            {"rushOldmanLocus", "1", "2", "go_to_server_time"},
            {"rushHospital", "2", "3", "start_server_time"},
            {"arriveHospital", "3", "4", "arrive_hospital_time"},
            {"leaveHospital", "4", "5", "leave_hospital_time"},
            {"arriveOldmanHome", "5", "6", "back_oldman_home"},
            {"endOrder", "6", "7", "accomplish_time"},
    };

    static void register(Backend b) {
        JsonArray orders = b.store.getAsJsonArray("pkb_orders");
        JsonArray users = b.store.getAsJsonArray("pkb_users");
        JsonArray evaluates = b.store.getAsJsonArray("pkb_evaluates");
        JsonArray notices = b.store.getAsJsonArray("pkb_notices");
        JsonArray flows = b.store.getAsJsonArray("pkb_flows");
        // The mini-app's message server (an outside platform): keeps the order ids it is told of.
        JsonArray told = new JsonArray();
        b.store.add("miniapp_messages", told);
        b.onUnsigned("/api/v1/send/send_template_msg_server_receive", p -> {
            told.add(p.get("id"));
            return Backend.ok("发送成功", null);
        });

        b.on("/api/appusers/getOrderInfo", p -> {
            JsonObject o = find(orders, p.get("order_id"));
            return o == null ? Backend.error(400, "订单不存在") : Backend.ok("获取成功", o);
        });
        b.on("/api/appusers/getOrderList", p -> {
            JsonArray list = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (str(orders.get(i), "user_id").equals(p.get("user_id"))) list.add(orders.get(i));
            }
            return Backend.ok("获取成功", list("list", list));
        });
        for (String[] step : STEPS) {
            b.on("/api/appusers/" + step[0], p -> {
                JsonObject o = find(orders, p.get("order_id"));
                if (o == null) return Backend.error(400, "订单不存在");
                if (!str(o, "user_id").equals(p.get("user_id"))) return Backend.error(400, "不是您的订单");
                if (!str(o, "oreder_status").equals(step[1])) return Backend.error(400, "订单状态已变更");
                o.addProperty("oreder_status", Integer.parseInt(step[2]));
                o.addProperty(step[3], now());
                if (step[2].equals("7")) {
                    JsonObject u = find(users, p.get("user_id"));
                    double money = u.get("money").getAsDouble() + o.get("total_money").getAsDouble();
                    u.addProperty("money", String.format(Locale.US, "%.2f", money));
                    flows.add(flow(p.get("user_id"), o.get("total_money").getAsString(), "订单收入 " + str(o, "order_num")));
                }
                return Backend.ok("操作成功", null);
            });
        }
        b.on("/api/appusers/receiveOrder", p -> {
            JsonObject o = find(orders, p.get("order_id"));
            if (o == null) return Backend.error(400, "订单不存在");
            int status = o.get("oreder_status").getAsInt();
            // A waiting order goes to whoever takes it first; a transferred one only to its new escort.
            if (status != 10 && !(status == 11 && str(o, "user_id").equals(p.get("user_id")))) {
                return Backend.error(400, "订单已被接走");
            }
            o.addProperty("user_id", p.get("user_id"));
            o.addProperty("oreder_status", 1);
            return Backend.ok("接单成功", null);
        });
        b.on("/api/appusers/getUserChange", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement u : users) if (!str(u, "id").equals(p.get("user_id"))) list.add(brief(u));
            return Backend.ok("获取成功", list("list", list));
        });
        b.on("/api/appusers/getMiniUser", p -> {
            JsonArray list = new JsonArray();
            String k = p.get("keyword");
            for (JsonElement u : users) {
                if (!str(u, "id").equals(p.get("user_id")) && (str(u, "name").contains(k) || str(u, "phone").contains(k))) list.add(brief(u));
            }
            return Backend.ok("获取成功", list("list", list));
        });
        b.on("/api/appusers/changeOrderUser", p -> {
            JsonObject o = find(orders, p.get("order_id"));
            if (o == null) return Backend.error(400, "订单不存在");
            if (!str(o, "user_id").equals(p.get("user_id")) || o.get("oreder_status").getAsInt() != 1) {
                return Backend.error(400, "该订单不能转单");
            }
            JsonObject to = find(users, p.get("change_user_id"));
            if (to == null || p.get("change_user_id").equals(p.get("user_id"))) return Backend.error(400, "陪护员不存在");
            o.addProperty("user_id", p.get("change_user_id"));
            o.addProperty("oreder_status", 11);
            notices.add(notice(p.get("change_user_id"), 2, "订单 " + str(o, "order_num") + " 转给了您，请接单"));
            return Backend.ok("转单成功", null);
        });
        b.on("/api/Appusers/getOldmanEvaluate", p -> {
            JsonArray list = new JsonArray();
            int[] levels = new int[4];
            for (JsonElement e : evaluates) {
                if (str(e, "user_account_id").equals(p.get("user_account_id"))) {
                    list.add(e);
                    levels[e.getAsJsonObject().get("evaluate_level").getAsInt()]++;
                }
            }
            JsonObject data = list("list", list);
            for (int i = 1; i <= 3; i++) data.addProperty("level" + i, levels[i]);
            return Backend.ok("获取成功", data);
        });
        b.on("/api/Appusers/evaluateOrder", p -> {
            JsonObject o = find(orders, p.get("order_id"));
            if (o == null || o.get("oreder_status").getAsInt() != 7) return Backend.error(400, "订单未完成");
            if (!o.get("evaluate_id").isJsonNull()) return Backend.error(400, "已评价");
            int level = Integer.parseInt(p.get("level"));
            if (level < 1 || level > 3) return Backend.error(400, "评价等级错误");
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(evaluates.size() + 1));
            e.addProperty("user_account_id", str(o, "user_account_id"));
            e.addProperty("order_id", p.get("order_id"));
            e.addProperty("evaluate_level", level);
            e.addProperty("evaluate_content", p.get("content"));
            e.addProperty("add_time", Long.parseLong(now()));
            evaluates.add(e);
            o.addProperty("evaluate_id", e.get("id").getAsString());
            return Backend.ok("评价成功", null);
        });
        b.on("/api/Appusers/getUserCount", p -> {
            JsonObject u = find(users, p.get("user_id"));
            if (u == null) return Backend.error(400, "陪护员不存在");
            int count = 0;
            for (JsonElement o : orders) {
                if (str(o, "user_id").equals(p.get("user_id")) && o.getAsJsonObject().get("oreder_status").getAsInt() == 7) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("money", str(u, "money"));
            data.addProperty("count", String.valueOf(count));
            return Backend.ok("获取成功", data);
        });
        b.on("/api/Appusers/getNoticeList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement n : notices) {
                if (str(n, "user_id").equals(p.get("user_id")) || str(n, "user_id").equals("0")) list.add(n);
            }
            return Backend.ok("获取成功", list("list", list));
        });
        b.on("/api/Appusers/getAccountFlow", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement f : flows) if (str(f, "user_id").equals(p.get("user_id"))) list.add(f);
            return Backend.ok("获取成功", list("list", list));
        });
        b.on("/api/Appusers/applyWithdraw", p -> {
            JsonObject u = find(users, p.get("user_id"));
            double money;
            try {
                money = Double.parseDouble(p.get("money"));
            } catch (NumberFormatException e) {
                return Backend.error(400, "请输入提现金额");
            }
            if (money <= 0) return Backend.error(400, "请输入提现金额");
            double balance = u.get("money").getAsDouble();
            if (money > balance) return Backend.error(400, "余额不足");
            u.addProperty("money", String.format(Locale.US, "%.2f", balance - money));
            flows.add(flow(p.get("user_id"), String.format(Locale.US, "-%.2f", money), "提现"));
            return Backend.ok("提现申请已提交", null);
        });
        // The escort's position, which JieDanActivity may report.
        b.on("/api/Appusers/updateUserGPS", p -> {
            JsonObject u = find(users, p.get("user_id"));
            if (u == null) return Backend.error(400, "陪护员不存在");
            u.addProperty("lon", p.get("lon"));
            u.addProperty("lat", p.get("lat"));
            return Backend.ok("更新成功", null);
        });
    }

    static JsonObject find(JsonArray a, String id) {
        for (JsonElement e : a) if (str(e, "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v instanceof JsonNull ? "" : v.getAsString();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static JsonObject list(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        return data;
    }

    static JsonObject brief(JsonElement u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "phone"}) o.addProperty(k, str(u, k));
        return o;
    }

    static JsonObject flow(String userId, String money, String type) {
        JsonObject f = new JsonObject();
        f.addProperty("user_id", userId);
        f.addProperty("money", money);
        f.addProperty("type", type);
        f.addProperty("add_time", now());
        return f;
    }

    static JsonObject notice(String userId, int type, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", userId);
        n.addProperty("msg_type", type);
        n.addProperty("content", content);
        n.addProperty("add_time", now());
        return n;
    }
}
