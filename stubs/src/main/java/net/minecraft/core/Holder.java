// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public class Holder<T> {
    private final ResourceLocation id;
    private final T value;

    public Holder(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    /** value */
    public T m_203334_() {
        return value;
    }

    /** is */
    public boolean m_203373_(ResourceLocation location) {
        return id.equals(location);
    }
}
