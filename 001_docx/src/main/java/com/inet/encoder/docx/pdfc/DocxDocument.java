/*
 * Adapts a DOCX file to the comparison document model. It can be built from a file, a byte array
 * or a RandomAccessRead, and openStream picks whichever source was set, in that order. Parsing is
 * lazy: getRenderPages and getMetaData run loadDocument when their field is still null, and a
 * successful load fills both the page list and the metadata map in one pass. getPages hands out
 * the cached render pages through PageEnumeration, which turns each one into a DocxPage whose
 * elements ElementConverter produces into an ElementCollector.
 */
package com.inet.encoder.docx.pdfc;

import com.inet.docx.document.DocumentAnalyzer;
import com.inet.docx.document.elements.subelements.Field;
import com.inet.docx.document.utilities.Util;
import com.inet.docx.view.RenderPage;
import com.inet.docx.xwpf.XWPFDocumentOwnImpl;
import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.error.PdfcErrorCode;
import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DocumentProgressListener;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.Page;
import com.inet.persistence.RandomAccessRead;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocxDocument implements Document
{
    private final String documentName;

    /**
     * Size of the source in bytes; a value of 0 makes getEstimatedPageNum report 0 pages without
     * parsing.
     */
    private long length;

    private File file;

    private byte[] data;

    private RandomAccessRead randomAccess;

    private InputStream stream;

    private boolean leftToRight = true;

    /**
     * Null until loaded; getRenderPages sets it to an empty list when loading fails.
     */
    private List<RenderPage> pages;

    /**
     * Null until loaded; it holds only the keys author, title, creationDate and modifiedDate, each
     * present only when the document has that value.
     */
    private Map<String, String> metaData;

    /**
     * Constructs a new DocxDocument with the given file.
     *
     * @param file some Docx file
     * @param documentName the file id
     * @throws PdfcException if the document cannot be read
     */
    public DocxDocument( File file, String documentName ) throws PdfcException
    {
        this.file = file;
        this.length = file.length();
        this.documentName = documentName;
        // The fields are assigned before the check, and file.length() is 0 for a missing file; the
        // constructor then throws before any parsing.
        if( !file.isFile() || !file.canRead() )
        {
            throw PdfcException.create( PdfcErrorCode.cannotReadDocument, file.getName() );
        }
    }

    /**
     * Constructs a new DocxDocument with the given byte array.
     *
     * @param content a Docx document as byte array
     * @param fileType the file type, here docx
     * @param documentName the file name
     */
    public DocxDocument( byte[] content, String fileType, String documentName )
    {
        this.data = content;
        this.length = data.length;
        this.documentName = documentName;
    }

    /**
     * Constructs a new DocxDocument with the given RandomAccessRead.
     *
     * @param reader a RandomAccessRead
     * @param fileType the file type, here docx
     * @param documentName the file name
     */
    public DocxDocument( RandomAccessRead reader, String fileType, String documentName )
    {
        this.randomAccess = reader;
        try
        {
            this.length = reader.length();
        }
        catch( IOException e )
        {
            // A length that cannot be read counts as 0, which makes getEstimatedPageNum return 0.
            this.length = 0;
        }
        this.documentName = documentName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        // IOExceptions while closing are logged, not thrown, so the second close is still
        // attempted after the first one fails.
        if( stream != null )
        {
            try
            {
                stream.close();
            }
            catch( IOException e )
            {
                Util.LOGGER.error( e );
            }
        }

        if( randomAccess != null )
        {
            try
            {
                randomAccess.close();
            }
            catch( IOException e )
            {
                Util.LOGGER.error( e );
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProfile( IProfile profile )
    {
        // empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TextOrientation getTextOrientation()
    {
        return leftToRight ? TextOrientation.LEFTTORIGHT : TextOrientation.RIGHTTOLEFT;
    }

    private void loadDocument() throws IOException
    {
        InputStream is = openStream();
        DocumentAnalyzer analyzer;
        // try-with-resources closes the source as soon as the analyzer is built; for the
        // RandomAccessRead source this also closes the reader, because the wrapper's close
        // forwards to it.
        try( is )
        {
            XWPFDocumentOwnImpl document = new XWPFDocumentOwnImpl( is );
            analyzer = new DocumentAnalyzer( document );
        }
        metaData = new HashMap<>();
        Object obj = analyzer.getValue( Field.FieldNames.AUTHOR );
        if( obj != null )
        {
            metaData.put( "author", obj.toString() );
        }
        obj = analyzer.getValue( Field.FieldNames.TITLE );
        if( obj != null )
        {
            metaData.put( "title", obj.toString() );
        }
        obj = analyzer.getValue( Field.FieldNames.CREATEDATE );
        // Dates are stored as milliseconds since the epoch in decimal text, so a Date whose
        // getTime() is 1000 becomes "1000"; non-Date values for these fields are skipped.
        if( obj instanceof Date )
        {
            metaData.put( "creationDate", Long.toString( ((Date)obj).getTime() ) );
        }
        obj = analyzer.getValue( Field.FieldNames.SAVEDATE );
        if( obj instanceof Date )
        {
            metaData.put( "modifiedDate", Long.toString( ((Date)obj).getTime() ) );
        }
        pages = analyzer.getPages();
    }

    private List<RenderPage> getRenderPages() throws PdfcException
    {
        // A failed load leaves pages as an empty list before throwing, so the first caller gets
        // the exception and later callers see zero pages.
        if( pages == null )
        {
            try
            {
                loadDocument();
            }
            catch( IOException e )
            {
                pages = new ArrayList<>();
                throw PdfcException.create( e );
            }
        }
        return pages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEstimatedPageNum()
    {
        // Trace: a length of 0 gives 0 without parsing, a first load failure gives -1, and after
        // that the cached empty list gives 0.
        if( length == 0 )
        {
            return 0;
        }
        try
        {
            return getRenderPages().size();
        }
        catch( PdfcException e )
        {
            // the page count stays unknown
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumerationProgress getPages( DocumentProgressListener listener, int startIndex )
        throws RuntimeException
    {
        try
        {
            // Any failure, including a PdfcException from loading, is wrapped in a
            // RuntimeException because this method declares no checked exceptions.
            return new PageEnumeration( listener, getRenderPages(), startIndex );
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    private InputStream openStream()
    {
        // The order of preference is file, then byte array, then the RandomAccessRead wrapper; a
        // file that cannot be opened is logged and yields null.
        if( file != null )
        {
            try
            {
                return new FileInputStream( file );
            }
            catch( IOException e )
            {
                Util.LOGGER.error( e );
                return null;
            }
        }
        else if( data != null )
        {
            return new ByteArrayInputStream( data );
        }
        else
        {
            // Minimal InputStream that forwards the three read methods and close to the
            // RandomAccessRead, with no buffering of its own.
            return new InputStream()
            {
                @Override
                public void close() throws IOException
                {
                    randomAccess.close();
                }

                @Override
                public int read( byte[] b, int off, int len ) throws IOException
                {
                    return randomAccess.read( b, off, len );
                }

                @Override
                public int read( byte[] b ) throws IOException
                {
                    return randomAccess.read( b );
                }

                @Override
                public int read() throws IOException
                {
                    return randomAccess.read();
                }
            };
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getMetaData()
    {
        // If loading fails here, metaData becomes an empty map but pages stays null, so a later
        // page request tries to parse again.
        if( metaData == null )
        {
            try
            {
                loadDocument();
            }
            catch( IOException e )
            {
                metaData = new HashMap<>();
            }
        }
        return metaData;
    }

    private class PageEnumeration implements EnumerationProgress
    {
        private DocumentProgressListener listener;

        private int index;

        private List<RenderPage> pages;

        public PageEnumeration( DocumentProgressListener listener, List<RenderPage> pages, int startIndex )
        {
            super();
            this.listener = listener;
            this.index = startIndex;
            this.pages = pages;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasMoreElements()
        {
            return pages.size() > index;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Page nextElement()
        {
            // index is advanced before conversion, so pageIndex is the position just read; with
            // startIndex 2, the first call reads page 2, leaves index at 3 and uses pageIndex 2.
            RenderPage renderPage = pages.get( index++ );

            int pageIndex = index - 1;

            DocxPage page = new DocxPage( pageIndex,
                                          (float)Util.convertTwipsToPoint( renderPage.getPageLayout().getPageWidth() ),
                                          (float)Util.convertTwipsToPoint( renderPage.getPageLayout().getPageHeight() ),
                                          0, renderPage );
            // add the whole page
            ElementCollector collector = new ElementCollector( new ElementID( 0 ) );
            // Each call makes a fresh collector starting at ElementID 0, so element ids restart on
            // every page; the sorted result is appended to the page's element list.
            ElementConverter.convert( renderPage.getContainer(), pageIndex, collector );
            page.getElementList().getList().addAll( collector.getSortedElements() );

            return page;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public double getProgress()
        {
            // Fraction of pages already returned, for example 4 of 10 gives 0.4; once none remain
            // it is 1.0, also for an empty list.
            return hasMoreElements() ? 1.0 * index / pages.size() : 1.0;
        }

    }
}
