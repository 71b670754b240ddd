package com.inet.odt.view.render;

import java.awt.Graphics2D;

/**
 * Stand-in for an object of a laid out ODT page, placed in twips.
 */
public abstract class RenderObject
{
    private int zIndex;

    /** @return the z-index, 0 for the flow of the text */
    public int getZIndex()
    {
        return zIndex;
    }

    /** @param zIndex the z-index */
    public void setZIndex( int zIndex )
    {
        this.zIndex = zIndex;
    }

    /**
     * Draws the object, one unit a pt.
     * @param g the graphics
     */
    public abstract void draw( Graphics2D g );
}
