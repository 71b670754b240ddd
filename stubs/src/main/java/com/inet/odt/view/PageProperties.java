package com.inet.odt.view;

/**
 * Stand-in for the size of an ODT page in twips.
 */
public class PageProperties
{
    private final double width;

    private final double height;

    /**
     * @param width the width in twips
     * @param height the height in twips
     */
    public PageProperties( double width, double height )
    {
        this.width = width;
        this.height = height;
    }

    /** @return the width in twips */
    public double getPageWidth()
    {
        return width;
    }

    /** @return the height in twips */
    public double getPageHeight()
    {
        return height;
    }
}
