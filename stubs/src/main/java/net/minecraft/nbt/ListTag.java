// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** getCompound: an empty compound where element i is none */
    public CompoundTag m_128728_(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString */
    public String m_128778_(int i) {
        return i < size() && get(i) instanceof StringTag s ? s.value : "";
    }

    /** getDouble */
    public double m_128772_(int i) {
        // Any number tag converts here; the game returns 0 unless the element is a double tag.
        return i < size() && get(i) instanceof ValueTag v ? v.number().doubleValue() : 0;
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    @Override
    public BinaryTag toBinary() {
        List<BinaryTag> elements = new ArrayList<>();
        forEach(tag -> elements.add(tag.toBinary()));
        return ListBinaryTag.from(elements);
    }
}
