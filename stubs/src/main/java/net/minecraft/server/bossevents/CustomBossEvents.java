// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.server.bossevents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvents {
    private final Map<ResourceLocation, CustomBossEvent> events = new LinkedHashMap<>();

    /** create */
    public CustomBossEvent m_136299_(ResourceLocation id, Component name) {
        CustomBossEvent event = new CustomBossEvent(id, name);
        events.put(id, event);
        return event;
    }

    /** get */
    public CustomBossEvent m_136297_(ResourceLocation id) {
        return events.get(id);
    }

    /** remove */
    public void m_136302_(CustomBossEvent event) {
        events.remove(event.m_136263_());
    }

    /** getEvents */
    public Collection<CustomBossEvent> m_136304_() {
        // The game returns the live values view; this returns a copy.
        return new ArrayList<>(events.values());
    }
}
