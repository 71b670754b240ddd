package com.inet.pdfc.model;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a page of the comparison server: its size in pt and its elements.
 */
public abstract class Page
{
    private final int index;

    private final float width;

    private final float height;

    private final ElementList elements = new ElementList();

    /**
     * @param index the page index, starting at 0
     * @param width the width in pt
     * @param height the height in pt
     * @param rotation the rotation in degrees
     */
    public Page( int index, float width, float height, int rotation )
    {
        this.index = index;
        this.width = width;
        this.height = height;
    }

    /** @return the page index */
    public int getIndex()
    {
        return index;
    }

    /** @return the width in pt */
    public float getWidth()
    {
        return width;
    }

    /** @return the height in pt */
    public float getHeight()
    {
        return height;
    }

    /** @return the elements of the page */
    public ElementList getElementList()
    {
        return elements;
    }

    /**
     * @param width the image width
     * @param height the image height
     * @param clip the part to draw, or null
     * @param drawbg whether to draw the background
     * @param wait whether to wait for the drawing
     * @return the image of the page
     */
    public abstract BufferedImage getImage( int width, int height, Rectangle2D clip, boolean drawbg, boolean wait );

    /**
     * @param g2d the graphics
     * @param dimension the rectangle to draw into
     */
    public abstract void renderPage( Graphics2D g2d, Rectangle2D dimension );

    /** @return the last error, or null */
    public abstract Exception getRecentError();

    /** Releases the resources of the page. */
    public abstract void releaseResources();

    /**
     * The elements of a page.
     */
    public static class ElementList
    {
        private final List<DrawableElement> list = new ArrayList<>();

        /** @return the elements */
        public List<DrawableElement> getList()
        {
            return list;
        }
    }
}
