// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

public class ServerPlayer extends Player {
    /** Every message this player received, in order. */
    public final List<String> received = new ArrayList<>();
    /** The bars added for this player and not removed since, whether or not the server still lists them. */
    public final Set<CustomBossEvent> bossBars = new LinkedHashSet<>();
    private BlockPos respawnPosition;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /** getRespawnPosition: null when none is set */
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public void setRespawnPosition(BlockPos pos) {
        this.respawnPosition = pos;
    }

    /** sendSystemMessage: printed on the console with the player's name */
    @Override
    public void m_213846_(Component message) {
        received.add(message.getString());
        level.m_7654_().out.println("[" + m_7755_().getString() + "] " + message.getString());
    }

    /** What a respawned player takes over: the respawn position and messages, with keepInventory the inventory and experience. */
    public void restoreFrom(ServerPlayer old, boolean keepInventory) {
        respawnPosition = old.respawnPosition;
        received.addAll(old.received);
        if (!keepInventory) return;
        for (int i = 0; i < m_150109_().f_35974_.size(); i++) m_150109_().f_35974_.set(i, old.m_150109_().f_35974_.get(i));
        m_6756_(old.getExperience());
    }

    /** Without keepInventory the inventory drops where the player died. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (level.m_46469_().m_46207_(GameRules.f_46133_)) return;
        // Stacks drop on the exact spot with no scatter and no experience, unlike the game.
        for (ItemStack stack : m_150109_().f_35974_) {
            if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack));
        }
        m_150109_().clearContent();
    }
}
