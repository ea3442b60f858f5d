// Stand-in for Bukkit's CommandSender interface: only the members ChatStar calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
