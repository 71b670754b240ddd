package com.inet.encoder.odt.pdfc;

import com.inet.encoder.odt.OdtDocumentParser;
import com.inet.odt.api.OdtFieldNames;
import com.inet.odt.api.OdtParseResult;
import com.inet.odt.view.PageProperties;
import com.inet.odt.view.RenderPage;
import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.error.PdfcErrorCode;
import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DocumentProgressListener;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.Page;
import com.inet.persistence.RandomAccessRead;
import com.inet.report.util.UnitUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implementation of an ODT document for Pdfc translate module.
 */
public class OdtDocument implements Document {

  private final String name;

  private long length;

  private File file;

  private byte[] data;

  private RandomAccessRead randomAccess;

  private boolean leftToRight = true;

  private List<RenderPage> pages;

  private Map<String, String> metaData;

  /**
   * Creates a document using a file.
   * 
   * @param file to read
   * @param name Name of the document.
   * @throws PdfcException if the file cannot be read
   */
  public OdtDocument( File file, String name ) throws PdfcException {
    this.file = file;
    length = file.length();
    this.name = name;

    if( !file.isFile() || !file.canRead() ) {
      throw PdfcException.create( PdfcErrorCode.cannotReadDocument, file.getName() );
    }
  }

  /**
   * Creates a document using a byte array.
   * 
   * @param d the document data
   * @param password unused password parameter
   * @param name Name of the document.
   */
  public OdtDocument( byte[] d, String password, String name ) {
    this.data = d;
    length = d.length;
    this.name = name;
  }

  /**
   * Creates a document using a random access reader.
   *
   * @param r a random access reader
   * @param password unused password parameter
   * @param name Name of the document.
   */
  public OdtDocument( RandomAccessRead r, String password, String name ) {
    this.randomAccess = r;
    try {
      length = r.length();
    } catch( IOException e ) {
      // A length of 0 makes getEstimatedPageNum return 0 without reading anything.
      length = 0L;
    }
    this.name = name;
  }

  @Override
  public void close() {
    // Only the random access reader is held open between calls. File and byte array streams are
    // opened per use and closed by their users.
    if( randomAccess != null ) {
      try {
        randomAccess.close();
      } catch( IOException e ) {
        // not handled, stream got closed
      }
    }
  }

  @Override
  public void setProfile( IProfile profile ) {

  }

  @Override
  public TextOrientation getTextOrientation() {
    return leftToRight ? TextOrientation.LEFTTORIGHT : TextOrientation.RIGHTTOLEFT;
  }

  /**
   * Synchronized, with the null check on pages, so concurrent callers parse at most once.
   */
  private synchronized void parseDocument() throws IOException {
    if( pages != null ) {
      return;
    }

    // Opened without rewind, so closing this stream closes a random access reader instead of
    // seeking it back.
    InputStream is = openStream( false );
    try {
      OdtParseResult result = OdtDocumentParser.parse( is );
      pages = result.getPages();
      Map<String, String> metadata = result.getMetadata();
      // Only non-empty values are copied, under the keys title, author, creationDate, modifiedDate
      // and producer.
      metaData = new HashMap<>();

      String title = metadata.get(OdtFieldNames.TITLE);
      if( title != null && !title.isEmpty() ) {
        metaData.put("title", title);
      }

      String author = metadata.get(OdtFieldNames.AUTHOR);
      if( author != null && !author.isEmpty() ) {
        metaData.put("author", author);
      }

      String createDate = metadata.get(OdtFieldNames.CREATEDATE);
      if( createDate != null && !createDate.isEmpty() ) {
        metaData.put("creationDate", createDate);
      }

      String modifyDate = metadata.get(OdtFieldNames.MODIFIEDDATE);
      if( modifyDate != null && !modifyDate.isEmpty() ) {
        metaData.put("modifiedDate", modifyDate);
      }

      String producer = metadata.get(OdtFieldNames.PRODUCER);
      if( producer != null && !producer.isEmpty() ) {
        metaData.put("producer", producer);
      }
    } catch( Exception e ) {
      // An empty list and an empty map mark the document as done, so later calls return no pages
      // and no metadata instead of parsing again.
      pages = new ArrayList<>();
      metaData = new HashMap<>();
      throw new IOException( "Error parsing ODT document", e );
    } finally {
      try {
        if( is != null ) {
          is.close();
        }
      } catch( IOException e ) {
        // not handled
      }
    }
  }

  /**
   * @return the render pages
   * @throws PdfcException
   */
  private List<RenderPage> getRenderPages() throws PdfcException {
    if( pages == null ) {
      try {
        parseDocument();
      } catch( IOException e ) {
        // Same empty fallback as in parseDocument, so the failure is reported once and later calls
        // see zero pages.
        pages = new ArrayList<>();
        throw PdfcException.create( e );
      }
    }
    return pages;
  }

