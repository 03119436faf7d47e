// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** A tag is turned to and from adventure-nbt's tags, which parse and print SNBT. */
public interface Tag {
    /** getId: 8 string, 9 list, 10 compound, the others as in NBT. */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    BinaryTag toBinary();

    static Tag of(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            CompoundTag result = new CompoundTag();
            for (String key : compound.keySet()) result.m_128365_(key, of(compound.get(key)));
            return result;
        }
        if (tag instanceof ListBinaryTag list) {
            ListTag result = new ListTag();
            for (BinaryTag element : list) result.add(of(element));
            return result;
        }
        if (tag instanceof StringBinaryTag string) return StringTag.m_129297_(string.value());
        return new ValueTag(tag);
    }
}
