// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures placed in one world, each with its box. */
public class StructureManager {
    private record Placed(Structure structure, BoundingBox box) {
    }

    private final List<Placed> placed = new ArrayList<>();

    public void add(Structure structure, BoundingBox box) {
        placed.add(new Placed(structure, box));
    }

    /** getStructureAt */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        for (Placed p : placed) {
            if (p.structure == structure && p.box.isInside(pos)) return new StructureStart(p.box);
        }
        return StructureStart.INVALID_START;
    }
}
