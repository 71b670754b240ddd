package com.inet.report.util;

/**
 * Stand-in for the report engine's unit helpers.
 */
public class UnitUtils
{
    /**
     * @param twips a length in twips
     * @return the length in pt, 20 twips a pt
     */
    public static double twipsToPixels( double twips )
    {
        return twips / 20;
    }
}
