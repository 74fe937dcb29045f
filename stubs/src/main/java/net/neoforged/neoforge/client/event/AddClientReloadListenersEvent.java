// Stand-in of NeoForge's AddClientReloadListenersEvent: listeners run on each client resource reload.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, PreparableReloadListener> listeners;

    public AddClientReloadListenersEvent(Map<Identifier, PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(Identifier id, PreparableReloadListener listener) {
        listeners.put(id, listener);
    }
}
