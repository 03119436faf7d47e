// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;

/** One instance per biome id, so biomes compare by identity. */
public class Biome {
    public static final Registry<Biome> REGISTRY = new Registry<>();

    static {
        for (String id : new String[]{"plains", "forest", "desert", "taiga", "swamp", "jungle", "savanna", "ocean",
                "river", "snowy_plains", "badlands", "dark_forest", "mushroom_fields", "nether_wastes",
                "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas", "the_end"}) {
            REGISTRY.register(id, new Biome());
        }
    }
}
