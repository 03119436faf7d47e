/*
 * Runs multi-wave mob raids aimed at one player, and records player actions through
 * StatisticsManager, calling its startNextRaid after each counted click, kill, jump, crouch and
 * block change. startRaid checks the mob IDs, registers an ActiveRaid in ACTIVE_RAIDS under the
 * owner's UUID and spawns the first wave. onPlayerTick then calls update each tick, which prunes
 * dead mobs, steers the rest, and starts the next wave or grants rewards once none are left. Each
 * raid is also stored as a tag in the per-level RaidSavedData, from which onPlayerJoin rebuilds it
 * and re-links surviving mobs by the raid UUID in their persistent data.
 */
package Vellenia.Ravents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "ravents")
public class RaidLogic {
    /**
     * Raids in memory, keyed by the owner's UUID, so one player can hold several at once. Entries
     * are added by startRaid and onPlayerJoin. ActiveRaid.cleanup takes them out and drops the key
     * once its list is empty, and onPlayerJoin drops a player's whole list before reloading it.
     */
    private static final Map<UUID, List<ActiveRaid>> ACTIVE_RAIDS = new ConcurrentHashMap<>();
    /**
     * Mob spawns waiting out a delay, keyed by the owner's UUID. onServerTick counts them down and
     * runs them.
     */
    private static final Map<UUID, List<ScheduledSpawn>> SCHEDULED_SPAWNS = new ConcurrentHashMap<>();
    private static final Map<UUID, List<ConfigManager.RaidConfig>> QUEUED_SPAWNPOINT_RAIDS = new ConcurrentHashMap<>();

    /**
     * One raid in progress for one owner. It holds the centre its waves spawn around, the mobs
     * alive in the current wave, and the boss bar that shows the wave number and mobs left. save
     * and the CompoundTag constructor carry this state across restarts.
     */
    public static class ActiveRaid {
        /**
         * The owner. onPlayerRespawn in the outer class replaces it with the new object after a
         * respawn, and its UUID keys the maps and is handed to MobBuilder for mob setup.
         */
        ServerPlayer player;
        ConfigManager.RaidConfig raid;
        /**
         * Counts the waves already started, not the wave index on show. startWave reads wave
         * currentWave and then increments, so while wave 1 runs the value is 1, and a value equal
         * to raid.waves.size means the last wave is out.
         */
        int currentWave;
        /**
         * Mobs counted toward the running wave, including passengers and after-death spawns.
         * update drops those no longer alive each tick, and the wave ends when the list is empty.
         */
        List<Mob> activeMobs;
        /**
         * level is the world the raid spawns and searches in. dimension is the key compared with
         * the owner's current dimension to pause the raid in update.
         */
        ServerLevel level;
        CustomBossEvent bossBar;
        /**
         * The boss bar's maximum: the number of mobs spawned for the wave, grown by later
         * after-death spawns, or the number re-linked after a reload.
         */
        int initialMobCount;
        boolean isCompleted;
        /**
         * Set when the owner dies in a player-positioned raid without keepInventory, or by
         * setGuardPosition. While set, it replaces the owner's position as the centre in startWave
         * and update.
         */
        BlockPos guardPosition;
        boolean isCommandTriggered;
        UUID raidUUID;
        String targetPlayerName;
        /**
         * The centre that waves spawn around, that mobs are pulled back to, and from which the
         * boss bar's 100-block range is measured. update moves it whenever the configured anchor
         * moves.
         */
        BlockPos targetPos;
        /**
         * True from the owner's death in a player-positioned raid until onPlayerRespawn. While it
         * is set, update and reassociateMobs start no new wave.
         */
        boolean playerDied;
        ResourceKey<Level> dimension;

        /**
         * Starts a new raid for the player. Level and dimension are taken from where the player is
         * now and stay fixed, and a fresh random raidUUID gives the raid its own boss bar ID. The
         * title shows Wave 1 because no wave has started yet.
         */
        ActiveRaid(ServerPlayer player, ConfigManager.RaidConfig raid, boolean isCommandTriggered) {
            this.player = player;
            this.raid = raid;
            this.currentWave = 0;
            this.activeMobs = new ArrayList<>();
            this.level = player.m_284548_();
            this.dimension = level.m_46472_();
            this.initialMobCount = 0;
            this.isCompleted = false;
            this.isCommandTriggered = isCommandTriggered;
            this.raidUUID = UUID.randomUUID();
            this.targetPlayerName = player.m_7755_().getString();
            this.targetPos = player.m_20183_();
            this.playerDied = false;

            // Bar IDs are raid_ plus the UUID with its dashes removed, which leaves 32 hex digits.
            // The load constructor, removeRaid and clearRaids rebuild the same string, and
            // onPlayerJoin and onPlayerLogout find bars by the raid_ prefix, so all of them must
            // stay in step.
            ResourceLocation id = new ResourceLocation("ravents", "raid_" + raidUUID.toString().replace("-", ""));
            this.bossBar = level.m_7654_().m_129901_().m_136299_(id, Component.m_237113_(raid.name + " - Wave " + (currentWave + 1)));
            this.bossBar.m_6451_(BossEvent.BossBarColor.RED);
            this.bossBar.m_5648_(BossEvent.BossBarOverlay.PROGRESS);
            this.bossBar.m_8321_(true);
            updateBossBarVisibility();
        }

        /**
         * Rebuilds a raid from a tag written by save. The raid config is found by name in the
         * current config. When no raid of that name exists any more, the object is marked
         * completed and left half built with only player and raidUUID set, which is enough for
         * onPlayerJoin to pass it to removeRaid.
         */
        ActiveRaid(ServerPlayer player, CompoundTag data, ServerLevel level) {
            this.player = player;
            this.raidUUID = data.m_128342_("raidUUID");
            this.raid = ConfigManager.getConfig().raids.stream()
                    .filter(r -> r.name.equals(data.m_128461_("raidName")))
                    .findFirst()
                    .orElse(null);
            if (this.raid == null) {
                this.isCompleted = true;
                return;
            }

            // currentWave was saved after the increment in startWave, so it already equals the
            // 1-based number of the running wave. That is why the bar title below uses it without
            // adding 1.
            this.currentWave = data.m_128451_("currentWave");
            this.activeMobs = new ArrayList<>();
            this.level = level;
            // The stored dimension string is turned back into a level key, which update compares
            // with the owner's dimension. level itself is whatever the caller passes, and
            // onPlayerJoin takes it from the player.
            this.dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_("dimension")));
            this.initialMobCount = data.m_128451_("initialMobCount");
            this.isCompleted = data.m_128471_("isCompleted");
            this.isCommandTriggered = data.m_128471_("isCommandTriggered");
            this.targetPlayerName = data.m_128461_("targetPlayerName");
            this.targetPos = new BlockPos(data.m_128451_("targetPosX"), data.m_128451_("targetPosY"), data.m_128451_("targetPosZ"));
            this.playerDied = data.m_128471_("playerDied");
            // Guard coordinates are written only when guardPosition was set, so their presence in
            // the tag decides whether it is restored. Otherwise it stays null.
            if (data.m_128441_("guardPosX")) {
                this.guardPosition = new BlockPos(
                        data.m_128451_("guardPosX"),
                        data.m_128451_("guardPosY"),
                        data.m_128451_("guardPosZ")
                );
            }

