// Stand-in for Forge 47 (not its code): only what the mod and the stand-in host call.
package net.minecraftforge.eventbus.api;

/**
 * Empty in this stub; Forge's Event also supports cancelling and results.
 */
public class Event {
}
