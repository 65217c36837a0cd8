// Stand-in for Minecraft's InputConstants: the kind of key a KeyMapping is bound to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
