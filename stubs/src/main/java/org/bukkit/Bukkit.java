/* Stand-in for the Bukkit server API. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import standin.Server;

public final class Bukkit {

    /**
     * Gives the server itself, not a PluginManager.
     */
    public static Server getPluginManager() {
        return Server.current;
    }

    public static Server getScheduler() {
        return Server.current;
    }

    public static Collection<Player> getOnlinePlayers() {
        return Server.current.players.values();
    }
}
