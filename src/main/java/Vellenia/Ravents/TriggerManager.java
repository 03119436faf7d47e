/*
 * Decides, per player, when configured raids start. Each raid in the config lists single-use and
 * repeatable trigger groups, where a group is a list of "type arg [count]" strings that must all
 * hold. Each group is identified by its List.toString() form, which also prefixes the per-group
 * counters kept in StatisticsManager.PlayerStats. Three entry points walk the same groups with
 * different evaluators: counters, inventory and elapsed days; biome, structure and point of
 * interest; walked distance, dimension and coordinates. When a group holds, RaidLogic.startRaid
 * runs, the stats record the firing, and StatisticsManager.savePlayerStats saves them.
 */
package Vellenia.Ravents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Holds no per-player state of its own. Everything a check reads or writes lives in the
 * PlayerStats passed in, so callers must hand in the stats object that belongs to the same player.
 */
public class TriggerManager {

    /**
     * Bound passed to m_123314_ in the "str" case, between the player's block position and a
     * position taken from the found structure start.
     */
    private static final int SEARCH_RADIUS = 100;

    @FunctionalInterface
    public interface TriggerEvaluator {
        boolean evaluate(String trigger, StatisticsManager.PlayerStats stats,
                         ServerPlayer player, String triggerKey, long startDay);
    }

