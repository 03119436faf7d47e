// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

/** Keeps where the mob was sent; no path finding. */
public class PathNavigation {
    private Vec3 destination;

    /** moveTo */
    public boolean m_26519_(double x, double y, double z, double speed) {
        // Always true; Minecraft's gives false when no path is found.
        destination = new Vec3(x, y, z);
        return true;
    }

    /** stop */
    public void m_26573_() {
        destination = null;
    }

    public Vec3 getDestination() {
        return destination;
    }
}
