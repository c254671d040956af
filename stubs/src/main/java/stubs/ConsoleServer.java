// The console server: a plain stand-in for the Paper server that hosts JalreRex. The server folder
// is the current folder and the arguments are the loaded worlds. It enables the
// Multiverse-Inventories stand-in, loads JalreRex from plugin.yml and enables it, then runs each
// line of standard input as a console command until "stop" or the end of input. A line ending in
// a tab prints the completions for what stands before the tab. The lines join, tp, gamemode and
// quit move players, to which Multiverse-Inventories reacts.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mvplugins.multiverse.inventories.MultiverseInventories;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer implements Server
{
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final MultiverseInventories inventories = new MultiverseInventories();
    private final Path folder;
    private final PrintStream out;
    private final CommandSender console;

    public ConsoleServer(
        final Path folder,
        final PrintStream out,
        final boolean withInventories,
        final List<String> worldNames
    ) throws ReflectiveOperationException
    {
        this.folder = folder;
        this.out = out;
        this.console = message -> out.println(PlainTextComponentSerializer.plainText().serialize(message));
        worldNames.forEach(name -> this.worlds.put(name.toLowerCase(Locale.ROOT), () -> name));
        Bukkit.setServer(this);
        if (withInventories)
        {
            this.enable(this.inventories, "Multiverse-Inventories", List.of("mvinv"));
        }

        final Map<String, Object> description =
            new Yaml().load(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        final JavaPlugin plugin = Class.forName((String) description.get("main"))
            .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        this.enable(plugin, (String) description.get("name"), ((Map<String, ?>) description.get("commands")).keySet());
    }

    public static void main(final String[] args) throws Exception
    {
        final ConsoleServer server = new ConsoleServer(Path.of(""), System.out, true,
            args.length == 0 ? List.of("world", "world_nether", "world_the_end") : List.of(args));
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
        {
            server.handle(line);
        }
    }

    public void handle(final String line)
    {
        if (line.endsWith("\t"))
        {
            final String[] words = line.substring(0, line.length() - 1).replaceFirst("^/", "").split(" ", -1);
            final PluginCommand command = this.commands.get(words[0].toLowerCase(Locale.ROOT));
            this.out.println(command == null ? "" : String.join(", ",
                command.tabComplete(this.console, words[0], Arrays.copyOfRange(words, 1, words.length))));
            return;
        }

        final String commandLine = line.trim().replaceFirst("^/", "");
        final String[] words = commandLine.split("\\s+");
        if (List.of("join", "tp", "gamemode", "quit").contains(words[0]))
        {
            this.movePlayer(words);
        }
        else if (!commandLine.isEmpty() && !this.dispatchCommand(this.console, commandLine))
        {
            this.out.println("Unknown command: " + words[0]);
        }
    }

    private void movePlayer(final String[] words)
    {
        final String action = words[0];
        if (words.length != (action.equals("quit") ? 2 : 3))
        {
            this.out.println("Usage: join <player> <world>, tp <player> <world>, gamemode <player> <mode>, quit <player>");
            return;
        }
        final String key = words[1].toLowerCase(Locale.ROOT);
        final ConsolePlayer player = this.players.get(key);
        final boolean toWorld = action.equals("join") || action.equals("tp");
        final World world = toWorld ? this.getWorld(words[2]) : null;
        if (player == null && !action.equals("join"))
        {
            this.out.println(words[1] + " is not online.");
        }
        else if (toWorld && world == null)
        {
            this.out.println("World " + words[2] + " is not loaded.");
        }
        else if (action.equals("join"))
        {
            final ConsolePlayer joined = new ConsolePlayer(words[1], world);
            this.players.put(key, joined);
            this.inventories.playerJoined(joined);
        }
        else if (action.equals("tp"))
        {
            final World from = player.world;
            if (from == world)
            {
                this.out.println(player.name + " is already in " + world.getName() + ".");
                return;
            }
            player.world = world;
            this.inventories.playerChangedWorld(player, from.getName());
        }
        else if (action.equals("gamemode"))
        {
            this.inventories.playerChangedGameMode(player, words[2]);
        }
        else
        {
            this.inventories.playerQuit(player);
            this.players.remove(key);
        }
    }

    private void enable(final JavaPlugin plugin, final String name, final Collection<String> commandNames)
    {
        final Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler()
        {
            @Override
            public void publish(final LogRecord record)
            {
                ConsoleServer.this.out.println("[" + name + "] "
                    + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage()
                    + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
        plugin.init(this, name, this.folder.resolve("plugins").resolve(name), logger, commandNames);
        commandNames.forEach(command -> this.commands.put(command, plugin.getCommand(command)));
        this.pluginManager.enablePlugin(plugin);
    }

    @Override
    public PluginManager getPluginManager()
    {
        return this.pluginManager;
    }

    @Override
    public CommandSender getConsoleSender()
    {
        return this.console;
    }

    @Override
    public boolean dispatchCommand(final CommandSender sender, final String commandLine)
    {
        final String[] words = commandLine.trim().split("\\s+");
        final PluginCommand command = this.commands.get(words[0].toLowerCase(Locale.ROOT));
        // An unknown label only gives false here and sends the sender nothing, while CraftBukkit's
        // dispatchCommand also tells the sender the command is unknown; for console lines, handle
        // prints that message itself.
        if (command == null)
        {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public World getWorld(final String name)
    {
        return this.worlds.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public List<World> getWorlds()
    {
        // Gives an unmodifiable copy, whereas CraftBukkit's getWorlds returns a new ArrayList that
        // callers may change.
        return List.copyOf(this.worlds.values());
    }

    private static final class ConsolePlayer implements Player
    {
        private final String name;
        private World world;

        ConsolePlayer(final String name, final World world)
        {
            this.name = name;
            this.world = world;
        }

        @Override
        public String getName()
        {
            return this.name;
        }

        @Override
        public World getWorld()
        {
            return this.world;
        }
    }
}
