/*
 * Filters chat against the plugin's blacklist and records what was removed, per player, in the
 * config. The constructor registers the listener itself, so creating one instance is enough. Join
 * events seed a counts value of "0" under the player's display name. The chat handler parses that
 * value, increments it, and stores the stripped text under the new number.
 */
package me.SeldeRia.ChatStar;

import java.util.regex.Pattern;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class ChatZensor implements Listener {

    private ChatStar plugin;

    public ChatZensor(ChatStar plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only added when absent, so a returning player's counter is kept; it is not saved until a
        // detection triggers saveConfig.
        if (!plugin.getConfig().contains("Detections." + event.getPlayer().getDisplayName() + ".counts")) {
            plugin.getConfig().set("Detections." + event.getPlayer().getDisplayName() + ".counts", "0");
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Players with this permission skip both filtering and recording.
        if (!event.getPlayer().hasPermission("ChatStar.igrnore")) {
            String msg = event.getMessage();
            String msg2 = msg;
            if ("true".equals(plugin.getConfig().getString("Config.isactive"))) {
                // Each entry is matched as plain text on the lowercased message, so the
                // result is lowercase; e.g. entry "bad" turns "So BAD" into "so " followed by four
                // spaces.
                for (int i = 0; i < plugin.blacklist.size(); i++) {
                    String bw = plugin.blacklist.get(i).toLowerCase();
                    String lower = msg.toLowerCase();
                    msg = bw.isBlank() ? lower : lower.replace(bw, plugin.getConfig().getString("Config.replace"));
                }
            }
            if (!msg.equalsIgnoreCase(msg2)) {
                // strip the remaining words from the original so only the filtered parts are recorded
                String[] words = msg.split(" ");
                for (int i = 0; i < words.length; i++) {
                    words[i] = words[i].replaceAll(" ", "");
                    msg2 = msg2.replaceAll("(?i)" + Pattern.quote(words[i]), "");
                }
                msg2 = msg2.replaceAll(" ", "");
                String counts = plugin.getConfig().getString("Detections." + event.getPlayer().getDisplayName() + ".counts");
                // The counts value is seeded by onPlayerJoin; e.g. "0" becomes 1, so the first
                // record goes under Detections.<name>.1.
                int count = Integer.parseInt(counts == null ? "0" : counts) + 1;
                plugin.getConfig().set("Detections." + event.getPlayer().getDisplayName() + "." + count, msg2);
                plugin.getConfig().set("Detections." + event.getPlayer().getDisplayName() + ".counts", count + "");
                plugin.saveConfig();
            }
            // Exempt players' messages are never reached here and stay unchanged.
            event.setMessage(msg);
        }
    }
}
