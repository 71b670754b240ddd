package com.inet.encoder.pdf.reporting;

import com.inet.pdfview.PDFFile;
import com.inet.pdfview.PDFPage;
import com.inet.pdfview.PDFRenderer;
import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.report.encode.Decoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pdf decoder of the report encoder: renders every page of the pdf into one image, one pixel for each pt.
 */
public class PDFDecoder implements Decoder
{
    @Override
    public List<BufferedImage> decode( InputStream data ) throws IOException
    {
        List<BufferedImage> images = new ArrayList<>();
        try (RandomAccessBuffer buffer = new RandomAccessBuffer( data.readAllBytes() ))
        {
            PDFFile pdfFile = new PDFFile( buffer, "", null );
            for( int i = 0; i < pdfFile.getNumPages(); i++ )
            {
                PDFPage page = pdfFile.getPage( i );
                int width = Math.max( 1, Math.round( page.getWidth() ) );
                int height = Math.max( 1, Math.round( page.getHeight() ) );
                BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
                Graphics2D graphics = image.createGraphics();
                new PDFRenderer( page, graphics, new Rectangle( width, height ), Color.WHITE ).go( true );
                graphics.dispose();
                images.add( image );
            }
        }
        return images;
    }
}
