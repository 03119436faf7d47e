// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;

public class Structure {
    public static final Registry<Structure> REGISTRY = new Registry<>();

    static {
        for (String id : new String[]{"village_plains", "village_desert", "pillager_outpost", "desert_pyramid",
                "jungle_pyramid", "swamp_hut", "igloo", "mineshaft", "stronghold", "monument", "mansion",
                "ancient_city", "trail_ruins", "shipwreck", "ruined_portal", "fortress", "bastion_remnant", "end_city"}) {
            REGISTRY.register(id, new Structure());
        }
    }
}
