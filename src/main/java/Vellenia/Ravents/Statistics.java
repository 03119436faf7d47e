/*
 * Counts each player's kills and days and starts raids when configured trigger groups are met.
 * loadPlayerStats gets a player's record from the level's data storage under "ravents_stats_" plus
 * the UUID and clears that player's trigger kill counts. registerKill and registerTick update
 * counters, and checkTriggers evaluates each raid's single and repeating groups and calls
 * RaidLogic.startRaid. A group is a list of entries "days N" or "<entity id> N"; its toString is
 * its key, and its kill counts live under "<key>:<entity id>". A single group fires once per
 * player; a repeating one has its counts and start day reset after each firing.
 */
package Vellenia.Ravents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class Statistics {
    /**
     * Keyed by player UUID and shared by every level; no method here removes an entry.
     */
    private static final Map<UUID, PlayerStats> PLAYER_STATS = new HashMap<>();

    public static class PlayerStats extends SavedData {
        Map<String, Integer> kills = new HashMap<>(); // Общие убийства по типу моба
        Map<String, Integer> triggerKills = new HashMap<>(); // Учёт убийств для триггеров
        long daysSurvived; // Дни игрока
        long lastDayTick; // Тик начала последнего учтённого дня
        Set<String> usedSingleTriggers = new HashSet<>(); // Singletrigger сработали
        Map<String, Long> reTriggerLastDay = new HashMap<>(); // Последний день срабатывания retrigger
        Map<String, Long> triggerStartDay = new HashMap<>(); // Последний день сброса trigger

        /**
         * Reads each section under the key m_7176_ writes it with, so renaming a key in only one
         * of the two methods loses that section on the next load.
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
            // Element type 8 means string tags, matching the StringTag entries m_7176_ writes.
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
            return tag;
        }
    }

    public static void loadPlayerStats(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        PlayerStats stats = level.m_8895_().m_164861_(
                PlayerStats::load, PlayerStats::new, "ravents_stats_" + player.m_20148_());
        PLAYER_STATS.put(player.m_20148_(), stats);
        // Сброс счётчиков убийств триггеров при загрузке
        long currentDay = level.m_46468_() / 24000L;
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            for (List<String> triggerGroup : raid.singleTriggers) {
                String triggerKey = triggerGroup.toString();
                // putIfAbsent keeps an existing start day, so "days" counting goes on across
                // reconnects; a group's first load starts it today.
                stats.triggerStartDay.putIfAbsent(triggerKey, currentDay);
                // Kill counts toward every trigger group are wiped on each load, so such kills
                // only count within one session.
                stats.triggerKills.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
            }
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                stats.triggerStartDay.putIfAbsent(triggerKey, currentDay);
                stats.triggerKills.entrySet().removeIf(entry -> entry.getKey().startsWith(triggerKey + ":"));
            }
        }
    }

    public static void savePlayerStats(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.get(player.m_20148_());
        if (stats != null) {
            stats.m_77762_();
        }
    }

    public static void registerKill(ServerPlayer player, LivingEntity entity) {
        // When the player was not loaded first, the record comes from new PlayerStats() rather
        // than from the level's data storage.
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        // Total kills by type are never reset, unlike the trigger counts.
        stats.kills.merge(entityId, 1, Integer::sum);

        // Обновляем убийства для всех триггеров
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            // Для singletrigger
            for (List<String> triggerGroup : raid.singleTriggers) {
                // A kill counts toward every group in every raid that names this entity, including
                // single groups that already fired.
                updateTriggerKills(triggerGroup, stats, entityId);
            }
            // Для retriggers
            for (List<String> triggerGroup : raid.reTriggers) {
                updateTriggerKills(triggerGroup, stats, entityId);
            }
        }
        savePlayerStats(player);
    }

    /**
     * An entry such as "minecraft:zombie 10" matches a zombie kill; each matching entry adds one,
     * so a group naming zombies twice counts each zombie twice. Entries with extra spaces never
     * match.
     */
    private static void updateTriggerKills(List<String> triggerGroup, PlayerStats stats, String entityId) {
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts.length == 2 && !parts[0].equals("days") && parts[0].equals(entityId)) {
                String triggerKey = triggerGroup.toString();
                stats.triggerKills.merge(triggerKey + ":" + entityId, 1, Integer::sum);
            }
        }
    }

    public static void registerTick(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.computeIfAbsent(player.m_20148_(), k -> new PlayerStats());
        long currentTime = player.m_284548_().m_46468_();
        long currentDay = currentTime / 24000L;
        // At most one update per day: with lastDayTick 0, time 24000 sets day 1 and lastDayTick
        // 24000; a jump to time 100000 sets day 4 and lastDayTick 96000. daysSurvived holds the
        // level's day number, not days since the player joined.
        if (currentTime >= stats.lastDayTick + 24000L) {
            stats.daysSurvived = currentDay;
            stats.lastDayTick = currentDay * 24000L;
            savePlayerStats(player);
        }
    }

    public static void checkTriggers(ServerPlayer player) {
        PlayerStats stats = PLAYER_STATS.get(player.m_20148_());
        // Does nothing for a player with no record yet.
        if (stats == null) return;

        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            // Проверяем singletrigger
            for (List<String> triggerGroup : raid.singleTriggers) {
                String triggerKey = triggerGroup.toString();
                // The key is the list's text, so editing a group in the config makes a new group
                // that can fire again.
                if (stats.usedSingleTriggers.contains(triggerKey)) continue;
                if (evaluateTriggerGroup(triggerGroup, stats, player, true)) {
                    stats.usedSingleTriggers.add(triggerKey);
                    RaidLogic.startRaid(player, raid, false);
                    savePlayerStats(player);
                }
            }
            // Проверяем retriggers
            for (List<String> triggerGroup : raid.reTriggers) {
                String triggerKey = triggerGroup.toString();
                // After a repeating group fires, its counts are cleared and its start day becomes
                // today, so a group with "days 3" can fire again 3 days later at the earliest.
                if (evaluateTriggerGroup(triggerGroup, stats, player, false)) {
                    RaidLogic.startRaid(player, raid, false);
                    // Сбрасываем счётчики убийств
                    resetTriggerKills(triggerGroup, stats);
                    long currentDay = player.m_284548_().m_46468_() / 24000L;
                    stats.reTriggerLastDay.put(triggerKey, currentDay);
                    // Обновляем triggerStartDay
                    stats.triggerStartDay.put(triggerKey, currentDay);
                    savePlayerStats(player);
                }
            }
        }
    }

    private static void resetTriggerKills(List<String> triggerGroup, PlayerStats stats) {
        String triggerKey = triggerGroup.toString();
        for (String trigger : triggerGroup) {
            String[] parts = trigger.split(" ");
            if (parts.length == 2 && !parts[0].equals("days")) {
                // Removes the same "<key>:<entity id>" entries that updateTriggerKills creates.
                stats.triggerKills.remove(triggerKey + ":" + parts[0]);
            }
        }
    }

    private static boolean evaluateTriggerGroup(List<String> triggers, PlayerStats stats, ServerPlayer player, boolean isSingleTrigger) {
        // An empty group never fires; otherwise every entry must hold.
        if (triggers.isEmpty()) return false;
        String triggerKey = triggers.toString();
        long currentDay = player.m_284548_().m_46468_() / 24000L;
        // Without a stored start day the default is today and is not saved, so "days N" with N
        // above 0 stays false until loadPlayerStats stores one.
        long startDay = stats.triggerStartDay.getOrDefault(triggerKey, currentDay);
        return triggers.stream().allMatch(trigger -> evaluateTrigger(trigger, stats, player, triggerKey, startDay, isSingleTrigger));
    }

    /**
     * "days 3" with start day 10 holds from day 13. A "days" entry without a number, or a count
     * that is not a number, throws out of checkTriggers; an entry with any other part count is
     * false, so its group never fires.
     */
    private static boolean evaluateTrigger(String trigger, PlayerStats stats, ServerPlayer player, String triggerKey, long startDay, boolean isSingleTrigger) {
        String[] parts = trigger.split(" ");
        if (parts[0].equals("days")) {
            int required = Integer.parseInt(parts[1]);
            long currentDay = player.m_284548_().m_46468_() / 24000L;
            return (currentDay - startDay) >= required;
        } else if (parts.length == 2) {
            String entityId = parts[0];
            int required = Integer.parseInt(parts[1]);
            int kills = stats.triggerKills.getOrDefault(triggerKey + ":" + entityId, 0);
            return kills >= required;
        }
        return false;
    }

    public static void startNextRaid(ServerPlayer player) {
        // Runs the same trigger check, so a raid starts only when some group's conditions already
        // hold.
        checkTriggers(player);
    }
}
