package com.inet.encoder.pdf;

import com.inet.pdfview.PDFFile;
import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.plugin.io.EntryId;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The function object that drive gets for a pdf entry. It yields the page count, title, author, producer and the
 * creation and modification dates (Unix millis) of the pdf, or only an "error" if the pdf can't be read.
 */
public class PDFFunction implements Supplier<Map<String, Object>>
{
    private final EntryId id;

    private final String password;

    /**
     * @param id the entry with the pdf
     * @param password the password of the pdf, or null for none
     */
    public PDFFunction( EntryId id, String password )
    {
        this.id = id;
        this.password = password;
    }

    @Override
    public Map<String, Object> get()
    {
        try( InputStream content = id.getContent() )
        {
            return readProperties( content.readAllBytes(), id.id(), password );
        }
        catch( Exception e )
        {
            return Map.of( "error", String.valueOf( e.getMessage() ) );
        }
    }

    /**
     * Reads the properties of a pdf, as {@link #get()} yields them.
     *
     * @param data the pdf
     * @param name the name of the pdf
     * @param password the password of the pdf, or null for none
     * @return the properties, or only an "error" if the pdf can't be read
     */
    static Map<String, Object> readProperties( byte[] data, String name, String password )
    {
        Map<String, Object> properties = new LinkedHashMap<>();
        try( RandomAccessBuffer buffer = new RandomAccessBuffer( data ) )
        {
            PDFFile pdfFile = new PDFFile( buffer, name, password );
            properties.put( "pages", pdfFile.getNumPages() );
            properties.put( "title", pdfFile.getTitle() );
            properties.put( "author", pdfFile.getAuthor() );
            properties.put( "producer", pdfFile.getProducer() );
            properties.put( "creationDate", millis( pdfFile.getCreationDate() ) );
            properties.put( "modificationDate", millis( pdfFile.getModDate() ) );
        }
        catch( Exception e )
        {
            properties.clear();
            properties.put( "error", "Can't read the pdf '" + name + "': " + e.getMessage() );
        }
        return properties;
    }

    private static Long millis( String pdfTimestamp )
    {
        String millis = PDFParserPlugin.convertPDFTimeToMillis( pdfTimestamp );
        return millis == null ? null : Long.valueOf( millis );
    }
}
