/*
 * Drives the mod end to end as a player would. Each test writes config/ravents.json through Host
 * and starts or restarts the server. It then runs "ravents" commands as Steve, posts Forge events
 * on the event bus and ticks the server. Results are read back from the mobs tagged ravents_raid,
 * the boss bars Steve sees, the chat lines he received, the ConfigManager config, RaidLogic's
 * active raids and saved data, and StatisticsManager. All tests share one game directory, so each
 * begins with Host.start, which clears the world and writes its own config before anything runs.
 */
package Vellenia.Ravents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, through the loader, the commands, the events and the ticks. */
class JobsTest {
    /**
     * Host writes this file before a start; tests also overwrite it mid-run so that the next
     * "ravents reload" or restart reads the new text.
     */
    static final Path CONFIG = Host.DIR.resolve("config").resolve("ravents.json");
    /** A raid of two zombies (a cow after each) then a spider ridden by a skeleton; a raid with a bad custom mob; a spawnpoint raid that is nearer than 5. */
    static final String SMALL = """
            {"mobs": [{"name": "rider", "type": "minecraft:spider", "nbt": "{Passengers:[{id:\\"minecraft:skeleton\\"}]}"},
                      {"name": "broken", "type": "minecraft:nope"}],
             "raids": [
              {"name": "Small Raid", "position": "player", "distance": "6",
               "waves": [{"mobs": [{"id": "minecraft:zombie", "count": "2", "effects": ["minecraft:glowing 0 100", "Minecraft:Speed 1 5"],
                                    "giveEffects": ["minecraft:slowness 1 5"], "afterDeath": [{"id": "minecraft:cow", "count": "1", "giveEffects": ["minecraft:poison 0 5"]}]}]},
                         {"mobs": [{"id": "rider", "count": "1", "giveEffects": ["minecraft:weakness 0 5"]}]}],
               "rewards": {"items": ["minecraft:diamond 3"], "experience": "10"}},
              {"name": "Bad", "position": "player", "distance": "6", "waves": [{"mobs": [{"id": "broken", "count": "1"}]}],
               "rewards": {"items": [], "experience": "0"}},
              {"name": "Home_Base", "position": "spawnpoint", "distance": "2~4", "waves": [{"mobs": [{"id": "minecraft:zombie", "count": "1"}]}],
               "rewards": {"items": [], "experience": "0"}}]}
            """;

    /**
     * Names come in file order from whatever config the mod holds now, so after a rejected reload
     * they still show the previous file.
     */
    static List<String> raidNames() {
        return ConfigManager.getConfig().raids.stream().map(r -> r.name).toList();
    }

    /**
     * True when an active effect has both the given amplifier and the registry id. Amplifier 0 is
     * the effect's first level, so "glowing 0 100" in the config matches has(mob,
     * "minecraft:glowing", 0).
     */
    static boolean has(LivingEntity entity, String effect, int amplifier) {
        return entity.getActiveEffects().stream().anyMatch(e -> e.getAmplifier() == amplifier
                && ForgeRegistries.MOB_EFFECTS.getKey(e.getEffect()).equals(new ResourceLocation(effect)));
    }

    @Test
    void startWritesTheDefaultLoadsAValidFileAndNothingFromABrokenOne() throws Exception {
        // With no file present, the mod writes its default config, which is kept as text to be
        // edited below.
        Host.start(null);
        String written = Files.readString(CONFIG);
        // The default holds one raid, Division, and two custom mobs.
        assertEquals(List.of("Division"), raidNames());
        assertEquals(List.of("milton", "test_boss"), ConfigManager.getConfig().mobs.stream().map(m -> m.name).toList());
        Host.start(SMALL);
        assertEquals(List.of("Small Raid", "Bad", "Home_Base"), raidNames());
        // Changing only Division's position leaves the file invalid. At startup that loads neither
        // its raids nor its mobs, unlike a failed reload, which keeps the old config.
        Host.start(written.replace("\"position\": \"player\"", "\"position\": \"nowhere\""));
        assertTrue(ConfigManager.getConfig().raids.isEmpty());
        assertTrue(ConfigManager.getConfig().mobs.isEmpty());
    }

