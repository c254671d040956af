// Stand-in for the Paper API's WorldInfo: only the name.
package org.bukkit.generator;

public interface WorldInfo
{
    String getName();
}
