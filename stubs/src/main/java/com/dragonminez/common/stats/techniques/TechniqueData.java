// Stand-in for DragonMineZ's TechniqueData: a technique's id and power, saved to and loaded from JSON.
package com.dragonminez.common.stats.techniques;

import com.google.gson.JsonObject;

public abstract class TechniqueData {
    private String id = "";
    private int power;

    protected TechniqueData() {
    }

    protected TechniqueData(String id, int power) {
        this.id = id;
        this.power = power;
    }

    public String getId() {
        return id;
    }

    public JsonObject save() {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", id);
        tag.addProperty("power", power);
        return tag;
    }

    public void load(JsonObject tag) {
        id = tag.get("id").getAsString();
        power = tag.get("power").getAsInt();
    }
}
