/* Stand-in for the Bukkit server API: the host that loads the plug-in, for the console and the tests. */
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public static Server current;
    public final File dataFolder;
    public final Map<String, Command> commands = new HashMap<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final JavaPlugin plugin;
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /** Loads the plug-in that plugin.yml on the classpath names into pluginsFolder/<name> and enables it. */
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws ReflectiveOperationException {
        current = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        dataFolder = new File(pluginsFolder, (String) description.get("name"));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        // No onLoad is called first, as Bukkit would.
        plugin.onEnable();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class))
                handlers.add(Map.entry(method, listener));
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    private void fire(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers)
            if (handler.getKey().getParameterTypes()[0].isInstance(event))
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long ticks) {
        // Runs on a scheduler thread, not Bukkit's main thread; holding the server's lock keeps it
        // apart from join and type.
        scheduler.schedule(() -> {
            synchronized (this) {
                task.run();
            }
        }, ticks * 50, TimeUnit.MILLISECONDS);
    }

    /** Runs the tasks still scheduled, each at its time, and takes no more. */
    public void stop() throws InterruptedException {
        scheduler.shutdown();
        scheduler.awaitTermination(1, TimeUnit.MINUTES);
    }

    /**
     * A repeated name replaces the earlier Player in the map without any quit event.
     */
    public synchronized Player join(String name, String... permissions) {
        Player player = new Player(name, List.of(permissions));
        players.put(name, player);
        fire(new PlayerJoinEvent(player));
        return player;
    }

    public synchronized void type(String name, String message) {
        Player player = players.get(name);
        fire(new PlayerCommandPreprocessEvent(player, message));
        String[] words = message.substring(1).split(" ");
        // Only plugin.yml names match, lowercased; aliases are not looked up as in Bukkit.
        Command command = commands.get(words[0].toLowerCase());
        if (command != null && !command.executor.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
            player.sendMessage(command.usage.replace("<command>", words[0]));
    }

    /** The console: loads the plug-in into ./plugins, then acts out standard input a line at a time. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().trim().split(" +", 2);
            if (words[0].equals("join") && words.length == 2) {
                String[] join = words[1].split(" +");
                server.join(join[0], Arrays.copyOfRange(join, 1, join.length));
            } else if (words.length == 2 && words[1].startsWith("/") && server.players.containsKey(words[0]))
                server.type(words[0], words[1]);
            else
                System.out.println("? join <player> [permission ...] | <player> /<command> [args]");
        }
        server.stop();
    }
}
