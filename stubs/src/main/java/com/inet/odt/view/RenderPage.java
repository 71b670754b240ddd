package com.inet.odt.view;

import com.inet.odt.view.render.RenderContainer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for a laid out ODT page: a container of its objects with the page size.
 */
public class RenderPage extends RenderContainer
{
    private final PageProperties layout;

    /** @param layout the page size */
    public RenderPage( PageProperties layout )
    {
        this.layout = layout;
    }

    /** @return the page size */
    public PageProperties getPageLayout()
    {
        return layout;
    }

    /**
     * Draws the page on white, scaled into the rectangle with its aspect ratio kept.
     * @param graphics the graphics
     * @param bounds the rectangle
     */
    public void renderPage( Graphics2D graphics, Rectangle2D bounds )
    {
        Graphics2D g = (Graphics2D)graphics.create();
        double width = layout.getPageWidth() / 20;
        double height = layout.getPageHeight() / 20;
        double scale = Math.min( bounds.getWidth() / width, bounds.getHeight() / height );
        g.translate( bounds.getX(), bounds.getY() );
        g.scale( scale, scale );
        g.setColor( Color.WHITE );
        g.fill( new Rectangle2D.Double( 0, 0, width, height ) );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
        draw( g );
        g.dispose();
    }
}
