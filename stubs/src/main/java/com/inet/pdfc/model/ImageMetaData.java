package com.inet.pdfc.model;

/**
 * Stand-in for the metadata of an image: its format, told by its first bytes.
 */
public class ImageMetaData
{
    private String format;

    /** @param data the encoded image */
    public void setFormat( byte[] data )
    {
        String head = new String( data, 0, Math.min( 4, data.length ), java.nio.charset.StandardCharsets.ISO_8859_1 );
        format = head.startsWith( "\u0089PNG" ) ? "png" : head.startsWith( "\u00ff\u00d8" ) ? "jpeg" : head.startsWith( "GIF" ) ? "gif" : "unknown";
    }

    @Override
    public String toString()
    {
        return "format " + format;
    }
}
