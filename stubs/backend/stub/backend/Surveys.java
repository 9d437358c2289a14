/*
 * Backend stand-in, surveys: MMSE assessments (the total must be the sum of the 30 item scores),
 * stored; the areas of a staff member and the streets of an area; subsidy summaries, stored.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Surveys {
    static final String[] ITEMS = {"now_year", "now_season", "now_month", "now_date", "now_week", "now_province",
            "now_county", "now_street", "now_place", "now_floor", "memory1", "memory2", "memory3",
            "attention_calculate1", "attention_calculate2", "attention_calculate3", "attention_calculate4",
            "attention_calculate5", "recall_ability1", "recall_ability2", "recall_ability3", "tongue1", "tongue2",
            "tongue3", "tongue4", "tongue5", "tongue6", "tongue7", "tongue8", "tongue9"};

    static void register(Backend b) {
        JsonArray areas = b.store.getAsJsonArray("areas");
        JsonArray mmse = new JsonArray();
        JsonArray subsidies = new JsonArray();
        b.store.add("mmse", mmse);
        b.store.add("subsidies", subsidies);

        b.on("/api/Assess/submitMMSE", p -> {
            if (p.get("name") == null || p.get("name").isEmpty()) return Backend.error(400, "姓名不能为空");
            int sum = 0;
            for (String item : ITEMS) sum += Integer.parseInt(p.get(item + "_score"));
            if (sum != Integer.parseInt(p.get("all_score"))) return Backend.error(400, "总分与各项得分不符");
            mmse.add(copy(p));
            return Backend.ok("提交成功", null);
        });
        b.on("/api/conf/getAreaByUserId", p -> children(areas, "0"));
        b.on("/api/conf/getArea", p -> children(areas, p.get("area_id")));
        b.on("/api/Assess/submitSubsidy", p -> {
            if (p.get("street_id") == null || p.get("street_id").isEmpty()) return Backend.error(400, "请选择街道");
            if (p.get("unit_name") == null || p.get("unit_name").isEmpty()) return Backend.error(400, "单位名称不能为空");
            subsidies.add(copy(p));
            return Backend.ok("提交成功", null);
        });
    }

    static JsonObject children(JsonArray areas, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement a : areas) {
            if (Escort.str(a, "parent_id").equals(parentId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Escort.str(a, "id"));
                o.addProperty("name", Escort.str(a, "name"));
                list.add(o);
            }
        }
        return Backend.ok("获取成功", list);
    }

    static JsonObject copy(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("token")) o.addProperty(e.getKey(), e.getValue());
        return o;
    }
}