    @Test
    void reloadPrintsTheErrorsAndKeepsTheConfigElseLoadsTheFile() throws Exception {
        Host host = Host.start(SMALL);
        // Two faults are introduced: every distance "6" (Small Raid's and Bad's) becomes "far",
        // and the diamond reward loses its count.
        Files.writeString(CONFIG, SMALL.replace("\"distance\": \"6\"", "\"distance\": \"far\"").replace("minecraft:diamond 3", "minecraft:diamond"));
        // Commands return 1 on success and 0 on failure.
        assertEquals(0, host.run("ravents reload"));
        // Each error arrives as its own "Config error: " line before the closing summary line.
        assertTrue(host.steve.received.contains("Config error: Raid 'Small Raid' rewards has invalid item: minecraft:diamond"));
        assertTrue(host.steve.received.contains("Config error: Raid 'Small Raid' has invalid or missing distance (format: 'number' or 'min~max')"));
        assertEquals("Config reload failed due to errors", host.lastMessage());
        // The rejected file changed nothing, so the three raids from SMALL are still loaded.
        assertEquals(3, raidNames().size());
        Files.writeString(CONFIG, SMALL.replace("\"name\": \"Bad\"", "\"name\": \"Good\""));
        assertEquals(1, host.run("ravents reload"));
        // The success line counts the raids in the new file.
        assertEquals("Config reloaded, loaded 3 raids", host.lastMessage());
        assertEquals(List.of("Small Raid", "Good", "Home_Base"), raidNames());
    }

    @Test
    void startSpawnsTheFirstWaveAroundThePlayerUnderABar() throws Exception {
        Host host = Host.start(null);
        assertEquals(1, host.run("ravents start Division"));
        List<Mob> mobs = host.raidMobs();
        // Division's first wave has random counts, so only the bounds 6 to 11 are fixed. The bar
        // must show the actual count twice, as remaining over total.
        assertTrue(mobs.size() >= 6 && mobs.size() <= 11, "mobs: " + mobs.size());
        assertEquals(List.of("Division - Wave 1 " + mobs.size() + "/" + mobs.size()), host.bars());
        for (Mob mob : mobs) {
            double distance = mob.m_20270_(host.steve);
            // Each mob appears between 5 and 12 blocks from Steve.
            assertTrue(distance >= 5 && distance <= 12, "distance " + distance);
            assertEquals("RaventMob", mob.getCustomName().getString());
            assertTrue(has(mob, "minecraft:glowing", 0));
        }
        assertEquals("Raid started: Division", host.lastMessage());
        // A second player joining and Steve moving a little must leave Steve with the same single
        // bar and count.
        host.server.m_6846_().login("Alex");
        host.steve.m_6034_(2.5, 64, 0.5);
        host.tick(1);
        assertEquals(List.of("Division - Wave 1 " + mobs.size() + "/" + mobs.size()), host.bars());
        // An unknown raid name fails and spawns nothing.
        assertEquals(0, host.run("ravents start Nope"));
        assertEquals("Raid 'Nope' not found", host.lastMessage());

        host = Host.start(SMALL);
        // Suggestions list every raid with spaces turned into underscores. The command accepts
        // that form, while the bar below keeps the name with its space.
        assertEquals(List.of("Small_Raid", "Bad", "Home_Base"), host.server.suggest(host.steve, "ravents start ", true));
        host.run("ravents start Small_Raid");
        // Count "2" gives exactly 2 zombies, so the bar reads 2/2.
        assertEquals(List.of("Small Raid - Wave 1 2/2"), host.bars());
        assertTrue(has(host.raidMobs().get(0), "minecraft:glowing", 0));
        // Stopping between starts keeps one raid at a time, so bars() has one entry to compare.
        host.run("ravents stop");
        // The spawnpoint raid starts too, with a random distance from 2 to 4.
        assertEquals(1, host.run("ravents start Home_Base"));
        assertEquals(List.of("Home_Base - Wave 1 1/1"), host.bars());
        host.run("ravents stop");
        // The custom mob "broken" has type minecraft:nope. The whole raid is refused, with no mob
        // and no bar left behind.
        assertEquals(0, host.run("ravents start Bad"));
        assertEquals("Cannot start raid 'Bad': Invalid mob ID 'broken'", host.lastMessage());
        assertTrue(host.raidMobs().isEmpty());
        assertTrue(host.bars().isEmpty());
        // The same type written with capitals still names no entity, so whatever the reload does,
        // Bad still cannot start.
        Files.writeString(CONFIG, SMALL.replace("minecraft:nope", "Minecraft:Nope"));
        host.run("ravents reload");
        assertEquals(0, host.run("ravents start Bad"));
        assertEquals("Cannot start raid 'Bad': Invalid mob ID 'broken'", host.lastMessage());
        // The builder command reports the same mob with its own message.
        assertEquals(0, host.run("ravents builder broken"));
        assertEquals("Failed to spawn mob: broken", host.lastMessage());
    }

