/*
 * Each create variant wraps its input in a new OdtDocument. The byte-array and RandomAccessRead
 * forms pass null as the middle argument, and only the File form declares PdfcException.
 */
package com.inet.encoder.odt.pdfc;

import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.persistence.RandomAccessRead;

import java.io.File;

/**
 * Creates the {@link OdtDocument}s of odt files for pdfc.
 */
public class OdtDocumentFactory implements DocumentFactory {

  @Override
  public boolean isSupported( String fileName ) {
    // Lower-casing first lets names like a.ODT match. A null name throws NullPointerException.
    return fileName.toLowerCase().endsWith( ".odt" );
  }

  @Override
  public Document create( File file, String name ) throws PdfcException {
    return new OdtDocument( file, name );
  }

  @Override
  public Document create( byte[] content, String name ) {
    return new OdtDocument( content, null, name );
  }

  @Override
  public Document create( RandomAccessRead reader, String name ) {
    return new OdtDocument( reader, null, name );
  }
}
