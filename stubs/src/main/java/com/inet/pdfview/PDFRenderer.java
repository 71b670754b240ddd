package com.inet.pdfview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Stand-in for the pdf library's renderer, handing on to PDFBox: draws a page scaled into a rectangle.
 */
public class PDFRenderer
{
    private final PDFPage page;

    private final Graphics2D graphics;

    private final Rectangle bounds;

    private final Color background;

    /**
     * @param page the page
     * @param graphics the graphics to draw on
     * @param bounds the rectangle to fill
     * @param background the background colour
     */
    public PDFRenderer( PDFPage page, Graphics2D graphics, Rectangle bounds, Color background )
    {
        this.page = page;
        this.graphics = graphics;
        this.bounds = bounds;
        this.background = background;
    }

    /**
     * Draws the page.
     * @param wait unused: drawing always ends before the call returns
     * @throws IOException if the page cannot be drawn
     */
    public void go( boolean wait ) throws IOException
    {
        graphics.setBackground( background );
        graphics.translate( bounds.x, bounds.y );
        float scale = Math.min( bounds.width / page.getWidth(), bounds.height / page.getHeight() );
        new org.apache.pdfbox.rendering.PDFRenderer( page.getDocument() ).renderPageToGraphics( page.getIndex(), graphics, scale );
    }
}
