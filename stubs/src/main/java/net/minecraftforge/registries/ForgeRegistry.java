// Stand-in for Forge's registries: values kept under their ids.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        // This stub accepts entries at any time, while Forge's registries reject entries once
        // frozen after loading.
        entries.put(id, value);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public T getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }
}
