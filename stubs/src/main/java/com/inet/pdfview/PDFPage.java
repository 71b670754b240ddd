package com.inet.pdfview;

import com.inet.pdfview.command.PDFCmd;
import com.inet.pdfview.command.PDFDrawTextCmd;
import com.inet.pdfview.command.PDFDrawTextCmds;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Stand-in for a page of the pdf library, handing on to PDFBox. Its commands are the page's text: a line of one
 * word is a {@link PDFDrawTextCmd}, a line of several words a {@link PDFDrawTextCmds}.
 */
public class PDFPage
{
    private final PDDocument document;

    private final int index;

    /**
     * @param document the document
     * @param index the 0-based page index
     */
    PDFPage( PDDocument document, int index )
    {
        this.document = document;
        this.index = index;
    }

    PDDocument getDocument()
    {
        return document;
    }

    int getIndex()
    {
        return index;
    }

    /** @return the width in pt, as the page is shown */
    public float getWidth()
    {
        return isTurned() ? box().getHeight() : box().getWidth();
    }

    /** @return the height in pt, as the page is shown */
    public float getHeight()
    {
        return isTurned() ? box().getWidth() : box().getHeight();
    }

    private PDRectangle box()
    {
        return document.getPage( index ).getCropBox();
    }

    private boolean isTurned()
    {
        return document.getPage( index ).getRotation() % 180 != 0;
    }

    /**
     * @return the text commands of the page
     * @throws IOException if the page cannot be read
     */
    public List<PDFCmd> getCommands() throws IOException
    {
        List<PDFCmd> commands = new ArrayList<>();
        List<PDFDrawTextCmd> line = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper()
        {
            @Override
            protected void writeString( String text, List<TextPosition> textPositions )
            {
                line.add( new PDFDrawTextCmd( text ) );
            }

            @Override
            protected void writeLineSeparator()
            {
                endLine();
            }

            @Override
            protected void writePageEnd()
            {
                endLine();
            }

            private void endLine()
            {
                if( line.size() == 1 )
                {
                    commands.add( line.get( 0 ) );
                }
                else if( line.size() > 1 )
                {
                    commands.add( new PDFDrawTextCmds( new ArrayList<>( line ) ) );
                }
                line.clear();
            }
        };
        stripper.setStartPage( index + 1 );
        stripper.setEndPage( index + 1 );
        stripper.writeText( document, new StringWriter() );
        return commands;
    }
}
