// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.levelgen.structure;

/** A structure found at a position; the invalid start has no box. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null);
    private final BoundingBox box;

    public StructureStart(BoundingBox box) {
        this.box = box;
    }

    /** isValid */
    public boolean m_73603_() {
        return box != null;
    }

    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return box;
    }
}
