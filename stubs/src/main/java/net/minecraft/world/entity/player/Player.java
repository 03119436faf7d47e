// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final String name;
    private int experience;
    private boolean crouching;
    private boolean jumpPending;

    /** The UUID comes from the name, as on an offline server. */
    public Player(Level level, String name) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("player")), level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        // Only adds to a total; Minecraft also updates level and progress.
        experience += points;
    }

    public int getExperience() {
        return experience;
    }

    @Override
    public boolean m_6047_() {
        return crouching;
    }

    public void setCrouching(boolean crouching) {
        this.crouching = crouching;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    public void jump() {
        jumpPending = true;
    }

    /** A jump leaves the ground moving up for one tick, then lands. */
    public void tickMovement() {
        onGround = !jumpPending;
        deltaMovement = jumpPending ? new Vec3(0, 0.42, 0) : Vec3.ZERO;
        jumpPending = false;
    }
}
