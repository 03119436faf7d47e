// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A flat world: solid below y = 64 (grass on top), air above, with blocks, biomes and entities that change. */
public class Level {
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /**
     * Fixed at false here; the game sets this per level, true on the client side.
     */
    public final boolean f_46443_ = false;
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final ResourceLocation defaultBiome;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<List<Integer>, ResourceLocation> biomes = new HashMap<>();

    public Level(MinecraftServer server, ResourceKey<Level> dimension, String defaultBiome) {
        this.server = server;
        this.dimension = dimension;
        this.defaultBiome = new ResourceLocation(defaultBiome);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46468_() {
        return server.getDayTime();
    }

    public GameRules m_46469_() {
        return server.getGameRules();
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        return (y < 63 ? Blocks.STONE : y == 63 ? Blocks.GRASS_BLOCK : Blocks.AIR).m_49966_();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** The entities of that class whose position lies in the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> result = new ArrayList<>();
        for (Entity e : entities) {
            // This tests only the entity's position point, with the max edges excluded; the game
            // instead checks whether the entity's bounding box intersects the box.
            if (type.isInstance(e) && box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_())) result.add(type.cast(e));
        }
        return result;
    }

    /** addFreshEntity: posts EntityJoinLevelEvent, then the entity is in this world */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        // Whether a listener cancels the event is never checked, so the entity is always added and
        // true returned; Forge drops a cancelled entity and returns false.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public RegistryAccess m_9598_() {
        return server.registryAccess();
    }

    /** getBiome: the biome of the block's column */
    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceLocation id = biomes.getOrDefault(List.of(pos.m_123341_(), pos.m_123343_()), defaultBiome);
        return new Holder<>(id, Biome.REGISTRY.getValue(id));
    }

    public void setBiome(BlockPos pos, ResourceLocation id) {
        biomes.put(List.of(pos.m_123341_(), pos.m_123343_()), id);
    }
}