    @Test
    void wavesFollowOneAnotherAndTheLastOneRewards() throws Exception {
        Host host = Host.start(null);
        host.run("ravents start Division");
        // One killAll ends wave 1, and the tick inside it lets the raid spawn wave 2.
        host.killAll();
        assertTrue(host.bars().get(0).startsWith("Division - Wave 2 "), host.bars().toString());
        // At most four more rounds run, stopping as soon as no raid mob is left; that ends the
        // raid and removes its bar.
        for (int i = 0; i < 4 && !host.raidMobs().isEmpty(); i++) host.killAll();
        assertTrue(host.bars().isEmpty());
        int iron = 0, emeralds = 0;
        // Rewards drop within a block of Steve and may come as several stacks, so counts are
        // summed over every item entity there.
        for (Entity e : host.steve.m_9236_().getEntities()) {
            if (e instanceof ItemEntity item && item.m_20280_(host.steve) < 1) {
                ItemStack stack = item.getItem();
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                if (id.equals("minecraft:iron_ingot")) iron += stack.m_41613_();
                if (id.equals("minecraft:emerald")) emeralds += stack.m_41613_();
            }
        }
        assertTrue(iron >= 5 && iron <= 12, "iron " + iron);
        assertTrue(emeralds >= 15 && emeralds <= 25, "emeralds " + emeralds);
        assertTrue(host.steve.getExperience() >= 33 && host.steve.getExperience() <= 220);
    }

    @Test
    void aKilledMobsAfterDeathMobsSpawnWhereItDiedAndJoinTheRaid() throws Exception {
        Host host = Host.start(SMALL);
        host.run("ravents start Small_Raid");
        Mob zombie = host.raidMobs().get(0);
        // Killing one of the two zombies spawns its after-death cow at the block where it died.
        zombie.die(new DamageSource(host.steve));
        host.tick(1);
        Mob cow = host.raidMobs().stream().filter(m -> m.m_6095_().toString().equals("minecraft:cow")).findFirst().orElseThrow();
        assertEquals(zombie.m_20183_(), cow.m_20183_());
        assertTrue(cow.getPersistentData().m_128471_("ravents_afterdeath"));
        // Trace: the wave had 2 zombies; one died and its cow joined, so 2 mobs remain of 2 and
        // the bar stays 2/2.
        assertEquals(List.of("Small Raid - Wave 1 2/2"), host.bars());
    }

