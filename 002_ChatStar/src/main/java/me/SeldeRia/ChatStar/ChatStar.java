/*
 * Sets up a chat filter plugin. On enable it writes config defaults and forces Config.isactive to
 * hold either "true" or "false". It then fetches info lines over HTTP, reads blacklist.txt from
 * the data folder into the shared blacklist list, and creates the ChatZensor listener that reads
 * that list and the config. Player commands can show the info lines, flip the active flag and
 * reload the blacklist. vers must be set before loadInfos runs, because the info file name is
 * built from it.
 */
package me.SeldeRia.ChatStar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatStar extends JavaPlugin {

    /**
     * One entry per line of blacklist.txt; public because ChatZensor reads it on every chat
     * message.
     */
    public ArrayList<String> blacklist = new ArrayList<String>();
    /**
     * Lines fetched by loadInfos; cleared and refilled on each fetch, so a failed fetch leaves it
     * empty.
     */
    public ArrayList<String> infos = new ArrayList<String>();
    private String latestversion;
    private ChatStarServerAction sa = new ChatStarServerAction();
    private String vers;


    private ChatZensor csz;

    @Override
    public void onDisable() {
        sa.say("Plugin stopped!");
    }

    @Override
    public void onEnable() {

        loadConfig();
        vers = getDescription().getVersion();
        // Any value other than exactly "false", including a missing key, becomes "true", so the
        // flag always holds one of the two strings ChatZensor compares against.
        if ("false".equals(getConfig().getString("Config.isactive"))) {
            getConfig().set("Config.isactive", "false");
        } else {
            getConfig().set("Config.isactive", "true");
        }
        saveConfig();
        loadInfos();
        // A missing blacklist.txt only logs an error; the plugin still enables with an empty
        // blacklist.
        File file = new File(getDataFolder(), "blacklist.txt");
        try {
            Scanner s = new Scanner(file);
            while (s.hasNextLine()) {
                blacklist.add(s.nextLine());
            }
            s.close();
            sa.say("Blacklist loaded!");
        } catch (FileNotFoundException e) {
            System.err.println("Error: " + e.getMessage());
        }
        // The listener is created after the blacklist is filled, so the first chat events already
        // see its entries.
        registerEvent();
        sa.say("Plugin activated!");
        sa.say("");
        sa.say("");
        for (int i = 0; i < infos.size(); i++) {
            sa.say(infos.get(i));
        }
        sa.say("");
        sa.say("");
    }

    public boolean onCommand(CommandSender sender, Command cmd,
                             String cmdLabel, String[] args) {
        // Only players are handled; any other sender gets false.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player p = (Player) sender;
        if (cmd.getName().equalsIgnoreCase("chatstar")) {
            if (p.hasPermission("chatstar.chatstar") && args.length == 0) {
                p.sendMessage("[ChatStar] Chatstar is a plugin, that filters out bad words from the global chat");
                return true;
            }
            // Without permission or with arguments the command still returns true, so Bukkit shows
            // no usage text.
            return true;
        } else if (cmd.getName().equalsIgnoreCase("chatstarinfo")) {
            if (p.hasPermission("chatstar.chatstarinfo") && args.length == 0) {

                // Fetched again so the player sees the current remote text rather than the lines
                // from startup.
                loadInfos();
                for (int i = 0; i < infos.size(); i++) {
                    p.sendMessage("[ChatStar]" + infos.get(i));
                }

                return true;
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("chatstartoggle") && p.hasPermission("chatstar.chatstartoggle") && args.length == 0) {

            // The toggle changes only the in-memory config and does not save it here; the next
            // saveConfig from ChatZensor writes it along with the detections.
            if ("false".equals(getConfig().getString("Config.isactive"))) {
                getConfig().set("Config.isactive", "true");
                p.sendMessage("[ChatStar] ist nun aktiv!");
            } else {
                getConfig().set("Config.isactive", "false");
                p.sendMessage("[ChatStar] ist nun nicht mehr aktiv!");
            }

            return true;
        } else if (cmd.getName().equalsIgnoreCase("blacklistreload") && p.hasPermission("chatstar.blacklistreload") && args.length == 0) {

            File file = new File(getDataFolder(), "blacklist.txt");
            try {
                // The list is cleared before the file is opened, so a missing file leaves it empty
                // rather than keeping the old entries.
                blacklist.clear();
                Scanner s = new Scanner(file);
                while (s.hasNextLine()) {
                    blacklist.add(s.nextLine());
                }
                s.close();
                sa.say("Blacklist reloaded!");
                p.sendMessage("[ChatStar] Blacklist reloaded!");
                return true;
            } catch (FileNotFoundException e) {
                System.err.println("Error: " + e.getMessage());
                p.sendMessage("[ChatStar] Fehler!");
            }
            return true;
        }
        // Reached for unknown commands, and for toggle or reload sent without permission or with
        // arguments.
        return false;
    }


    private void registerEvent() {
        csz = new ChatZensor(this);
    }


    private void loadConfig() {
        // Four spaces is the default text that replaces each matched word; copyDefaults writes
        // both defaults only where keys are absent.
        getConfig().addDefault("Config.replace", "    ");
        getConfig().addDefault("Config.isactive", "true");
        getConfig().options().copyDefaults(true);
        saveConfig();
    }


    private void loadInfos() {
        infos.clear();
        try {
            // The file name includes the plugin version, so vers must be set first; any network or
            // read failure is printed and leaves infos empty.
            URL url = new URL("http://plugin-info.example/public/ChatStar/info" + vers + ".txt");
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()))) {
                String strLine = "";
                while ((strLine = br.readLine()) != null) {
                    infos.add(strLine);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
