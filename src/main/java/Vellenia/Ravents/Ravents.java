/*
 * Forge mod entry point; constructing it loads the mod's config.
 */
package Vellenia.Ravents;

import net.minecraftforge.fml.common.Mod;

@Mod("ravents")
public class Ravents {
    public Ravents() {
        ConfigManager.loadConfig();
    }
}