  /**
   * Gets an quick estimation on the total number of pages of this document.
   * <p>
   * This must be as fast as possible and does not need to be 100% exact. This value
   * is only used to display an progress bar. When this value is wrong, the progress
   * will rise faster or slower than seconds as expected.
   * </p>
   * 
   * @return the estimated page number of the document.
   */
  public int getEstimatedPageNum() {
    // A zero length, including a random access length that could not be read, yields 0.
    if( length == 0 ) {
      return 0;
    }
    // Rewind mode: closing this stream seeks a random access reader back to 0, so a later full
    // parse starts at the beginning.
    try (InputStream is = openStream( true )) {
      ZipInputStream zis = new ZipInputStream( is );
      ZipEntry entry;
      while( ( entry = zis.getNextEntry() ) != null ) {
        if( "meta.xml".equals( entry.getName() ) ) {
          // Only the first read of at most 4096 bytes is searched. A page-count tag outside that
          // chunk falls through to the fallbacks below.
          byte[] buffer = new byte[4096];
          int read = zis.read( buffer );
          if( read > 0 ) {
            String content = new String( buffer, 0, read, "UTF-8" );
            // Case-insensitive. For example, meta:page-count="12" (the attribute of meta:document-statistic)
            // or <meta:page-count>12</meta:page-count> gives 12.
            Pattern tagPattern = Pattern.compile( "meta:page-count(?:=[\"']|[^>]*>)(\\d+)", Pattern.CASE_INSENSITIVE );
            Matcher tagMatcher = tagPattern.matcher( content );
            if( tagMatcher.find() ) {
              String count = tagMatcher.group( 1 );
              if( count != null ) {
                return Integer.parseInt( count );
              }
            }
          }
          // Stop after meta.xml whether or not a count was found.
          break;
        }
      }
    } catch( Exception e ) {
    }

    // Exact count once the document has been parsed.
    if( pages != null ) {
      return pages.size();
    }

    // heuristic base on Kilobytes
    return (int)Math.max( 1L, length / 50000L );
  }

  /**
   * Gets an enumeration of the pages. These pages are converted lazy so there will
   * be an page conversion only on demand.
   * <p>
   * The given {@link DocumentProgressListener} is updated with the progress in percent
   * for each converted page.
   * </p>
   * 
   * @param listener for progress information or null if no information are needed
   * @param startIndex the index of the first page to include.
   * @return the {@link EnumerationProgress}
   * @throws RuntimeException pages cannot be accessed
   */
  public EnumerationProgress getPages( DocumentProgressListener listener, int startIndex ) throws RuntimeException {
    try {
      // Parsing happens here, up front. Only the per-page element conversion is deferred to
      // nextElement.
      return new PageEnumeration( listener, getRenderPages(), startIndex );
    } catch( Exception e ) {
      // Wraps the checked PdfcException, since this method declares only RuntimeException.
      throw new RuntimeException(e);
    }
  }

  /**
   * Open a new stream for the document content
   * 
   * @param rewind if true, closing a stream on the random access reader rewinds the
   *          reader instead of closing it.
   * @return the InputStream
   */
  private InputStream openStream( boolean rewind ) {
    // File and byte sources get a fresh stream per call. All random access streams share one
    // reader and its position.
    if( file != null ) {
      try {
        return new FileInputStream( file );
      } catch( IOException ex ) {
        return null;
      }
    } else if( data != null ) {
      return new ByteArrayInputStream( data );
    } else if( randomAccess != null ) {
      return new InputStream() {

        @Override
        public void close() throws IOException {
          if( rewind ) {
            // Rewinding instead of closing keeps the reader usable for a later parse.
            randomAccess.seek( 0 );
          } else {
            randomAccess.close();
          }
        }

        @Override
        public int read( byte b[], int off, int len ) throws IOException {
          return randomAccess.read( b, off, len );
        }

        @Override
        public int read( byte b[] ) throws IOException {
          return randomAccess.read( b );
        }

        @Override
        public int read() throws IOException {
          return randomAccess.read();
        }
      };
    }
    return null;
  }

  @Override
  public Map<String, String> getMetaData() {
    if( metaData == null ) {
      try {
        parseDocument();
      } catch( IOException e ) {
        // A failed parse still yields a non-null map here.
        metaData = new HashMap<>();
      }
    }
    return metaData;
  }

  /**
   * Enumeration of pages
   */
  private class PageEnumeration implements EnumerationProgress {

    private DocumentProgressListener listener;

    /**
     * Index of the next page to return, starting at startIndex.
     */
    private int index;

    private List<RenderPage> pages;

    public PageEnumeration(DocumentProgressListener listener, List<RenderPage> pages, int startIndex) {
      this.listener = listener;
      this.index = startIndex;
      this.pages = pages;
    }

    @Override
    public boolean hasMoreElements() {
      return pages.size() > index;
    }

    @Override
    public Page nextElement() {
      // Post-increment. pageIndex below is the zero-based index of the page being returned.
      RenderPage page = pages.get( index++ );
      int pageIndex = index - 1;

      // Prepare Page Object
      PageProperties property = page.getPageLayout();
      // Page size in twips, converted to pixels for the Page model.
      float width = (float)UnitUtils.twipsToPixels(property.getPageWidth());
      float height = (float)UnitUtils.twipsToPixels(property.getPageHeight());
      final OdtPage pdfcPage = new OdtPage(pageIndex, width, height, 0, page);

      // Conversion of render objects
      ElementCollector elementCollector = new ElementCollector(new ElementID(0));
      ElementConverter.convertObject( page, pageIndex, elementCollector );
      
      // Store all Elements for Pdfc Page
      pdfcPage.getElementList().getList().addAll( elementCollector.getElements() );

      if( listener != null ) {
        // Integer percentage of pages before this one. For example, index 2 of 10 reports 20, and
        // the last page never reports 100.
        listener.progress( pageIndex * 100 / pages.size() );
      }
      return pdfcPage;
    }

    @Override
    public double getProgress() {
      // Fraction of pages taken, such as 3 of 10 giving 0.3. It is 1.0 once none remain.
      return hasMoreElements() ? 1.0 * index / pages.size() : 1.0;
    }

  }
}
