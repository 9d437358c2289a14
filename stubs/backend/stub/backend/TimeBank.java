/*
 * Backend stand-in, time bank and volunteer management: the time-bank accounts (balance, frozen
 * time, online status), the service orders a volunteer accepts, starts and finishes (a finished
 * order pays its time into the account), exchanges of time for a service's items and their
 * refunds, donations between accounts, the statements these write, the savings records entered
 * for a user, and the staff side's volunteer service records with their history. The savings entry's
 * signatures and photo go through Uploads (DO_UPLOAD).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

class TimeBank {

    static void register(Backend b) {
        JsonObject s = b.store;
        JsonArray users = s.getAsJsonArray("tb_users");
        JsonArray signs = s.getAsJsonArray("tb_signs");
        JsonArray services = s.getAsJsonArray("tb_services");
        JsonArray oldmen = s.getAsJsonArray("tb_oldmen");
        JsonArray orders = s.getAsJsonArray("tb_orders");
        JsonArray exchanges = s.getAsJsonArray("tb_exchanges");
        JsonArray accountLog = s.getAsJsonArray("tb_account_log");
        JsonArray serviceLog = s.getAsJsonArray("tb_service_log");
        JsonArray savings = s.getAsJsonArray("tb_chuxu");
        JsonArray records = s.getAsJsonArray("volunteer_records");

        // ---- accounts ----
        b.on("/api/Volunteertimebank/getVolunteerInfo", p -> {
            JsonObject u = find(users, "id", p.get("user_id"));
            if (u == null) return Backend.error(400, "用户不存在");
            JsonArray serviceTime = new JsonArray();
            for (JsonElement e : filter(signs, o -> str(o, "user_id").equals(p.get("user_id")))) {
                String serviceId = str(e.getAsJsonObject(), "service_id");
                int time = 0;
                for (JsonElement l : filter(serviceLog, o -> str(o, "user_id").equals(p.get("user_id")) && str(o, "service_id").equals(serviceId))) {
                    int n = l.getAsJsonObject().get("time_length").getAsInt();
                    time += l.getAsJsonObject().get("type").getAsInt() == 1 ? n : -n;
                }
                JsonObject row = new JsonObject();
                row.addProperty("service_id", serviceId);
                row.addProperty("service_name", str(e.getAsJsonObject(), "service_name"));
                row.addProperty("time_length", time);
                serviceTime.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("balance", u.get("balance"));
            data.add("freezing_time", u.get("freezing_time"));
            data.add("service_time", serviceTime);
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Volunteertimebank/getOnlineStatus", p -> {
            JsonObject u = find(users, "id", p.get("user_id"));
            if (u == null) return Backend.error(400, "用户不存在");
            JsonObject data = new JsonObject();
            data.add("on_line", u.get("on_line"));
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Volunteertimebank/editOnlineStatus", p -> {
            JsonObject u = find(users, "id", p.get("user_id"));
            if (u == null) return Backend.error(400, "用户不存在");
            int status = Integer.parseInt(p.get("status"));
            if (status != 1 && status != 2) return Backend.error(400, "状态错误");
            u.addProperty("on_line", status);
            return Backend.ok("修改成功", null);
        });

        b.on("/api/Volunteertimebank/volunteerPersonalCount", p -> {
            String user = p.get("user_id");
            JsonObject data = new JsonObject();
            data.addProperty("service_time", sum(filter(accountLog, o -> str(o, "user_id").equals(user) && o.get("type").getAsInt() == 1), "num"));
            data.addProperty("pay_time", sum(filter(accountLog, o -> str(o, "user_id").equals(user) && o.get("type").getAsInt() == 2), "num"));
            data.addProperty("service_order", filter(orders, o -> str(o, "user_id").equals(user) && status(o) >= 2 && status(o) <= 4).size());
            data.addProperty("end_order", filter(orders, o -> str(o, "user_id").equals(user) && status(o) == 4).size());
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Volunteertimebank/getAccountLog", p -> list(newestFirst(filter(accountLog, o -> str(o, "user_id").equals(p.get("user_id"))
                && (p.get("type") == null || str(o, "type").equals(p.get("type")))))));

        b.on("/api/Volunteertimebank/getTimeBankLog", p -> list(newestFirst(filter(serviceLog, o -> str(o, "user_id").equals(p.get("user_id"))
                && str(o, "service_id").equals(p.get("service_id"))))));

        b.on("/api/Volunteertimebank/getVolunteerAccount", p -> {
            String q = p.get("userinfo");
            JsonArray found = new JsonArray();
            for (JsonElement e : filter(users, o -> !str(o, "id").equals(p.get("user_id"))
                    && (str(o, "name").contains(q) || str(o, "tel").contains(q) || str(o, "id_card").contains(q)))) {
                JsonObject u = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("admin_id", u.get("id"));
                for (String k : new String[]{"name", "tel", "id_card", "photo_path"}) row.add(k, u.get(k));
                found.add(row);
            }
            if (found.size() == 0) return Backend.error(400, "没有找到该用户");
            return list(found);
        });

        b.on("/api/Volunteertimebank/volunteerTransfer", p -> {
            JsonObject from = find(users, "id", p.get("user_id"));
            JsonObject to = find(users, "id", p.get("admin_id"));
            if (from == null || to == null || from == to) return Backend.error(400, "捐赠对象错误");
            int num;
            try {
                num = Integer.parseInt(p.get("num"));
            } catch (NumberFormatException e) {
                return Backend.error(400, "捐赠数量错误");
            }
            if (num <= 0) return Backend.error(400, "捐赠数量错误");
            if (from.get("balance").getAsInt() < num) return Backend.error(400, "余额不足");
            from.addProperty("balance", from.get("balance").getAsInt() - num);
            to.addProperty("balance", to.get("balance").getAsInt() + num);
            log(accountLog, str(from, "id"), 5, num);
            log(accountLog, str(to, "id"), 4, num);
            return Backend.ok("捐赠成功", null);
        });

        // ---- signed services, their items and elders; savings records ----
        b.on("/api/Volunteertimebank/getSignList", p -> list(filter(signs, o -> str(o, "user_id").equals(p.get("user_id"))
                && (p.get("status") == null || str(o, "status").equals(p.get("status"))))));

        b.on("/api/Volunteertimebank/getServiceOldman", p -> list(filter(oldmen, o -> str(o, "service_id").equals(p.get("service_id")))));

        Backend.Route items = p -> {
            JsonObject service = find(services, "service_id", p.get("service_id"));
            if (service == null) return Backend.error(400, "服务机构不存在");
            return list(service.getAsJsonArray("items"));
        };
        b.on("/api/Timebank/getServiceList", items);
        b.on("/api/Timebank/requireItemList", items);

        b.on("/api/Timebank/requireServiceList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : services) {
                JsonObject row = new JsonObject();
                row.add("service_id", e.getAsJsonObject().get("service_id"));
                row.add("service_name", e.getAsJsonObject().get("service_name"));
                list.add(row);
            }
            return list(list);
        });

        b.on("/api/Volunteertimebank/getEntryOrder", p -> list(newestFirst(filter(savings, o -> str(o, "user_id").equals(p.get("user_id"))))));

        b.on("/api/Volunteertimebank/clerkEntryOrder", p -> {
            JsonObject service = find(services, "service_id", p.get("service_id"));
            JsonObject item = service == null ? null : find(service.getAsJsonArray("items"), "id", p.get("item_id"));
            if (item == null) return Backend.error(400, "服务项目不存在");
            if (find(users, "id", p.get("user_id")) == null) return Backend.error(400, "用户不存在");
            JsonObject r = new JsonObject();
            r.addProperty("id", savings.size() + 1);
            for (String k : new String[]{"user_id", "service_id", "item_id", "oldman_id", "name", "tel", "address", "num",
                    "receipt_time", "start_time", "end_time", "sign", "other_sign", "photo_id"}) r.addProperty(k, p.get(k));
            r.add("item_name", item.get("name"));
            r.addProperty("add_time", now());
            savings.add(r);
            return Backend.ok("录入成功", null);
        });

        // ---- service orders: 6 dispatched, 2 accepted, 3 in service, 4 finished, 5 cancelled ----
        b.on("/api/Timebank/getOrderList", p -> list(filter(orders, o -> str(o, "user_id").equals(p.get("user_id"))
                && str(o, "service_id").equals(p.get("service_id")) && status(o) != 5)));

        b.on("/api/Timebank/getOrderInfo", p -> {
            JsonObject o = find(orders, "id", p.get("id"));
            return o == null ? Backend.error(400, "订单不存在") : Backend.ok("获取成功", o);
        });

        b.on("/api/Timebank/receiptOrder", p -> step(orders, p.get("id"), 6, 2, "bespoke_time", "接单成功"));
        b.on("/api/Timebank/startService", p -> step(orders, p.get("id"), 2, 3, "start_time", "开始服务"));
        b.on("/api/Timebank/endOrder", p -> {
            JsonObject o = find(orders, "id", p.get("id"));
            JsonObject answer = step(orders, p.get("id"), 3, 4, "end_time", "服务完成");
            if (answer.get("code").getAsInt() == 200) {
                int time = o.get("time_length").getAsInt();
                JsonObject u = find(users, "id", str(o, "user_id"));
                u.addProperty("balance", u.get("balance").getAsInt() + time);
                log(accountLog, str(o, "user_id"), 1, time);
                serviceLog(serviceLog, str(o, "user_id"), str(o, "service_id"), 1, time);
            }
            return answer;
        });
        b.on("/api/Timebank/refundOrder", p -> {
            JsonObject o = find(orders, "id", p.get("id"));
            if (o == null) return Backend.error(400, "订单不存在");
            if (status(o) != 6 && status(o) != 2) return Backend.error(400, "订单状态已变更");
            o.addProperty("status", 5);
            return Backend.ok("已取消", null);
        });

        // ---- exchanges: 1 waiting, 2 served, 3 refunded ----
        b.on("/api/Timebank/volunteerAddOrder", p -> {
            JsonObject u = find(users, "id", p.get("user_id"));
            JsonObject service = find(services, "service_id", p.get("service_id"));
            JsonObject item = service == null ? null : find(service.getAsJsonArray("items"), "id", p.get("item_id"));
            if (u == null || item == null) return Backend.error(400, "服务项目不存在");
            int price = item.get("price").getAsInt();
            if (u.get("balance").getAsInt() < price) return Backend.error(400, "时间余额不足");
            u.addProperty("balance", u.get("balance").getAsInt() - price);
            JsonObject x = new JsonObject();
            x.addProperty("id", exchanges.size() + 1);
            x.addProperty("user_id", p.get("user_id"));
            x.add("service_id", service.get("service_id"));
            x.add("service_name", service.get("service_name"));
            x.add("item_id", item.get("id"));
            x.add("item_name", item.get("name"));
            x.addProperty("price", price);
            x.addProperty("status", 1);
            x.addProperty("add_time", now());
            exchanges.add(x);
            log(accountLog, p.get("user_id"), 2, price);
            serviceLog(serviceLog, p.get("user_id"), str(service, "service_id"), 2, price);
            return Backend.ok("兑换成功", null);
        });

        b.on("/api/Timebank/volunteerGetOrder", p -> list(newestFirst(filter(exchanges, o -> str(o, "user_id").equals(p.get("user_id"))))));

        b.on("/api/Timebank/volunteerRefund", p -> {
            JsonObject x = find(exchanges, "id", p.get("id"));
            if (x == null || !str(x, "user_id").equals(p.get("user_id"))) return Backend.error(400, "订单不存在");
            if (status(x) != 1) return Backend.error(400, "订单不能退单");
            x.addProperty("status", 3);
            int price = x.get("price").getAsInt();
            JsonObject u = find(users, "id", p.get("user_id"));
            u.addProperty("balance", u.get("balance").getAsInt() + price);
            log(accountLog, p.get("user_id"), 3, price);
            serviceLog(serviceLog, p.get("user_id"), str(x, "service_id"), 1, price);
            return Backend.ok("退单成功", null);
        });

        // ---- volunteer management (staff side): 2 waiting, 3 in service, 4 finished, 5 cancelled ----
        b.on("/api/Volunteer/getVolunteerRecordByStatus", p -> list(filter(records, o -> str(o, "service_id").equals(p.get("service_id"))
                && str(o, "status").equals(p.get("status")))));

        b.on("/api/Volunteer/getVolunteerService", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : filter(signs, o -> str(o, "service_id").equals(p.get("service_id")))) {
                JsonObject u = find(users, "id", str(e.getAsJsonObject(), "user_id"));
                JsonObject row = new JsonObject();
                row.add("name", u.get("name"));
                row.add("tel", u.get("tel"));
                row.addProperty("service_num", filter(records, o -> str(o, "volunteer_id").equals(str(u, "id")) && status(o) == 4).size());
                list.add(row);
            }
            return list(list);
        });

        b.on("/api/Volunteer/startServiceItem", p -> history(records, step(records, p.get("id"), 2, 3, "start_time", "开始服务"), p.get("id")));
        b.on("/api/Volunteer/endServiceItem", p -> history(records, step(records, p.get("id"), 3, 4, "end_time", "结束服务"), p.get("id")));
        b.on("/api/Volunteer/cancelServiceItem", p -> history(records, step(records, p.get("id"), 2, 5, "cancel_time", "取消服务"), p.get("id")));

        b.on("/api/Volunteer/getServiceHistory", p -> {
            JsonObject r = find(records, "id", p.get("id"));
            return r == null ? Backend.error(400, "记录不存在") : list(r.getAsJsonArray("history"));
        });
    }

    /** Moves a row from one status to the next, stamping the time field with now. */
    private static JsonObject step(JsonArray rows, String id, int from, int to, String timeField, String msg) {
        JsonObject o = find(rows, "id", id);
        if (o == null) return Backend.error(400, "订单不存在");
        if (status(o) != from) return Backend.error(400, "订单状态已变更");
        o.addProperty("status", to);
        o.addProperty(timeField, now());
        return Backend.ok(msg, null);
    }

    /** Adds the step's message to the record's history when the step was taken. */
    private static JsonObject history(JsonArray records, JsonObject answer, String id) {
        if (answer.get("code").getAsInt() == 200) {
            JsonObject h = new JsonObject();
            h.add("content", answer.get("msg"));
            h.addProperty("add_time", now());
            find(records, "id", id).getAsJsonArray("history").add(h);
        }
        return answer;
    }

    private static void log(JsonArray accountLog, String user, int type, int num) {
        JsonObject l = new JsonObject();
        l.addProperty("user_id", user);
        l.addProperty("type", type);
        l.addProperty("num", num);
        l.addProperty("add_time", now());
        accountLog.add(l);
    }

    private static void serviceLog(JsonArray serviceLog, String user, String service, int type, int time) {
        JsonObject l = new JsonObject();
        l.addProperty("user_id", user);
        l.addProperty("service_id", service);
        l.addProperty("type", type);
        l.addProperty("time_length", time);
        l.addProperty("add_time", now());
        serviceLog.add(l);
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return Backend.ok("获取成功", data);
    }

    private static JsonArray filter(JsonArray rows, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
        return out;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static int sum(JsonArray rows, String key) {
        int n = 0;
        for (JsonElement e : rows) n += e.getAsJsonObject().get(key).getAsInt();
        return n;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
