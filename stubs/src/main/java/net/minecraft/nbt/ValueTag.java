// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

/** A number or array tag, kept as adventure-nbt holds it. */
public class ValueTag implements Tag {
    final BinaryTag value;

    public ValueTag(BinaryTag value) {
        this.value = value;
    }

    Number number() {
        return value instanceof NumberBinaryTag n ? n.doubleValue() : 0;
    }

    long longValue() {
        return value instanceof NumberBinaryTag n ? n.longValue() : 0;
    }

    @Override
    public byte m_7060_() {
        return value.type().id();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public BinaryTag toBinary() {
        return value;
    }
}
