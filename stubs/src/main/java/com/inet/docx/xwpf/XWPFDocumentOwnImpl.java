package com.inet.docx.xwpf;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Stand-in for the DOCX library's document: Apache POI's document, read from a stream.
 */
public class XWPFDocumentOwnImpl extends XWPFDocument
{
    /**
     * @param is the DOCX data
     * @throws IOException if the data is no DOCX
     */
    public XWPFDocumentOwnImpl( InputStream is ) throws IOException
    {
        super( open( is ) );
    }

    private static OPCPackage open( InputStream is ) throws IOException
    {
        try
        {
            return OPCPackage.open( is );
        }
        catch( InvalidFormatException | RuntimeException e )
        {
            throw new IOException( "no DOCX: " + e.getMessage(), e );
        }
    }
}
