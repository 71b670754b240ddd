package com.inet.docx.document.utilities;

import com.inet.logging.LogManager;
import com.inet.logging.Logger;

/**
 * Stand-in for the DOCX library's helpers.
 */
public class Util
{
    /** the logger of the library */
    public static final Logger LOGGER = LogManager.getConfigLogger();

    /**
     * @param twips a length in twips
     * @return the length in pt
     */
    public static double convertTwipsToPoint( double twips )
    {
        return twips / 20;
    }
}
