// Stand-in for Minecraft's Component: literal text, or a translation key shown through LANGUAGE.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public class Component {
    /** The client's translations; the host fills it from the mods' en_us.json. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component m_237113_(String text) {
        return new Component(text, false);
    }

    public static Component m_237115_(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? LANGUAGE.getOrDefault(text, text) : text;
    }
}
