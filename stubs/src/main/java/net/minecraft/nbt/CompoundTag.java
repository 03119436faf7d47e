// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

/** Keys in insertion order; a missing key reads as 0, false, "" or an empty compound or list. */
public class CompoundTag implements Tag {
    /**
     * The game's CompoundTag keeps its tags in a HashMap, so key order there is not insertion
     * order as it is in this stub.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public int m_128451_(String key) {
        return tags.get(key) instanceof ValueTag v ? (int) v.longValue() : 0;
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof ValueTag v ? v.longValue() : 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    /** getUUID: stored as four ints, as the game stores it */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof ValueTag v) || !(v.value instanceof IntArrayBinaryTag array) || array.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        }
        int[] a = array.value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** getList: the list when its elements are of the given type, else an empty one */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == type)) return list;
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** merge: compounds merge deeply, other values are replaced */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag c && tags.get(entry.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(entry.getKey(), entry.getValue().m_6426_());
            }
        }
        return this;
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ValueTag(ByteBinaryTag.byteBinaryTag((byte) (value ? 1 : 0))));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new ValueTag(IntBinaryTag.intBinaryTag(value)));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new ValueTag(LongBinaryTag.longBinaryTag(value)));
    }

    public void m_128362_(String key, UUID value) {
        long m = value.getMostSignificantBits();
        long l = value.getLeastSignificantBits();
        tags.put(key, new ValueTag(IntArrayBinaryTag.intArrayBinaryTag((int) (m >> 32), (int) m, (int) (l >> 32), (int) l)));
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        return new CompoundTag().m_128391_(this);
    }

    @Override
    public BinaryTag toBinary() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        tags.forEach((key, tag) -> builder.put(key, tag.toBinary()));
        return builder.build();
    }

    /** SNBT that TagParser reads back */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString((CompoundBinaryTag) toBinary());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
