/*
 * Backend stand-in, card sales: the meal menu and meal purchases (charged to the elder's card and
 * kept in "catering_records" for the history), the services sold by balance, credit or voucher
 * (kept in "service_sales"), the recharge of an elder's account, and the purchase-on-behalf orders
 * ("procurements": listed, added, finished in cash or by card, cancelled). Card balances are the
 * elders' card_balance and card_credit, which the card look-ups of Health.java read.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class Sales {

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray elders = store.getAsJsonArray("elders");
        JsonArray catering = store.getAsJsonArray("catering");
        JsonArray serviceItems = store.getAsJsonArray("service_items");
        JsonArray procurements = store.getAsJsonArray("procurements");
        if (!store.has("catering_records")) store.add("catering_records", new JsonArray());
        if (!store.has("service_sales")) store.add("service_sales", new JsonArray());
        JsonArray records = store.getAsJsonArray("catering_records");
        JsonArray sales = store.getAsJsonArray("service_sales");

        // 助餐
        b.on("/api/Catering/getCateringItem", p -> {
            JsonArray data = new JsonArray();
            for (JsonElement c : catering) {
                if (c.getAsJsonObject().get("service_id").getAsString().equals(p.get("service_id"))) data.add(c);
            }
            return Backend.ok("获取成功", data);
        });
        b.on("/api/Catering/buyCateringForOldman", p -> {
            JsonObject elder = Health.find(elders, "card_num", p.get("card_num"));
            if (elder == null) return Backend.error(404, "未找到该卡对应的老人");
            String[] ids = p.get("catering_id").split(",");
            String[] counts = p.get("catering_count").split(",");
            if (ids.length != counts.length) return Backend.error(400, "菜品与数量不符");
            BigDecimal cost = BigDecimal.ZERO;
            JsonArray entries = new JsonArray();
            for (int i = 0; i < ids.length; i++) {
                JsonObject dish = dish(catering, p.get("service_id"), ids[i].trim());
                if (dish == null) return Backend.error(400, "菜品不存在");
                int count = Integer.parseInt(counts[i].trim());
                String unit = dish.get("is_promote").getAsString().equals("1") ? "discount_price" : "price";
                BigDecimal money = new BigDecimal(dish.get(unit).getAsString()).multiply(BigDecimal.valueOf(count));
                cost = cost.add(money);
                JsonObject entry = new JsonObject();
                entry.addProperty("oldman_name", elder.get("name").getAsString());
                entry.addProperty("catering_name", dish.get("name").getAsString());
                entry.addProperty("catering_count", String.valueOf(count));
                entry.addProperty("money", money.setScale(2).toPlainString());
                entry.addProperty("add_time", now());
                entries.add(entry);
            }
            if (!debit(elder, cost)) return Backend.error(400, "余额不足，请充值");
            JsonObject record = new JsonObject();
            record.addProperty("service_id", p.get("service_id"));
            record.add("data", entries);
            records.add(record);
            return Backend.ok("消费成功", null);
        });
        b.on("/api/Catering/buyRecordHistory", p -> {
            JsonArray end = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getAsJsonObject().get("service_id").getAsString().equals(p.get("service_id"))) end.add(records.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("end", end);
            return Backend.ok("获取成功", data);
        });

        // 消费：余额、积分或券
        b.on("/api/service/getServiceItem", p -> Backend.ok("获取成功", serviceItems));
        b.on("/api/oldman/buyService", p -> {
            JsonObject elder = Health.find(elders, "oldman_id", p.get("oldman_id"));
            if (elder == null) return Backend.error(400, "老人不存在");
            String type = p.get("type");
            String[] ids = p.get("service_item_id").split(",");
            String[] custom = p.get("money_custom").split(",");
            BigDecimal cost = BigDecimal.ZERO;
            int credit = 0;
            for (int i = 0; i < ids.length; i++) {
                JsonObject item = serviceItem(serviceItems, ids[i].trim());
                if (item == null || !"开启".equals(item.get("is_open").getAsString())) return Backend.error(400, "服务项目不可购买");
                cost = cost.add(new BigDecimal("2".equals(p.get("money_type")) ? custom[i].trim() : item.get("price").getAsString()));
                credit += item.get("exchange_credit").getAsInt();
            }
            if (!type.equals("3") && !elder.get("card_id").getAsString().equals(p.get("card_id"))) return Backend.error(400, "卡号与老人不符");
            if (type.equals("1") && !debit(elder, cost)) return Backend.error(400, "余额不足，请充值");
            if (type.equals("2")) {
                int have = elder.get("card_credit").getAsInt();
                if (have < credit) return Backend.error(400, "积分不足");
                elder.addProperty("card_credit", String.valueOf(have - credit));
            }
            JsonObject sale = new JsonObject();
            sale.addProperty("oldman_id", p.get("oldman_id"));
            sale.addProperty("type", type);
            sale.addProperty("money", type.equals("2") ? String.valueOf(credit) : cost.setScale(2).toPlainString());
            sale.addProperty("service_item_id", p.get("service_item_id"));
            if (p.containsKey("remark")) sale.addProperty("remark", p.get("remark"));
            sale.addProperty("add_time", now());
            sales.add(sale);
            return Backend.ok("消费成功", null);
        });

        // 充值 (rechargeAccount) is Bed's: it raises the card balance too.

        // 代购
        b.on("/api/Procurement/getProductInfo", p -> {
            JsonArray data = new JsonArray();
            for (int i = procurements.size() - 1; i >= 0; i--) {
                JsonObject o = procurements.get(i).getAsJsonObject();
                if (!o.get("service_id").getAsString().equals(p.get("service_id"))) continue;
                JsonObject row = o.deepCopy();
                row.addProperty("name", Health.find(elders, "oldman_id", o.get("oldman_id").getAsString()).get("name").getAsString());
                data.add(row);
            }
            return Backend.ok("获取成功", data);
        });
        b.on("/api/Procurement/procurementAdd", p -> {
            if (Health.find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(400, "老人不存在");
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(procurements.size() + 1));
            o.addProperty("service_id", p.get("service_id"));
            o.addProperty("oldman_id", p.get("oldman_id"));
            o.addProperty("pro_name", p.get("pro_name"));
            o.addProperty("pro_price", new BigDecimal(p.get("pro_price")).setScale(2).toPlainString());
            o.addProperty("pro_status", 0);
            o.addProperty("pro_expect_time", String.valueOf(new SimpleDateFormat("yyyy-M-d").parse(p.get("pro_expect_time")).getTime() / 1000));
            o.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            procurements.add(o);
            return Backend.ok("添加成功", null);
        });
        b.on("/api/Procurement/getProductOneDetailInfo", p -> {
            JsonObject o = Health.find(procurements, "id", p.get("id"));
            if (o == null) return Backend.error(404, "代购单不存在");
            JsonObject elder = Health.find(elders, "oldman_id", o.get("oldman_id").getAsString());
            JsonObject d = o.deepCopy();
            d.addProperty("oldman_name", elder.get("name").getAsString());
            d.addProperty("oldman_card_num", elder.get("card_num").getAsString());
            d.addProperty("oldman_photo", elder.get("thumb_path").getAsString());
            return Backend.ok("获取成功", d);
        });
        b.on("/api/Procurement/procurementFinish", p -> {
            JsonObject o = Health.find(procurements, "id", p.get("id"));
            if (o == null) return Backend.error(404, "代购单不存在");
            if (o.get("pro_status").getAsInt() != 0) return Backend.error(400, "代购单已结束");
            BigDecimal price = new BigDecimal(p.get("price").isEmpty() ? o.get("pro_price").getAsString() : p.get("price"));
            if ("1".equals(p.get("pro_pay_way"))) {
                JsonObject elder = Health.find(elders, "oldman_id", o.get("oldman_id").getAsString());
                if (!elder.get("card_num").getAsString().equals(p.get("card_num"))) return Backend.error(400, "卡号与老人不符");
                if (!debit(elder, price)) return Backend.error(400, "余额不足，请充值");
            }
            o.addProperty("pro_status", 1);
            o.addProperty("pro_pay_way", p.get("pro_pay_way"));
            o.addProperty("pro_final_price", price.setScale(2).toPlainString());
            o.addProperty("pro_content", p.get("pro_content"));
            o.addProperty("pro_finish_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Backend.ok("代购完成", null);
        });
        b.on("/api/Procurement/procurementCancel", p -> {
            JsonObject o = Health.find(procurements, "id", p.get("id"));
            if (o == null) return Backend.error(404, "代购单不存在");
            if (o.get("pro_status").getAsInt() != 0) return Backend.error(400, "代购单已结束");
            o.addProperty("pro_status", 2);
            o.addProperty("pro_content", p.get("pro_content"));
            o.addProperty("pro_cancel_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Backend.ok("取消成功", null);
        });
    }

    /** Takes money off the elder's card balance (adds it when negative); false when the balance is short. */
    static boolean debit(JsonObject elder, BigDecimal money) {
        BigDecimal balance = new BigDecimal(elder.get("card_balance").getAsString());
        if (balance.compareTo(money) < 0) return false;
        elder.addProperty("card_balance", balance.subtract(money).setScale(2).toPlainString());
        return true;
    }

    private static JsonObject dish(JsonArray catering, String serviceId, String id) {
        for (JsonElement c : catering) {
            if (!c.getAsJsonObject().get("service_id").getAsString().equals(serviceId)) continue;
            JsonObject d = Health.find(c.getAsJsonObject().getAsJsonArray("child"), "id", id);
            if (d != null) return d;
        }
        return null;
    }

    private static JsonObject serviceItem(JsonArray categories, String id) {
        for (JsonElement c : categories) {
            JsonObject d = Health.find(c.getAsJsonObject().getAsJsonArray("child"), "id", id);
            if (d != null) return d;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
