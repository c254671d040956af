// Stand-in for the Paper API's FileConfiguration: the top-level keys of a YAML file, read and
// written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration
{
    private final Map<String, Object> values;

    private FileConfiguration(final Map<String, Object> values)
    {
        this.values = values;
    }

    /** A missing or empty file gives an empty configuration. */
    public static FileConfiguration load(final Path file)
    {
        try
        {
            final Map<String, Object> values = Files.exists(file) ? new Yaml().load(Files.readString(file)) : null;
            return new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
        }
        catch (final IOException exception)
        {
            throw new UncheckedIOException(exception);
        }
    }

    public void save(final Path file)
    {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try
        {
            Files.writeString(file, new Yaml(options).dump(this.values));
        }
        catch (final IOException exception)
        {
            throw new UncheckedIOException(exception);
        }
    }

    public Set<String> getKeys()
    {
        return new LinkedHashSet<>(this.values.keySet());
    }

    public String getString(final String path, final String defaultValue)
    {
        // Each path is one top-level key here, whereas Bukkit reads a dotted path as nested
        // sections.
        final Object value = this.values.get(path);
        return value == null ? defaultValue : value.toString();
    }

    /** A missing key or a value that is not a list gives an empty list. */
    public List<String> getStringList(final String path)
    {
        // Every element, null included, becomes text here; Bukkit's getStringList keeps only
        // strings and primitive wrappers and skips null.
        return this.values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public boolean getBoolean(final String path, final boolean defaultValue)
    {
        return this.values.get(path) instanceof Boolean value ? value : defaultValue;
    }

    public void set(final String path, final Object value)
    {
        this.values.put(path, value);
    }
}
