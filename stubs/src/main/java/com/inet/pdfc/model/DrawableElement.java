package com.inet.pdfc.model;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in for an element of a page.
 */
public abstract class DrawableElement
{
    private final ElementID id;

    private int pageIndex;

    /**
     * @param pageIndex the page index
     * @param id the id
     */
    protected DrawableElement( int pageIndex, ElementID id )
    {
        this.pageIndex = pageIndex;
        this.id = id;
    }

    /** @param pageIndex the page index */
    public void setPageIndex( int pageIndex )
    {
        this.pageIndex = pageIndex;
    }

    /** @return the bounds on the page in pt */
    public abstract Rectangle2D getBounds();

    @Override
    public String toString()
    {
        Rectangle2D b = getBounds();
        return getClass().getSimpleName() + " " + id + String.format( " [%.1f,%.1f %.1fx%.1f]", b.getX(), b.getY(), b.getWidth(), b.getHeight() );
    }
}
