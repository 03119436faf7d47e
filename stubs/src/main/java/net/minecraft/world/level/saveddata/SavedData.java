// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** The data storage writes every SavedData when the server stops, dirty or not. */
public abstract class SavedData {
    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
    }
}
