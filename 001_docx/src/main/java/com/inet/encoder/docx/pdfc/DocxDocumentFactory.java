package com.inet.encoder.docx.pdfc;

import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.persistence.RandomAccessRead;

import java.io.File;

/**
 * Creates the {@link DocxDocument}s of docx files for the comparison.
 */
public class DocxDocumentFactory implements DocumentFactory
{
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported( String fileName )
    {
        return fileName.toLowerCase().endsWith( ".docx" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document create( File file, String name ) throws PdfcException
    {
        return new DocxDocument( file, name );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document create( byte[] content, String name )
    {
        return new DocxDocument( content, "docx", name );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document create( RandomAccessRead reader, String name )
    {
        return new DocxDocument( reader, "docx", name );
    }
}
