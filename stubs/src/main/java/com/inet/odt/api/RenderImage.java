package com.inet.odt.api;

import com.inet.odt.view.render.RenderObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for a picture of an ODT page, placed in twips.
 */
public class RenderImage extends RenderObject
{
    private final BufferedImage image;

    private final double x, y, width, height;

    /**
     * @param image the picture
     * @param x the left in twips
     * @param y the top in twips
     * @param width the width in twips
     * @param height the height in twips
     */
    public RenderImage( BufferedImage image, double x, double y, double width, double height )
    {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** @return the picture */
    public BufferedImage getImage()
    {
        return image;
    }

    /** @return the left in twips */
    public double getxTwips()
    {
        return x;
    }

    /** @return the top in twips */
    public double getyTwips()
    {
        return y;
    }

    /** @return the width in twips */
    public double getWidthTwips()
    {
        return width;
    }

    /** @return the height in twips */
    public double getHeightTwips()
    {
        return height;
    }

    @Override
    public void draw( Graphics2D g )
    {
        g.drawImage( image, (int)(x / 20), (int)(y / 20), (int)(width / 20), (int)(height / 20), null );
    }
}
