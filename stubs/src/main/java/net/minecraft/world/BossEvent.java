// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    protected Component name;
    protected BossBarColor color = BossBarColor.WHITE;
    protected BossBarOverlay overlay = BossBarOverlay.PROGRESS;

    protected BossEvent(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.name = name;
    }

    /** setColor */
    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    /** setOverlay */
    public void m_5648_(BossBarOverlay overlay) {
        this.overlay = overlay;
    }
}
