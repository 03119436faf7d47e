/*
 * Checks the rules underneath the jobs one at a time. It covers the exact error lines
 * ConfigManager.validateConfigFile returns for bad mobs, raids, waves, rewards, after-death lists
 * and triggers. It also covers when single and repeat triggers fire as kills, placements, days,
 * position and walking are counted, plus RaidLogic.parseRange and MobBuilder.parseEffect. Finally
 * it checks that saved raids and player stats read back exactly what was written. Each config test
 * writes its JSON through Host.start and then validates the file on disk, so errors arrive in the
 * order the checks run.
 */
package Vellenia.Ravents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: config checks, trigger evaluation, ranges and effects, saved data. */
class RulesTest {
    /**
     * Returns the error lines for the file just written; an empty list means no errors.
     */
    static List<String> errorsOf(String config) throws Exception {
        Host.start(config);
        return ConfigManager.validateConfigFile();
    }

    /**
     * Builds one minimal valid raid at the player with a single zombie. single and re are pasted
     * in as raw JSON, so "null" or "[]" go in literally.
     */
    static String raid(String name, String single, String re) {
        return "{\"name\": \"" + name + "\", \"position\": \"player\", \"distance\": \"6\", \"singleTriggers\": " + single
                + ", \"reTriggers\": " + re + ", \"waves\": [{\"mobs\": [{\"id\": \"minecraft:zombie\", \"count\": \"1\"}]}],"
                + " \"rewards\": {\"items\": [], \"experience\": \"0\"}}";
    }

    @Test
    void configChecksReportEachBadMobRaidWaveAndReward() throws Exception {
        // Mob entries are checked before raids, and checking never stops at the first error, so
        // one bad entry can give several lines.
        List<String> errors = errorsOf("""
                {"mobs": [null, {"type": "minecraft:zombie"}, {"name": "x"}, {"name": "bad_nbt", "type": "minecraft:zombie", "nbt": "{broken"}],
                 "raids": [null,
                  {"position": "spawnpoint", "distance": "6", "waves": [], "rewards": {"items": null, "experience": "a"}},
                  {"name": "R", "position": "Player", "distance": "-1",
                   "waves": [null, {"mobs": []}, {"mobs": [null, {"count": "1"},
                     {"id": "minecraft:nope", "count": "1~x", "effects": ["minecraft:speed 1"], "giveEffects": ["speed 1 2"]},
                     {"id": "Big Zombie", "count": "1", "effects": null, "giveEffects": [null]}]}]}]}
                """);
        assertEquals("Mob entry at index 0 is null", errors.get(0));
        // An entry without a name is identified by its index; one with a name is identified by
        // that name.
        assertEquals("Mob at index 1 is missing name", errors.get(1));
        assertEquals("Mob 'x' is missing type", errors.get(2));
        // Only the prefix is fixed; the parser's own message follows it.
        assertTrue(errors.get(3).startsWith("Mob 'bad_nbt' has invalid NBT: "));
        // The raid without a name is then called 'null'. "Player" fails on its capital, and "-1"
        // is not a valid distance. Mob lines name the wave by its 0-based index, so the third wave
        // is "wave 2". An effect missing its duration and a giveEffect without a namespace are
        // both rejected. A null effects list and a null giveEffects entry both print as null. The
        // missing rewards line comes after all the wave lines.
        assertEquals(List.of("Raid entry at index 0 is null",
                "Raid at index 1 is missing name",
                "Raid 'null' has no waves",
                "Raid 'null' rewards has no items",
                "Raid 'null' rewards has invalid experience (format: 'number' or 'min~max')",
                "Raid 'R' has invalid or missing position (must be 'player' or 'spawnpoint')",
                "Raid 'R' has invalid or missing distance (format: 'number' or 'min~max')",
                "Wave at index 0 in raid 'R' is null",
                "Wave at index 1 in raid 'R' has no mobs",
                "Mob at index 0 in wave 2 of raid 'R' is null",
                "Mob at index 1 in wave 2 of raid 'R' is missing id",
                "Mob 'minecraft:nope' in wave 2 of raid 'R' is not a valid mob ID or custom mob",
                "Mob 'minecraft:nope' in wave 2 of raid 'R' has invalid count (format: 'number' or 'min~max')",
                "Mob 'minecraft:nope' in wave 2 of raid 'R' has invalid effect: minecraft:speed 1",
                "Mob 'minecraft:nope' in wave 2 of raid 'R' has invalid giveEffect: speed 1 2",
                "Mob 'Big Zombie' in wave 2 of raid 'R' is not a valid mob ID or custom mob",
                "Mob 'Big Zombie' in wave 2 of raid 'R' has invalid effect: null",
                "Mob 'Big Zombie' in wave 2 of raid 'R' has invalid giveEffect: null",
                "Raid 'R' is missing rewards"), errors.subList(4, errors.size()));
        // A JSON array at the top level is not a config.
        assertEquals(List.of("Config file is not a valid JSON object"), errorsOf("[1, 2]"));
        // Cut-off JSON reports the parser's message after this prefix.
        assertTrue(errorsOf("{\"raids\": [").get(0).startsWith("Invalid JSON syntax: "));
    }

