// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The points of interest of one world, a type per block. */
public class PoiManager {
    private final Map<BlockPos, ResourceLocation> pois = new HashMap<>();

    public void add(BlockPos pos, ResourceLocation type) {
        pois.put(pos, type);
    }

    /** getType */
    public Optional<Holder<PoiType>> m_27177_(BlockPos pos) {
        ResourceLocation type = pois.get(pos);
        return type == null ? Optional.empty() : Optional.of(new Holder<>(type, PoiType.REGISTRY.getValue(type)));
    }
}
