package com.inet.pdfc.plugin.interfaces;

import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.persistence.RandomAccessRead;

import java.io.File;

/**
 * Stand-in for the comparison server's extension that creates documents of one file type.
 */
public interface DocumentFactory
{
    /**
     * @param fileName the name of a file
     * @return true if this factory reads the file
     */
    boolean isSupported( String fileName );

    /**
     * @param file the file
     * @param name the name of the document
     * @return the document
     * @throws PdfcException if the file can't be read
     */
    Document create( File file, String name ) throws PdfcException;

    /**
     * @param content the content of the file
     * @param name the name of the document
     * @return the document
     */
    Document create( byte[] content, String name );

    /**
     * @param reader the content of the file
     * @param name the name of the document
     * @return the document
     */
    Document create( RandomAccessRead reader, String name );
}
