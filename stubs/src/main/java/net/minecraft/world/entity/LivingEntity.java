// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    protected boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** addEffect: replaces the same effect */
    public boolean m_7292_(MobEffectInstance effect) {
        // An effect of the same kind is simply replaced, so a shorter or weaker instance
        // overwrites a stronger one, whereas the game merges the two and posts Forge's effect
        // events.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public void removeAllEffects() {
        effects.clear();
    }

    /** Counts the effects down by one tick; run-out ones go. */
    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }

    /** getAttribute: null when the entity's type has no such attribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return m_6095_().attributes.contains(attribute) ? attributes.computeIfAbsent(attribute, AttributeInstance::new) : null;
    }

    /** As in the game, reading an attribute that the type lacks throws. */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.name());
        return instance.getValue();
    }

    /** The entity is hurt: Forge posts LivingAttackEvent; this stand-in keeps no health. */
    public void hurt(DamageSource source, float amount) {
        level.m_7654_().out.println(source.m_7639_().m_6095_() + " attacks " + m_7755_().getString() + " for " + amount);
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source));
    }

    public RandomSource m_217043_() {
        return level.m_213780_();
    }

    public boolean m_21224_() {
        return dead;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !dead;
    }

    public ItemStack m_21205_() {
        // The main hand is always empty here, unlike the game, which returns the held stack.
        return ItemStack.EMPTY;
    }

    public boolean m_142582_(Entity other) {
        // Line of sight here means only being in the same level, with no ray cast against blocks
        // as in the game.
        return other.m_9236_() == level;
    }

    /** The death: LivingDeathEvent, then the entity is dead. */
    public void die(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        dead = true;
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        ListTag list = new ListTag();
        for (MobEffectInstance effect : effects.values()) {
            CompoundTag effectTag = new CompoundTag();
            effectTag.m_128359_("id", ForgeRegistries.MOB_EFFECTS.getKey(effect.getEffect()).toString());
            effectTag.m_128405_("amplifier", effect.getAmplifier());
            effectTag.m_128405_("duration", effect.getDuration());
            list.add(effectTag);
        }
        tag.m_128365_("ActiveEffects", list);
        return tag;
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        ListTag list = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag effectTag = list.m_128728_(i);
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectTag.m_128461_("id")));
            if (effect != null) m_7292_(new MobEffectInstance(effect, effectTag.m_128451_("duration"), effectTag.m_128451_("amplifier")));
        }
    }
}
