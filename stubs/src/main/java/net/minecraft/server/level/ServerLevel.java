// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

/** A world of the server, saved in its folder: data/ and entities.dat (riders inside their vehicles). */
public class ServerLevel extends Level {
    private final Path dir;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, String defaultBiome, Path dir) {
        super(server, dimension, defaultBiome);
        this.dir = dir;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public PoiManager m_8904_() {
        return poiManager;
    }

    public void save() throws IOException {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity e : getEntities()) {
            if (!(e instanceof Player) && e.getVehicle() == null && e.m_6084_()) list.add(saveEntity(e));
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Entities", list);
        Files.createDirectories(dir);
        // Entities go to one SNBT text file per world, with riders nested in their vehicle; the
        // game stores them as binary NBT in region files under an entities folder.
        Files.writeString(dir.resolve("entities.dat"), tag.toString());
    }

    private CompoundTag saveEntity(Entity entity) {
        CompoundTag tag = entity.m_20240_(new CompoundTag());
        tag.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
        ListTag passengers = new ListTag();
        entity.m_20197_().forEach(p -> passengers.add(saveEntity(p)));
        if (!passengers.isEmpty()) tag.m_128365_("Passengers", passengers);
        return tag;
    }

    public void loadEntities() throws Exception {
        Path file = dir.resolve("entities.dat");
        if (!Files.exists(file)) return;
        ListTag list = TagParser.m_129359_(Files.readString(file)).m_128437_("Entities", 10);
        for (int i = 0; i < list.size(); i++) loadEntity(list.m_128728_(i), null);
    }

    private void loadEntity(CompoundTag tag, Entity vehicle) {
        EntityType<?> type = EntityType.m_20632_(tag.m_128461_("id")).orElse(null);
        if (type == null) return;
        Entity entity = type.m_20615_(this);
        entity.m_20258_(tag);
        m_7967_(entity);
        if (vehicle != null) entity.m_20329_(vehicle);
        ListTag passengers = tag.m_128437_("Passengers", 10);
        for (int i = 0; i < passengers.size(); i++) loadEntity(passengers.m_128728_(i), entity);
    }
}
