// Stand-in for Bukkit's PluginManager interface: only the members ChatStar calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
