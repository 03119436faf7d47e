/*
 * Keeps per-player activity counters for a raid trigger system. Records are cached in a static map
 * keyed by UUID and stored as SavedData entries in the level's data storage. Event handlers call
 * the register methods; each one raises a global counter and then, for every trigger group of
 * every configured raid, a counter keyed by that group's string form, before calling
 * savePlayerStats. registerTick tracks the level day and calls TriggerManager on fixed tick
 * intervals, passing it the same record. loadPlayerStats has to run for a player before the
 * register methods, because it alone takes the record from level storage; otherwise
 * computeIfAbsent creates a fresh record that is never placed there.
 */
package Vellenia.Ravents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class StatisticsManager {
    /**
     * Shared by every static method. Entries come from loadPlayerStats or lazily from
     * computeIfAbsent and are never removed here, so a later loadPlayerStats replaces a player's
     * entry through put. A plain HashMap, so all callers must stay on one thread.
     */
    private static final Map<UUID, PlayerStats> PLAYER_STATS = new HashMap<>();
    /**
     * Location triggers run when tickCounter is a multiple of this but has not reached
     * LONG_CHECK_INTERVAL. With 300 and 600 that happens only at count 300, once per 600-tick
     * cycle.
     */
    private static final int BIOME_CHECK_INTERVAL = 300;
    /**
     * When tickCounter reaches this value it resets to 0, and periodic triggers run in place of
     * location triggers, so each cycle lasts 600 ticks.
     */
    private static final int LONG_CHECK_INTERVAL = 600;

    /**
     * Per-player record. Plain maps are keyed by registry id or "all" and hold lifetime counts.
     * The trigger maps are keyed by a group's List.toString() form; kill, place, break, RMB and
     * LMB keys add ":" and the target word, while jump and sit keys use the bare group string.
     */
    public static class PlayerStats extends SavedData {
        /**
         * Kill counts by entity registry id, plus an "all" entry that every kill also raises.
         */
        Map<String, Integer> kills = new HashMap<>();
        Map<String, Integer> triggerKills = new HashMap<>();
        /**
         * Set by registerTick to the absolute day number of the level time, not to a count since
         * the player joined; lastDayTick holds the first tick of that day.
         */
        long daysSurvived;
        long lastDayTick;
        Set<String> usedSingleTriggers = new HashSet<>();
        Map<String, Long> reTriggerLastDay = new HashMap<>();
        /**
         * The day each trigger group was first seen by loadPlayerStats, keyed by the bare group
         * string.
         */
        Map<String, Long> triggerStartDay = new HashMap<>();
        Map<String, Integer> blocksPlaced = new HashMap<>();
        Map<String, Integer> blocksBroken = new HashMap<>();
        int totalJumps;
        Map<String, Integer> triggerJumps = new HashMap<>();
        Map<String, Integer> triggerBlocksPlaced = new HashMap<>();
        Map<String, Integer> triggerBlocksBroken = new HashMap<>();
        Map<String, Integer> rmbItems = new HashMap<>();
        Map<String, Integer> rmbBlocks = new HashMap<>();
        Map<String, Integer> lmbItems = new HashMap<>();
        Map<String, Integer> triggerRMBItems = new HashMap<>();
        Map<String, Integer> triggerRMBBlocks = new HashMap<>();
        Map<String, Integer> triggerLMBItems = new HashMap<>();
        int totalRMB;
        int totalLMB;
        int totalSit;
        Map<String, Integer> triggerSit = new HashMap<>();
        int totalBlocksPlaced;
        int totalBlocksBroken;
        /**
         * Block position at the previous registerMovement call, used as the starting point for the
         * next distance added to totalBlocksWalked. It stays null until loadPlayerStats or the
         * first movement call sets it.
         */
        BlockPos lastPosition;
        boolean wasCrouching;
        boolean wasOnGround;
        long totalBlocksWalked;
        /**
         * Counts ticks within the current 600-tick cycle and is saved with the record, so after a
         * reload the cycle resumes where it stopped.
         */
        int tickCounter;

        /**
         * Rebuilds a record from the tag written by the save override below. Every key read here
         * matches a name written there, so renaming a key means changing both methods.
         */
        public static PlayerStats load(CompoundTag tag) {
            PlayerStats stats = new PlayerStats();
            CompoundTag killsTag = tag.m_128469_("kills");
            for (String key : killsTag.m_128431_()) {
                stats.kills.put(key, killsTag.m_128451_(key));
            }
            CompoundTag triggerKillsTag = tag.m_128469_("triggerKills");
            for (String key : triggerKillsTag.m_128431_()) {
                stats.triggerKills.put(key, triggerKillsTag.m_128451_(key));
            }
            stats.daysSurvived = tag.m_128454_("daysSurvived");
            stats.lastDayTick = tag.m_128454_("lastDayTick");
            // The list entries are read back as strings, matching the StringTag values that the
            // save override writes for usedSingleTriggers.
            ListTag usedTriggers = tag.m_128437_("usedSingleTriggers", 8);
            for (int i = 0; i < usedTriggers.size(); i++) {
                stats.usedSingleTriggers.add(usedTriggers.m_128778_(i));
            }
            CompoundTag reTriggers = tag.m_128469_("reTriggerLastDay");
            for (String key : reTriggers.m_128431_()) {
                stats.reTriggerLastDay.put(key, reTriggers.m_128454_(key));
            }
            CompoundTag startDays = tag.m_128469_("triggerStartDay");
            for (String key : startDays.m_128431_()) {
                stats.triggerStartDay.put(key, startDays.m_128454_(key));
            }
            CompoundTag blocksPlacedTag = tag.m_128469_("blocksPlaced");
            for (String key : blocksPlacedTag.m_128431_()) {
                stats.blocksPlaced.put(key, blocksPlacedTag.m_128451_(key));
            }
            CompoundTag blocksBrokenTag = tag.m_128469_("blocksBroken");
            for (String key : blocksBrokenTag.m_128431_()) {
                stats.blocksBroken.put(key, blocksBrokenTag.m_128451_(key));
            }
            CompoundTag triggerBlocksPlacedTag = tag.m_128469_("triggerBlocksPlaced");
            for (String key : triggerBlocksPlacedTag.m_128431_()) {
                stats.triggerBlocksPlaced.put(key, triggerBlocksPlacedTag.m_128451_(key));
            }
            CompoundTag triggerBlocksBrokenTag = tag.m_128469_("triggerBlocksBroken");
            for (String key : triggerBlocksBrokenTag.m_128431_()) {
                stats.triggerBlocksBroken.put(key, triggerBlocksBrokenTag.m_128451_(key));
            }
            stats.totalJumps = tag.m_128451_("totalJumps");
            stats.totalBlocksPlaced = tag.m_128451_("totalBlocksPlaced");
            stats.totalBlocksBroken = tag.m_128451_("totalBlocksBroken");
            // The position is restored only if lastPosX was saved, and the save override writes it
            // only for a non-null lastPosition. Otherwise the field stays null and loadPlayerStats
            // seeds it from the player's current block position.
            if (tag.m_128441_("lastPosX")) {
                stats.lastPosition = new BlockPos(tag.m_128451_("lastPosX"), tag.m_128451_("lastPosY"), tag.m_128451_("lastPosZ"));
            }
            stats.totalBlocksWalked = tag.m_128454_("totalBlocksWalked");
            stats.tickCounter = tag.m_128451_("tickCounter");
            CompoundTag rmbItemsTag = tag.m_128469_("rmbItems");
            for (String key : rmbItemsTag.m_128431_()) {
                stats.rmbItems.put(key, rmbItemsTag.m_128451_(key));
            }
            CompoundTag rmbBlocksTag = tag.m_128469_("rmbBlocks");
            for (String key : rmbBlocksTag.m_128431_()) {
                stats.rmbBlocks.put(key, rmbBlocksTag.m_128451_(key));
            }
            CompoundTag lmbItemsTag = tag.m_128469_("lmbItems");
            for (String key : lmbItemsTag.m_128431_()) {
                stats.lmbItems.put(key, lmbItemsTag.m_128451_(key));
            }
            CompoundTag triggerRMBItemsTag = tag.m_128469_("triggerRMBItems");
            for (String key : triggerRMBItemsTag.m_128431_()) {
                stats.triggerRMBItems.put(key, triggerRMBItemsTag.m_128451_(key));
            }
            CompoundTag triggerRMBBlocksTag = tag.m_128469_("triggerRMBBlocks");
            for (String key : triggerRMBBlocksTag.m_128431_()) {
                stats.triggerRMBBlocks.put(key, triggerRMBBlocksTag.m_128451_(key));
            }
            CompoundTag triggerLMBItemsTag = tag.m_128469_("triggerLMBItems");
            for (String key : triggerLMBItemsTag.m_128431_()) {
                stats.triggerLMBItems.put(key, triggerLMBItemsTag.m_128451_(key));
            }
            stats.totalRMB = tag.m_128451_("totalRMB");
            stats.totalLMB = tag.m_128451_("totalLMB");
            stats.totalSit = tag.m_128451_("totalSit");
            CompoundTag triggerSitTag = tag.m_128469_("triggerSit");
            for (String key : triggerSitTag.m_128431_()) {
                stats.triggerSit.put(key, triggerSitTag.m_128451_(key));
            }
            CompoundTag triggerJumpsTag = tag.m_128469_("triggerJumps");
            for (String key : triggerJumpsTag.m_128431_()) {
                stats.triggerJumps.put(key, triggerJumpsTag.m_128451_(key));
            }
            stats.wasOnGround = tag.m_128471_("wasOnGround");
            stats.wasCrouching = tag.m_128471_("wasCrouching");
            return stats;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag killsTag = new CompoundTag();
            kills.forEach(killsTag::m_128405_);
            tag.m_128365_("kills", killsTag);
            CompoundTag triggerKillsTag = new CompoundTag();
            triggerKills.forEach(triggerKillsTag::m_128405_);
            tag.m_128365_("triggerKills", triggerKillsTag);
            tag.m_128356_("daysSurvived", daysSurvived);
            tag.m_128356_("lastDayTick", lastDayTick);
            ListTag usedTriggers = new ListTag();
            usedSingleTriggers.forEach(trigger -> usedTriggers.add(StringTag.m_129297_(trigger)));
            tag.m_128365_("usedSingleTriggers", usedTriggers);
            CompoundTag reTriggers = new CompoundTag();
            reTriggerLastDay.forEach(reTriggers::m_128356_);
            tag.m_128365_("reTriggerLastDay", reTriggers);
            CompoundTag startDays = new CompoundTag();
            triggerStartDay.forEach(startDays::m_128356_);
            tag.m_128365_("triggerStartDay", startDays);
            CompoundTag blocksPlacedTag = new CompoundTag();
            blocksPlaced.forEach(blocksPlacedTag::m_128405_);
            tag.m_128365_("blocksPlaced", blocksPlacedTag);
            CompoundTag blocksBrokenTag = new CompoundTag();
            blocksBroken.forEach(blocksBrokenTag::m_128405_);
            tag.m_128365_("blocksBroken", blocksBrokenTag);
            CompoundTag triggerBlocksPlacedTag = new CompoundTag();
            triggerBlocksPlaced.forEach(triggerBlocksPlacedTag::m_128405_);
            tag.m_128365_("triggerBlocksPlaced", triggerBlocksPlacedTag);
            CompoundTag triggerBlocksBrokenTag = new CompoundTag();
            triggerBlocksBroken.forEach(triggerBlocksBrokenTag::m_128405_);
            tag.m_128365_("triggerBlocksBroken", triggerBlocksBrokenTag);
            tag.m_128405_("totalJumps", totalJumps);
            tag.m_128405_("totalBlocksPlaced", totalBlocksPlaced);
            tag.m_128405_("totalBlocksBroken", totalBlocksBroken);
            if (lastPosition != null) {
                tag.m_128405_("lastPosX", lastPosition.m_123341_());
                tag.m_128405_("lastPosY", lastPosition.m_123342_());
                tag.m_128405_("lastPosZ", lastPosition.m_123343_());
            }
            tag.m_128356_("totalBlocksWalked", totalBlocksWalked);
            tag.m_128405_("tickCounter", tickCounter);
            CompoundTag rmbItemsTag = new CompoundTag();
            rmbItems.forEach(rmbItemsTag::m_128405_);
            tag.m_128365_("rmbItems", rmbItemsTag);
            CompoundTag rmbBlocksTag = new CompoundTag();
            rmbBlocks.forEach(rmbBlocksTag::m_128405_);
            tag.m_128365_("rmbBlocks", rmbBlocksTag);
            CompoundTag lmbItemsTag = new CompoundTag();
            lmbItems.forEach(lmbItemsTag::m_128405_);
            tag.m_128365_("lmbItems", lmbItemsTag);
            CompoundTag triggerRMBItemsTag = new CompoundTag();
            triggerRMBItems.forEach(triggerRMBItemsTag::m_128405_);
            tag.m_128365_("triggerRMBItems", triggerRMBItemsTag);
            CompoundTag triggerRMBBlocksTag = new CompoundTag();
            triggerRMBBlocks.forEach(triggerRMBBlocksTag::m_128405_);
            tag.m_128365_("triggerRMBBlocks", triggerRMBBlocksTag);
            CompoundTag triggerLMBItemsTag = new CompoundTag();
            triggerLMBItems.forEach(triggerLMBItemsTag::m_128405_);
            tag.m_128365_("triggerLMBItems", triggerLMBItemsTag);
            tag.m_128405_("totalRMB", totalRMB);
            tag.m_128405_("totalLMB", totalLMB);
            tag.m_128405_("totalSit", totalSit);
            CompoundTag triggerSitTag = new CompoundTag();
            triggerSit.forEach(triggerSitTag::m_128405_);
            tag.m_128365_("triggerSit", triggerSitTag);
            tag.m_128379_("wasCrouching", wasCrouching);
            tag.m_128379_("wasOnGround", wasOnGround);
            CompoundTag triggerJumpsTag = new CompoundTag();
            triggerJumps.forEach(triggerJumpsTag::m_128405_);
            tag.m_128365_("triggerJumps", triggerJumpsTag);
            return tag;
        }
    }

    /**
     * Gets this player's record from the level's data storage under "ravents_stats_" plus the
     * UUID. It uses load when data already exists and the no-argument constructor when it does
     * not, then caches the result. Next, for every single and repeat group, it records the
     * first-seen day and removes that group's stored per-target counters, so those counts start
     * again from zero after each load.
     */
    public static void loadPlayerStats(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        PlayerStats stats = level.m_8895_().m_164861_(
                PlayerStats::load,
                PlayerStats::new,
                "ravents_stats_" + player.m_20148_().toString()
        );

        PLAYER_STATS.put(player.m_20148_(), stats);

        // Level time divided by the 24000-tick day gives the absolute day; for example, time 50000
        // gives day 2.
        long currentDay = level.m_46468_() / 24000L;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                // The prefix is the group's List.toString(), so a group with entries a and b
                // becomes "[a, b]". Editing a group's text in the config therefore produces a new
                // key and a new start day.
                String triggerKey = triggerGroup.toString();
                // putIfAbsent keeps the day the group was first seen, so later loads never move
                // it.
                stats.triggerStartDay.putIfAbsent(triggerKey, currentDay);
                // Очистити старі події триґера
                stats.triggerKills.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerBlocksPlaced.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerBlocksBroken.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerRMBItems.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerRMBBlocks.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerLMBItems.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                // Only keys that continue with ":" match this prefix. Sit and jump counts are
                // stored under the bare group string, so they stay in place.
                stats.triggerSit.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                stats.triggerStartDay.putIfAbsent(triggerKey, currentDay);
                // Очистити старі події триґера
                stats.triggerKills.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerBlocksPlaced.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerBlocksBroken.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerRMBItems.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerRMBBlocks.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerLMBItems.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
                stats.triggerSit.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
            }
        }
        // Gives a fresh record a starting point, so the first registerMovement measures the
        // distance from the position at load time.
        if (stats.lastPosition == null) {
            stats.lastPosition = player.m_20183_();
        }
    }

    /**
     * Only a player already in the cache is affected; for an unknown UUID nothing happens. A
     * record created by a register method's computeIfAbsent is marked the same way, even though it
     * did not come from level storage.
     */
    public static void savePlayerStats(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.get(player.m_20148_());
        if (stats != null) {
            stats.m_77762_();
        }
    }

    /**
     * Counts one kill under the entity's registry id and under "all". Every trigger group of every
     * raid, single and repeat alike, then adds its own kill counts before the record is saved.
     */
    public static void registerKill(ServerPlayer player, LivingEntity entity) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        // The registry key prints in namespace:path form, for example minecraft:zombie. Per-target
        // trigger keys therefore hold further colons after the group prefix.
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        stats.kills.merge(entityId, 1, Integer::sum);
        stats.kills.merge("all", 1, Integer::sum);

        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerKills(triggerGroup, stats, entityId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerKills(triggerGroup, stats, entityId);
            }
        }
        savePlayerStats(player);
    }

    /**
     * Returns the cached record, or creates and caches an empty one that never goes to level
     * storage if loadPlayerStats has not run for this player.
     */
    public static PlayerStats getPlayerStats(ServerPlayer player) {
        return PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
    }

    /**
     * Scans each entry of one group. An entry of exactly three space-separated words whose first
     * word is kill counts when its second word is all or the killed id. For example, the entry
     * "kill minecraft:zombie x" in group G adds 1 to G.toString()+":minecraft:zombie" for each
     * zombie killed; the third word is not read here.
     */
    private static void updateTriggerKills(List<String> triggerGroup, PlayerStats stats, String entityId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            // Splitting on a single space means a double space creates an empty word and changes
            // the word count, so such an entry never matches.
            String[] parts = trigger.split(" ");
            // If a group holds two matching entries with the same second word, both merge into one
            // key, and a single kill adds 2.
            if (parts[0].equals("kill") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(entityId)) {
                    stats.triggerKills.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Same flow as registerKill, for a placed block: per-id count, total count, per-group place
     * counters, then save.
     */
    public static void registerBlockPlace(ServerPlayer player, String blockId) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.blocksPlaced.merge(blockId, 1, Integer::sum);
        stats.totalBlocksPlaced++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerBlocksPlaced(triggerGroup, stats, blockId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerBlocksPlaced(triggerGroup, stats, blockId);
            }
        }
        savePlayerStats(player);
    }

    /**
     * Matches three-word entries that start with place. The key is the group string, ":" and the
     * second word, so "all" and a specific id are counted under separate keys.
     */
    private static void updateTriggerBlocksPlaced(List<String> triggerGroup, PlayerStats stats, String blockId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts[0].equals("place") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(blockId)) {
                    stats.triggerBlocksPlaced.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Same flow as registerBlockPlace, for broken blocks; it writes to blocksBroken,
     * totalBlocksBroken and triggerBlocksBroken.
     */
    public static void registerBlockBreak(ServerPlayer player, String blockId) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.blocksBroken.merge(blockId, 1, Integer::sum);
        stats.totalBlocksBroken++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerBlocksBroken(triggerGroup, stats, blockId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerBlocksBroken(triggerGroup, stats, blockId);
            }
        }
        savePlayerStats(player);
    }

    /**
     * Matches three-word entries that start with break, using the same key scheme as the place
     * counters.
     */
    private static void updateTriggerBlocksBroken(List<String> triggerGroup, PlayerStats stats, String blockId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts[0].equals("break") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(blockId)) {
                    stats.triggerBlocksBroken.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Adds one to the total jump count and, for each group with a two-word jumps entry, to that
     * group's bare-key counter.
     */
    public static void registerJump(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.totalJumps++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerJumps(triggerGroup, stats);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerJumps(triggerGroup, stats);
            }
        }
        savePlayerStats(player);
    }

    private static void updateTriggerJumps(List<String> triggerGroup, PlayerStats stats) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            // Only the first word and the word count are checked here; the second word is not
            // read. Two jumps entries in one group each add 1 to the same key.
            if (parts[0].equals("jumps") && parts.length == 2) {
                stats.triggerJumps.merge(triggerKey, 1, Integer::sum);
            }
        }
    }

    /**
     * Adds the straight-line distance from the previous position, rounded to whole blocks, then
     * saves on every call.
     */
    public static void registerMovement(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        BlockPos currentPos = player.m_20183_();
        if (stats.lastPosition != null) {
            // The squared distance between the block positions is rooted and rounded. For example,
            // (0,64,0) to (3,64,4) gives 25, then 5. Because each call rounds on its own, moves
            // shorter than half a block per call add 0.
            long distance = Math.round(Math.sqrt(currentPos.m_123331_(stats.lastPosition)));
            stats.totalBlocksWalked += distance;
        }
        stats.lastPosition = currentPos;
        savePlayerStats(player);
    }

    /**
     * Item right-clicks and block right-clicks (registerRMBBlock) both raise totalRMB, so the
     * total covers both kinds.
     */
    public static void registerRMBItem(ServerPlayer player, String itemId) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.rmbItems.merge(itemId, 1, Integer::sum);
        stats.totalRMB++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerRMBItem(triggerGroup, stats, itemId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerRMBItem(triggerGroup, stats, itemId);
            }
        }
        savePlayerStats(player);
    }

    private static void updateTriggerRMBItem(List<String> triggerGroup, PlayerStats stats, String itemId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            // The item and block right-click handlers match the same RMB entries. They write to
            // triggerRMBItems and triggerRMBBlocks respectively, so the same group and id give the
            // same key in both maps.
            if (parts[0].equals("RMB") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(itemId)) {
                    stats.triggerRMBItems.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Same flow as registerRMBItem, but the count goes into rmbBlocks and triggerRMBBlocks under
     * the block id.
     */
    public static void registerRMBBlock(ServerPlayer player, String blockId) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.rmbBlocks.merge(blockId, 1, Integer::sum);
        stats.totalRMB++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerRMBBlock(triggerGroup, stats, blockId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerRMBBlock(triggerGroup, stats, blockId);
            }
        }
        savePlayerStats(player);
    }

    private static void updateTriggerRMBBlock(List<String> triggerGroup, PlayerStats stats, String blockId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts[0].equals("RMB") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(blockId)) {
                    stats.triggerRMBBlocks.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Counts a left-click under the item id and in totalLMB, then updates the per-group LMB
     * counters and saves.
     */
    public static void registerLMB(ServerPlayer player, String itemId) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.lmbItems.merge(itemId, 1, Integer::sum);
        stats.totalLMB++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerLMB(triggerGroup, stats, itemId);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerLMB(triggerGroup, stats, itemId);
            }
        }
        savePlayerStats(player);
    }

    /**
     * Matches three-word entries that start with LMB, where the second word is all or the item id.
     */
    private static void updateTriggerLMB(List<String> triggerGroup, PlayerStats stats, String itemId) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts[0].equals("LMB") && parts.length == 3) {
                if (parts[1].equals("all") || parts[1].equals(itemId)) {
                    stats.triggerLMBItems.merge(triggerKey + ":" + parts[1], 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Adds one to the total sit count and, for each group with a two-word sit entry, to that
     * group's bare-key counter.
     */
    public static void registerSit(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        stats.totalSit++;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                updateTriggerSit(triggerGroup, stats);
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerSit(triggerGroup, stats);
            }
        }
        savePlayerStats(player);
    }

    private static void updateTriggerSit(List<String> triggerGroup, PlayerStats stats) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts[0].equals("sit") && parts.length == 2) {
                stats.triggerSit.merge(triggerKey, 1, Integer::sum);
            }
        }
    }

    /**
     * Runs once per player tick. It updates the day fields, advances the tick cycle and calls
     * TriggerManager with the same record, which it can read and change.
     */
    public static void registerTick(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        long currentTime = player.m_284548_().m_46468_();
        long currentDay = currentTime / 24000L;
        // For example, with lastDayTick 0 and time 50000, daysSurvived becomes 2 and lastDayTick
        // becomes 48000, so the next update comes at 72000. If the level time is set back, no
        // update happens until the time again reaches lastDayTick + 24000.
        if (currentTime >= stats.lastDayTick + 24000L) {
            stats.daysSurvived = currentDay;
            stats.lastDayTick = currentDay * 24000L;
            savePlayerStats(player);
        }
        // Counts 1 to 299 run only checkTriggers. Count 300 also runs the location triggers. Count
        // 600 resets to 0 and runs the periodic triggers. checkTriggers runs on every tick.
        stats.tickCounter++;
        if (stats.tickCounter >= LONG_CHECK_INTERVAL) {
            stats.tickCounter = 0;
            TriggerManager.checkPeriodicTriggers(player, stats);
        } else if (stats.tickCounter % BIOME_CHECK_INTERVAL == 0) {
            TriggerManager.checkLocationTriggers(player, stats);
        }
        TriggerManager.checkTriggers(player, stats);
    }

    /**
     * Runs all three kinds of check at once, but only for a player already in the cache; it
     * changes no counters here.
     */
    public static void startNextRaid(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.get(player.m_20148_());
        if (stats != null) {
            TriggerManager.checkTriggers(player, stats);
            TriggerManager.checkLocationTriggers(player, stats);
            TriggerManager.checkPeriodicTriggers(player, stats);
        }
    }

    /**
     * Sums the stack sizes in the inventory's item list, skipping empty stacks. "all" counts every
     * item, and other ids are compared in the registry's namespace:path form.
     */
    public static int getInventoryItemCount(ServerPlayer player, String itemId) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            String stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            if (itemId.equals("all") || stackId.equals(itemId)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
}