    @Test
    void configChecksFollowAfterDeathListsToAnyDepth() throws Exception {
        // Three levels deep: a zombie, its after-death skeleton with count "x", and under that a
        // null entry plus a nameless one with a bad giveEffect and a null afterDeath.
        List<String> errors = errorsOf("{\"raids\": [{\"name\": \"N\", \"position\": \"player\", \"distance\": \"6\","
                + " \"waves\": [{\"mobs\": [{\"id\": \"minecraft:zombie\", \"count\": \"1\", \"afterDeath\": [{\"id\": \"minecraft:skeleton\","
                + " \"count\": \"x\", \"afterDeath\": [null, {\"count\": \"1\", \"giveEffects\": [\"bad\"], \"afterDeath\": null}]}]}]}],"
                + " \"rewards\": {\"items\": [], \"experience\": \"0\"}}]}");
        // Each line names the parent mob and the 0-based wave. The zombie itself gives no line,
        // and the null afterDeath list gives none either. The nameless entry is "at index 1" in
        // its missing-id line but 'null' in its giveEffect line.
        assertEquals(List.of(
                "AfterDeath mob 'minecraft:skeleton' for mob 'minecraft:zombie' in wave 0 of raid 'N' has invalid count (format: 'number' or 'min~max')",
                "AfterDeath mob at index 0 for mob 'minecraft:skeleton' in wave 0 of raid 'N' is null",
                "AfterDeath mob at index 1 for mob 'minecraft:skeleton' in wave 0 of raid 'N' is missing id",
                "AfterDeath mob 'null' for mob 'minecraft:skeleton' in wave 0 of raid 'N' has invalid giveEffect: bad"), errors);
    }

    @Test
    void configChecksEachTriggerByItsType() throws Exception {
        // Only the first eight triggers of group 1 fail. "kill all 5", "coords y:-40" and "inv
        // minecraft:stone 1~3" are valid and give no line, and an unknown type does not stop the
        // checks on the rest of the group.
        List<String> errors = errorsOf("{\"raids\": [" + raid("N", "[null, [\"\", \"days x\", \"kill minecraft:zombie\", \"biom desert\","
                + " \"jumps 1~\", \"coords y:1~2\", \"sit a\", \"fly 3\", \"kill all 5\", \"coords y:-40\", \"inv minecraft:stone 1~3\"]]",
                "[[\"RMB minecraft:stone\"]]") + ", " + raid("M", "null", "[]") + "]}");
        // Groups are named by 0-based index, so the second group is group 1.
        String at = " in group 1 of raid 'N' ";
        // The rejected triggers cover a missing count ("kill minecraft:zombie"), an id without a
        // namespace ("biom desert"), an open range ("jumps 1~") and a range in coords ("y:1~2").
        // Raid M's null singleTriggers is an error, while its empty reTriggers is not.
        assertEquals(List.of("singleTriggers group at index 0 in raid 'N' is null",
                "singleTriggers at index 0" + at + "is empty or null",
                "singleTriggers 'days' at index 1" + at + "has invalid format (expected: 'days number' or 'days min~max')",
                "singleTriggers 'kill' at index 2" + at + "has invalid format (expected: 'kill mod_id:name number' or 'kill all number' or 'kill mod_id:name min~max')",
                "singleTriggers 'biom' at index 3" + at + "has invalid format (expected: 'biom mod_id:name')",
                "singleTriggers 'jumps' at index 4" + at + "has invalid format (expected: 'jumps number' or 'jumps min~max')",
                "singleTriggers 'coords' at index 5" + at + "has invalid format (expected: 'coords x/y/z:number')",
                "singleTriggers 'sit' at index 6" + at + "has invalid format (expected: 'sit number' or 'sit min~max')",
                "singleTriggers at index 7" + at + "has invalid trigger type: fly",
                "reTriggers 'RMB' at index 0 in group 0 of raid 'N' has invalid format (expected: 'RMB mod_id:name number' or 'RMB all number' or 'RMB mod_id:name min~max')",
                "singleTriggers in raid 'M' is null"),
                errors);
    }

