// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.ValueTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** An entity in a world: type, position, name, riding, and its NBT (Forge's persistent data included). */
public class Entity {
    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }

    private static final List<String> OWN_KEYS = List.of("id", "Pos", "UUID", "ForgeData", "CustomName", "ActiveEffects", "Passengers");
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    protected boolean onGround = true;
    protected Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData = new CompoundTag();
    /** The NBT keys this stand-in does not model (Attributes, HandItems, ...), kept as they were loaded. */
    private CompoundTag otherData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** setPos; the passengers move along */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Riders are put at the vehicle's exact coordinates at once in this stub, while the game
        // places passengers with a riding offset when the vehicle ticks.
        passengers.forEach(p -> p.m_6034_(x, y, z));
    }

    public AABB m_20191_() {
        // Every entity gets the same 0.6 by 1.8 box around its position here, whereas the game
        // sizes each box from its entity type's dimensions.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(passengers);
    }

    /** startRiding */
    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128391_(otherData);
        ListTag pos = new ListTag();
        for (double d : new double[]{x, y, z}) pos.add(new ValueTag(DoubleBinaryTag.doubleBinaryTag(d)));
        tag.m_128365_("Pos", pos);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        // CustomName is stored as plain text and CustomNameVisible is not saved, whereas the game
        // writes the name as a JSON text component and saves the visibility flag.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        otherData = tag.m_6426_();
        OWN_KEYS.forEach(otherData::m_128473_);
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        if (tag.m_128441_("UUID")) uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    /**
     * Only the block at the entity's position is tested, so waterlogged blocks or water reaching
     * into the box from a neighbouring block do not count, unlike the game's fluid-height check.
     */
    public boolean m_20069_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.WATER);
    }

    public boolean m_20077_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** remove: the entity leaves its world and its riders get off */
    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        stopRiding();
        level.removeEntity(this);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean m_6047_() {
        return false;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Component m_7755_() {
        // Without a custom name this gives the type's registry id, where the game gives the type's
        // translatable description.
        return customName != null ? customName : Component.m_237113_(type.toString());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_213846_(Component message) {
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