    @Test
    void aRaidMobThatHitsThePlayerGivesItsEffects() throws Exception {
        Host host = Host.start(SMALL);
        host.run("ravents start Small_Raid");
        Mob zombie = host.raidMobs().get(0);
        // A hit by the zombie is posted straight on the bus as an attack on Steve.
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.steve, new DamageSource(zombie)));
        // Slowness is expected to be Steve's only effect here, so the first effect read is it.
        MobEffectInstance slowness = host.steve.getActiveEffects().iterator().next();
        assertTrue(has(host.steve, "minecraft:slowness", 1));
        // "minecraft:slowness 1 5" gives amplifier 1 for 5 seconds, and 5 seconds × 20 ticks per
        // second is 100.
        assertEquals(100, slowness.getDuration());
        zombie.die(new DamageSource(host.steve));
        // No tick has passed since the death, yet the cow is already there.
        Mob cow = host.raidMobs().stream().filter(m -> m.m_6095_().toString().equals("minecraft:cow")).findFirst().orElseThrow();
        // Steve stands one block from the cow, which never attacks. One tick next to it must still
        // pass its poison 0 on to him.
        host.steve.m_6034_(cow.m_20185_() + 1, cow.m_20186_(), cow.m_20189_());
        host.tick(1);
        assertTrue(has(host.steve, "minecraft:poison", 0));

        // Trace: the first killAll kills the other zombie and the cow, and that zombie's death
        // adds a second cow. The second killAll kills that cow, and its tick spawns wave 2: the
        // spider with a skeleton passenger.
        host.killAll();
        host.killAll();
        // The skeleton is the raid mob that is riding something.
        Mob skeleton = host.raidMobs().stream().filter(m -> m.getVehicle() != null).findFirst().orElseThrow();
        // An arrow is tied to the skeleton, and the attack is posted with the arrow's owner as its
        // source. A shot by the passenger must therefore pass on the rider entry's weakness 0.
        Projectile arrow = (Projectile) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("arrow")).m_20615_(skeleton.m_9236_());
        arrow.m_5602_(skeleton);
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.steve, new DamageSource(arrow.m_19749_())));
        assertTrue(has(host.steve, "minecraft:weakness", 0));
    }

    @Test
    void stopEndsThePlayersRaidsWithTheirMobsAndBars() throws Exception {
        Host host = Host.start(null);
        host.run("ravents start Division");
        // One active raid was stopped, so the command succeeds and reports that count.
        assertEquals(1, host.run("ravents stop"));
        assertEquals("Stopped 1 raid(s)", host.lastMessage());
        assertTrue(host.raidMobs().isEmpty());
        assertTrue(host.bars().isEmpty());
        // Stop also clears Steve's record in the saved raid data, so a restart cannot bring the
        // raid back.
        assertTrue(RaidLogic.RaidSavedData.get(host.steve.m_284548_()).getRaids(host.steve.m_20148_()).isEmpty());
    }

    @Test
    void builderSpawnsTheCustomMobWithItsNbtAndPassengers() throws Exception {
        Host host = Host.start(null);
        // Steve is placed in block (20, 64, 20), where the builder spawns the mob.
        host.steve.m_6034_(20.5, 64, 20.5);
        assertEquals(1, host.run("ravents builder milton"));
        // Builder mobs carry the raid tag too, so raidMobs() finds both the spider and its
        // passenger; the one without a vehicle is the spider.
        Mob spider = host.raidMobs().stream().filter(m -> m.getVehicle() == null).findFirst().orElseThrow();
        assertEquals("minecraft:spider", spider.m_6095_().toString());
        assertEquals(new BlockPos(20, 64, 20), spider.m_20183_());
        // The spider's saved NBT must hold the value from milton's entry in the default config.
        assertTrue(spider.m_20240_(new CompoundTag()).toString().contains("Base:0.445d"));
        // The passenger comes from the Passengers list in milton's NBT and keeps its own items.
        Entity skeleton = spider.m_20197_().get(0);
        assertEquals("minecraft:skeleton", skeleton.m_6095_().toString());
        assertTrue(skeleton.m_20240_(new CompoundTag()).toString().contains("minecraft:golden_helmet"));
        // An unknown mob name fails with its own message.
        assertEquals(0, host.run("ravents builder nope"));
        assertEquals("Mob 'nope' not found", host.lastMessage());
    }

    @Test
    void statsPrintsReadableLinesAndRefusesAnUnknownPlayer() throws Exception {
        Host host = Host.start(null);
        host.kill("minecraft:pig");
        // Clearing the chat makes the first line of the stats output index 0.
        host.steve.received.clear();
        assertEquals(1, host.run("ravents stats Steve"));
        assertEquals("Statistics of Steve", host.steve.received.get(0));
        // Totals print as "Name: value", and per-id counts print as indented "  id: count" lines.
        assertTrue(host.steve.received.contains("Jumps: 0"));
        assertTrue(host.steve.received.contains("  minecraft:pig: 1"));
        // Every line is plain text, never a raw translation key.
        assertTrue(host.steve.received.stream().noneMatch(line -> line.contains("commands.ravents")));
        // A name that matches no online player fails.
        assertEquals(0, host.run("ravents stats Bob"));
        assertEquals("No player was found", host.lastMessage());
    }

    @Test
    void playCountsEveryStatistic() throws Exception {
        // Each tracked action happens once, mostly by posting its Forge event directly, and the
        // counts are then read from Steve's stats.
        Host host = Host.start(null);
        var level = host.steve.m_9236_();
        LivingEntity zombie = host.kill("minecraft:zombie");
        var stone = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("stone")).m_49966_();
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.steve, new BlockPos(1, 64, 0), stone));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, new BlockPos(1, 64, 0), stone, host.steve));
        // A diamond goes into the first inventory slot, as the held item for the clicks below.
        host.steve.m_150109_().f_35974_.set(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond"))));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(host.steve));
        // The right-clicked block is the grass block under spawn, counted under its own id.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.steve, new BlockPos(0, 63, 0)));
        // An empty-hand swing and a hit on the zombie each count a left click under the held
        // item's id, so the check below sums diamond and air.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(host.steve));
        MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(host.steve, zombie));
        // A tick runs first, then the jump and crouch, then two ticks so both are counted.
        host.tick(1);
        host.steve.jump();
        host.steve.setCrouching(true);
        host.tick(2);
        // Moving 10 blocks east, from x 0.5 to 10.5, counts 10 blocks walked on the next tick.
        host.steve.m_6034_(10.5, 64, 0.5);
        // 48000 ticks is two days of 24000, so daysSurvived is 2.
        host.server.setDayTime(48000);
        host.tick(1);

        StatisticsManager.PlayerStats stats = StatisticsManager.getPlayerStats(host.steve);
        assertEquals(1, stats.kills.get("minecraft:zombie"));
        // Each kill also counts under "all", which the "kill all" trigger reads.
        assertEquals(1, stats.kills.get("all"));
        assertEquals(1, stats.blocksPlaced.get("minecraft:stone"));
        assertEquals(1, stats.blocksBroken.get("minecraft:stone"));
        assertEquals(1, stats.rmbItems.get("minecraft:diamond"));
        assertEquals(1, stats.rmbBlocks.get("minecraft:grass_block"));
        // totalRMB adds item and block right clicks: 1 + 1.
        assertEquals(2, stats.totalRMB);
        assertEquals(2, stats.lmbItems.get("minecraft:diamond") + stats.lmbItems.get("minecraft:air"));
        assertEquals(1, stats.totalJumps);
        assertEquals(1, stats.totalSit);
        assertEquals(10, stats.totalBlocksWalked);
        assertEquals(2, stats.daysSurvived);
    }

    @Test
    void triggersStartARaidOncePerPlayerOrAgainEachTime() throws Exception {
        // Small Raid gets two single-trigger groups (two pig kills; jumps "2~1") and two reTrigger
        // groups (one jump; a diamond in the inventory).
        Host host = Host.start(SMALL.replace("\"Small Raid\", \"position\": \"player\", \"distance\": \"6\",",
                "\"Small Raid\", \"position\": \"player\", \"distance\": \"6\", \"singleTriggers\": [[\"kill minecraft:pig 2\"], [\"jumps 2~1\"]], \"reTriggers\": [[\"jumps 1\"], [\"inv minecraft:diamond 1\"]],"));
        Runnable killPig = () -> host.kill("minecraft:pig");
        killPig.run();
        assertTrue(host.bars().isEmpty());
        // The second pig kill meets "kill minecraft:pig 2" and starts the raid.
        killPig.run();
        assertEquals(1, RaidLogic.getActiveRaids(host.steve.m_20148_()).size());
        host.run("ravents stop");
        // Two more pig kills do nothing, because a single trigger fires only once per player.
        killPig.run();
        killPig.run();
        assertTrue(RaidLogic.getActiveRaids(host.steve.m_20148_()).isEmpty());
        host.tick(1);
        for (int i = 1; i <= 2; i++) {
            // Each jump, after two ticks, meets "jumps 1" again and starts the raid, so a
            // reTrigger fires every time it is met.
            host.steve.jump();
            host.tick(2);
            assertEquals(1, RaidLogic.getActiveRaids(host.steve.m_20148_()).size(), "jump " + i);
            host.run("ravents stop");
        }
        // Holding a diamond meets "inv minecraft:diamond 1" within three ticks.
        host.steve.m_150109_().f_35974_.set(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond"))));
        host.tick(3);
        assertEquals(1, RaidLogic.getActiveRaids(host.steve.m_20148_()).size());
    }

    @Test
    void raidsAndStatisticsComeBackAfterARestartAndARaidLeftOutOfTheConfigIsDropped() throws Exception {
        Host host = Host.start(null);
        host.run("ravents start Division");
        int mobs = host.raidMobs().size();
        // A tick runs before the jump and two after it, so the jump is counted before the server
        // stops.
        host.tick(1);
        host.steve.jump();
        host.tick(2);
        host.server.stop();

        // With the same config, the raid, its bar, the same number of mobs and the jump count all
        // come back.
        host = Host.restart(Files.readString(CONFIG));
        assertEquals(List.of("Division - Wave 1 " + mobs + "/" + mobs), host.bars());
        assertEquals(mobs, host.raidMobs().size());
        assertEquals(1, StatisticsManager.getPlayerStats(host.steve).totalJumps);
        host.server.stop();

        // With Division renamed, the saved raid matches no configured raid and is dropped from the
        // saved data too.
        host = Host.restart(Files.readString(CONFIG).replace("\"Division\"", "\"Renamed\""));
        assertTrue(host.bars().isEmpty());
        assertTrue(RaidLogic.RaidSavedData.get(host.steve.m_284548_()).getRaids(host.steve.m_20148_()).isEmpty());
        host.server.stop();
        // Restoring the old name brings nothing back, since the record is gone.
        host = Host.restart(Files.readString(CONFIG));
        assertTrue(RaidLogic.getActiveRaids(host.steve.m_20148_()).isEmpty());

        host = Host.start(SMALL);
        // Home_Base centres on this respawn point, not on Steve.
        host.steve.setRespawnPosition(new BlockPos(50, 64, 50));
        host.run("ravents start Home_Base");
        Mob zombie = host.raidMobs().get(0);
        // Steve is moved 300 blocks away, leaving the zombie behind before the stop.
        host.steve.m_6034_(300.5, 64, 0.5);
        host.tick(1);
        host.server.stop();
        host = Host.restart(SMALL);
        // After the restart the raid holds the same zombie, matched by UUID, rather than a new
        // one.
        assertEquals(List.of(zombie.m_20148_()), RaidLogic.getActiveRaids(host.steve.m_20148_()).get(0).activeMobs.stream().map(Mob::m_20148_).toList());
    }

    @Test
    void whenThePlayerDiesTheMobsGuardTheSpotOrWithKeepInventoryComeToTheRespawnAndTheRaidGoesOn() throws Exception {
        // Without keepInventory the mobs guard the spot where Steve died. With it they follow him
        // to the respawn at (0, 64, 0) and no guard position is set.
        for (boolean keepInventory : new boolean[]{false, true}) {
            Host host = Host.start(SMALL);
            host.server.getGameRules().set("keepInventory", keepInventory);
            // Steve dies 50 blocks from spawn on each axis, so the two centres are far apart.
            host.steve.m_6034_(50.5, 64, 50.5);
            host.run("ravents start Small_Raid");
            host.steve.die(new DamageSource(null));
            host.tick(1);
            // Respawning gives a new player object, which Host must use from here on.
            host.steve = host.server.m_6846_().respawn(host.steve);
            host.tick(1);
            RaidLogic.ActiveRaid raid = RaidLogic.getActiveRaids(host.steve.m_20148_()).get(0);
            BlockPos center = keepInventory ? new BlockPos(0, 64, 0) : new BlockPos(50, 64, 50);
            assertEquals(keepInventory ? null : center, raid.guardPosition);
            // Every raid mob must be within 8 blocks of that centre.
            for (Mob mob : host.raidMobs()) assertTrue(mob.m_20183_().m_123314_(center, 8), "keepInventory " + keepInventory);
            // The first killAll kills both zombies, whose deaths add two cows. The second kills
            // the cows, and its tick spawns wave 2, where the spider and its passenger count as 2.
            host.killAll();
            host.killAll();
            assertEquals(List.of("Small Raid - Wave 2 2/2"), host.bars(), "keepInventory " + keepInventory);
            host.killAll();
            // Killing the last wave still pays SMALL's 10 experience, even though Steve died
            // during the raid.
            assertEquals(10, host.steve.getExperience());
        }
    }

    @Test
    void raidMobsHuntThePlayerAndAreBroughtOrWalkBack() throws Exception {
        Host host = Host.start(SMALL);
        host.run("ravents start Small_Raid");
        host.tick(1);
        // After one tick each raid mob targets Steve.
        for (Mob mob : host.raidMobs()) assertEquals(host.steve, mob.m_5448_());
        // Steve goes 300 blocks away. After one tick each mob of this player-position raid is
        // within 8 blocks of him again, so the mobs are brought to him.
        host.steve.m_6034_(300.5, 64, 0.5);
        host.tick(1);
        for (Mob mob : host.raidMobs()) assertTrue(mob.m_20270_(host.steve) <= 8, "distance " + mob.m_20270_(host.steve));
        host.run("ravents stop");

        host.steve.setRespawnPosition(new BlockPos(50, 64, 50));
        host.run("ravents start Home_Base");
        Mob zombie = host.raidMobs().get(0);
        // Home_Base's zombie spawns near the respawn point at (50, 64, 50).
        assertTrue(zombie.m_20183_().m_123314_(new BlockPos(50, 64, 50), 9));
        // Moved 100 blocks east of that point, the zombie gets a path ending at the centre of the
        // respawn block, (50.5, 50.5). It is not put back at once, as the last check shows.
        zombie.m_6034_(150.5, 64, 50.5);
        host.tick(1);
        assertNotNull(zombie.m_21573_().getDestination());
        assertEquals(50.5, zombie.m_21573_().getDestination().x());
        assertEquals(50.5, zombie.m_21573_().getDestination().z());
        assertFalse(zombie.m_20183_().m_123314_(new BlockPos(50, 64, 50), 9));
    }
}
