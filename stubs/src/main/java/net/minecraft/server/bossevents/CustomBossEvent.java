// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server.bossevents;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/** A boss bar with an id, a value out of a max, and the players who see it. */
public class CustomBossEvent extends BossEvent {
    private final ResourceLocation id;
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private int value;
    private int max = 100;
    private boolean visible = true;

    public CustomBossEvent(ResourceLocation id, Component name) {
        super(name);
        this.id = id;
    }

    /** getTextId */
    public ResourceLocation m_136263_() {
        return id;
    }

    /** setValue */
    public void m_136264_(int value) {
        this.value = value;
    }

    /** setMax */
    public void m_136278_(int max) {
        this.max = max;
    }

    public int getValue() {
        return value;
    }

    public int getMax() {
        return max;
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    /** removeAllPlayers */
    public void m_7706_() {
        players.forEach(player -> player.bossBars.remove(this));
        players.clear();
    }

    /** setVisible */
    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    /** Whether the player sees this bar. */
    public boolean isShownTo(ServerPlayer player) {
        return visible && players.contains(player);
    }
}
