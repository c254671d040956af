/*
 * Turns whether the source and destination worlds are listed into a yes-or-no bypass decision;
 * parse reads the value from config text.
 */
package dev.jalrerex;

import java.util.Locale;

enum BypassDirection
{
    ENTERING,
    LEAVING,
    EITHER;

    /**
     * Case and surrounding spaces are ignored, so " leaving " gives LEAVING; null or unrecognised
     * text falls back to EITHER.
     */
    static BypassDirection parse(final String value)
    {
        if (value == null)
        {
            return EITHER;
        }

        try
        {
            return BypassDirection.valueOf(value.trim().toUpperCase(Locale.ROOT));
        }
        catch (final IllegalArgumentException ignored)
        {
            return EITHER;
        }
    }

    boolean matches(
        final boolean sourceIsBypassed,
        final boolean destinationIsBypassed
    )
    {
        return switch (this)
        {
            case ENTERING -> destinationIsBypassed;
            case LEAVING -> sourceIsBypassed;
            case EITHER -> sourceIsBypassed || destinationIsBypassed;
        };
    }
}
