/*
 * Checks when JalreRex cancels Multiverse-Inventories' share handling, read from the handled or
 * skipped suffix of the line logged for each join, world change, game-mode change and quit. Each
 * server's config makes creative the one bypass world and sets the direction and the two handling
 * flags under test.
 */
package dev.jalrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BypassTest
{
    private static final String HANDLED = ": shares handled";
    private static final String SKIPPED = ": shares skipped (cancelled)";

    @TempDir
    Path folder;

    /**
     * A folder per argument set, such as ENTERINGtruefalse, keeps the servers started in one test
     * from sharing a config file.
     */
    private Console start(final String direction, final boolean gameMode, final boolean session) throws Exception
    {
        final Path serverFolder = this.folder.resolve(direction + gameMode + session);
        // Written before start-up, so JalreRex enables with these values rather than with the
        // default config.
        Console.write(serverFolder, "plugins/JalreRex/config.yml", "bypass-worlds: [creative]\nbypass-direction: "
            + direction + "\nbypass-gamemode-handling: " + gameMode + "\nbypass-session-handling: " + session + "\n");
        final Console console = new Console(serverFolder, true, "world", "creative");
        // Running no lines drains the start-up output, so later runs return only what their own
        // commands print.
        console.run();
        return console;
    }

    @Test
    void worldChangeFollowsTheDirection() throws Exception
    {
        // Each row is a direction, then the suffix expected for world to creative and for creative
        // back to world: ENTERING skips only the entry, LEAVING only the exit, EITHER both.
        for (final String[] expected : new String[][] {
            {"ENTERING", SKIPPED, HANDLED}, {"LEAVING", HANDLED, SKIPPED}, {"EITHER", SKIPPED, SKIPPED}})
        {
            final Console console = this.start(expected[0], true, false);
            // The join output is discarded, so each assertion below sees the teleport line alone.
            console.run("join Steve world");
            assertEquals("[Multiverse-Inventories] Steve world -> creative" + expected[1] + "\n",
                console.run("tp Steve creative"), expected[0]);
            assertEquals("[Multiverse-Inventories] Steve creative -> world" + expected[2] + "\n",
                console.run("tp Steve world"), expected[0]);
        }
    }

    @Test
    void gameModeChangeInABypassWorld() throws Exception
    {
        // Only bypass-gamemode-handling differs between the two servers: true cancels the
        // game-mode change in creative, false lets it run.
        assertTrue(this.start("EITHER", true, true).run("join Steve creative", "gamemode Steve survival")
            .contains("Steve game mode survival in creative" + SKIPPED));
        assertTrue(this.start("EITHER", false, true).run("join Steve creative", "gamemode Steve survival")
            .contains("Steve game mode survival in creative" + HANDLED));
    }

    @Test
    void sessionReadAndWriteInABypassWorld() throws Exception
    {
        // Session handling on cancels both the join read and the quit write in creative; the
        // second server turns it off and both are handled.
        final String bypassed = this.start("EITHER", true, true).run("join Steve creative", "quit Steve");
        assertTrue(bypassed.contains("Steve joined creative" + SKIPPED));
        assertTrue(bypassed.contains("Steve quit creative" + SKIPPED));
        final String handled = this.start("EITHER", true, false).run("join Steve creative", "quit Steve");
        assertTrue(handled.contains("Steve joined creative" + HANDLED));
        assertTrue(handled.contains("Steve quit creative" + HANDLED));
    }

    @Test
    void directionParse()
    {
        // Null, blank and unknown text all fall back to EITHER, while case and surrounding spaces
        // are ignored.
        assertEquals(BypassDirection.EITHER, BypassDirection.parse(null));
        assertEquals(BypassDirection.EITHER, BypassDirection.parse("  "));
        assertEquals(BypassDirection.ENTERING, BypassDirection.parse(" entering "));
        assertEquals(BypassDirection.EITHER, BypassDirection.parse("sideways"));
    }
}