            ResourceLocation bossBarId = new ResourceLocation("ravents", "raid_" + raidUUID.toString().replace("-", ""));
            this.bossBar = level.m_7654_().m_129901_().m_136299_(bossBarId, Component.m_237113_(raid.name + " - Wave " + currentWave));
            this.bossBar.m_6451_(BossEvent.BossBarColor.RED);
            this.bossBar.m_5648_(BossEvent.BossBarOverlay.PROGRESS);
            // activeMobs is still empty here, so the bar shows 0 until reassociateMobs below fills
            // the list and resets both the maximum and the value.
            this.bossBar.m_136278_(Math.max(initialMobCount, 1));
            this.bossBar.m_136264_(activeMobs.size());
            this.bossBar.m_8321_(true);
            reassociateMobs();
            updateBossBarVisibility();
        }

        /**
         * Serializes exactly the fields the load constructor reads, and the key names must match
         * it. activeMobs and the boss bar are not stored: mobs are found again by their
         * ravents_raid_uuid tag, and the bar is rebuilt from raidUUID.
         */
        CompoundTag save() {
            CompoundTag data = new CompoundTag();
            data.m_128359_("raidName", raid.name);
            data.m_128405_("currentWave", currentWave);
            data.m_128359_("dimension", dimension.m_135782_().toString());
            data.m_128405_("initialMobCount", initialMobCount);
            data.m_128379_("isCompleted", isCompleted);
            data.m_128379_("isCommandTriggered", isCommandTriggered);
            data.m_128362_("raidUUID", raidUUID);
            data.m_128359_("targetPlayerName", targetPlayerName);
            data.m_128405_("targetPosX", targetPos.m_123341_());
            data.m_128405_("targetPosY", targetPos.m_123342_());
            data.m_128405_("targetPosZ", targetPos.m_123343_());
            data.m_128379_("playerDied", playerDied);
            if (guardPosition != null) {
                data.m_128405_("guardPosX", guardPosition.m_123341_());
                data.m_128405_("guardPosY", guardPosition.m_123342_());
                data.m_128405_("guardPosZ", guardPosition.m_123343_());
            }
            return data;
        }

        /**
         * Relinks this raid to its mobs after a reload by scanning the area and matching each
         * mob's stored raid UUID. The mobs found become the new full count, so after a reload the
         * bar starts full even if some mobs had been killed before.
         */
        void reassociateMobs() {
            activeMobs.clear();
            // Only mobs inside a box grown by 100 blocks around the raid's centre, where its waves
            // spawn, are matched by raid UUID, wherever the player is. Tagged mobs farther away
            // stay in the world but no longer count toward this raid.
            for (Mob mob : level.m_45976_(Mob.class, new AABB(targetPos).m_82400_(100.0))) {
                CompoundTag persistentData = mob.getPersistentData();
                if (persistentData.m_128441_("ravents_raid_uuid") && persistentData.m_128461_("ravents_raid_uuid").equals(raidUUID.toString())) {
                    activeMobs.add(mob);
                    // Each re-found mob is set up again through MobBuilder.customizeMob with the
                    // owner's UUID and name.
                    MobBuilder.customizeMob(mob, player.m_20148_(), targetPlayerName);
                }
            }
            initialMobCount = activeMobs.size();
            bossBar.m_136278_(Math.max(initialMobCount, 1));
            bossBar.m_136264_(activeMobs.size());
            // When no tagged mobs are found near the centre, the next wave starts right away, so a
            // restored raid never sits idle with an empty mob list. After a death with no respawn
            // yet, it waits instead.
            if (activeMobs.isEmpty() && !isCompleted && !playerDied) {
                startWave();
            }
        }

        /**
         * Spawns the next wave around the current anchor or, once every wave has been spawned,
         * finishes the raid. With three waves, calls at currentWave 0, 1 and 2 spawn waves 1 to 3,
         * and the next call sees 3 >= 3, grants rewards once and cleans up. A raid that is already
         * completed only runs cleanup again.
         */
        void startWave() {
            if (isCompleted || currentWave >= raid.waves.size()) {
                if (!isCompleted) {
                    // Rewards are granted before isCompleted is set, and only in this branch, so a
                    // raid ended by stop or cleanup gets none.
                    grantRewards();
                    isCompleted = true;
                }
                cleanup();
                return;
            }

            ConfigManager.WaveConfig wave = raid.waves.get(currentWave);
            // The count is reset before spawning because spawnMobs increments initialMobCount for
            // every mob and passenger it adds.
            activeMobs.clear();
            initialMobCount = 0;

            // For position player the centre is the guard position if one is set, otherwise the
            // owner's block position. Any other value uses m_8961_ and falls back to the owner's
            // block position when that returns null.
            targetPos = raid.position.equals("player")
                    ? (guardPosition != null ? guardPosition : player.m_20183_())
                    : player.m_8961_();
            if (targetPos == null) targetPos = player.m_20183_();

            for (ConfigManager.MobSpawnConfig mobConfig : wave.mobs) {
                spawnMobs(mobConfig, targetPos, false);
            }

            // The title uses currentWave + 1 because the increment below has not happened yet. The
            // maximum is kept at 1 or more, so a wave where no mob spawns still has a non-zero
            // maximum.
            bossBar.m_6456_(Component.m_237113_(raid.name + " - Wave " + (currentWave + 1)));
            bossBar.m_136278_(Math.max(initialMobCount, 1));
            bossBar.m_136264_(initialMobCount);
            updateBossBarVisibility();

            // Incremented after spawning and before saving, so the stored value already points
            // past this wave and a reload resumes with the next one.
            currentWave++;
            RaidSavedData.get(level).saveRaid(this);
        }

        /**
         * Spawns a random count of one configured mob around pos and registers each mob and its
         * passengers with this raid. For example, count "2~3" rolls 2 or 3, and if each mob
         * carries one Mob passenger, 4 or 6 entries are added to activeMobs and to
         * initialMobCount. isAfterDeath chooses the tight search around pos instead of the ring
         * search, and the flag is stored on each mob.
         */
        void spawnMobs(ConfigManager.MobSpawnConfig mobConfig, BlockPos pos, boolean isAfterDeath) {
            Range countRange = parseRange(mobConfig.count);
            int count = countRange.getRandom(level.f_46441_);

            for (int i = 0; i < count; i++) {
                BlockPos spawnPos = isAfterDeath ? findAfterDeathSpawnPos(pos) : findSpawnPos(pos);
                if (spawnPos == null) {
                    SCHEDULED_SPAWNS.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>())
                            .add(new ScheduledSpawn(this, mobConfig, pos, 200, isAfterDeath));
                    continue;
                }

                // A null from MobBuilder.spawnMob is skipped without a retry, so fewer mobs than
                // were rolled can spawn.
                Mob mob = MobBuilder.spawnMob(level, mobConfig.id, spawnPos, mobConfig, raid.name, isAfterDeath, player.m_20148_(), targetPlayerName);
                if (mob != null) {
                    activeMobs.add(mob);
                    initialMobCount++;
                    // reassociateMobs, onEntityDeath and onLivingAttack read these tags back. The
                    // config is stored as a JSON list holding this one entry, which is why those
                    // readers take element 0.
                    mob.getPersistentData().m_128359_("ravents_raid_uuid", raidUUID.toString());
                    mob.getPersistentData().m_128359_("ravents_mob_config", ConfigManager.toJson(Collections.singletonList(mobConfig)));
                    mob.getPersistentData().m_128379_("ravents_afterdeath", isAfterDeath);
                    mob.m_21530_(); // Keep the raid mob from despawning

                    // Handle passengers
                    for (Entity passenger : mob.m_20197_()) {
                        if (passenger instanceof Mob passengerMob) {
                            activeMobs.add(passengerMob);
                            initialMobCount++;
                            // Passengers get the same tags plus ravents_raid set to the raid name,
                            // which onEntityDeath and onLivingAttack check before treating a mob
                            // as a raid mob.
                            passengerMob.getPersistentData().m_128359_("ravents_raid", raid.name);
                            passengerMob.getPersistentData().m_128359_("ravents_raid_uuid", raidUUID.toString());
                            passengerMob.getPersistentData().m_128359_("ravents_mob_config", ConfigManager.toJson(Collections.singletonList(mobConfig)));
                            passengerMob.getPersistentData().m_128379_("ravents_afterdeath", isAfterDeath);
                            passengerMob.m_21530_();
                        }
                    }
                }
            }
        }

        /**
         * Picks a spawn point on a ring around center, between the raid's minimum and maximum
         * distance, and tries five heights from two below to two above center's Y at each point.
         * For example, distance "8~12" gives distances 8 to 12, since nextInt(5) yields 0 to 4. If
         * 20 random points fail, it tries 10 points at each whole distance from the minimum down
         * to 5, then returns center itself, so it never returns null.
         */
        BlockPos findSpawnPos(BlockPos center) {
            Range distRange = parseRange(raid.distance);
            // The minimum distance is never below 5, and the maximum never below the minimum, so
            // distance "2~4" spawns at 5 and the random bound stays positive.
            int minDist = Math.max(5, distRange.min);
            int maxDist = Math.max(minDist, distRange.max);
            int centerY = center.m_123342_(); // Bias to the center's Y level

            // Try spawning near the center's Y level
            for (int attempts = 0; attempts < 20; attempts++) {
                double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
                // The int cast truncates x and z toward zero, so each axis offset can fall up to
                // one block short. At distance 5 and an angle of 45 degrees, 5 * 0.707 = 3.53
                // becomes 3.
                int distance = minDist + level.f_46441_.m_188503_(maxDist - minDist + 1);
                int x = center.m_123341_() + (int)(distance * Math.cos(angle));
                int z = center.m_123343_() + (int)(distance * Math.sin(angle));
                // Try Y levels around the center's Y +/- 2
                for (int yOffset = -2; yOffset <= 2; yOffset++) {
                    int y = centerY + yOffset;
                    BlockPos pos = new BlockPos(x, y, z);
                    if (isValidSpawnPos(pos)) {
                        return pos;
                    }
                }
            }
            // Fallback: progressively relax distance, still biased to the center's Y
            for (int distance = minDist; distance >= 5; distance--) {
                for (int attempts = 0; attempts < 10; attempts++) {
                    double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
                    int x = center.m_123341_() + (int)(distance * Math.cos(angle));
                    int z = center.m_123343_() + (int)(distance * Math.sin(angle));
                    for (int yOffset = -2; yOffset <= 2; yOffset++) {
                        int y = centerY + yOffset;
                        BlockPos pos = new BlockPos(x, y, z);
                        if (isValidSpawnPos(pos)) {
                            return pos;
                        }
                    }
                }
            }
            return center; // Last resort
        }

        /**
         * Places an after-death spawn at or next to where the mob died. It tries the same column
         * at five heights first, then each column of the 7 by 7 square around it, scanned from the
         * lowest x and z upward, so the first free spot in that order wins. If none is free it
         * falls back to center.
         */
        BlockPos findAfterDeathSpawnPos(BlockPos center) {
            int centerY = center.m_123342_(); // Bias to the center's Y level

            // Try center first, checking Y levels around it
            for (int yOffset = -2; yOffset <= 2; yOffset++) {
                BlockPos pos = new BlockPos(center.m_123341_(), centerY + yOffset, center.m_123343_());
                if (isValidSpawnPos(pos)) {
                    return pos;
                }
            }
            // Try nearby, biased to the center's Y
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    for (int yOffset = -2; yOffset <= 2; yOffset++) {
                        BlockPos pos = new BlockPos(center.m_123341_() + dx, centerY + yOffset, center.m_123343_() + dz);
                        if (isValidSpawnPos(pos)) {
                            return pos;
                        }
                    }
                }
            }
            return center;
        }

        /**
         * A spot passes when m_280296_ is false for the block at pos and for the one above it, and
         * the block below is not Blocks.f_49991_. findSpawnPos, findAfterDeathSpawnPos,
         * teleportMobs and the guard patrol all use this test.
         */
        boolean isValidSpawnPos(BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            BlockState below = level.m_8055_(pos.m_7495_());
            return !state.m_280296_() && !level.m_8055_(pos.m_7494_()).m_280296_() && !below.m_60713_(Blocks.f_49991_);
        }

        /**
         * Moves every active mob to a random point on the raid's distance ring around targetPos,
         * with the same distance rules as findSpawnPos. The inner break only leaves the height
         * loop. A mob already within maxDist stops after the first attempt, moved or not, while
         * one out of range keeps trying up to 20 times.
         */
        void teleportMobs() {
            Range distRange = parseRange(raid.distance);
            int minDist = Math.max(5, distRange.min);
            int maxDist = Math.max(minDist, distRange.max);
            int targetY = targetPos.m_123342_(); // Bias to the target's Y level

            for (Mob mob : activeMobs) {
                for (int attempts = 0; attempts < 20; attempts++) {
                    double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
                    int distance = minDist + level.f_46441_.m_188503_(maxDist - minDist + 1);
                    int x = targetPos.m_123341_() + (int)(distance * Math.cos(angle));
                    int z = targetPos.m_123343_() + (int)(distance * Math.sin(angle));
                    // Try Y levels around the target's Y +/- 2
                    for (int yOffset = -2; yOffset <= 2; yOffset++) {
                        int y = targetY + yOffset;
                        BlockPos pos = new BlockPos(x, y, z);
                        if (isValidSpawnPos(pos)) {
                            mob.m_6034_(x + 0.5, y, z + 0.5);
                            break;
                        }
                    }
                    // Stop once the mob is within range of the target
                    if (mob.m_20183_().m_123314_(targetPos, maxDist)) {
                        break;
                    }
                }
            }
        }

        /**
         * Rebuilds the bar's viewers on each call: the bar is reset with m_7706_, and players are
         * then added with m_6543_. Players are added only while the owner is in the raid's
         * dimension, and then only those in that dimension within 100 blocks of targetPos, so
         * nobody is added while the owner is elsewhere.
         */
        void updateBossBarVisibility() {
            bossBar.m_7706_();
            if (player.m_9236_().m_46472_().equals(dimension)) {
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    if (p.m_9236_().m_46472_().equals(dimension) && p.m_20183_().m_123314_(targetPos, 100.0)) {
                        bossBar.m_6543_(p);
                    }
                }
            }
        }

        /**
         * Per-tick step, called from onPlayerTick for each of the owner's raids. It prunes dead
         * mobs, starts the next wave when none are left, follows the anchor and gives each mob
         * orders, then teleports if needed and saves. While the owner is in another dimension only
         * the bar is refreshed: mobs are not pruned, no wave starts and nothing is saved.
         */
        void update() {
            if (!player.m_9236_().m_46472_().equals(dimension)) {
                updateBossBarVisibility();
                return;
            }

            // Mobs for which m_6084_ is false leave the list here, and the bar's value follows the
            // remaining count, so 3 mobs left of 8 shows 3 against a maximum of 8.
            activeMobs.removeIf(mob -> !mob.m_6084_());
            bossBar.m_136264_(activeMobs.size());

            // While playerDied is set, the raid is held and the next wave does not start.
            // playerDied is cleared in onPlayerRespawn.
            if (activeMobs.isEmpty() && !playerDied) {
                // startWave can end the raid and take it out of ACTIVE_RAIDS, so nothing else runs
                // this tick.
                startWave();
                return;
            }

            boolean isPlayerDead = player.m_21224_();
            boolean keepInventory = level.m_46469_().m_46207_(GameRules.f_46133_);
            boolean needsTeleport = false;
            // The anchor is recomputed each tick by the same rule as in startWave, so a raid with
            // position player follows the owner until a guard position is set.
            BlockPos newTargetPos = raid.position.equals("player")
                    ? (guardPosition != null ? guardPosition : player.m_20183_())
                    : player.m_8961_();
            if (newTargetPos == null) newTargetPos = player.m_20183_();

            if (!newTargetPos.equals(targetPos)) {
                targetPos = newTargetPos;
                updateBossBarVisibility();
            }

            // maxDist here is the raw upper bound of the distance range, without the minimum of 5
            // that findSpawnPos applies.
            Range distRange = parseRange(raid.distance);
            int maxDist = distRange.max;
            // The owner is looked up by UUID in the server's player list each tick. The lookup is
            // null while they are offline, and then no mob gets a target set.
            ServerPlayer targetPlayer = level.m_7654_().m_6846_().m_11259_(player.m_20148_());

            for (Mob mob : activeMobs) {
                // Guard mode applies only while the owner is dead in a player-positioned raid.
                // With keepInventory on, mobs get no orders at all while the owner is dead.
                if (isPlayerDead && raid.position.equals("player")) {
                    if (keepInventory) continue; // Skip guard behavior if keepInventory is true

                    // Initialize guard position on death
                    if (guardPosition == null) {
                        guardPosition = player.m_20183_();
                        targetPos = guardPosition;
                        updateBossBarVisibility();
                    }

                    // Target player if visible and within 32 blocks
                    // The guard radius is the raid's max distance plus 5. Other players are
                    // attacked only inside that radius and within 16 blocks. The owner is attacked
                    // within 32 blocks if the mob can see them.
                    int guardRadius = 5 + maxDist; // Guard radius extends beyond the raid distance
                    boolean hasTarget = false;
                    // The owner comes first. Other players are considered only when the owner is
                    // unseen, offline or 32 blocks or more away, and the first match in the
                    // server's player list wins.
                    if (targetPlayer != null && mob.m_142582_(targetPlayer) && mob.m_20270_(targetPlayer) < 32.0F) {
                        mob.m_6710_(targetPlayer);
                        hasTarget = true;
                    } else {
                        for (ServerPlayer otherPlayer : level.m_7654_().m_6846_().m_11314_()) {
                            if (!otherPlayer.m_20148_().equals(player.m_20148_()) && otherPlayer.m_20183_().m_123314_(guardPosition, guardRadius) && mob.m_142582_(otherPlayer) && mob.m_20270_(otherPlayer) < 16.0F) {
                                mob.m_6710_(otherPlayer);
                                hasTarget = true;
                                break;
                            }
                        }
                    }

                    // Without a target, the mob is sent at speed 0.7 to a random point within
                    // guardRadius at the guard's Y, or back to the guard position when that point
                    // fails isValidSpawnPos. With guardRadius 25 the distance is drawn from 0 to
                    // 25, and a new point is drawn on every tick.
                    if (!hasTarget) {
                        // Patrol within guard radius if no target
                        double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
                        int distance = level.f_46441_.m_188503_(guardRadius + 1); // Random within radius
                        int x = guardPosition.m_123341_() + (int)(distance * Math.cos(angle));
                        int z = guardPosition.m_123343_() + (int)(distance * Math.sin(angle));
                        BlockPos patrolPos = new BlockPos(x, guardPosition.m_123342_(), z);
                        if (isValidSpawnPos(patrolPos)) {
                            mob.m_21573_().m_26519_(patrolPos.m_123341_() + 0.5, patrolPos.m_123342_(), patrolPos.m_123343_() + 0.5, 0.7);
                        } else {
                            mob.m_21573_().m_26519_(guardPosition.m_123341_() + 0.5, guardPosition.m_123342_(), guardPosition.m_123343_() + 0.5, 0.7); // Return to guard position
                        }
                    }
                } else {
                    // m_20275_ gives a squared distance, which is why the limits below are
                    // squares: 10000 for 100 blocks, and maxDist * maxDist otherwise.
                    double distToTarget = mob.m_20275_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5);

                    // A mob for which m_20069_ holds is sent at speed 1.5 toward the owner, or to
                    // findNearestLand when the owner is offline, and skips the rest of its orders
                    // this tick.
                    if (mob.m_20069_()) {
                        if (targetPlayer != null) {
                            mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), 1.5);
                        } else {
                            BlockPos landPos = findNearestLand(mob.m_20183_());
                            if (landPos != null) {
                                mob.m_21573_().m_26519_(landPos.m_123341_() + 0.5, landPos.m_123342_(), landPos.m_123343_() + 0.5, 1.5);
                            }
                        }
                        continue;
                    }

                    if (raid.position.equals("player")) {
                        // Player-positioned raids do not pull single mobs back. If any mob is
                        // beyond 100 blocks, teleportMobs later moves all of them, not just the
                        // far ones.
                        if (distToTarget > 10000) { // 100 blocks for player
                            needsTeleport = true;
                        }
                        if (targetPlayer != null) {
                            mob.m_6710_(targetPlayer);
                        }
                    } else {
                        // For a fixed anchor, a mob farther than maxDist is walked back toward
                        // targetPos at speed 1.0, and it still gets the owner as its target. With
                        // maxDist 20 this happens beyond a squared distance of 400.
                        if (distToTarget > maxDist * maxDist) {
                            mob.m_21573_().m_26519_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5, 1.0);
                        }
                        if (targetPlayer != null) {
                            mob.m_6710_(targetPlayer);
                        }
                    }
                }
            }

            if (needsTeleport) {
                teleportMobs();
            }
            updateBossBarVisibility();
            // The raid is saved on every tick that passes the dimension check without starting a
            // wave, so the stored wave, anchor and flags stay current for a restart.
            RaidSavedData.get(level).saveRaid(this);
        }

        /**
         * Searches squares of half-width 1 to 16 around pos, at five heights each, for a spot
         * whose lower block satisfies m_280296_ and whose own and upper blocks satisfy m_60795_.
         * Each pass rescans the whole square including the inner cells, so the last pass alone
         * checks 33 * 33 * 5 = 5445 spots. null means nothing matched.
         */
        BlockPos findNearestLand(BlockPos pos) {
            for (int distance = 1; distance <= 16; distance++) {
                for (int dx = -distance; dx <= distance; dx++) {
                    for (int dz = -distance; dz <= distance; dz++) {
                        for (int dy = -2; dy <= 2; dy++) {
                            BlockPos checkPos = pos.m_7918_(dx, dy, dz);
                            BlockState below = level.m_8055_(checkPos.m_7495_());
                            if (below.m_280296_() && level.m_8055_(checkPos).m_60795_() && level.m_8055_(checkPos.m_7494_()).m_60795_()) {
                                return checkPos;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Each reward item is an item ID, a space and a count or range. "minecraft:bread 2~4"
         * drops 2 to 4 bread as one stack at the owner's position, and an entry without a second
         * part throws when parts[1] is read. Experience is rolled from its range the same way.
         * With the owner offline nothing is given, and the saved entry is left for cleanup to
         * remove.
         */
        void grantRewards() {
            ServerPlayer targetPlayer = level.m_7654_().m_6846_().m_11259_(player.m_20148_());
            if (targetPlayer == null) return;

            for (String item : raid.rewards.items) {
                String[] parts = item.split(" ");
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0])));
                stack.m_41764_(parseRange(parts[1]).getRandom(level.f_46441_));
                level.m_7967_(new ItemEntity(level, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), stack));
            }
            int exp = parseRange(raid.rewards.experience).getRandom(level.f_46441_);
            targetPlayer.m_6756_(exp);
            RaidSavedData.get(level).removeRaid(this);
        }

        /**
         * Ends the raid early without rewards and lets StatisticsManager start another one for the
         * owner.
         */
        void stop() {
            cleanup();
            StatisticsManager.startNextRaid(player);
        }

        /**
         * Tears the raid down: hides and removes the boss bar, discards every tracked mob, marks
         * the raid completed, unregisters it from ACTIVE_RAIDS and deletes its saved entry. Tagged
         * mobs that are not in activeMobs, such as ones outside the range reassociateMobs scans,
         * stay in the world.
         */
        void cleanup() {
            bossBar.m_7706_();
            level.m_7654_().m_129901_().m_136302_(bossBar);
            activeMobs.forEach(mob -> mob.m_142687_(Entity.RemovalReason.DISCARDED));
            activeMobs.clear();
            this.isCompleted = true;
            // getOrDefault with a fresh list makes this a no-op when the owner has no entry. The
            // key is removed once the list is empty, after which getActiveRaids hands out a fresh
            // empty list.
            ACTIVE_RAIDS.getOrDefault(player.m_20148_(), new ArrayList<>()).remove(this);
            if (ACTIVE_RAIDS.getOrDefault(player.m_20148_(), new ArrayList<>()).isEmpty()) {
                ACTIVE_RAIDS.remove(player.m_20148_());
            }
            RaidSavedData.get(level).removeRaid(this);
        }

        /**
         * Pins the raid to pos: the centre moves there at once, and startWave and update keep
         * using it for the rest of the raid, since no method here sets guardPosition back to null.
         */
        void setGuardPosition(BlockPos pos) {
            this.guardPosition = pos;
            this.targetPos = pos;
            updateBossBarVisibility();
            RaidSavedData.get(level).saveRaid(this);
        }

        /**
         * Resumes a raid held by the owner's death. onPlayerRespawn in the outer class swaps in
         * the new player object before calling this, so the position read below is where the owner
         * respawned.
         */
        void onPlayerRespawn() {
            if (!playerDied) return;
            // Mobs are moved to the respawned player only with keepInventory. The raid goes on
            // either way.
            if (level.m_46469_().m_46207_(GameRules.f_46133_)) {
                targetPos = player.m_20183_(); // Use player's current position
                teleportMobs();
            }
            playerDied = false;
            updateBossBarVisibility();
            RaidSavedData.get(level).saveRaid(this);
        }
    }

    /**
     * A deferred spawnMobs call. It holds the raid, the mob config, the centre and the after-death
     * flag to pass on, plus the ticks left before onServerTick runs it.
     */
    public static class ScheduledSpawn {
        ActiveRaid raid;
        ConfigManager.MobSpawnConfig config;
        BlockPos spawnPos;
        int ticks;
        boolean isAfterDeath;

        ScheduledSpawn(ActiveRaid raid, ConfigManager.MobSpawnConfig config, BlockPos spawnPos, int ticks, boolean isAfterDeath) {
            this.raid = raid;
            this.config = config;
            this.spawnPos = spawnPos;
            this.ticks = ticks;
            this.isAfterDeath = isAfterDeath;
        }
    }

    /**
     * Parses an integer or an inclusive min~max range from config text, so "5" gives 5 to 5 and
     * "2~8" gives 2 to 8. Both parts must be plain integers, because Integer.parseInt throws
     * NumberFormatException on anything else, spaces included. Text after a second tilde is
     * ignored, and "3~" throws because split drops the empty part.
     */
    public static class Range {
        int min;
        int max;

        Range(String range) {
            if (range.contains("~")) {
                String[] parts = range.split("~");
                this.min = Integer.parseInt(parts[0]);
                this.max = Integer.parseInt(parts[1]);
            } else {
                this.min = this.max = Integer.parseInt(range);
            }
        }

        int getRandom(RandomSource rand) {
            // Both bounds are inclusive. "3~6" returns one of 3, 4, 5 or 6. A max below the min,
            // as in "3~1", gives the min, as nextInt refuses the non-positive bound.
            return max <= min ? min : min + rand.m_188503_(max - min + 1);
        }
    }

    /**
     * Parses afresh on each call with nothing cached, so update and teleportMobs reparse
     * raid.distance every time they run.
     */
    public static Range parseRange(String range) {
        return new Range(range);
    }

    /**
     * Per-level store of unfinished raids, saved with the world under the name ravents_raid_data.
     * Each owner's UUID maps to a list of tags written by ActiveRaid.save, with at most one per
     * raid UUID because saveRaid removes before adding. It also removes a raid's boss bar whenever
     * the raid's entry is removed.
     */
    public static class RaidSavedData extends SavedData {
        private final Map<UUID, List<CompoundTag>> raidData = new HashMap<>();
        private final ServerLevel level;

        public RaidSavedData(ServerLevel level) {
            this.level = level;
        }

        /**
         * Loads the store from the level's data storage or creates an empty one. Both lambdas pass
         * level in because the boss bar lookups need it.
         */
        public static RaidSavedData get(ServerLevel level) {
            return level.m_8895_().m_164861_(tag -> load(tag, level), () -> new RaidSavedData(level), "ravents_raid_data");
        }

        public static RaidSavedData load(CompoundTag tag, ServerLevel level) {
            RaidSavedData data = new RaidSavedData(level);
            CompoundTag raidsTag = tag.m_128469_("raids");
            // Keys that do not parse as a UUID are skipped rather than failing the whole load.
            for (String key : raidsTag.m_128431_()) {
                UUID playerUUID;
                try {
                    playerUUID = UUID.fromString(key);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                ListTag raidList = raidsTag.m_128437_(key, 10);
                List<CompoundTag> raids = new ArrayList<>();
                for (int i = 0; i < raidList.size(); i++) {
                    raids.add(raidList.m_128728_(i));
                }
                data.raidData.put(playerUUID, raids);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag raidsTag = new CompoundTag();
            for (Map.Entry<UUID, List<CompoundTag>> entry : raidData.entrySet()) {
                ListTag raidList = new ListTag();
                raidList.addAll(entry.getValue());
                raidsTag.m_128365_(entry.getKey().toString(), raidList);
            }
            tag.m_128365_("raids", raidsTag);
            return tag;
        }

        /**
         * Replaces the raid's entry by raidUUID. A completed raid is only removed, so calling this
         * after completion deletes its entry.
         */
        public void saveRaid(ActiveRaid raid) {
            List<CompoundTag> raids = raidData.computeIfAbsent(raid.player.m_20148_(), k -> new ArrayList<>());
            raids.removeIf(r -> r.m_128342_("raidUUID").equals(raid.raidUUID));
            if (!raid.isCompleted) {
                raids.add(raid.save());
                m_77762_();
            }
        }

        /**
         * Returns a copy, so callers such as onPlayerJoin can call removeRaid while they iterate.
         */
        public List<CompoundTag> getRaids(UUID playerUUID) {
            return new ArrayList<>(raidData.getOrDefault(playerUUID, new ArrayList<>()));
        }

        /**
         * Removes the raid's entry and drops the owner's key once their list is empty, then
         * removes the boss bar with the raid's ID even if no entry existed. It needs only
         * raid.player and raid.raidUUID.
         */
        public void removeRaid(ActiveRaid raid) {
            List<CompoundTag> raids = raidData.get(raid.player.m_20148_());
            if (raids != null) {
                raids.removeIf(r -> r.m_128342_("raidUUID").equals(raid.raidUUID));
                if (raids.isEmpty()) {
                    raidData.remove(raid.player.m_20148_());
                }
                m_77762_();
            }
            ResourceLocation bossBarId = new ResourceLocation("ravents", "raid_" + raid.raidUUID.toString().replace("-", ""));
            CustomBossEvent bossBar = level.m_7654_().m_129901_().m_136297_(bossBarId);
            if (bossBar != null) {
                bossBar.m_7706_();
                level.m_7654_().m_129901_().m_136302_(bossBar);
            }
        }

        /**
         * Clears all saved raids of one owner along with each raid's boss bar. The ActiveRaid
         * objects in ACTIVE_RAIDS are not touched.
         */
        public void clearRaids(UUID playerUUID) {
            List<CompoundTag> raids = raidData.get(playerUUID);
            if (raids != null) {
                for (CompoundTag raid : raids) {
                    UUID raidUUID = raid.m_128342_("raidUUID");
                    ResourceLocation bossBarId = new ResourceLocation("ravents", "raid_" + raidUUID.toString().replace("-", ""));
                    CustomBossEvent bossBar = level.m_7654_().m_129901_().m_136297_(bossBarId);
                    if (bossBar != null) {
                        bossBar.m_7706_();
                        level.m_7654_().m_129901_().m_136302_(bossBar);
                    }
                }
                raidData.remove(playerUUID);
                m_77762_();
            }
        }
    }

    /**
     * Starts a raid for the player and reports whether it began. The mob IDs of every wave are
     * checked first, so an invalid one sends the player a message and returns false with nothing
     * spawned. Otherwise the raid is registered, saved and its first wave spawned.
     */
    public static boolean startRaid(ServerPlayer player, ConfigManager.RaidConfig raid, boolean isCommandTriggered) {
        // With position spawnpoint and m_8961_ returning null, the raid is created right away, and
        // startWave then centres it on the owner's block position.
        if (raid.position.equals("spawnpoint") && player.m_8961_() == null) {
            ActiveRaid activeRaid = new ActiveRaid(player, raid, isCommandTriggered);
            ACTIVE_RAIDS.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()).add(activeRaid);
            RaidSavedData.get(player.m_284548_()).saveRaid(activeRaid);
            activeRaid.startWave();
            return true;
        }

        for (ConfigManager.WaveConfig wave : raid.waves) {
            for (ConfigManager.MobSpawnConfig mobConfig : wave.mobs) {
                // A mob ID can name a custom mob from the config, and that is resolved to its
                // entity type. Otherwise it is used as an entity ID directly. One unknown ID stops
                // the whole raid before anything spawns, and so does one that is no resource
                // location, such as a custom mob's type with uppercase letters.
                String entityId = ConfigManager.getConfig().mobs.stream()
                        .filter(m -> m.name.equals(mobConfig.id))
                        .map(m -> m.type)
                        .findFirst()
                        .orElse(mobConfig.id);
                ResourceLocation entityLocation = ResourceLocation.m_135820_(entityId);
                if (entityLocation == null || !ForgeRegistries.ENTITY_TYPES.containsKey(entityLocation)) {
                    player.m_213846_(Component.m_237113_("Cannot start raid '" + raid.name + "': Invalid mob ID '" + mobConfig.id + "'"));
                    return false;
                }
            }
        }

        ActiveRaid activeRaid = new ActiveRaid(player, raid, isCommandTriggered);
        ACTIVE_RAIDS.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()).add(activeRaid);
        // A raid with no waves goes straight to rewards and cleanup inside startWave, and
        // startRaid still returns true.
        RaidSavedData.get(player.m_284548_()).saveRaid(activeRaid);
        activeRaid.startWave();
        return true;
    }

    /**
     * Returns the live list, so a caller iterating it while a raid may end should copy it first.
     * For a player with no raids, a new empty list is returned and it is not stored.
     */
    public static List<ActiveRaid> getActiveRaids(UUID playerUUID) {
        return ACTIVE_RAIDS.getOrDefault(playerUUID, new ArrayList<>());
    }

    /**
     * On login, loads the player's statistics, drops any in-memory raids for them, removes raid
     * boss bars and rebuilds the player's raids from the saved data of the level they log in to.
     * Raids that were completed or whose config no longer exists are deleted from the store
     * instead.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StatisticsManager.loadPlayerStats(player);
            ServerLevel level = player.m_284548_();
            RaidSavedData data = RaidSavedData.get(level);
            ACTIVE_RAIDS.remove(player.m_20148_()); // Clear stale in-memory raids

            // Remove stale boss bars
            List<CustomBossEvent> bossBarsToRemove = new ArrayList<>();
            // Bars are matched by namespace and the raid_ prefix, so every raid bar on the server
            // is removed, not only this player's. They are collected first so the manager's
            // collection is not changed while it is being iterated.
            for (CustomBossEvent bossBar : level.m_7654_().m_129901_().m_136304_()) {
                ResourceLocation id = bossBar.m_136263_();
                if (id.m_135827_().equals("ravents") && id.m_135815_().startsWith("raid_")) {
                    bossBarsToRemove.add(bossBar);
                }
            }
            for (CustomBossEvent bossBar : bossBarsToRemove) {
                bossBar.m_7706_();
                level.m_7654_().m_129901_().m_136302_(bossBar);
            }

            // Load and reassociate raids
            List<CompoundTag> raids = data.getRaids(player.m_20148_());
            for (CompoundTag raidData : raids) {
                ActiveRaid raid = new ActiveRaid(player, raidData, level);
                // raid.raid is null for a config that was removed, and in that case the
                // constructor has already marked the raid completed.
                if (!raid.isCompleted && raid.raid != null) {
                    ACTIVE_RAIDS.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()).add(raid);
                    raid.reassociateMobs();
                } else {
                    data.removeRaid(raid);
                }
            }
        }
    }

    /**
     * On logout all raid boss bars on the server are removed. The player's ActiveRaid objects stay
     * in ACTIVE_RAIDS until their next login clears and reloads them.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.m_284548_();
            List<CustomBossEvent> bossBarsToRemove = new ArrayList<>();
            for (CustomBossEvent bossBar : level.m_7654_().m_129901_().m_136304_()) {
                ResourceLocation id = bossBar.m_136263_();
                if (id.m_135827_().equals("ravents") && id.m_135815_().startsWith("raid_")) {
                    bossBarsToRemove.add(bossBar);
                }
            }
            for (CustomBossEvent bossBar : bossBarsToRemove) {
                bossBar.m_7706_();
                level.m_7654_().m_129901_().m_136302_(bossBar);
            }
        }
    }

    /**
     * Any kill credited to a ServerPlayer is counted by StatisticsManager, raid mob or not. For a
     * raid mob, the raid is found by its raid UUID among all players' raids, and the after-death
     * mobs of the mob and of each tagged passenger are spawned at the dead mob's position. The
     * dead mob leaves activeMobs later, when update prunes it.
     */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            StatisticsManager.registerKill(player, entity);
            StatisticsManager.startNextRaid(player);
        }

        if (entity instanceof Mob mob && mob.getPersistentData().m_128441_("ravents_raid")) {
            String raidUUID = mob.getPersistentData().m_128461_("ravents_raid_uuid");
            List<ActiveRaid> raids = ACTIVE_RAIDS.values().stream()
                    .flatMap(List::stream)
                    .filter(r -> raidUUID.equals(r.raidUUID.toString()))
                    .toList();

            for (ActiveRaid raid : raids) {
                // Process afterDeath for mob
                String configJson = mob.getPersistentData().m_128461_("ravents_mob_config");
                if (!configJson.isEmpty()) {
                    try {
                        List<ConfigManager.MobSpawnConfig> configs = ConfigManager.fromJson(configJson);
                        if (!configs.isEmpty() && configs.get(0).afterDeath != null) {
                            // After-death spawns go through spawnMobs with isAfterDeath true, so
                            // they use the tight search around the death spot, join the running
                            // wave and raise initialMobCount.
                            processAfterDeath(configs.get(0).afterDeath, mob.m_20183_(), raid);
                        }
                    } catch (Exception e) {
                        // Ignore unreadable config, no afterDeath
                    }
                }

                // Process afterDeath for passengers
                for (Entity passenger : mob.m_20197_()) {
                    if (passenger instanceof Mob passengerMob && passengerMob.getPersistentData().m_128441_("ravents_raid")) {
                        String passengerConfigJson = passengerMob.getPersistentData().m_128461_("ravents_mob_config");
                        if (!passengerConfigJson.isEmpty()) {
                            try {
                                List<ConfigManager.MobSpawnConfig> passengerConfigs = ConfigManager.fromJson(passengerConfigJson);
                                if (!passengerConfigs.isEmpty() && passengerConfigs.get(0).afterDeath != null) {
                                    // Passenger spawns also use the carrying mob's position as
                                    // their centre.
                                    processAfterDeath(passengerConfigs.get(0).afterDeath, mob.m_20183_(), raid);
                                }
                            } catch (Exception e) {
                                // Ignore unreadable config, no afterDeath
                            }
                        }
                    }
                }

                RaidSavedData.get(raid.level).saveRaid(raid);
            }
        }
    }

    /**
     * Null lists and null entries are skipped, so a config with gaps still spawns the rest.
     */
    private static void processAfterDeath(List<ConfigManager.MobSpawnConfig> afterDeathConfigs, BlockPos pos, ActiveRaid raid) {
        if (afterDeathConfigs == null) return;
        for (ConfigManager.MobSpawnConfig afterDeathConfig : afterDeathConfigs) {
            if (afterDeathConfig == null) continue;
            raid.spawnMobs(afterDeathConfig, pos, true);
        }
    }

    /**
     * When a ServerPlayer is hit by a raid mob, either directly or by a Projectile whose m_19749_
     * is that mob, the mob's configured effects are applied to the player. Effects come from the
     * giveEffects list in the stored mob config, each entry split on spaces, and from the
     * ravents_giveEffects string, whose entries are separated by semicolons and then split on
     * spaces. MobBuilder.parseEffect gets the parts and the player's random source, and a null
     * result is skipped.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Mob mob = event.getSource().m_7639_() instanceof Mob ? (Mob) event.getSource().m_7639_() :
                    event.getSource().m_7639_() instanceof Projectile projectile && projectile.m_19749_() instanceof Mob ? (Mob) projectile.m_19749_() : null;

            if (mob != null && mob.getPersistentData().m_128441_("ravents_raid")) {
                String raidUUID = mob.getPersistentData().m_128461_("ravents_raid_uuid");
                List<ActiveRaid> raids = ACTIVE_RAIDS.values().stream()
                        .flatMap(List::stream)
                        .filter(r -> raidUUID.equals(r.raidUUID.toString()))
                        .toList();

                for (ActiveRaid raid : raids) {
                    // Apply giveEffects from the mob config stored as JSON in persistent data
                    String configJson = mob.getPersistentData().m_128461_("ravents_mob_config");
                    if (!configJson.isEmpty()) {
                        try {
                            List<ConfigManager.MobSpawnConfig> configs = ConfigManager.fromJson(configJson);
                            if (!configs.isEmpty()) {
                                ConfigManager.MobSpawnConfig config = configs.get(0);
                                for (String effectStr : config.giveEffects) {
                                    String[] parts = effectStr.split(" ");
                                    MobEffectInstance effect = MobBuilder.parseEffect(parts, player.m_217043_());
                                    if (effect != null) {
                                        player.m_7292_(effect);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Ignore unreadable config
                        }
                    }

                    // Apply giveEffects from persistent data
                    String giveEffectsStr = mob.getPersistentData().m_128461_("ravents_giveEffects");
                    if (!giveEffectsStr.isEmpty()) {
                        for (String effect : giveEffectsStr.split(";")) {
                            MobEffectInstance mobEffect = MobBuilder.parseEffect(effect.split(" "), player.m_217043_());
                            if (mobEffect != null) {
                                player.m_7292_(mobEffect);
                            }
                        }
                    }

                    RaidSavedData.get(raid.level).saveRaid(raid);
                }
            }
        }
    }

    /**
     * Player tick, end phase: records tick and movement statistics, runs every raid of this owner,
     * then checks for a jump.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player instanceof ServerPlayer player && event.phase == TickEvent.Phase.END) {
            StatisticsManager.PlayerStats stats = StatisticsManager.getPlayerStats(player);
            StatisticsManager.registerTick(player);
            StatisticsManager.registerMovement(player);

            // Iterates a copy because update can reach cleanup, which removes the raid from the
            // live list in ACTIVE_RAIDS.
            List<ActiveRaid> raids = new ArrayList<>(getActiveRaids(player.m_20148_()));
            for (ActiveRaid raid : raids) {
                raid.update();
            }

            // A jump counts on the first tick the player is off the ground with upward velocity,
            // as long as neither m_20069_ nor m_20077_ holds. wasOnGround is updated after the
            // check, so next tick it holds this tick's value.
            if (stats.wasOnGround && !player.m_20096_() && player.m_20184_().m_7098_() > 0 && !player.m_20069_() && !player.m_20077_()) {
                StatisticsManager.registerJump(player);
                StatisticsManager.startNextRaid(player);
            }
            stats.wasOnGround = player.m_20096_();
        }
    }

    /**
     * Holds each player-positioned raid of the dying owner: playerDied stops new waves, and
     * without keepInventory the death spot becomes the guard position that update then defends.
     * Raids with any other position are not changed here.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            List<ActiveRaid> raids = ACTIVE_RAIDS.getOrDefault(player.m_20148_(), new ArrayList<>());
            for (ActiveRaid raid : raids) {
                if (raid.raid.position.equals("player")) {
                    raid.playerDied = true;
                    if (!raid.level.m_46469_().m_46207_(GameRules.f_46133_)) {
                        raid.setGuardPosition(player.m_20183_()); // Guard place on death
                    }
                    RaidSavedData.get(raid.level).saveRaid(raid);
                }
            }
        }
    }

    /**
     * Passes the respawned player object to each raid before resuming it.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            List<ActiveRaid> raids = ACTIVE_RAIDS.getOrDefault(player.m_20148_(), new ArrayList<>());
            for (ActiveRaid raid : raids) {
                // A respawn gives the player a new ServerPlayer object, which the raid follows from now on.
                raid.player = player;
                raid.onPlayerRespawn();
            }
        }
    }

    /**
     * Right-clicking with an item records the held item's registry ID, with an m_41619_ stack
     * recorded as minecraft:air, then asks StatisticsManager to start the next raid. It runs only
     * when the level's m_5776_ is false.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!event.getLevel().m_5776_()) {
                ItemStack stack = event.getItemStack();
                String heldItemId = stack.m_41619_() ? "minecraft:air" : ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                StatisticsManager.registerRMBItem(player, heldItemId);
                StatisticsManager.startNextRaid(player);
            }
        }
    }

    /**
     * Right-clicking a block records the registry ID of the block currently in the level at the
     * clicked position.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!event.getLevel().m_5776_()) {
                BlockPos pos = event.getPos();
                String blockId = ForgeRegistries.BLOCKS.getKey(event.getLevel().m_8055_(pos).m_60734_()).toString();
                StatisticsManager.registerRMBBlock(player, blockId);
                StatisticsManager.startNextRaid(player);
            }
        }
    }

    /**
     * Left-clicks on nothing are always recorded as minecraft:air.
     */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!event.getLevel().m_5776_()) {
                StatisticsManager.registerLMB(player, "minecraft:air");
                StatisticsManager.startNextRaid(player);
            }
        }
    }

    /**
     * Attacking an entity records the item from m_21205_, and checks the level's f_46443_ flag
     * instead of m_5776_.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!player.m_9236_().f_46443_) {
                ItemStack stack = player.m_21205_();
                String heldItemId = stack.m_41619_() ? "minecraft:air" : ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                StatisticsManager.registerLMB(player, heldItemId);
                StatisticsManager.startNextRaid(player);
            }
        }
    }

    /**
     * A second handler named onPlayerTick, told apart from the first by its event type. It calls
     * registerSit only on the tick where m_6047_ becomes true after being false, because
     * wasCrouching keeps the previous tick's value.
     */
    @SubscribeEvent
    public static void onPlayerTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!player.m_9236_().f_46443_) {
                StatisticsManager.PlayerStats stats = StatisticsManager.getPlayerStats(player);
                if (player.m_6047_() && !stats.wasCrouching) {
                    StatisticsManager.registerSit(player);
                    StatisticsManager.startNextRaid(player);
                }
                stats.wasCrouching = player.m_6047_();
            }
        }
    }

    /**
     * At the end of each server tick, counts down every scheduled spawn and runs those that reach
     * zero, so an entry queued with 200 ticks runs on the 200th tick. Each player's list is
     * copied, processed and stored back under the same key, and an emptied list stays stored.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (UUID playerUUID : new ArrayList<>(SCHEDULED_SPAWNS.keySet())) {
            List<ScheduledSpawn> spawns = new ArrayList<>(SCHEDULED_SPAWNS.getOrDefault(playerUUID, new ArrayList<>()));
            Iterator<ScheduledSpawn> iterator = spawns.iterator();
            while (iterator.hasNext()) {
                ScheduledSpawn spawn = iterator.next();
                spawn.ticks--;
                if (spawn.ticks <= 0) {
                    spawn.raid.spawnMobs(spawn.config, spawn.spawnPos, spawn.isAfterDeath);
                    iterator.remove();
                }
            }
            SCHEDULED_SPAWNS.put(playerUUID, spawns);
        }
    }

    /**
     * Whenever a tagged raid mob enters a level, for example when its chunk loads again,
     * MobBuilder.customizeMob is applied again with the target UUID and name stored on it. A
     * stored UUID that does not parse leaves the mob unchanged.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128441_("ravents_raid")) {
            UUID targetUUID;
            try {
                targetUUID = UUID.fromString(mob.getPersistentData().m_128461_("ravents_target_uuid"));
            } catch (IllegalArgumentException e) {
                return;
            }
            String targetName = mob.getPersistentData().m_128461_("ravents_target_name");
            MobBuilder.customizeMob(mob, targetUUID, targetName);
        }
    }

    /**
     * Placing a block records the placed block's registry ID.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!event.getLevel().m_5776_()) {
                String blockId = ForgeRegistries.BLOCKS.getKey(event.getPlacedBlock().m_60734_()).toString();
                StatisticsManager.registerBlockPlace(player, blockId);
                StatisticsManager.startNextRaid(player);
            }
        }
    }

    /**
     * Breaking a block records the ID of the block state being broken, and like the other
     * statistics handlers it then calls startNextRaid.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (!event.getLevel().m_5776_()) {
                String blockId = ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_()).toString();
                StatisticsManager.registerBlockBreak(player, blockId);
                StatisticsManager.startNextRaid(player);
            }
        }
    }
}
