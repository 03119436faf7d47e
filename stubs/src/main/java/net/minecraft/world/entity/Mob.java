// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** Goals, target and navigation keep what they are given; each tick the goals that can run do (see GoalSelector). */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** finalizeSpawn */
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setAggressive */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** A server tick of the mob's goals. */
    public void aiStep() {
        // The target selector never ticks here, unlike the game.
        f_21345_.tick();
    }

    /** doHurtTarget: as in the game, the damage is the mob's attack damage attribute */
    public void doHurtTarget(LivingEntity target) {
        target.hurt(new DamageSource(this), (float) getAttributeValue(Attributes.f_22281_));
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return navigation;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Removed at once; the game waits out the death animation.
        m_142687_(RemovalReason.KILLED);
    }
}
