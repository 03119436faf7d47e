// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/** A dedicated server in a game directory: its worlds, players, boss bars, commands and ticks. */
public class MinecraftServer {
    public final PrintStream out;
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CustomBossEvents bossEvents = new CustomBossEvents();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private long dayTime;

    public MinecraftServer(Path gameDir, PrintStream out) {
        this.gameDir = gameDir.toAbsolutePath();
        this.out = out;
    }

    /** Loads the mods as Forge does, posts RegisterCommandsEvent, then loads the worlds. */
    public void start() throws Exception {
        FMLPaths.setup(gameDir);
        ModLoader.load();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Path levelFile = getWorldDir().resolve("level.dat");
        // level.dat is plain SNBT text with DayTime and keepInventory at its top, as stop writes
        // it; the game keeps it as gzipped binary NBT with these values inside a Data compound.
        CompoundTag levelData = Files.exists(levelFile) ? TagParser.m_129359_(Files.readString(levelFile)) : new CompoundTag();
        dayTime = levelData.m_128454_("DayTime");
        gameRules.set("keepInventory", levelData.m_128471_("keepInventory"));
        addLevel("overworld", "plains", getWorldDir());
        addLevel("the_nether", "nether_wastes", getWorldDir().resolve("DIM-1"));
        addLevel("the_end", "the_end", getWorldDir().resolve("DIM1"));
        for (ServerLevel level : levels.values()) level.loadEntities();
    }

    private void addLevel(String id, String biome, Path dir) {
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
        levels.put(key, new ServerLevel(this, key, biome, dir));
    }

    /** ServerTick START, each player's tick START and END, each living entity's tick (a mob's goals included), ServerTick END; a day tick passes. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerPlayer player : playerList.m_11314_()) {
            player.tickMovement();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : levels.values()) {
            for (Entity entity : level.getEntities()) {
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
                    living.tickEffects();
                    if (living instanceof Mob mob && mob.m_6084_()) mob.aiStep();
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        // One day-time counter serves all worlds and advances on every tick, while the game
        // advances it only while the doDaylightCycle rule is on.
        dayTime++;
    }

    /** Runs a command line (without its slash) as the player; op level 4 for operators, else 0. */
    public int runCommand(ServerPlayer player, String command, boolean operator) {
        CommandSourceStack source = new CommandSourceStack(this, player, operator ? 4 : 0);
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public List<String> suggest(ServerPlayer player, String partial, boolean operator) {
        return dispatcher.getCompletionSuggestions(partial, new CommandSourceStack(this, player, operator ? 4 : 0));
    }

    /** Saves the players, each world's saved data and entities, and the day time and rules. */
    public void stop() throws IOException {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
        CompoundTag levelData = new CompoundTag();
        levelData.m_128356_("DayTime", dayTime);
        levelData.m_128379_("keepInventory", gameRules.m_46207_(GameRules.f_46133_));
        Files.writeString(getWorldDir().resolve("level.dat"), levelData.toString());
    }

    public Path getWorldDir() {
        return gameDir.resolve("world");
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.values().iterator().next();
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCustomBossEvents */
    public CustomBossEvents m_129901_() {
        return bossEvents;
    }
}
