/*
 * Builds the mobs a raid spawns and turns them against one player. spawnMob resolves a configured
 * name to an entity type and places the mob at the block's centre. It then tags the mob's
 * persistent data with the raid, the after-death flag and the target player. Next it applies
 * either a custom mob's NBT, with passengers, or the spawn config's effects, and only then adds
 * the mob to the level. customizeMob replaces the target goals, gives listed passive animals a
 * melee attack and adds floating and swim-to-target goals, guarding the added goals because a mob
 * passes through it more than once. parseEffect turns "id amplifier seconds" strings, with
 * optional ranges, into effect instances.
 */
package Vellenia.Ravents;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "ravents", bus = Mod.EventBusSubscriber.Bus.MOD)
public class MobBuilder {
    /**
     * Registry ids that customizeMob turns into melee attackers; onEntityAttributeModification
     * walks the same list, so an id added here gets both the goal and the attribute.
     */
    private static final List<String> NON_HOSTILE_MOBS = Arrays.asList(
        "minecraft:pig", "minecraft:cow", "minecraft:sheep", "minecraft:chicken",
        "minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:llama",
        "minecraft:trader_llama", "minecraft:mooshroom", "minecraft:rabbit"
    );

    /**
     * The passive animals' types have no attack damage attribute, which the melee goal that
     * customizeMob gives them reads on every hit, so it is added to them while the game loads.
     */
    @SubscribeEvent
    @SuppressWarnings("unchecked")
    public static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        for (String mobName : NON_HOSTILE_MOBS) {
            // This is the same attribute whose base customizeMob sets to 3.0 on these animals.
            event.add((EntityType<? extends LivingEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobName)), Attributes.f_22281_);
        }
    }

    /**
     * Returns null when the id resolves to no entity type or the type does not yield a Mob,
     * otherwise the mob already added to the level; mobId is either a custom mob name from the
     * config or an entity id taken as is.
     */
    public static Mob spawnMob(ServerLevel level, String mobId, BlockPos pos, ConfigManager.MobSpawnConfig config,
                              String raidName, boolean isAfterDeath, UUID targetPlayerUUID, String targetPlayerName) {
        String entityId = getEntityId(mobId);
        // A custom mob's type that is no resource location, such as one with uppercase letters,
        // parses to null and resolves to no type.
        ResourceLocation typeId = ResourceLocation.m_135820_(entityId);
        EntityType<?> type = typeId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(typeId);
        // Goals, effects and targeting below all need a Mob, so any other kind of entity makes
        // spawnMob return null.
        if (type == null || !(type.m_20615_(level) instanceof Mob)) return null;

        Mob mob = (Mob) type.m_20615_(level);
        if (mob == null) return null;
        // Centres the mob on the block: block (10, 64, -3) gives position 10.5, 64, -2.5.
        mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        applyRaidProperties(mob, raidName, isAfterDeath, targetPlayerUUID, targetPlayerName);

        // The same lookup getEntityId does; with duplicate names the first config entry wins.
        ConfigManager.MobConfig customMob = ConfigManager.getConfig().mobs.stream()
                .filter(m -> m.name.equals(mobId))
                .findFirst().orElse(null);

        // A custom mob gets its effects inside applyCustomNbt after its NBT is loaded, and only
        // that path also stores the ravents_giveEffects string.
        if (customMob != null) {
            applyCustomNbt(level, mob, customMob.nbt, config, raidName, isAfterDeath, targetPlayerUUID, targetPlayerName);
        } else {
            applyEffects(mob, config);
        }

        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        // Runs after the spawn-type call above, so the goals and name set here are the last
        // changes made before the mob enters the level.
        customizeMob(mob, targetPlayerUUID, targetPlayerName);
        // Passengers built in applyCustomNbt were added to the level before their vehicle.
        level.m_7967_(mob);
        return mob;
    }

    /**
     * Maps a custom mob name to its configured type; any other string passes through, so
     * "minecraft:zombie" stays "minecraft:zombie".
     */
    private static String getEntityId(String mobId) {
        ConfigManager.MobConfig customMob = ConfigManager.getConfig().mobs.stream()
                .filter(m -> m.name.equals(mobId))
                .findFirst().orElse(null);
        return customMob != null ? customMob.type : mobId;
    }

    /**
     * The custom NBT is merged over the entity's own saved data and loaded back, so keys the
     * string omits keep their values. Passengers are cut out first and built one by one through
     * this same method, so nested passengers work. Any exception ends the method silently;
     * whatever was already applied stays, and later passengers are skipped.
     */
    private static void applyCustomNbt(ServerLevel level, Entity entity, String nbtStr, ConfigManager.MobSpawnConfig config,
                                      String raidName, boolean isAfterDeath, UUID targetPlayerUUID, String targetPlayerName) {
        try {
            CompoundTag nbt = TagParser.m_129359_(nbtStr);
            // With element type 10 (compound tags), a Passengers list of another element type
            // reads as empty.
            ListTag passengers = nbt.m_128437_("Passengers", 10);
            nbt.m_128473_("Passengers");
            CompoundTag entityTag = new CompoundTag();
            entity.m_20240_(entityTag);
            // Custom keys replace saved ones: a string "{Health:40f}" changes only Health.
            entityTag.m_128391_(nbt);
            entity.m_20258_(entityTag);

            if (entity instanceof Mob) {
                Mob mob = (Mob) entity;
                applyEffects(mob, config);
                applyRaidProperties(mob, raidName, isAfterDeath, targetPlayerUUID, targetPlayerName);
                // Entries are joined with ";", so ["minecraft:poison 0 5", "minecraft:slowness 1
                // 3"] is stored as "minecraft:poison 0 5;minecraft:slowness 1 3".
                mob.getPersistentData().m_128359_("ravents_giveEffects", String.join(";", config.giveEffects));
                customizeMob(mob, targetPlayerUUID, targetPlayerName);
            }

            for (int i = 0; i < passengers.size(); i++) {
                CompoundTag passengerNbt = passengers.m_128728_(i);
                String passengerId = passengerNbt.m_128461_("id");
                Optional<EntityType<?>> passengerTypeOpt = EntityType.m_20632_(passengerId);
                // A passenger whose id names no entity type is skipped, and the rest are still
                // built.
                if (passengerTypeOpt.isEmpty()) continue;
                Entity passenger = passengerTypeOpt.get().m_20615_(level);
                if (passenger != null) {
                    passenger.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                    // The passenger's own string may hold another Passengers list, which this
                    // recursive call handles the same way.
                    applyCustomNbt(level, passenger, passengerNbt.toString(), config, raidName, isAfterDeath, targetPlayerUUID, targetPlayerName);
                    level.m_7967_(passenger);
                    passenger.m_20329_(entity);
                    if (passenger instanceof Mob) {
                        Mob passengerMob = (Mob) passenger;
                        // A Mob passenger already went through these steps in the recursive call;
                        // the goal guard in customizeMob keeps this second pass from adding goals
                        // twice.
                        applyRaidProperties(passengerMob, raidName, isAfterDeath, targetPlayerUUID, targetPlayerName);
                        passengerMob.getPersistentData().m_128359_("ravents_giveEffects", String.join(";", config.giveEffects));
                        customizeMob(passengerMob, targetPlayerUUID, targetPlayerName);
                    }
                }
            }
        } catch (Exception e) {
            // Игнорируем ошибку NBT
        }
    }

    /**
     * Each entry is split on single spaces into id, amplifier and seconds; entries parseEffect
     * rejects are skipped. Ranges draw from the mob's level random, so each mob rolls its own
     * values.
     */
    private static void applyEffects(Mob mob, ConfigManager.MobSpawnConfig config) {
        for (String effect : config.effects) {
            String[] parts = effect.split(" ");
            MobEffectInstance effectInstance = parseEffect(parts, mob.m_9236_().m_213780_());
            if (effectInstance != null) {
                mob.m_7292_(effectInstance);
            }
        }
    }

    private static void applyRaidProperties(Mob mob, String raidName, boolean isAfterDeath, UUID targetPlayerUUID, String targetPlayerName) {
        // targetPlayerUUID must not be null, since toString is called on it below.
        mob.getPersistentData().m_128359_("ravents_raid", raidName);
        // The after-death key is written only when true, so its absence stands for false.
        if (isAfterDeath) {
            mob.getPersistentData().m_128379_("ravents_afterdeath", true);
        }
        mob.getPersistentData().m_128359_("ravents_target_uuid", targetPlayerUUID.toString());
        mob.getPersistentData().m_128359_("ravents_target_name", targetPlayerName);
    }

    /**
     * Returns null for fewer than three parts, an unknown effect, a non-numeric value, or a range
     * without its upper bound or with max below min (nextInt refuses the non-positive bound). A
     * value may be a range such as "1~3", chosen uniformly including both ends: min 1 and max 3
     * give 1 plus a random number from 0 to 2.
     */
    public static MobEffectInstance parseEffect(String[] parts, RandomSource random) {
        if (parts.length < 3) return null;

        // An id that is no resource location, such as "Minecraft:Speed", is an unknown effect too.
        ResourceLocation effectId = ResourceLocation.m_135820_(parts[0]);
        MobEffect effect = effectId == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect == null) return null;

        int amplifier;
        try {
            if (parts[1].contains("~")) {
                // Only the first two pieces are used, so "1~3~5" reads as 1 to 3; "~3" has an
                // empty first piece and fails parsing, giving null.
                String[] range = parts[1].split("~");
                int min = Integer.parseInt(range[0]);
                int max = Integer.parseInt(range[1]);
                amplifier = min + random.m_188503_(max - min + 1);
            } else {
                amplifier = Integer.parseInt(parts[1]);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }

        int duration;
        try {
            if (parts[2].contains("~")) {
                String[] range = parts[2].split("~");
                int min = Integer.parseInt(range[0]);
                int max = Integer.parseInt(range[1]);
                duration = min + random.m_188503_(max - min + 1);
            } else {
                duration = Integer.parseInt(parts[2]);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }

        // A range "1~3" in seconds gives 20, 40 or 60 ticks; seconds above 107374182 wrap the int
        // product around.
        duration *= 20; // Секунды в тики
        return new MobEffectInstance(effect, duration, amplifier);
    }

    /**
     * Safe to call repeatedly on one mob: the name, the 100.0 attribute base, the target goal and
     * the creeper target are set again each time, while the other goals are added once.
     */
    public static void customizeMob(Mob mob, UUID targetPlayerUUID, String targetPlayerName) {
        mob.m_21530_();
        mob.m_6593_(Component.m_237113_("RaventMob"));
        mob.m_20340_(false);

        if (mob.m_21051_(Attributes.f_22277_) != null) {
            mob.m_21051_(Attributes.f_22277_).m_22100_(100.0);
        }

        // Every existing target goal is dropped on each pass, so the mob's own targeting never
        // survives and this step needs no guard.
        mob.f_21346_.m_148105_().clear();
        // Accepts the target player at any distance and other server players when m_20280_ to them
        // is at most 10000; any other entity is refused.
        mob.f_21346_.m_25352_(0, new NearestAttackableTargetGoal(mob, Player.class, true, entity -> {
            if (entity instanceof ServerPlayer) {
                ServerPlayer player = (ServerPlayer) entity;
                if (player.m_20148_().equals(targetPlayerUUID)) return true;
                double dist = mob.m_20280_(player);
                if (dist <= 10000) return true;
            }
            return false;
        }));

        // The entity type's registry id, such as "minecraft:pig", compared against
        // NON_HOSTILE_MOBS.
        String mobName = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).toString();
        // A raid mob comes here more than once (from applyCustomNbt and spawnMob, and again when it
        // joins the level or its raid is restored), so its goals below are added only once.
        boolean hasRaidGoals = mob.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26015_() instanceof SwimToTargetGoal);
        // Only listed animals that are PathfinderMobs get the melee goal; the attack damage base
        // of 3.0 relies on the attribute added during loading.
        if (!hasRaidGoals && mob instanceof PathfinderMob && NON_HOSTILE_MOBS.contains(mobName)) {
            PathfinderMob pathfinderMob = (PathfinderMob) mob;
            if (pathfinderMob.m_21051_(Attributes.f_22281_) != null) {
                pathfinderMob.m_21051_(Attributes.f_22281_).m_22100_(3.0);
            }
            pathfinderMob.f_21345_.m_25352_(1, new MeleeAttackGoal(pathfinderMob, 1.0, true));
        }

        if (!hasRaidGoals) mob.f_21345_.m_25352_(0, new FloatGoal(mob));
        if (!hasRaidGoals) mob.f_21345_.m_25352_(1, new SwimToTargetGoal(mob, targetPlayerUUID, 1.5));

        if (mob instanceof Creeper) {
            Creeper creeper = (Creeper) mob;
            // Looked up by UUID among online players, so a creeper spawned while its target is
            // offline gets no target here.
            ServerPlayer targetPlayer = mob.m_9236_().m_7654_().m_6846_().m_11259_(targetPlayerUUID);
            if (targetPlayer != null) {
                creeper.m_6710_(targetPlayer);
            }
        }

        try {
            mob.m_21561_(true);
        } catch (Exception e) {
            // Игнорируем ошибку
        }
    }

    /**
     * Moves a mob toward its target player while mob.m_20069_() holds and m_20280_ to that player
     * is above 4.0. The player is looked up again on each check, so logging out or dying ends the
     * goal. It claims only the MOVE flag.
     */
    private static class SwimToTargetGoal extends Goal {
        private final Mob mob;
        private final UUID targetPlayerUUID;
        private final double speed;
        /**
         * Filled by m_8036_; the start and tick methods read it.
         */
        private ServerPlayer targetPlayer;

        public SwimToTargetGoal(Mob mob, UUID targetPlayerUUID, double speed) {
            this.mob = mob;
            this.targetPlayerUUID = targetPlayerUUID;
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!mob.m_20069_()) return false;
            targetPlayer = mob.m_9236_().m_7654_().m_6846_().m_11259_(targetPlayerUUID);
            return targetPlayer != null && targetPlayer.m_6084_() && mob.m_20280_(targetPlayer) > 4.0;
        }

        @Override
        public boolean m_8045_() {
            // Re-running the start check each tick also refreshes targetPlayer, so the path
            // follows a moving player.
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            if (targetPlayer != null) {
                mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), speed);
            }
        }

        @Override
        public void m_8037_() {
            if (targetPlayer != null) {
                // A new path is requested every tick toward the player's current position.
                mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), speed);
            }
        }

        @Override
        public void m_8041_() {
            // Stops navigation so the mob does not keep walking the last path after leaving water
            // or reaching the player.
            mob.m_21573_().m_26573_();
        }
    }
}
