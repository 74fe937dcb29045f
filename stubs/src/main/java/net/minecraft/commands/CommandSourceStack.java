// Stand-in of the game's CommandSourceStack for client commands: feedback goes to the chat (printed).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    /**
     * broadcastToOps is ignored here; the game also tells operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println("[chat] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[chat] (red) " + message.getString());
    }
}
