package dev.jalrerex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.ConsoleServer;

/**
 * The console server started in a test's own folder, JalreRex loaded from plugin.yml, with what it
 * prints collected.
 */
final class Console
{
    final ConsoleServer server;
    final Path folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * With withInventories false, the server starts without Multiverse-Inventories.
     */
    Console(final Path folder, final boolean withInventories, final String... worlds)
        throws ReflectiveOperationException
    {
        this.folder = folder;
        this.server = new ConsoleServer(
            folder,
            new PrintStream(this.printed, true, StandardCharsets.UTF_8),
            withInventories,
            List.of(worlds)
        );
    }

    /** Writes a file under the server folder, before or while the server runs. */
    static void write(final Path folder, final String file, final String text) throws IOException
    {
        // Creates the plugin folders first, so a file can be written before the server has made
        // them.
        Files.createDirectories(folder.resolve(file).getParent());
        Files.writeString(folder.resolve(file), text);
    }

    String read(final String file) throws IOException
    {
        return Files.readString(this.folder.resolve(file));
    }

    /** Everything printed since the last call, the start included. */
    String run(final String... lines)
    {
        for (final String line : lines)
        {
            this.server.handle(line);
        }
        // Resetting makes each call return only new output. With no lines, the call just collects
        // what has been printed so far.
        final String text = this.printed.toString(StandardCharsets.UTF_8);
        this.printed.reset();
        return text;
    }
}
