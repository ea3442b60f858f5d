// Stand-in for Bukkit's Server interface: only the members ChatStar calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}
