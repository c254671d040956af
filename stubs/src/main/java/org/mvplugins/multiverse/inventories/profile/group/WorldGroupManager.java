// Stand-in for Multiverse-Inventories' WorldGroupManager (not served by Maven Central): the world
// groups of plugins/Multiverse-Inventories/groups.yml, each a group name with its world entries.
package org.mvplugins.multiverse.inventories.profile.group;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public final class WorldGroupManager
{
    private final List<WorldGroup> groups = new ArrayList<>();
    private final Path file;

    public WorldGroupManager(final Path file)
    {
        this.file = file;
    }

    /** Reads groups.yml again (no file, no groups) and returns how many groups it holds. */
    public int load()
    {
        final FileConfiguration config = FileConfiguration.load(this.file);
        this.groups.clear();
        config.getKeys().forEach(name -> this.groups.add(new WorldGroup(this, name, config.getStringList(name))));
        return this.groups.size();
    }

    /** The groups that hold the world by its name, ignoring case, or by a wildcard entry. */
    public List<WorldGroup> getGroupsForWorld(final String worldName)
    {
        return this.groups.stream().filter(group -> group.holds(worldName)).toList();
    }

    void save()
    {
        final FileConfiguration config = FileConfiguration.load(this.file);
        this.groups.forEach(group -> config.set(group.getName(), group.worlds()));
        config.save(this.file);
    }
}
