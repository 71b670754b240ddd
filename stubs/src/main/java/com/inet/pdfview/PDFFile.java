package com.inet.pdfview;

import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.pdfview.decrypt.PDFDecrypter;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * Stand-in for the pdf library's document, handing on to PDFBox.
 */
public class PDFFile
{
    private final PDDocument document;

    private final PDDocumentInformation info;

    /**
     * @param data the pdf data
     * @param name the name of the file
     * @param password the password, or null
     * @throws IOException if the pdf cannot be read; a {@link PDFDecrypter.DecryptionExcpetion} if it needs a password
     */
    public PDFFile( RandomAccessBuffer data, String name, String password ) throws IOException
    {
        try
        {
            document = Loader.loadPDF( data.getData(), password == null ? "" : password );
        }
        catch( InvalidPasswordException e )
        {
            throw new PDFDecrypter.DecryptionExcpetion( e );
        }
        info = document.getDocumentInformation();
    }

    /** @return the title, or null */
    public String getTitle()
    {
        return info.getTitle();
    }

    /** @return the author, or null */
    public String getAuthor()
    {
        return info.getAuthor();
    }

    /** @return the producing program, or null */
    public String getProducer()
    {
        return info.getProducer();
    }

    /** @return the creating program, or null */
    public String getCreator()
    {
        return info.getCreator();
    }

    /** @return the creation date as written in the pdf ("D:..."), or null */
    public String getCreationDate()
    {
        return info.getCOSObject().getString( COSName.CREATION_DATE );
    }

    /** @return the modification date as written in the pdf ("D:..."), or null */
    public String getModDate()
    {
        return info.getCOSObject().getString( COSName.MOD_DATE );
    }

    /** @return the count of pages */
    public int getNumPages()
    {
        return document.getNumberOfPages();
    }

    /**
     * @param index the 0-based page index
     * @return the page, or null if there is none
     */
    public PDFPage getPage( int index )
    {
        return index >= 0 && index < getNumPages() ? new PDFPage( document, index ) : null;
    }
}