    /**
     * Runs the counter, inventory and days evaluator over every group of every raid. Each
     * evaluator returns false for types it does not know, so a group that mixes, say, "kill" and
     * "biom" entries fails here and in the other two checks alike.
     */
    public static void checkTriggers(ServerPlayer player, StatisticsManager.PlayerStats stats) {
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                // The key is the group's List.toString() text, for example "[kill minecraft:zombie
                // 5, days 2]". Groups with the same strings in the same order share one key, and
                // with it the used mark, counters and days.
                String triggerKey = triggerGroup.toString();
                // A single-use group that has fired once is skipped from then on, in all three
                // checks, because they share usedSingleTriggers.
                if (stats.usedSingleTriggers.contains(triggerKey)) continue;

                if (evaluateTriggerGroup(triggerGroup, stats, player, true)) {
                    // The key is marked used before the raid starts, and the stats are saved only
                    // afterwards. Counters of a single-use group are not cleared, since the group
                    // is never evaluated again.
                    stats.usedSingleTriggers.add(triggerKey);
                    RaidLogic.startRaid(player, raid, false);
                    StatisticsManager.savePlayerStats(player);
                }
            }
            // Repeatable groups may fire many times. Groups whose counters get reset after a
            // firing must build the counts up again, so they may fire more than once a day.
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                // A group of only inv and days entries has no counters that a firing resets (a
                // "days 0" still holds after its start day moves), so once it fired today it waits
                // for the next day, as location and periodic groups do.
                if (firedToday(stats, triggerKey, player)
                        && triggerGroup.stream().allMatch(trigger -> trigger.startsWith("inv ") || trigger.startsWith("days "))) continue;
                // Only a group that passes the daily gate above, or that has counters, gets here.
                if (evaluateTriggerGroup(triggerGroup, stats, player, false)) {
                    RaidLogic.startRaid(player, raid, false);
                    // Clears the group's counters so that counts start from zero again after this
                    // firing. Entries such as "days" and "inv" have nothing to clear.
                    resetTriggerCounts(triggerGroup, stats);
                    // Day number is the m_46468_ value divided by 24000 ticks, so for example
                    // 50000 gives day 2. The same division is used by firedToday and by the group
                    // evaluators.
                    long currentDay = player.m_284548_().m_46468_() / 24000L;
                    // Recording the day makes firedToday true for the rest of this day.
                    stats.reTriggerLastDay.put(triggerKey, currentDay);
                    // Moving the start day restarts any "days" count in this group from the
                    // firing. For example, "days 3" fired on day 10 can next hold on day 13.
                    stats.triggerStartDay.put(triggerKey, currentDay);
                    StatisticsManager.savePlayerStats(player);
                }
            }
        }
    }

    /**
     * Same flow as checkTriggers, but each entry is judged by evaluateLocationTrigger. The
     * conditions depend only on where the player stands, so every repeatable group is gated by
     * firedToday, not just inv/days ones.
     */
    public static void checkLocationTriggers(ServerPlayer player, StatisticsManager.PlayerStats stats) {
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            // Single-use groups fire at most once, as in checkTriggers, and share the same used
            // set with the other checks.
            for (List<String> triggerGroup : raid.singleTriggers) {
                String triggerKey = triggerGroup.toString();
                if (stats.usedSingleTriggers.contains(triggerKey)) continue;

                if (evaluateLocationTriggerGroup(triggerGroup, stats, player, true)) {
                    stats.usedSingleTriggers.add(triggerKey);
                    RaidLogic.startRaid(player, raid, false);
                    StatisticsManager.savePlayerStats(player);
                }
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                // These conditions have no counters that a firing resets, so a group that fired
                // today waits for the next day rather than firing again on every check.
                if (firedToday(stats, triggerKey, player)) continue;
                if (evaluateLocationTriggerGroup(triggerGroup, stats, player, false)) {
                    RaidLogic.startRaid(player, raid, false);
                    // Location entries have no counters. This only clears entries of counter
                    // types, which this evaluator already rejects, so it clears nothing for a
                    // group that reached this point.
                    resetTriggerCounts(triggerGroup, stats);
                    long currentDay = player.m_284548_().m_46468_() / 24000L;
                    stats.reTriggerLastDay.put(triggerKey, currentDay);
                    stats.triggerStartDay.put(triggerKey, currentDay);
                    StatisticsManager.savePlayerStats(player);
                }
            }
        }
    }

    /**
     * Same flow again with evaluatePeriodicTrigger. Walked distance, dimension and coordinates are
     * not cleared by a firing, so once they hold they keep holding, and the daily gate keeps the
     * raid to one start per day.
     */
    public static void checkPeriodicTriggers(ServerPlayer player, StatisticsManager.PlayerStats stats) {
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                String triggerKey = triggerGroup.toString();
                if (stats.usedSingleTriggers.contains(triggerKey)) continue;

                if (evaluatePeriodicTriggerGroup(triggerGroup, stats, player, true)) {
                    stats.usedSingleTriggers.add(triggerKey);
                    RaidLogic.startRaid(player, raid, false);
                    StatisticsManager.savePlayerStats(player);
                }
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                // These conditions have no counters that a firing resets, so a group that fired
                // today waits for the next day rather than firing again on every check.
                if (firedToday(stats, triggerKey, player)) continue;
                if (evaluatePeriodicTriggerGroup(triggerGroup, stats, player, false)) {
                    RaidLogic.startRaid(player, raid, false);
                    // Periodic entry types are not among those resetTriggerCounts clears.
                    // totalBlocksWalked in particular is a running total that is left as it is.
                    resetTriggerCounts(triggerGroup, stats);
                    long currentDay = player.m_284548_().m_46468_() / 24000L;
                    stats.reTriggerLastDay.put(triggerKey, currentDay);
                    stats.triggerStartDay.put(triggerKey, currentDay);
                    StatisticsManager.savePlayerStats(player);
                }
            }
        }
    }

    /**
     * True when the repeatable group fired on the current day, as reTriggerLastDay records it.
     */
    private static boolean firedToday(StatisticsManager.PlayerStats stats, String triggerKey, ServerPlayer player) {
        // Uses -1 as the default, so a group with no recorded firing never counts as fired today.
        return stats.reTriggerLastDay.getOrDefault(triggerKey, -1L) == player.m_284548_().m_46468_() / 24000L;
    }

    /**
     * Evaluates every entry of the group with evaluateTrigger and requires all of them to hold.
     * Evaluation stops at the first entry that fails, since allMatch short-circuits.
     */
    private static boolean evaluateTriggerGroup(List<String> triggers, StatisticsManager.PlayerStats stats,
                                                ServerPlayer player, boolean isSingleTrigger) {
        // allMatch on an empty stream is true. Without this check, an empty group would start a
        // raid on every call.
        if (triggers.isEmpty()) return false;
        String triggerKey = triggers.toString();
        long currentDay = player.m_284548_().m_46468_() / 24000L;
        // A group that has never fired repeatably has no start day, so its days count from today:
        // "days 0" holds at once and "days 1" does not. The value is read once, so every "days"
        // entry in the group uses the same start.
        long startDay = stats.triggerStartDay.getOrDefault(triggerKey, currentDay);
        return triggers.stream().allMatch(trigger ->
                evaluateTrigger(trigger, stats, player, triggerKey, startDay, isSingleTrigger)
        );
    }

    /**
     * Same structure as evaluateTriggerGroup, applied to location entries.
     */
    private static boolean evaluateLocationTriggerGroup(List<String> triggers, StatisticsManager.PlayerStats stats,
                                                        ServerPlayer player, boolean isSingleTrigger) {
        if (triggers.isEmpty()) return false;
        String triggerKey = triggers.toString();
        long currentDay = player.m_284548_().m_46468_() / 24000L;
        long startDay = stats.triggerStartDay.getOrDefault(triggerKey, currentDay);
        return triggers.stream().allMatch(trigger ->
                evaluateLocationTrigger(trigger, stats, player, triggerKey, startDay, isSingleTrigger)
        );
    }

    /**
     * Same structure again, for walk, dim and coords entries. The start day is computed but not
     * read by any of these entry types.
     */
    private static boolean evaluatePeriodicTriggerGroup(List<String> triggers, StatisticsManager.PlayerStats stats,
                                                        ServerPlayer player, boolean isSingleTrigger) {
        if (triggers.isEmpty()) return false;
        String triggerKey = triggers.toString();
        long currentDay = player.m_284548_().m_46468_() / 24000L;
        long startDay = stats.triggerStartDay.getOrDefault(triggerKey, currentDay);
        return triggers.stream().allMatch(trigger ->
                evaluatePeriodicTrigger(trigger, stats, player, triggerKey, startDay, isSingleTrigger)
        );
    }

    /**
     * Parses one "type arg [count]" trigger. Tokens are split on single spaces, so a doubled space
     * yields an empty token and breaks the length checks. Unknown types, unparsable numbers and
     * ranges with max below min (nextInt refuses the non-positive bound) give false instead of an
     * error.
     */
    private static boolean evaluateTrigger(String trigger, StatisticsManager.PlayerStats stats,
                                           ServerPlayer player, String triggerKey, long startDay, boolean isSingleTrigger) {
        // Every case below that accepts "min~max" draws a fresh requirement on each call. A count
        // between min and max can therefore pass on one check and fail on the next.
        String[] parts = trigger.split(" ");
        if (parts.length < 2) return false;
        switch (parts[0]) {
            // "days N" holds when at least N whole days separate the current day from the group's
            // start day. Extra tokens after N are ignored, since only a minimum length is checked.
            case "days":
                int requiredDays;
                try {
                    // "min~max" picks a random requirement within the range
                    if (parts[1].contains("~")) {
                        String[] range = parts[1].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        // m_188503_ takes an exclusive bound, so "5~8" gives 5 plus a value from 0
                        // to 3, that is, 5 to 8.
                        requiredDays = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredDays = Integer.parseInt(parts[1]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                long currentDay = player.m_284548_().m_46468_() / 24000L;
                return currentDay - startDay >= requiredDays;
            // "kill <id> <count>" compares against a counter kept for this group and id. Tokens
            // past three make it false.
            case "kill":
                if (parts.length != 3) return false;
                int requiredKills;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredKills = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredKills = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                // The counter key joins group key and id, for example "[kill minecraft:zombie
                // 5]:minecraft:zombie". A missing entry counts as zero.
                int kills = stats.triggerKills.getOrDefault(triggerKey + ":" + parts[1], 0);
                return kills >= requiredKills;
            case "inv":
                if (parts.length != 3) return false;
                int requiredItems;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredItems = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredItems = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                // Reads the player's current inventory rather than a stored counter. The value
                // therefore falls as well as rises, and a firing clears nothing for it.
                int itemCount = StatisticsManager.getInventoryItemCount(player, parts[1]);
                return itemCount >= requiredItems;
            // Counts blocks placed for this group and the named id, keyed like "kill".
            case "place":
                if (parts.length != 3) return false;
                int requiredPlaces;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredPlaces = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredPlaces = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int places = stats.triggerBlocksPlaced.getOrDefault(triggerKey + ":" + parts[1], 0);
                return places >= requiredPlaces;
            // Counts blocks broken for this group and the named id, keyed like "kill".
            case "break":
                if (parts.length != 3) return false;
                int requiredBreaks;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredBreaks = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredBreaks = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int breaks = stats.triggerBlocksBroken.getOrDefault(triggerKey + ":" + parts[1], 0);
                return breaks >= requiredBreaks;
            // "jumps <count>" takes exactly two tokens. Its counter is keyed by the group key
            // alone, with no id part.
            case "jumps":
                if (parts.length != 2) return false;
                int requiredJumps;
                try {
                    if (parts[1].contains("~")) {
                        String[] range = parts[1].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredJumps = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredJumps = Integer.parseInt(parts[1]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int jumps = stats.triggerJumps.getOrDefault(triggerKey, 0);
                return jumps >= requiredJumps;
            // The RMB total adds the item and block counters stored under the same key, so five
            // uses of an item plus three on a block meet "RMB <id> 8".
            case "RMB":
                if (parts.length != 3) return false;
                int requiredRMB;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredRMB = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredRMB = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int rmbCount = stats.triggerRMBItems.getOrDefault(triggerKey + ":" + parts[1], 0);
                rmbCount += stats.triggerRMBBlocks.getOrDefault(triggerKey + ":" + parts[1], 0);
                return rmbCount >= requiredRMB;
            // LMB reads only the item counter. No block map is added to it as in RMB.
            case "LMB":
                if (parts.length != 3) return false;
                int requiredLMB;
                try {
                    if (parts[2].contains("~")) {
                        String[] range = parts[2].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredLMB = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredLMB = Integer.parseInt(parts[2]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int lmbCount = stats.triggerLMBItems.getOrDefault(triggerKey + ":" + parts[1], 0);
                return lmbCount >= requiredLMB;
            // "sit <count>" is keyed by the group key alone, like "jumps".
            case "sit":
                if (parts.length != 2) return false;
                int requiredSit;
                try {
                    if (parts[1].contains("~")) {
                        String[] range = parts[1].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredSit = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredSit = Integer.parseInt(parts[1]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int sitCount = stats.triggerSit.getOrDefault(triggerKey, 0);
                return sitCount >= requiredSit;
            // Types handled by the other two evaluators land here, which is why a group can only
            // pass in one of the three checks.
            default:
                return false;
        }
    }

    /**
     * Checks the player's current spot against a named biome, structure or point of interest. None
     * of these keep counters, and no "~" ranges are accepted.
     */
    private static boolean evaluateLocationTrigger(String trigger, StatisticsManager.PlayerStats stats,
                                                   ServerPlayer player, String triggerKey, long startDay, boolean isSingleTrigger) {
        String[] parts = trigger.split(" ");
        if (parts.length < 2) return false;
        // Level and block position are read once and shared by all three cases.
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        // Trimming only matters for whitespace other than spaces, since the split already removed
        // spaces.
        switch (parts[0].trim()) {
            case "biom":
                // An id that is no resource location or no registered biome holds nowhere.
                ResourceLocation biomeId = ResourceLocation.m_135820_(parts[1]);
                // The biome is looked up in the level's registry access. Both an unparsable id and
                // an unregistered one leave biome null.
                Biome biome = biomeId == null ? null : level.m_9598_()
                        .m_175515_(Registries.f_256952_)
                        .m_7745_(biomeId);
                if (biome == null) return false;
                // Compares the resolved biome value at the player's position with the named
                // biome.
                return level.m_204166_(pos).m_203334_() == biome;
            // Needs a parsable id registered as a structure. Otherwise it is false, with no
            // exception.
            case "str":
                ResourceLocation structureId = ResourceLocation.m_135820_(parts[1]);
                if (structureId == null) return false;
                Structure structure = level.m_9598_()
                        .m_175515_(Registries.f_256944_)
                        .m_7745_(structureId);
                if (structure == null) return false;
                // The lookup is asked with the player's block position and the resolved structure.
                // Its result may be null, which the next line handles.
                StructureStart structureStart = level.m_215010_().m_220494_(pos, structure);
                // All three parts must hold: the start is non-null, m_73603_ returns true on it,
                // and the derived position lies within SEARCH_RADIUS, through m_123314_.
                return structureStart != null && structureStart.m_73603_() &&
                        pos.m_123314_(structureStart.m_73601_().m_162394_(), SEARCH_RADIUS);
            // True only when the point-of-interest data has an entry at exactly the player's block
            // position and that entry matches the id.
            case "poi":
                ResourceLocation poiId = ResourceLocation.m_135820_(parts[1]);
                if (poiId == null) return false;
                // An empty Optional, meaning no point of interest at that position, maps to false
                // through orElse.
                return level.m_8904_().m_27177_(pos)
                        .map(poiType -> poiType.m_203373_(poiId))
                        .orElse(false);
            default:
                return false;
        }
    }

    /**
     * Evaluates entries that depend on the running walk total and the player's current dimension
     * or coordinates. The start day and the single-use flag are passed in but not read here.
     */
    private static boolean evaluatePeriodicTrigger(String trigger, StatisticsManager.PlayerStats stats,
                                                   ServerPlayer player, String triggerKey, long startDay, boolean isSingleTrigger) {
        String[] parts = trigger.split(" ");
        if (parts.length < 2) return false;
        switch (parts[0]) {
            // "walk N" or "walk min~max" compares with stats.totalBlocksWalked, one total for the
            // player that is not tied to the group key.
            case "walk":
                int requiredDistance;
                try {
                    if (parts[1].contains("~")) {
                        String[] range = parts[1].split("~");
                        int min = Integer.parseInt(range[0]);
                        int max = Integer.parseInt(range[1]);
                        requiredDistance = min + player.m_217043_().m_188503_(max - min + 1);
                    } else {
                        requiredDistance = Integer.parseInt(parts[1]);
                    }
                } catch (IllegalArgumentException e) {
                    return false;
                }
                return stats.totalBlocksWalked >= requiredDistance;
            // Builds a key in the dimension registry from the id and compares it with the key of
            // the player's level. For example, "dim minecraft:the_nether" holds only while the
            // player is in that dimension.
            case "dim":
                ResourceLocation dimensionId = ResourceLocation.m_135820_(parts[1]);
                if (dimensionId == null) return false;
                // Equality is checked on the whole key, registry and id together, so an id parsed
                // here matches only a dimension key with the same id.
                ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
                return player.m_9236_().m_46472_().equals(dimensionKey);
            // "coords" takes one token with an axis prefix, such as "coords y:-20" or "coords
            // x:1000".
            case "coords":
                // Any other prefix, or any extra token, makes the entry false before parsing.
                if (parts.length != 2 || (!parts[1].startsWith("x:") && !parts[1].startsWith("y:") && !parts[1].startsWith("z:"))) {
                    return false;
                }
                int requiredCoord;
                try {
                    // Drops the two-character prefix. "y:-20" parses to -20, while "y:abc" throws
                    // and returns false.
                    requiredCoord = Integer.parseInt(parts[1].substring(2));
                } catch (NumberFormatException e) {
                    return false;
                }
                // A non-negative value means "at or beyond", a negative one "at or below"
                BlockPos pos = player.m_20183_();
                // Worked examples: "x:1000" holds at x 1000 and beyond, "y:-20" holds at y -20 and
                // lower, and "z:0" holds for any z of 0 or more.
                if (parts[1].startsWith("x:")) {
                    return requiredCoord >= 0 ? pos.m_123341_() >= requiredCoord : pos.m_123341_() <= requiredCoord;
                } else if (parts[1].startsWith("y:")) {
                    return requiredCoord >= 0 ? pos.m_123342_() >= requiredCoord : pos.m_123342_() <= requiredCoord;
                } else {
                    return requiredCoord >= 0 ? pos.m_123343_() >= requiredCoord : pos.m_123343_() <= requiredCoord;
                }
            default:
                return false;
        }
    }

    /**
     * Removes this group's counter entries, so the next getOrDefault for them yields 0. The arity
     * checks match the ones evaluateTrigger uses, so only keys that evaluation could read are
     * cleared.
     */
    private static void resetTriggerCounts(List<String> triggerGroup, StatisticsManager.PlayerStats stats) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            // Entries too short to name a counter are skipped, as evaluation rejects them anyway.
            if (parts.length < 2) continue;
            // Types without a case here, such as days, inv and the location and periodic types,
            // keep no counters to clear.
            switch (parts[0]) {
                case "kill":
                    if (parts.length == 3) stats.triggerKills.remove(triggerKey + ":" + parts[1]);
                    break;
                case "place":
                    if (parts.length == 3) stats.triggerBlocksPlaced.remove(triggerKey + ":" + parts[1]);
                    break;
                case "break":
                    if (parts.length == 3) stats.triggerBlocksBroken.remove(triggerKey + ":" + parts[1]);
                    break;
                // Both RMB maps are cleared because the RMB check adds them together.
                case "RMB":
                    if (parts.length == 3) {
                        stats.triggerRMBItems.remove(triggerKey + ":" + parts[1]);
                        stats.triggerRMBBlocks.remove(triggerKey + ":" + parts[1]);
                    }
                    break;
                case "LMB":
                    if (parts.length == 3) stats.triggerLMBItems.remove(triggerKey + ":" + parts[1]);
                    break;
                // sit and jumps use the bare group key, matching how evaluateTrigger reads them.
                case "sit":
                    if (parts.length == 2) stats.triggerSit.remove(triggerKey);
                    break;
                case "jumps":
                    if (parts.length == 2) stats.triggerJumps.remove(triggerKey);
                    break;
            }
        }
    }
}
