/*
 * Holds the bypass world list, the direction and two on/off switches, and answers per-world bypass
 * questions from them; load replaces all of these at once. World names are trimmed and compared
 * without regard to case. The map key is the lower-cased name and the value keeps the first
 * spelling added, which worlds() returns in insertion order.
 */
package dev.jalrerex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BypassSettings
{
    private final Map<String, String> worlds = new LinkedHashMap<>();
    private BypassDirection direction = BypassDirection.EITHER;
    private boolean bypassGameModeHandling = true;
    private boolean bypassSessionHandling = true;

    void load(
        final Collection<String> configuredWorlds,
        final String configuredDirection,
        final boolean bypassGameMode,
        final boolean bypassSession
    )
    {
        this.worlds.clear();
        configuredWorlds.forEach(this::add);
        this.direction = BypassDirection.parse(configuredDirection);
        this.bypassGameModeHandling = bypassGameMode;
        this.bypassSessionHandling = bypassSession;
    }

    boolean add(final String worldName)
    {
        final String clean = clean(worldName);
        if (clean.isEmpty())
        {
            return false;
        }
        // putIfAbsent keeps the first spelling, so adding "Nether" after "nether" returns false
        // and "nether" stays stored.
        return this.worlds.putIfAbsent(normalize(clean), clean) == null;
    }

    boolean remove(final String worldName)
    {
        // A null or blank name becomes the empty key, which add never stores, so this returns
        // false.
        return this.worlds.remove(normalize(clean(worldName))) != null;
    }

    boolean contains(final String worldName)
    {
        return this.worlds.containsKey(normalize(clean(worldName)));
    }

    boolean shouldBypass(
        final String fromWorld,
        final String toWorld
    )
    {
        // With LEAVING, a move from listed "lobby" to unlisted "world" becomes matches(true,
        // false), which gives true.
        return this.direction.matches(this.contains(fromWorld), this.contains(toWorld));
    }

    boolean shouldBypassGameMode(final String currentWorld)
    {
        return this.bypassGameModeHandling && this.contains(currentWorld);
    }

    boolean shouldBypassSession(final String currentWorld)
    {
        return this.bypassSessionHandling && this.contains(currentWorld);
    }

    List<String> worlds()
    {
        return List.copyOf(this.worlds.values());
    }

    BypassDirection direction()
    {
        return this.direction;
    }

    private static String clean(final String worldName)
    {
        return worldName == null ? "" : worldName.trim();
    }

    private static String normalize(final String worldName)
    {
        return worldName.toLowerCase(Locale.ROOT);
    }
}
