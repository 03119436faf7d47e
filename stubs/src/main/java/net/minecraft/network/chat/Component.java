// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

/** Plain text, or a translation key with arguments filled in from the mod's lang file. */
public class Component {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text, null, null);
    }

    /** translatable */
    public static Component m_237110_(String key, Object... args) {
        return new Component(null, key, args);
    }

    /** translatable */
    public static Component m_237115_(String key) {
        return new Component(null, key, new Object[0]);
    }

    public String getString() {
        if (key == null) return text;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        String template = Language.getOrDefault(key);
        try {
            return String.format(template, strings);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
