// Stand-in for NeoForge's ServerStoppingEvent (not served here).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Carries no server, unlike NeoForge's, which offers getServer.
 */
public class ServerStoppingEvent extends Event {
}
