// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create */
    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    /** nextInt(bound): throws for a bound that is not positive */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }
}
