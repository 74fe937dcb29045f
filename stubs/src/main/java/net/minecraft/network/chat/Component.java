// Stand-in of the game's Component: literal text, or a translation key with arguments resolved
// through the game's language when read.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        return literal != null ? literal : Language.format(key, args);
    }

    @Override
    public String toString() {
        // The resolved text here; the game's components print their structure instead.
        return getString();
    }
}