    /**
     * Lists Steve's active raid names, then stops those raids so the next check starts with none.
     * Stopping leaves the trigger counters as they are, as the Pigs trace below relies on.
     */
    static List<String> active(Host host) {
        List<String> names = RaidLogic.getActiveRaids(host.steve.m_20148_()).stream().map(r -> r.raid.name).toList();
        host.run("ravents stop");
        return names;
    }

    @Test
    void countedTriggersNeedTheWholeGroupCountAllAndResetWhenTheyRepeat() throws Exception {
        // All needs two kills of anything and one placement together; Pigs repeats every two pig
        // kills; Daily repeats each new day.
        Host host = Host.start("{\"raids\": [" + raid("All", "[[\"kill all 2~2\", \"place all 1\"]]", "[]") + ", "
                + raid("Pigs", "[]", "[[\"kill minecraft:pig 2\"]]") + ", " + raid("Daily", "[]", "[[\"days 1\"]]") + "]}");
        host.kill("minecraft:pig");
        host.kill("minecraft:cow");
        // Trace: a pig and a cow make "kill all" 2 and Pigs 1, but nothing starts because All
        // still lacks its placement.
        assertEquals(List.of(), active(host));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.steve, new BlockPos(1, 64, 0),
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation("dirt")).m_49966_()));
        // The placement completes All's group, and the earlier kills still count toward it.
        assertEquals(List.of("All"), active(host));
        host.kill("minecraft:pig");
        // The third kill, which is the second pig, starts Pigs.
        assertEquals(List.of("Pigs"), active(host));
        host.kill("minecraft:pig");
        // Pigs' count went back to 0 when it fired, so one more pig makes 1 and nothing starts;
        // the next pig reaches 2 again.
        assertEquals(List.of(), active(host));
        host.kill("minecraft:pig");
        assertEquals(List.of("Pigs"), active(host));

        // Day time 24000 is day 1, which meets "days 1".
        host.server.setDayTime(24000);
        host.tick(1);
        assertEquals(List.of("Daily"), active(host));
        host.tick(1);
        // A further tick in the same day does not fire it again; 48000, day 2, does.
        assertEquals(List.of(), active(host));
        host.server.setDayTime(48000);
        host.tick(1);
        assertEquals(List.of("Daily"), active(host));
    }

    @Test
    void locationAndPeriodicTriggersReadWhereThePlayerIsAndHowFarTheyWalked() throws Exception {
        // Typo's groups use a misspelled biome and capitalised ids, none of which ever match, so
        // Typo never appears below.
        Host host = Host.start("{\"raids\": [" + raid("Desert", "[[\"biom minecraft:desert\"]]", "[]") + ", "
                + raid("Deep", "[[\"coords y:-10\"]]", "[]") + ", " + raid("East", "[[\"coords x:100\"]]", "[]") + ", "
                + raid("Walker", "[[\"walk 200\"]]", "[]") + ", " + raid("Nether", "[[\"dim minecraft:the_nether\"]]", "[]") + ", "
                + raid("Again", "[]", "[[\"dim minecraft:the_nether\"]]") + ", " + raid("Typo", "[[\"biom minecraft:desrt\"], [\"biom Minecraft:Desert\"],"
                + " [\"str Minecraft:Village\"], [\"poi Minecraft:Bell\"], [\"dim Minecraft:The_Nether\"]]", "[]") + "]}");
        // A left click into the air serves only as an event after which triggers are checked.
        Runnable swing = () -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(host.steve));
        swing.run();
        assertEquals(List.of(), active(host));
        // Changes the biome at Steve's block to desert.
        host.steve.m_9236_().setBiome(host.steve.m_20183_(), new ResourceLocation("desert"));
        swing.run();
        assertEquals(List.of("Desert"), active(host));
        // A y of -20 meets "coords y:-10". Desert does not fire again, being a single trigger.
        host.steve.m_6034_(0.5, -20, 0.5);
        swing.run();
        assertEquals(List.of("Deep"), active(host));
        // An x of 150.5 meets "coords x:100".
        host.steve.m_6034_(150.5, 64, 0.5);
        swing.run();
        assertEquals(List.of("East"), active(host));
        // The first tick counts the walk so far, which is not yet enough for "walk 200".
        host.tick(1);
        swing.run();
        assertEquals(List.of(), active(host));
        // A further 60 blocks along z, counted on the next tick, takes the walk past 200.
        host.steve.m_6034_(150.5, 64, 60.5);
        host.tick(1);
        swing.run();
        assertEquals(List.of("Walker"), active(host));
        // Sending Steve to the nether meets both the single and the repeat dim trigger.
        host.server.m_6846_().changeDimension(host.steve,
                host.server.getLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"))));
        swing.run();
        assertEquals(List.of("Nether", "Again"), active(host));
        // Again does not fire on every check while Steve stays in the nether; after a new day it
        // fires once more.
        swing.run();
        assertEquals(List.of(), active(host));
        host.server.setDayTime(24000);
        swing.run();
        assertEquals(List.of("Again"), active(host));
    }

    @Test
    void rangesAndEffectsParse() {
        RandomSource random = RandomSource.m_216327_();
        Set<Integer> seen = new HashSet<>();
        // 200 draws are enough for each value of "3~6" to appear, showing both ends are inclusive.
        for (int i = 0; i < 200; i++) seen.add(RaidLogic.parseRange("3~6").getRandom(random));
        assertEquals(Set.of(3, 4, 5, 6), seen);
        assertEquals(4, RaidLogic.parseRange("4").getRandom(random));
        // A reversed range "3~1" is accepted and always gives 3, its first number.
        assertEquals(3, RaidLogic.parseRange("3~1").getRandom(random));

        // The parts are effect id, amplifier range and seconds; 30 seconds × 20 = 600 ticks.
        MobEffectInstance effect = MobBuilder.parseEffect("minecraft:speed 1~2 30".split(" "), random);
        assertTrue(effect.getAmplifier() == 1 || effect.getAmplifier() == 2);
        assertEquals(600, effect.getDuration());
        // Null is returned for a missing duration, an unknown effect, a non-number amplifier, a
        // reversed amplifier range (unlike parseRange above) and an open duration range.
        assertNull(MobBuilder.parseEffect("minecraft:speed 1".split(" "), random));
        assertNull(MobBuilder.parseEffect("minecraft:flying 1 2".split(" "), random));
        assertNull(MobBuilder.parseEffect("minecraft:speed x 2".split(" "), random));
        assertNull(MobBuilder.parseEffect("minecraft:speed 3~1 2".split(" "), random));
        assertNull(MobBuilder.parseEffect("minecraft:speed 1 5~".split(" "), random));
    }

    @Test
    void savedRaidsAndStatisticsReadBackWhatWasWritten() throws Exception {
        Host host = Host.start(null);
        host.run("ravents start Division");
        RaidLogic.ActiveRaid raid = RaidLogic.getActiveRaids(host.steve.m_20148_()).get(0);
        // A guard position is set by hand to show that it survives saving.
        raid.setGuardPosition(new BlockPos(3, 64, -4));
        RaidLogic.RaidSavedData data = RaidLogic.RaidSavedData.get(host.steve.m_284548_());
        // The data is saved to a tag, turned into text, parsed and loaded from that text, then
        // saved again. Equal text means loading keeps every saved field.
        String written = data.m_7176_(new CompoundTag()).toString();
        RaidLogic.RaidSavedData read = RaidLogic.RaidSavedData.load(TagParser.m_129359_(written), host.steve.m_284548_());
        assertEquals(written, read.m_7176_(new CompoundTag()).toString());
        // A raid rebuilt from the loaded record keeps the guard position and the raid's UUID.
        RaidLogic.ActiveRaid restored = new RaidLogic.ActiveRaid(host.steve, read.getRaids(host.steve.m_20148_()).get(0), host.steve.m_284548_());
        assertEquals(new BlockPos(3, 64, -4), restored.guardPosition);
        assertEquals(raid.raidUUID, restored.raidUUID);

        // A kill, a jump, a crouch and a right click fill several kinds of stats before the round
        // trip.
        host.kill("minecraft:pig");
        host.tick(1);
        host.steve.jump();
        host.steve.setCrouching(true);
        host.tick(1);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(host.steve));
        StatisticsManager.PlayerStats stats = StatisticsManager.getPlayerStats(host.steve);
        // Trigger bookkeeping is added by hand, keyed by the group's text in brackets, so those
        // maps are covered by the round trip too.
        stats.usedSingleTriggers.add("[days 8]");
        stats.triggerSit.put("[sit 1]", 1);
        String statsWritten = stats.m_7176_(new CompoundTag()).toString();
        // The same save-parse-load-save round trip, applied to the player's stats.
        assertEquals(statsWritten, StatisticsManager.PlayerStats.load(TagParser.m_129359_(statsWritten)).m_7176_(new CompoundTag()).toString());
    }
}
