// Stand-in for Bukkit's Player interface: only the members ChatStar calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();
}
