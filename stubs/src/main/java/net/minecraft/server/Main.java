// Stand-in host (not the game's code): the server console. It loads the mod as Forge would, joins
// the operator Steve, and acts for the current player one line at a time (see the README).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    private static final String USAGE = "lines: /<command> | suggest /<partial> | login NAME | logout | tick N | time N | tp X Y Z | dim ID"
            + " | jump | sneak | kill raid | kill ID | hit [arrow] | place ID | break ID | use | useblock | swing | attack"
            + " | hold ID | give ID N | biome ID | structure ID | poi ID | spawnpoint | gamerule keepInventory true/false"
            + " | die | respawn | status | stop";

    /**
     * Unlike the game's Main, which parses launch options and runs a dedicated server that ticks
     * on its own, this one joins one player and then waits on standard input: the world moves only
     * when a tick line asks, and every other line stands for one action of the current player.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(""), System.out);
        server.start();
        ServerPlayer player = server.m_6846_().login("Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.stripLeading());
            try {
                player = act(server, player, line.trim().split(" "), line.stripLeading());
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        server.stop();
        System.out.println("World saved, server stopped");
    }

    private static ServerPlayer act(MinecraftServer server, ServerPlayer player, String[] words, String line) throws Exception {
        if (words[0].equals("login")) {
            ServerPlayer online = server.m_6846_().getPlayerByName(words[1]);
            return online != null ? online : server.m_6846_().login(words[1]);
        }
        if (player == null) {
            System.out.println("No player is online: login NAME");
            return null;
        }
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        // Operator rights come from the player's name alone here; the game takes them from its
        // operator list.
        boolean op = player.m_7755_().getString().equals("Steve");
        if (line.startsWith("/")) {
            server.runCommand(player, line.substring(1), op);
            return player;
        }
        switch (words[0]) {
            case "logout" -> {
                server.m_6846_().logout(player);
                return server.m_6846_().m_11314_().stream().findFirst().orElse(null);
            }
            case "suggest" -> System.out.println("suggestions: " + server.suggest(player, line.substring(line.indexOf('/') + 1), op));
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) server.tick();
            }
            case "time" -> server.setDayTime(Long.parseLong(words[1]));
            case "tp" -> player.m_6034_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "dim" -> server.m_6846_().changeDimension(player, server.getLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(words[1]))));
            case "jump" -> player.jump();
            case "sneak" -> player.setCrouching(!player.m_6047_());
            case "kill" -> {
                LivingEntity victim = words[1].equals("raid") ? nearestRaidMob(player) : (LivingEntity) spawn(level, words[1], pos);
                victim.die(new DamageSource(player));
                System.out.println("killed " + victim.m_6095_());
            }
            case "hit" -> {
                Entity attacker = nearestRaidMob(player);
                if (words.length > 1) {
                    Projectile arrow = (Projectile) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("arrow")).m_20615_(level);
                    arrow.m_5602_(attacker);
                    attacker = arrow.m_19749_();
                }
                // Only the event is posted and nothing hurts the player afterwards, whereas the
                // game applies the damage when no listener cancels the attack.
                MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(player, new DamageSource(attacker)));
                System.out.println(attacker.m_6095_() + " attacks " + player.m_7755_().getString());
            }
            case "place", "break" -> {
                BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(words[1])).m_49966_();
                BlockPos at = pos.m_7918_(1, 0, 0);
                // The block is set before the place event and stays even if a listener cancels it,
                // and the break event's result is likewise ignored before the block turns to air;
                // in the game a cancelled place or break leaves the block as it was.
                if (words[0].equals("place")) {
                    level.setBlock(at, state);
                    MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player, at, state));
                } else {
                    MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, at, state, player));
                    level.setBlock(at, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("air")).m_49966_());
                }
            }
            case "use" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player));
            case "useblock" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos.m_7495_()));
            case "swing" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(player));
            case "attack" -> MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, nearestRaidMob(player)));
            case "hold" -> player.m_150109_().f_35974_.set(0, new ItemStack(item(words[1])));
            case "give" -> player.m_150109_().add(new ItemStack(item(words[1]), Integer.parseInt(words[2])));
            case "biome" -> level.setBiome(pos, known(Biome.REGISTRY.containsKey(new ResourceLocation(words[1])), words[1]));
            case "structure" -> level.m_215010_().add(Structure.REGISTRY.getValue(known(Structure.REGISTRY.containsKey(new ResourceLocation(words[1])), words[1])),
                    new BoundingBox(pos.m_123341_() - 16, pos.m_123342_() - 16, pos.m_123343_() - 16, pos.m_123341_() + 16, pos.m_123342_() + 16, pos.m_123343_() + 16));
            case "poi" -> level.m_8904_().add(pos, new ResourceLocation(words[1]));
            case "spawnpoint" -> player.setRespawnPosition(pos);
            case "gamerule" -> server.getGameRules().set(words[1], Boolean.parseBoolean(words[2]));
            case "die" -> player.die(new DamageSource(null));
            case "respawn" -> player = server.m_6846_().respawn(player);
            case "status" -> status(server, player);
            default -> System.out.println(USAGE);
        }
        return player;
    }

    private static ResourceLocation known(boolean known, String id) {
        if (!known) throw new IllegalArgumentException("Unknown id: " + id);
        return new ResourceLocation(id);
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item: " + id);
        return item;
    }

    private static Entity spawn(ServerLevel level, String id, BlockPos pos) {
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(known(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(id)), id)).m_20615_(level);
        entity.m_6034_(pos.m_123341_() + 1.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    /** The nearest living mob that a mod has tagged (its persistent data is not empty). */
    private static Mob nearestRaidMob(ServerPlayer player) {
        return player.m_9236_().getEntities().stream()
                .filter(e -> e instanceof Mob m && m.m_6084_() && !m.getPersistentData().m_128431_().isEmpty())
                .map(e -> (Mob) e).min(Comparator.comparingDouble(m -> m.m_20280_(player)))
                .orElseThrow(() -> new IllegalArgumentException("No raid mob here"));
    }

    private static void status(MinecraftServer server, ServerPlayer player) {
        List<String> inventory = new ArrayList<>();
        player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).forEach(s -> inventory.add(s.toString()));
        System.out.printf("player %s at %.1f %.1f %.1f in %s, %s, effects %s, experience %d, inventory %s, held %s%n",
                player.m_7755_().getString(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_9236_().m_46472_(),
                player.m_6084_() ? "alive" : "dead", player.getActiveEffects(), player.getExperience(), inventory, player.m_21205_());
        for (CustomBossEvent bar : player.bossBars) {
            if (bar.isShownTo(player)) System.out.printf("bar \"%s\" %d/%d%n", bar.getName().getString(), bar.getValue(), bar.getMax());
        }
        for (Entity e : player.m_9236_().getEntities()) {
            if (e == player) continue;
            StringBuilder s = new StringBuilder(String.format("entity %s at %.1f %.1f %.1f (%.1f away)", e.m_6095_(), e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_20270_(player)));
            if (e.getCustomName() != null) s.append(" named ").append(e.getCustomName().getString());
            if (e instanceof LivingEntity living && !living.getActiveEffects().isEmpty()) s.append(" effects ").append(living.getActiveEffects());
            if (e.getVehicle() != null) s.append(" riding ").append(e.getVehicle().m_6095_());
            if (e instanceof Mob m && m.m_5448_() != null) s.append(" targets ").append(m.m_5448_().m_7755_().getString());
            if (e instanceof Mob m && m.m_21573_().getDestination() != null) s.append(" walks to ").append(m.m_21573_().getDestination());
            if (e instanceof ItemEntity item) s.append(" item ").append(item.getItem());
            if (!e.getPersistentData().m_128431_().isEmpty()) s.append(" data ").append(e.getPersistentData());
            System.out.println(s);
        }
    }
}
