/*
 * Stand-in for a Bukkit server, not a real one: loads the plug-in whose plugin.yml is on the class
 * path, enables it and turns typed lines into joins, chat, commands and a stop.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    // The console holds every permission and is no Player.
    private static final CommandSender CONSOLE = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println("to console: " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
        String name = (String) yml.get("name");
        String main = (String) yml.get("main");
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(yml.get("version")), main),
                new File("plugins", name));
        plugin.onEnable();
        Map<String, User> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] w = line.trim().split("\\s+");
            boolean console = w[0].equals("console") && w.length > 1;
            User user = w.length > 2 && !console ? players.get(w[1]) : null;
            if (w[0].equals("join") && w.length > 1) {
                user = new User(w[1], Arrays.asList(w).subList(2, w.length));
                players.put(w[1], user);
                server.fire(new PlayerJoinEvent(user));
            } else if (w[0].equals("chat") && user != null) {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(user, line.trim().split("\\s+", 3)[2]);
                server.fire(event);
                System.out.println("<" + user.name + "> " + event.getMessage());
            } else if (console || w[0].equals("cmd") && user != null) {
                int at = console ? 1 : 2;
                CommandSender sender = console ? CONSOLE : user;
                // Unlike Bukkit, this lookup resolves no aliases and checks no permission set in
                // plugin.yml before onCommand.
                Map<String, Object> command = commands.get(w[at].toLowerCase());
                if (command == null) {
                    sender.sendMessage("Unknown command");
                } else if (!plugin.onCommand(sender, new Command(w[at].toLowerCase()), w[at],
                        Arrays.copyOfRange(w, at + 1, w.length))) {
                    // Bukkit sends no usage when it is empty and splits it into lines; this sends
                    // it as one message, or the text null when it is missing.
                    sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", w[at]));
                }
            }
        }
        plugin.onDisable();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers the listener class's own
        // non-public handlers.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, m));
            }
        }
    }

    private void fire(Object event) throws Exception {
        for (Map.Entry<Listener, Method> h : handlers) {
            if (h.getValue().getParameterTypes()[0].isInstance(event)) {
                // Handlers run in registration order without priorities, and an exception leaves
                // fire and ends the server loop; Bukkit sorts handlers by priority and logs their
                // errors.
                h.getValue().invoke(h.getKey(), event);
            }
        }
    }

    // A joined player, holding the permissions given at join.
    private static class User implements Player {
        final String name;
        final List<String> permissions;

        User(String name, List<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("to " + name + ": " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions.stream().anyMatch(permission::equalsIgnoreCase);
        }

        @Override
        public String getDisplayName() {
            return name;
        }
    }
}
