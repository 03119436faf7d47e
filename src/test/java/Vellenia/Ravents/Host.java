package Vellenia.Ravents;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The stand-in server as the console drives it, in one game directory for the whole test run (the
 * mod fixes its config path when it first loads).
 */
final class Host {
    static final Path DIR = Path.of("target", "gamedir").toAbsolutePath();
    /**
     * Server output goes to a buffer nobody reads.
     */
    final MinecraftServer server = new MinecraftServer(DIR, new PrintStream(new ByteArrayOutputStream()));
    ServerPlayer steve;

    /** A new world; config is the text of config/ravents.json, or null for none. */
    static Host start(String config) throws Exception {
        // Only the world is wiped; the config directory stays, and restart then writes or deletes
        // the config file.
        delete(DIR.resolve("world"));
        return restart(config);
    }

    /** The server starts again over the same world, and Steve joins. */
    static Host restart(String config) throws Exception {
        Path file = DIR.resolve("config").resolve("ravents.json");
        Files.createDirectories(file.getParent());
        // With no file, the mod writes its default config, which tests read back from disk.
        if (config == null) Files.deleteIfExists(file);
        else Files.writeString(file, config);
        Host host = new Host();
        host.server.start();
        // Steve logs in after every start, so each Host holds a new player object.
        host.steve = host.server.m_6846_().login("Steve");
        return host;
    }

    static void delete(Path dir) throws Exception {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes each file before its directory, since Files.delete refuses a
            // directory that still has entries.
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    int run(String command) {
        return server.runCommand(steve, command, true);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    String lastMessage() {
        // Throws if Steve has received no message yet.
        return steve.received.get(steve.received.size() - 1);
    }

    List<Mob> raidMobs() {
        return steve.m_9236_().getEntities().stream()
                .filter(e -> e instanceof Mob m && m.getPersistentData().m_128441_("ravents_raid"))
                .map(e -> (Mob) e).toList();
    }

    /** The bars Steve sees, as "name value/max". */
    List<String> bars() {
        return steve.bossBars.stream().filter(b -> b.isShownTo(steve))
                .map(b -> b.getName().getString() + " " + b.getValue() + "/" + b.getMax()).toList();
    }

    /** A new entity of that type beside Steve, which Steve kills. */
    LivingEntity kill(String id) {
        LivingEntity entity = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(steve.m_9236_());
        steve.m_9236_().m_7967_(entity);
        entity.die(new DamageSource(steve));
        return entity;
    }

    /** Steve kills every raid mob, then a tick passes. */
    void killAll() {
        for (Mob mob : raidMobs()) {
            // Mobs already dead are skipped so none is killed twice; the tick after lets the raid
            // act on the deaths before callers check it.
            if (mob.m_6084_()) mob.die(new DamageSource(steve));
        }
        tick(1);
    }
}
