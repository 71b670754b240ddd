package com.inet.pdfview.command;

/**
 * Stand-in for the command that draws one text.
 */
public class PDFDrawTextCmd extends PDFCmd
{
    private final String text;

    /**
     * @param text the text
     */
    public PDFDrawTextCmd( String text )
    {
        this.text = text;
    }

    /** @return the text */
    public String getText()
    {
        return text;
    }
}
