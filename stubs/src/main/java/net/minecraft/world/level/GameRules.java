// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public record Key(String name) {
    }

    /** RULE_KEEPINVENTORY */
    public static final Key f_46133_ = new Key("keepInventory");
    private final Map<String, Boolean> values = new HashMap<>();

    /** getBoolean: false until set */
    public boolean m_46207_(Key key) {
        return values.getOrDefault(key.name(), false);
    }

    public void set(String name, boolean value) {
        values.put(name, value);
    }
}
