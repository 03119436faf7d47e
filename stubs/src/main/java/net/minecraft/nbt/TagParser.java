// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import net.kyori.adventure.nbt.TagStringIO;

public class TagParser {
    /** parseTag: SNBT text to a compound, through adventure-nbt */
    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        try {
            return (CompoundTag) Tag.of(TagStringIO.get().asCompound(snbt));
        } catch (IOException | RuntimeException e) {
            throw new CommandSyntaxException(String.valueOf(e.getMessage()));
        }
    }
}
