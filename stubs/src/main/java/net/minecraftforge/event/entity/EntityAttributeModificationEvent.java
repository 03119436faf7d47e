// Stand-in for Forge 47 (not its code): only what the mod and the stand-in host call.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus while the mods load, so that they can give entity types more attributes. */
public class EntityAttributeModificationEvent extends Event {
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        type.attributes.add(attribute);
    }
}
