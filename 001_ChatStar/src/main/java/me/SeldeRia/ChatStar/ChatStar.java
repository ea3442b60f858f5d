package me.SeldeRia.ChatStar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatStar extends JavaPlugin {
	public ArrayList<String> blacklist = new ArrayList<String>();
	private ChatStarServerAction sa = new ChatStarServerAction();
	private ChatZensor csz;

	@Override
	//Wird aufgerufen wenn der Server das Plugin deaktiviert.
	public void onDisable() {
		sa.say("Plugin stopped!");
	}

	@Override
	//Wird aufgerufen wenn der Server das Plugin aktiviert.
	public void onEnable() {
		loadConfig();

		//Liest die Blacklist ein.
		File file = new File(this.getDataFolder(), "blacklist.txt");
		Scanner s;
		try {
			s = new Scanner(file);
			while (s.hasNextLine())
			{
				// Every line becomes one entry, blank lines and duplicates included.
				blacklist.add(s.nextLine());
			}
			s.close();
			sa.say("Blacklist loaded!");
		} catch (FileNotFoundException e) {
			System.err.println("Error: "+e.getMessage());
		}
		//Erzeugt den ChatZensor für die Chat-Events.
		registerEvent();

		//Schreibt Statustext.
		sa.say("Plugin activated!");
	}

	@Override
	//Wird aufgerufen wenn ein Spieler einen Command eingibt.
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

		//Ignorieren der Commands, wenn keine Spieler.
		if (!(sender instanceof Player))
			return false;
		Player p = (Player)sender;

		if (cmd.getName().equalsIgnoreCase("chatstar")) {
			if (p.hasPermission("chatstar.chatstar")&& args.length==0) {
				p.sendMessage("[ChatStar] Chatstar is a plugin, that filters out bad words from the global chat");
				return true;
			}
			// Returning true here means Bukkit never shows the usage text for this command.
			return true; //keine Berechtigung oder Argumente angegeben
		} 

		if (cmd.getName().equalsIgnoreCase("chatstartoggle")) {
			if (p.hasPermission("chatstar.chatstartoggle")&& args.length==0) {

				// The flag is stored and compared as the string "true" or "false".
				if("false".equals(getConfig().getString("Config.isactive"))){
					getConfig().set("Config.isactive", "true");
					p.sendMessage("[ChatStar] ist nun aktiv!");
				}else{
					getConfig().set("Config.isactive", "false"); //Bei ungültigem Wert in der Config wird deaktiviert.
					p.sendMessage("[ChatStar] ist nun nicht mehr aktiv!");
				}
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("blacklistreload")) {
			if (p.hasPermission("chatstar.blacklistreload")&& args.length==0) {

				//Liest die Blacklist ein. Dopplung des Codes in onEnable.
				File file = new File(this.getDataFolder(), "blacklist.txt");
				Scanner s;
				try {
					// Clearing first makes a reload replace the list instead of appending to it.
					// If the file is missing, the list stays empty.
					blacklist.clear();
					s = new Scanner(file);
					while (s.hasNextLine())
					{
						blacklist.add(s.nextLine());
					}
					s.close();
					sa.say("Blacklist reloaded!");
					p.sendMessage("[ChatStar] Blacklist reloaded!");

				} catch (FileNotFoundException e) {
					System.err.println("Error: "+e.getMessage());
					p.sendMessage("[ChatStar] Fehler!");
				}
				return true;
			}
		}
		// False makes Bukkit show the usage text, for example on a missing permission or extra
		// arguments.
		return false;
	}


	private void registerEvent() {
		//Erzeugt den ChatZensor, der die Chat-Events behandelt.
		this.csz = new ChatZensor(this);
	}


	private void loadConfig() {
		getConfig().addDefault("Config.replace", "    ");
		getConfig().addDefault("Config.isactive", "true");
		// Writes keys missing from the file with their defaults and keeps values already set.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
