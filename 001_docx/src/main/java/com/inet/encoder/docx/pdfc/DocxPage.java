package com.inet.encoder.docx.pdfc;

import com.inet.docx.view.RenderPage;
import com.inet.pdfc.model.Page;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DocxPage extends Page
{
    private RenderPage page;

    /**
     * Create a new DocxPage
     * 
     * @param index The page index, starting at 0.
     * @param pageWidth the page width in pt.
     * @param pageHeight the page height in pt.
     * @param rotation The rotation, should be a modulo of 90 degree.
     * @param renderPage the render page
     */
    public DocxPage( int index, float pageWidth, float pageHeight, int rotation, RenderPage renderPage )
    {
        super( index, pageWidth, pageHeight, rotation );
        this.page = renderPage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BufferedImage getImage( int width, int height, Rectangle2D clip, boolean drawbg, boolean wait )
    {
        BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
        Graphics2D graphics = (Graphics2D)image.getGraphics();
        renderPage( graphics, new Rectangle( width, height ) );
        graphics.dispose();
        return image;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void renderPage( Graphics2D g2d, Rectangle2D dimension )
    {
        page.renderPage( g2d, dimension );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Exception getRecentError()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void releaseResources()
    {
        page = null;
    }

}
