/* Stand-in for the Bukkit server API. */
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String name;
    private final List<String> permissions;

    public Player(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public InetSocketAddress getAddress() {
        // Always loopback, port 0.
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    }

    public boolean hasPermission(String permission) {
        // Only listed names; no ops or permission defaults.
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }
}
