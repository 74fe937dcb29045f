// Stand-in of the game's InputConstants: key codes (GLFW's) and input types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }

    private InputConstants() {
    }
}
