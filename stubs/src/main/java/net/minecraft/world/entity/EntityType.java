// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T> {
        T create(EntityType<?> type, Level level);
    }

    private final EntityFactory<? extends T> factory;
    /** The attributes its entities have (the game keeps them in each type's attribute supplier). */
    public final Set<Attribute> attributes;

    public EntityType(EntityFactory<? extends T> factory, Attribute... attributes) {
        this.factory = factory;
        this.attributes = new HashSet<>(Set.of(attributes));
    }

    /** create */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        // An id that is not valid throws here; the game gives an empty result.
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)));
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }
}
