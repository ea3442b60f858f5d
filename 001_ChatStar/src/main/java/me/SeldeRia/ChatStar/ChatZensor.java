/*
 * Censors chat messages when the config value Config.isactive is the string true, replacing each
 * nonblank blacklist entry, matched case-insensitively, with the configured replacement text.
 */
package me.SeldeRia.ChatStar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatZensor implements Listener {

	
	private ChatStar plugin;
	public ChatZensor(ChatStar plugin){
		this.plugin = plugin;
		// Registers itself on construction, so one instance is enough to receive chat events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event){
		String msg = event.getMessage();
		if("true".equals(plugin.getConfig().getString("Config.isactive"))){
		 for(int i = 0; i < plugin.blacklist.size(); i++){
			 String bw = plugin.blacklist.get(i).toLowerCase();
			 // Lowercasing runs on every pass, so the whole message ends lowercase whenever the
			 // blacklist is non-empty.
			 msg = msg.toLowerCase();
			 if(!bw.isBlank()) msg = msg.replace(bw, plugin.getConfig().getString("Config.replace"));
		 }
		}
		event.setMessage(msg);
	}
}
