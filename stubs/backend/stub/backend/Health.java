/*
 * Backend stand-in, health: the elder look-ups (by card, id, name, citizen card), the uploads of
 * readings, which are kept in "readings", and the lists that read them back. It also stands in
 * for the two outside platforms the health screens call: the city health platform (token and
 * record insert, kept in "city_records") and the citizen-card platform (card alias to elder).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.UUID;

class Health {
    /** The key the citizen-card platform signs timestamps with (the app's "YOUR_SIGN_KEY"). */
    static final String CITIZEN_SIGN_KEY = "YOUR_SIGN_KEY";

    static void register(Backend b) {
        JsonObject store = b.store;
        JsonArray elders = store.getAsJsonArray("elders");
        if (!store.has("readings")) store.add("readings", new JsonArray());
        if (!store.has("city_records")) store.add("city_records", new JsonArray());
        JsonArray tokens = new JsonArray();

        Backend.Route byCard = p -> {
            String card = p.containsKey("card") ? p.get("card") : p.get("card_num");
            // A card number, or the ID-card number that an elder's QR code carries.
            JsonObject e = find(elders, "card_num", card) != null ? find(elders, "card_num", card) : find(elders, "id_card", card);
            return e == null ? Backend.error(404, "未找到该卡对应的老人") : Backend.ok("获取成功", cardInfo(e));
        };
        b.on("/api/oldman/getOldmanCardInfo", byCard);
        b.on("/api/oldman/getCardInfo", byCard);

        b.on("/api/oldman/getInfo", p -> {
            JsonObject e = p.containsKey("oldman_id") ? find(elders, "oldman_id", p.get("oldman_id")) : find(elders, "card_num", p.get("card"));
            return e == null ? Backend.error(404, "老人不存在") : Backend.ok("获取成功", info(e));
        });

        b.on("/api/oldman/getInfoByName.html", p -> {
            JsonArray found = new JsonArray();
            for (JsonElement el : elders) {
                JsonObject e = el.getAsJsonObject();
                if (e.get("name").getAsString().contains(p.get("name"))) found.add(info(e));
            }
            return found.size() == 0 ? Backend.error(404, "无此老人") : Backend.ok("获取成功", found);
        });

        b.on("/api/Oldman/addOldman", p -> {
            JsonObject e = find(elders, "id_card", p.get("id_card"));
            if (e == null) {
                e = new JsonObject();
                e.addProperty("oldman_id", String.valueOf(1000 + elders.size()));
                e.addProperty("name", p.get("name"));
                e.addProperty("id_card", p.get("id_card"));
                e.addProperty("sex", Integer.parseInt(p.get("id_card").substring(16, 17)) % 2 == 1 ? "男" : "女");
                e.addProperty("age", "");
                e.addProperty("service_id", p.get("service_id"));
                e.addProperty("thumb_path", "");
                elders.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("oldmanInfo", info(e));
            return Backend.ok("获取成功", data);
        });

        b.on("/api/healthy/checkSynchronizing", p -> store.getAsJsonArray("city_sync_users").contains(new com.google.gson.JsonPrimitive(p.get("user_id")))
                ? Backend.ok("需要同步到市平台", null) : Backend.error(400, "无需同步"));

        String[][] kinds = {
                {"uploadBloodpressure", "getBloodPressure", "bloodpressure"},
                {"uploadBloodoxygen", "getBloodoxygenList", "bloodoxygen"},
                {"uploadBloodsugar", "getBloodsugar", "bloodsugar"},
                {"uploadEcg", "getEcgList", "ecg"},
                {"uploadTemperature", "getTemperatureList", "temperature"},
                {"uploadFatscale", "getFatscaleList", "fatscale"}};
        for (String[] k : kinds) {
            b.on("/api/healthy/" + k[0], p -> {
                if (find(elders, "oldman_id", p.get("oldman_id")) == null) return Backend.error(400, "老人不存在");
                JsonObject r = new JsonObject();
                r.addProperty("type", k[2]);
                r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("token") && !e.getKey().equals("from")) r.addProperty(e.getKey(), e.getValue());
                }
                store.getAsJsonArray("readings").add(r);
                return Backend.ok("上传成功", null);
            });
            b.on("/api/healthy/" + k[1], p -> {
                long from = p.containsKey("startDate") ? day(p.get("startDate")) : 0;
                long to = p.containsKey("endDate") ? day(p.get("endDate")) + 86400 : Long.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (JsonElement el : store.getAsJsonArray("readings")) {
                    JsonObject r = el.getAsJsonObject();
                    long t = r.get("add_time").getAsLong();
                    if (r.get("type").getAsString().equals(k[2]) && r.get("oldman_id").getAsString().equals(p.get("oldman_id"))
                            && t >= from && t < to) list.add(r);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return Backend.ok("获取成功", data);
            });
        }

        // The city health platform: a token for an account, then records sent with it.
        b.onUnsigned("/assessApi/getToken", p -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("userId", 553);
            return Backend.ok("success", data);
        });
        b.onUnsigned("/health/api/healthService/insertRecord", (p, headers) -> {
            JsonObject o = new JsonObject();
            if (!tokens.contains(new com.google.gson.JsonPrimitive(String.valueOf(headers.get("token"))))) {
                o.addProperty("success", false);
                o.addProperty("message", "token无效");
                return o;
            }
            JsonObject r = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey(), e.getValue());
            store.getAsJsonArray("city_records").add(r);
            o.addProperty("success", true);
            o.addProperty("message", "保存成功");
            return o;
        });

        // The citizen-card platform: a card alias, signed with the time, names an elder.
        Backend.Route citizen = p -> {
            JsonObject o = new JsonObject();
            if (!md5up(p.get("timestamp") + CITIZEN_SIGN_KEY).equals(p.get("sign"))) {
                o.addProperty("code", "1");
                o.addProperty("data", "");
                o.addProperty("msg", "签名错误");
                return o;
            }
            JsonElement card = store.getAsJsonObject("citizen_cards").get(p.get("aliascardNo"));
            o.addProperty("code", "0");
            if (card == null) o.addProperty("data", "");
            else o.add("data", card);
            return o;
        };
        b.onUnsigned("/synInfoData/getOldManByCardNo.do", citizen);
        b.onUnsigned("/ITManager/synInfoData/getOldManByCardNo.do", citizen);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement el : list) {
            JsonObject o = el.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    static JsonObject cardInfo(JsonObject e) {
        JsonObject d = e.deepCopy();
        JsonObject card = new JsonObject();
        card.add("card_id", e.get("card_id"));
        card.add("card_num", e.get("card_num"));
        card.add("card_balance", e.get("card_balance"));
        card.add("card_credit", e.get("card_credit"));
        d.add("card_info", card);
        return d;
    }

    private static JsonObject info(JsonObject e) {
        JsonObject d = e.deepCopy();
        JsonObject extend = new JsonObject();
        extend.add("thumb_path", e.get("thumb_path"));
        extend.add("photo_path", e.get("thumb_path"));
        d.add("extend", extend);
        return d;
    }

    private static long day(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
    }

    static String md5up(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte x : d) hex.append(String.format("%02X", x & 0xff));
        return hex.toString();
    }
}
