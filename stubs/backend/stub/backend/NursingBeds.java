/*
 * Backend stand-in, remote nursing beds: the paged bed list of a service and the control
 * instructions, which move the bed's stored position.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NursingBeds {
    static final int PAGE_SIZE = 5;

    static void register(Backend b) {
        JsonArray beds = b.store.getAsJsonArray("nursing_beds");

        b.on("/api/Nursingbedcontrol/getNursingBedList", p -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : beds) {
                if (e.getAsJsonObject().get("service_id").getAsString().equals(p.get("service_id"))) mine.add(e);
            }
            int page = Integer.parseInt(p.get("page"));
            int allPage = (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                list.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("allPage", allPage);
            data.add("list", list);
            return Backend.ok("获取成功", data);
        });

        b.on("/api/Nursingbedcontrol/controlNursingBed", p -> {
            JsonObject bed = null;
            for (JsonElement e : beds) {
                if (e.getAsJsonObject().get("id").getAsString().equals(p.get("bed_id"))) bed = e.getAsJsonObject();
            }
            if (bed == null) return Backend.error(400, "床位不存在");
            JsonObject s = bed.getAsJsonObject("state");
            int angle = Integer.parseInt(p.get("angle"));
            switch (Integer.parseInt(p.get("instructions"))) {
                case 1: s.addProperty("turn", "left"); break;
                case 2: s.addProperty("turn", "right"); break;
                case 3: s.addProperty("back", Math.min(80, s.get("back").getAsInt() + angle)); break;
                case 4: s.addProperty("back", Math.max(0, s.get("back").getAsInt() - angle)); break;
                case 5: s.addProperty("leg", Math.min(40, s.get("leg").getAsInt() + angle)); break;
                case 6: s.addProperty("leg", Math.max(0, s.get("leg").getAsInt() - angle)); break;
                case 7: s.addProperty("bedpan", true); break;
                case 8: s.addProperty("bedpan", false); break;
                case 9: recall(s, bed.getAsJsonArray("memory").get(0).getAsJsonObject()); break;
                case 10: recall(s, bed.getAsJsonArray("memory").get(1).getAsJsonObject()); break;
                case 11: s.addProperty("washing", true); break;
                case 12: s.addProperty("washing", false); break;
                case 13:
                    s.addProperty("turn", "flat");
                    s.addProperty("back", 0);
                    s.addProperty("leg", 0);
                    s.addProperty("bedpan", false);
                    s.addProperty("washing", false);
                    break;
                default: return Backend.error(400, "指令错误");
            }
            return Backend.ok("指令已发送", null);
        });
    }

    private static void recall(JsonObject state, JsonObject memory) {
        state.add("back", memory.get("back"));
        state.add("leg", memory.get("leg"));
    }
}
