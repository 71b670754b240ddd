package com.inet.docx.view.render;

import java.awt.Graphics2D;

/**
 * Stand-in for an object of a laid out DOCX page.
 */
public abstract class RenderObject
{
    /** @return the z-order, 0 for the flow of the text */
    public long getzOrder()
    {
        return 0;
    }

    /**
     * Draws the object in pt.
     * @param g the graphics
     */
    public abstract void draw( Graphics2D g );
}
