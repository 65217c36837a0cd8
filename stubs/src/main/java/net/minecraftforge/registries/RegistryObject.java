// Stand-in for Forge's RegistryObject: a registry entry looked up when it is used.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<T> lookup;

    public RegistryObject(ResourceLocation id, Supplier<T> lookup) {
        this.id = id;
        this.lookup = lookup;
    }

    @Override
    public T get() {
        T value = lookup.get();
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
