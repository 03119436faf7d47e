// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Registry;

public class PoiType {
    public static final Registry<PoiType> REGISTRY = new Registry<>();

    static {
        for (String id : new String[]{"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman",
                "fletcher", "leatherworker", "librarian", "mason", "shepherd", "toolsmith", "weaponsmith",
                "home", "meeting", "beehive", "bee_nest", "nether_portal", "lodestone", "lightning_rod"}) {
            REGISTRY.register(id, new PoiType());
        }
    }
}
