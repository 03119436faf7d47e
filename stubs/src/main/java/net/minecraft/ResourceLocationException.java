// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft;

/** A text that is no valid resource location. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
