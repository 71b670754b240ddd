package com.inet.lib.util;

/**
 * Stand-in for the host's string helpers.
 */
public class StringFunctions
{
    /**
     * @param text a text or null
     * @return true if the text is null or has no characters
     */
    public static boolean isEmpty( String text )
    {
        return text == null || text.isEmpty();
    }
}
