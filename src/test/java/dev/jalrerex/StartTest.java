/*
 * Checks JalreRex's start-up: with no config it writes the default file and enables, and without
 * Multiverse-Inventories or with an unknown direction it reports the problem.
 */
package dev.jalrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest
{
    @TempDir
    Path folder;

    @Test
    void writesTheDefaultConfigAndEnables() throws Exception
    {
        final Console console = new Console(this.folder, true, "world");
        assertTrue(console.run().contains("[JalreRex] Enabled with 0 bypass world(s), direction EITHER."));
        assertEquals(
            "bypass-worlds: []\nbypass-direction: EITHER\nbypass-gamemode-handling: true\nbypass-session-handling: true\n",
            console.read("plugins/JalreRex/config.yml")
        );
    }

    @Test
    void errorPaths() throws Exception
    {
        // Without Multiverse-Inventories JalreRex logs a severe error, ends disabled, and its
        // command answers with the disabled message.
        final Console without = new Console(this.folder.resolve("without"), false, "world");
        final String printed = without.run("jalrerex list");
        assertTrue(printed.contains("[JalreRex] SEVERE: Multiverse-Inventories is not installed or enabled."));
        assertFalse(printed.contains("Enabled with"));
        assertFalse(without.server.getPluginManager().getPlugin("JalreRex").isEnabled());
        assertTrue(printed.contains("JalreRex is disabled"));

        // Written to the folder root, apart from the without subfolder, so this second server
        // starts with only an unknown direction configured.
        Console.write(this.folder, "plugins/JalreRex/config.yml", "bypass-direction: sideways\n");
        final String started = new Console(this.folder, true, "world").run();
        assertTrue(started.contains("[JalreRex] WARNING: Unknown bypass-direction 'sideways'; using EITHER."));
        assertTrue(started.contains("direction EITHER."));
    }
}
