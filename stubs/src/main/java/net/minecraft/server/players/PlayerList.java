// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players online; each one's position and dimension is kept in world/playerdata/<uuid>.dat. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID uuid) {
        return players.stream().filter(p -> p.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        // A copy here; the game returns its live list.
        return new ArrayList<>(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElse(null);
    }

    /** The player joins where they left, or at the world spawn; then PlayerLoggedInEvent. */
    public ServerPlayer login(String name) throws Exception {
        ServerPlayer player = new ServerPlayer(server.overworld(), name);
        player.m_6034_(0.5, 64, 0.5);
        Path file = dataFile(player);
        ServerLevel level = server.overworld();
        if (Files.exists(file)) {
            CompoundTag tag = TagParser.m_129359_(Files.readString(file));
            player.m_20258_(tag);
            level = server.getLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dimension"))));
        }
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) throws IOException {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.m_9236_().removeEntity(player);
    }

    public void saveAll() throws IOException {
        for (ServerPlayer player : players) save(player);
    }

    private void save(ServerPlayer player) throws IOException {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        Files.createDirectories(dataFile(player).getParent());
        // Written as text here; the game stores player data as compressed binary NBT.
        Files.writeString(dataFile(player), tag.toString());
    }

    private Path dataFile(ServerPlayer player) {
        return server.getWorldDir().resolve("playerdata").resolve(player.m_20148_() + ".dat");
    }

    /** Moves the player into another world of the server. */
    public void changeDimension(ServerPlayer player, ServerLevel level) {
        player.m_9236_().removeEntity(player);
        // No position change or dimension-change event here, unlike the game.
        level.m_7967_(player);
    }

    /**
     * As in the game, a respawn makes a new ServerPlayer that takes the old one's place: alive, in the
     * overworld at the respawn position (or the world spawn); then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server.overworld(), old.m_7755_().getString());
        player.restoreFrom(old, server.getGameRules().m_46207_(GameRules.f_46133_));
        old.m_9236_().removeEntity(old);
        players.set(players.indexOf(old), player);
        BlockPos pos = player.m_8961_();
        if (pos != null) player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        else player.m_6034_(0.5, 64, 0.5);
        server.overworld().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
