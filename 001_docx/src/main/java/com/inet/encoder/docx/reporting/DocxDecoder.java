package com.inet.encoder.docx.reporting;

import com.inet.docx.document.utilities.Util;
import com.inet.docx.view.RenderPage;
import com.inet.encoder.docx.DocxReader;
import com.inet.report.encode.Decoder;
import com.inet.report.encode.DecoderFactory;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the docx parser available to the report encoder as a document decoder, selected by the magic of a zip.
 */
public class DocxDecoder extends DecoderFactory
{
    /**
     * Create the factory of the docx decoder.
     */
    public DocxDecoder()
    {
        super( PageDecoder.class, DataType.DOCUMENT, "docx", new MagicCondition[] { new MagicCondition( "PK%03%04" ) } );
    }

    /**
     * Renders every page of the docx into one image, one pixel for each pt.
     */
    public static class PageDecoder implements Decoder
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public List<BufferedImage> decode( InputStream data ) throws IOException
        {
            List<BufferedImage> images = new ArrayList<>();
            for( RenderPage page : DocxReader.parse( data ).getPages() )
            {
                int width = (int)Util.convertTwipsToPoint( page.getPageLayout().getPageWidth() );
                int height = (int)Util.convertTwipsToPoint( page.getPageLayout().getPageHeight() );
                BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
                Graphics2D graphics = image.createGraphics();
                page.renderPage( graphics, new Rectangle( width, height ) );
                graphics.dispose();
                images.add( image );
            }
            return images;
        }
    }
}
