// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt: the attacker (for an arrow, its owner), or none. */
public class DamageSource {
    private final Entity causingEntity;

    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    /** getEntity: the attacker */
    public Entity m_7639_() {
        return causingEntity;
    }
}
