// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

/** Each SavedData by name, kept as SNBT in <dir>/<name>.dat as {data:{...}}. */
public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    /** computeIfAbsent: cached, else read from its file, else created */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            try {
                data = Files.exists(file) ? load.apply(TagParser.m_129359_(Files.readString(file)).m_128469_("data")) : create.get();
            } catch (Exception e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() throws IOException {
        Files.createDirectories(dir);
        // Writes every cached entry; Minecraft skips data not marked dirty.
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
            Files.writeString(dir.resolve(entry.getKey() + ".dat"), tag.toString());
        }
    }
}
