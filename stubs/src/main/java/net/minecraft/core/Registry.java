// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** Ids to values. Forge's registries (getValue, getKey, containsKey) are of this class too. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public <V extends T> V register(String id, V value) {
        byId.put(new ResourceLocation(id), value);
        byValue.put(value, new ResourceLocation(id));
        return value;
    }

    /** null for an unknown id */
    public T getValue(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** get */
    public T m_7745_(ResourceLocation id) {
        // Null for unknown ids; defaulted game registries return their default.
        return byId.get(id);
    }
}
