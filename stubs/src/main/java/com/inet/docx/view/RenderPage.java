package com.inet.docx.view;

import com.inet.docx.view.render.RenderContainer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for a laid out page of the DOCX library: its objects in pt and its size in twips.
 */
public class RenderPage
{
    private final RenderContainer container = new RenderContainer( "page" );

    private final PageLayout layout;

    /**
     * @param layout the size of the page
     */
    public RenderPage( PageLayout layout )
    {
        this.layout = layout;
    }

    /** @return the objects of the page */
    public RenderContainer getContainer()
    {
        return container;
    }

    /** @return the size of the page */
    public PageLayout getPageLayout()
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
        double width = layout.getPageWidth() / 20.0;
        double height = layout.getPageHeight() / 20.0;
        double scale = Math.min( bounds.getWidth() / width, bounds.getHeight() / height );
        g.translate( bounds.getX(), bounds.getY() );
        g.scale( scale, scale );
        g.setColor( Color.WHITE );
        g.fill( new Rectangle2D.Double( 0, 0, width, height ) );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
        container.draw( g );
        g.dispose();
    }

    /**
     * The size of a page in twips.
     */
    public static class PageLayout
    {
        private final int width;

        private final int height;

        /**
         * @param width the width in twips
         * @param height the height in twips
         */
        public PageLayout( int width, int height )
        {
            this.width = width;
            this.height = height;
        }

        /** @return the width in twips */
        public int getPageWidth()
        {
            return width;
        }

        /** @return the height in twips */
        public int getPageHeight()
        {
            return height;
        }
    }
}
