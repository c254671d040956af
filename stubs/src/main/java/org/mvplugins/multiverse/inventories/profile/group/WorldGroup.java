// Stand-in for Multiverse-Inventories' WorldGroup: a named group of world entries, each a world
// name or a wildcard pattern with '*'.
package org.mvplugins.multiverse.inventories.profile.group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class WorldGroup
{
    private final WorldGroupManager manager;
    private final String name;
    private final List<String> worlds;

    WorldGroup(final WorldGroupManager manager, final String name, final List<String> worlds)
    {
        this.manager = manager;
        this.name = name;
        this.worlds = new ArrayList<>(worlds);
    }

    public String getName()
    {
        return this.name;
    }

    /** The group's entries in lowercase, wildcard entries as written. */
    public Set<String> getConfigWorlds()
    {
        return this.worlds.stream()
            .map(world -> world.toLowerCase(Locale.ROOT))
            .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** Removes the entries equal to the names ignoring case and writes the groups back when any was. */
    public boolean removeWorlds(final Collection<String> worldNames)
    {
        final boolean removed = this.worlds.removeIf(world -> worldNames.stream().anyMatch(world::equalsIgnoreCase));
        if (removed)
        {
            this.manager.save();
        }
        return removed;
    }

    List<String> worlds()
    {
        return this.worlds;
    }

    boolean holds(final String worldName)
    {
        return this.worlds.stream().anyMatch(world -> world.equalsIgnoreCase(worldName)
            || world.contains("*") && Pattern.compile(
                Arrays.stream(world.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")),
                Pattern.CASE_INSENSITIVE
            ).matcher(worldName).matches());
    }
}
