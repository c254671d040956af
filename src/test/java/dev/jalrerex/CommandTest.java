/*
 * Drives the /jalrerex subcommands on a server with three loaded worlds and a
 * Multiverse-Inventories groups file, checking the replies and what they write to config.yml and
 * groups.yml. The nether group holds only the wildcard entry world_ne*, so force removal is tried
 * against both plain and pattern entries.
 */
package dev.jalrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest
{
    private static final String CONFIG = "plugins/JalreRex/config.yml";
    private static final String GROUPS = "plugins/Multiverse-Inventories/groups.yml";

    @TempDir
    Path folder;
    private Console console;

    @BeforeEach
    void start() throws Exception
    {
        Console.write(this.folder, GROUPS, "survival: [world, creative]\nbuilding: [creative]\nnether: [world_ne*]\n");
        this.console = new Console(this.folder, true, "world", "world_nether", "creative");
        this.console.run();
    }

    @Test
    void add() throws Exception
    {
        // The loaded world's spelling is stored, so WORLD_NETHER is added as world_nether.
        assertEquals("Added world_nether to the bypass worlds.\n", this.console.run("jalrerex add WORLD_NETHER"));
        assertTrue(this.console.read(CONFIG).contains("- world_nether"));
        assertEquals("world_nether is already a bypass world.\n", this.console.run("jalrerex add World_Nether"));
        // A world that is not loaded is still added, with a warning line.
        assertEquals("Added faraway to the bypass worlds.\nWarning: that world is not currently loaded.\n",
            this.console.run("jalrerex add faraway"));
        // No argument and two arguments each print the usage line once.
        assertEquals("Usage: /jalrerex add <world>\nUsage: /jalrerex add <world>\n",
            this.console.run("jalrerex add", "jalrerex add a b"));
    }

    @Test
    void remove() throws Exception
    {
        this.console.run("jalrerex add creative");
        // Matching ignores case, but the reply echoes the name as typed.
        assertEquals("Removed CREATIVE from the bypass worlds.\n", this.console.run("jalrerex remove CREATIVE"));
        assertFalse(this.console.read(CONFIG).contains("creative"));
        assertEquals("creative is not a bypass world.\n", this.console.run("jalrerex remove creative"));
    }

    @Test
    void listSuggestsForceRemoval()
    {
        this.console.run("jalrerex add creative");
        final List<Component> lines = new ArrayList<>();
        // A sender that collects Components keeps the click events the console text drops; the
        // third line is the creative entry, and its first child is the Force remove button.
        this.console.server.dispatchCommand(lines::add, "jalrerex list");
        assertEquals("Bypass worlds: creative\nDirection: EITHER\n• creative [Force remove]\n",
            this.console.run("jalrerex list"));
        assertEquals(ClickEvent.suggestCommand("/jalrerex forceremove creative"),
            lines.get(2).children().get(0).clickEvent());
    }

    @Test
    void reloadReadsTheFile() throws Exception
    {
        // The file is rewritten while the server runs; after reload the list shows its world
        // Lobby, though not loaded, and LEAVING.
        Console.write(this.folder, CONFIG, "bypass-worlds: [Lobby]\nbypass-direction: LEAVING\n");
        this.console.run("jalrerex reload");
        assertTrue(this.console.run("jalrerex list").startsWith("Bypass worlds: Lobby\nDirection: LEAVING\n"));
    }

    @Test
    void forceRemove() throws Exception
    {
        this.console.run("jalrerex add creative", "jalrerex add world_nether");
        // Creative sits in both survival and building, so both lose it; the Multiverse-Inventories
        // reload prints its group count before JalreRex's own report.
        assertEquals("Reloaded 3 group(s).\nForce removal completed for creative.\nMultiverse groups removed: "
                + "survival, building\nRemoved from JalreRex: yes\nReloaded Multiverse-Inventories: yes\n"
                + "Reloaded JalreRex: yes\n",
            this.console.run("jalrerex forceremove Creative"));
        // building is kept as an empty list, and nether's wildcard entry is untouched.
        assertEquals("survival:\n- world\nbuilding: []\nnether:\n- world_ne*\n", this.console.read(GROUPS));
        assertFalse(this.console.read(CONFIG).contains("creative"));

        final String groups = this.console.read(GROUPS);
        final String config = this.console.read(CONFIG);
        // A world matched only through a pattern stops the removal; the comparisons below show
        // that nothing was written.
        assertTrue(this.console.run("jalrerex forceremove world_nether").startsWith("Force removal stopped: "
            + "world_nether is matched by a wildcard or regex in group(s): nether."));
        final var manager = this.console.server.getPluginManager();
        // With Multiverse-Inventories disabled the removal fails, and neither file differs from
        // the snapshots taken before both failing calls.
        manager.disablePlugin(manager.getPlugin("Multiverse-Inventories"));
        assertTrue(this.console.run("jalrerex forceremove world").contains("Force removal failed."));
        assertEquals(groups, this.console.read(GROUPS));
        assertEquals(config, this.console.read(CONFIG));
    }

    @Test
    void usage()
    {
        final String usage = "JalreRex commands:\n/jalrerex add <world>\n/jalrerex remove <world>\n"
            + "/jalrerex forceremove <world>\n/jalrerex list\n/jalrerex reload\n";
        // A bare jalrerex and an unknown subcommand both print the full usage; the console also
        // accepts a leading slash.
        assertEquals(usage + usage, this.console.run("jalrerex", "/jalrerex bogus"));
        assertEquals("Unknown command: nosuchcommand\n", this.console.run("nosuchcommand"));
    }

    @Test
    void tabCompletion()
    {
        this.console.run("jalrerex add Lobby");
        // A trailing tab prints the completions for the last word on one line: subcommands by
        // prefix, loaded worlds starting with w for add, bypass worlds for remove, bypass then
        // loaded worlds for forceremove.
        assertEquals("forceremove\nworld, world_nether\nLobby\nLobby, world, world_nether, creative\n",
            this.console.run("jalrerex f\t", "jalrerex add W\t", "jalrerex remove \t", "jalrerex forceremove \t"));
    }

    @Test
    void settingsRules()
    {
        final BypassSettings settings = new BypassSettings();
        // Null and blank names are dropped, and a duplicate differing only in case keeps the first
        // spelling.
        settings.load(Arrays.asList("World", null, " ", "WORLD"), "EITHER", true, true);
        assertEquals(List.of("World"), settings.worlds());
        assertTrue(settings.contains("wORLD"));
        assertFalse(settings.remove("nether"));
    }
}
