// Stand-in for Forge 47 (not its code): only what the mod and the stand-in host call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public class MinecraftForge {
    /** A new bus on each load of the mods. */
    public static EventBus EVENT_BUS = new EventBus();
}
