// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block GRASS_BLOCK = new Block(true);
    public static final Block WATER = new Block(false);
    /** LAVA */
    public static final Block f_49991_ = new Block(false);
}
