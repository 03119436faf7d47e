// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The en_us texts of the loaded mods, read from assets/<modid>/lang/en_us.json. */
public class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    public static void loadFor(String modId) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> texts = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            TEXTS.putAll(texts);
        } catch (Exception e) {
            throw new IllegalStateException("Bad language file of " + modId, e);
        }
    }

    /** The text for a key, the key itself where none has it. */
    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
