package com.inet.pdfc.model;

import java.awt.FontMetrics;

/**
 * Stand-in for the font of a text element.
 */
public interface FontInfo
{
    /**
     * @param size the font size
     * @return the metrics of the font in that size
     */
    FontMetrics getMetrics( int size );
}
