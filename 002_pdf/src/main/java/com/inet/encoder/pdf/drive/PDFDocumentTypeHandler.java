/*
 * Gives the drive PDF-specific behavior: it names the file type, accepts entries whose names end
 * in .pdf, renders the first page as a PNG thumbnail, and builds a per-entry FileHandler. That
 * handler parses the PDF once in its constructor, storing title, author, a combined producer and
 * creator value, dates and up to about a million characters of page text in its fields.
 * getTextForSearch and getMetaData only read those stored results. Dates pass through
 * PDFParserPlugin.convertPDFTimeToMillis and stay strings until getMetaData turns them into Long
 * values.
 */
package com.inet.encoder.pdf.drive;

import com.inet.annotations.InternalApi;
import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.RandomAccess;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.pdf.PDFParserPlugin;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.pdfview.PDFFile;
import com.inet.pdfview.PDFPage;
import com.inet.pdfview.PDFRenderer;
import com.inet.pdfview.command.PDFCmd;
import com.inet.pdfview.command.PDFDrawTextCmd;
import com.inet.pdfview.command.PDFDrawTextCmds;
import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.pdfview.decrypt.PDFDecrypter;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.RandomAccessRead;
import com.inet.plugin.image.PreviewGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

/**
 * Implements the {@link DriveFileTypeHandler} for pdf files. These are <ol>
 * <li>extract metadata</li>
 * <li>extract thumbnail</li>
 * <li>extract text for search</li>
 * </ol>
 */
@InternalApi
public class PDFDocumentTypeHandler implements DriveFileTypeHandler
{

    @Override
    public String getFileTypeName( @Nonnull DriveEntry property )
    {
        // Returns the localized type name only for entries that acceptFileTyp accepts, and null
        // for all others.
        if( acceptFileTyp( property ) )
        {
            return PDFParserPlugin.MSG.getMsg( "filetype.pdf" );
        }
        return null;
    }

    @Override
    public DriveFileTypeHandler.@Nonnull FileTypeDriveEntryHandler getFileTypeHandler( @Nonnull PersistenceEntry pEntry, @Nonnull DriveEntry entry )
    {
        // FileHandler does all parsing in its constructor, so the whole cost of reading the PDF is
        // paid when this handler is created.
        return new FileHandler( pEntry, entry );
    }

    @Override
    public PreviewGenerator.ImagePreview getThumbnail( @Nonnull DriveEntry entry, Thumbnail.@Nonnull Size size, boolean twoPagePreview ) throws IOException
    {
        // Thumbnails need random access to the content, so entries without that feature, or with a
        // null feature, get no preview.
        if( !entry.hasFeature( RandomAccess.class ) )
        {
            return null;
        }
        RandomAccess randomAccess = entry.getFeature( RandomAccess.class );
        if( randomAccess == null )
        {
            return null;
        }
        try (RandomAccessBuffer ra = new RandomAccessBuffer( randomAccess.getRandomAccess() ))
        {
            // Opened with an empty password; an encrypted file throws DecryptionExcpetion, which
            // is caught below.
            PDFFile pdfFile = new PDFFile( ra, "", null );
            PDFPage page = pdfFile.getPage( 0 ); // 0-based
            if( page == null )
            {
                return null;
            }
            float pageWidth = page.getWidth();
            float pageHeight = page.getHeight();
            int maxSize = size.getSize();
            int width = (int)pageWidth;
            int height = (int)pageHeight;
            // Pages larger than the requested size are scaled by one factor taken from the longer
            // side, keeping the aspect ratio. For example, a 612x792 page at size 200 gives a
            // factor of 200/792, so the image is 154x200. Smaller pages keep their own size and
            // are never enlarged.
            if( pageWidth > maxSize || pageHeight > maxSize )
            {
                double factor = (pageWidth > pageHeight) ? (maxSize / pageWidth) : (maxSize / pageHeight);
                width = (int)(pageWidth * factor);
                height = (int)(pageHeight * factor);
            }
            BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
            final Graphics2D graphics = (Graphics2D)image.getGraphics();
            // Renders the page onto the image over a white background, filling the whole
            // width-by-height rectangle.
            new PDFRenderer( page, graphics, new Rectangle( width, height ), Color.WHITE ).go( true );
            // The ByteArrayOutputStream passed in is never written. Both overrides encode the
            // rendered image to PNG anew on each call.
            return new PreviewGenerator.ImagePreview( image.getWidth(), image.getHeight(), "png", new ByteArrayOutputStream() )
            {

                @Override
                public void writeTo( OutputStream os ) throws IOException
                {
                    ImageIO.write( image, "png", os );
                }

                @Override
                public byte[] getData()
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try
                    {
                        ImageIO.write( image, "png", baos );
                    }
                    catch( IOException e )
                    {
                        // getData cannot throw IOException, so an encoding failure is reported as
                        // null.
                        return null;
                    }
                    return baos.toByteArray();
                }
            };
        }
        catch( PDFDecrypter.DecryptionExcpetion de )
        {
            // Encrypted PDFs are logged at debug level only and other errors at error level; both
            // cases give no thumbnail.
            LogManager.getConfigLogger().debug( "Cannot create FileTypeHandler for '" + entry.getName() + "' because it's password protected." );
            return null;
        }
        catch( Exception e )
        {
            LogManager.getConfigLogger().error( e );
            return null;
        }
    }

    @SuppressWarnings("unused")
    @Override
    public Object getFileSpecificDiff( @Nonnull DriveEntry orgEntry, @Nonnull DriveEntry changedEntry )
    {
        // No PDF-specific difference is computed; null is returned for every pair of entries.
        return null;
    }

    @Override
    public @Nonnull String getExtensionName()
    {
        return "pdfc.drive.documenthandler";
    }

    @Override
    public boolean acceptFileTyp( @Nullable DriveEntry property )
    {
        if( property == null )
        {
            return false;
        }
        @Nonnull
        String name = property.getName();
        // Only the text after the last dot counts, and case is ignored: "Report.PDF" is accepted,
        // but "pdf" with no dot and "a.pdf.txt" are not.
        int index = name.lastIndexOf( '.' );
        if( index < 0 )
        {
            return false;
        }
        String ext = name.substring( index + 1 ).toLowerCase();
        return "pdf".equals( ext );
    }

    private static class FileHandler implements FileTypeDriveEntryHandler
    {

        /**
         * Extracted search text. It stays null if the constructor returns early or fails with an
         * error other than decryption, and it is empty for password-protected files.
         */
        private String text;

        /**
         * Intermediate store keyed by plain strings, which getMetaData maps to MetaKey values;
         * dates are held as epoch millis in decimal text.
         */
        private Map<String, String> metadata = new HashMap<>();

        /**
         * Create a handler for the current entry
         *
         * @param pEntry the entry location
         * @param entry the drive entry
         */
        public FileHandler( @Nonnull PersistenceEntry pEntry, @Nonnull DriveEntry entry )
        {
            String name = entry.getName();
            RandomAccessRead ra = null;
            // Content comes from the drive's RandomAccess feature when present, otherwise straight
            // from the persistence entry. A null feature or a failure to open it leaves text null
            // and metadata empty.
            if( entry.hasFeature( RandomAccess.class ) )
            {
                RandomAccess randomAccess = entry.getFeature( RandomAccess.class );
                if( randomAccess == null )
                {
                    return;
                }
                try
                {
                    ra = randomAccess.getRandomAccess();
                }
                catch( Exception e )
                {
                    LogManager.getConfigLogger().error( e );
                    return;
                }
            }
            else
            {
                ra = pEntry.getRandomAccessRead();
            }
            // The buffer is closed after all pages are read; everything needed later has been
            // copied into the fields by then.
            try (RandomAccessBuffer rs = new RandomAccessBuffer( ra ))
            {
                PDFFile pdfFile = new PDFFile( rs, name, null );
                metadata.put( "title", pdfFile.getTitle() );
                metadata.put( "author", pdfFile.getAuthor() );
                String producer = pdfFile.getProducer(); // origin program for changes
                String creator = pdfFile.getCreator(); // creator program

                // do not write program names which have the same content
                if( creator != null || producer != null )
                {
                    // Either value being non-null makes the producer entry exist, even when it
                    // ends up empty because both are blank.
                    StringBuilder produceVal = new StringBuilder();
                    if( producer != null && !producer.isBlank() )
                    {
                        produceVal.append( producer );
                    }
                    // The creator is skipped when it equals the producer text, so producer "X" and
                    // creator "X" give "X", while "A" and "B" give "A, B".
                    if( creator != null && !creator.isBlank() && !creator.equals( produceVal.toString() ) )
                    {
                        if( produceVal.length() > 0 )
                        {
                            produceVal.append( ", " );
                        }
                        produceVal.append( creator );
                    }
                    metadata.put( "producer", produceVal.toString() );
                }

                // An author identical to the producer value is dropped. This also removes a null
                // author when no producer entry was written.
                if( Objects.equals( metadata.get( "producer" ), metadata.get( "author" ) ) )
                {
                    metadata.remove( "author" );
                }

                // Stores a date only when it parses, so unparsable or missing dates leave their
                // key absent.
                BiConsumer<String, String> metaInfoAdder = ( key, pdfTimestamp ) -> {
                    String time = PDFParserPlugin.convertPDFTimeToMillis( pdfTimestamp );
                    if( time != null )
                    {
                        metadata.put( key, time );
                    }
                };
                metaInfoAdder.accept( "creationDate", pdfFile.getCreationDate() );
                metaInfoAdder.accept( "modificationDate", pdfFile.getModDate() );

                int numPages = pdfFile.getNumPages();
                StringBuffer text = new StringBuffer();
                // Appends every text piece followed by a newline and stops within a list once the
                // buffer reaches 1,000,000 characters. The piece that crosses the limit is kept
                // whole, so the text can run slightly past the limit.
                Consumer<List<PDFDrawTextCmd>> consumer = ( list ) -> {
                    for( Iterator<PDFDrawTextCmd> i = list.iterator(); i.hasNext(); )
                    {
                        PDFDrawTextCmd p = i.next();
                        String t = p.getText();
                        text.append( t + "\n" );
                        if( text.length() >= 1000_000 ) //limit to 1,000,000 characters
                        {
                            break;
                        }
                    }
                };
                // Pages are read in order. The same limit is checked after each command and after
                // each page, so no further pages are requested once it is reached.
                for( int i = 0; i < numPages; i++ )
                {
                    PDFPage page = pdfFile.getPage( i );
                    if( page != null )
                    {
                        for( Iterator<PDFCmd> j = page.getCommands().iterator(); j.hasNext(); )
                        {
                            PDFCmd p = j.next();
                            // Only draw-text commands contribute. Single ones are wrapped in a
                            // one-element list so that both kinds go through the same consumer.
                            if( p instanceof PDFDrawTextCmd )
                            {
                                consumer.accept( List.of( (PDFDrawTextCmd)p ) );
                            }
                            else if( p instanceof PDFDrawTextCmds )
                            {
                                consumer.accept( ( (PDFDrawTextCmds)p ).getTextCommands() );
                            }
                            if( text.length() >= 1000_000 )
                            {
                                break; //limit to 1,000,000 characters
                            }
                        }
                        if( text.length() >= 1000_000 )
                        {
                            break; // stop reading further pages once the limit is reached
                        }
                    }
                }
                this.text = text.toString();
            }
            catch( PDFDecrypter.DecryptionExcpetion de )
            {
                // Password-protected files still get a handler, with empty search text instead of
                // null.
                LogManager.getConfigLogger().debug( "Cannot create FileTypeHandler for '" + pEntry.getName() + "' because it's password protected." );
                this.text = "";
            }
            catch( Exception e )
            {     
                // Other failures are only logged, so text stays null and metadata keeps whatever
                // was stored before the failure.
                LogManager.getConfigLogger().error( e );
            }
        }

        @Override
        public String getTextForSearch()
        {
            return text;
        }

        @Override
        public Map<MetaKey<?>, Object> getMetaData()
        {
            // Builds a fresh map on each call from the stored strings. The file type is always
            // set; other keys are set only when their stored value exists and
            // StringFunctions.isEmpty reports it as not empty.
            Map<MetaKey<?>, Object> sMetaData = new HashMap<>();
            BiConsumer<MetaKey<String>, String> applySharingStringMetaData = ( key, oldKey ) -> {
                if( metadata.containsKey( oldKey ) && !StringFunctions.isEmpty( metadata.get( oldKey ) ) )
                {
                    sMetaData.put( key, metadata.get( oldKey ) );
                }
            };
            // Dates are stored as decimal strings, so they are parsed back to Long here. A value
            // that fails to parse is logged and left out rather than failing the whole map.
            BiConsumer<MetaKey<Long>, String> applySharingLongMetaData = ( key, oldKey ) -> {
                if( metadata.containsKey( oldKey ) && !StringFunctions.isEmpty( metadata.get( oldKey ) ) )
                {
                    try
                    {
                        sMetaData.put( key, Long.valueOf(metadata.get( oldKey )) );
                    }
                    catch( Exception e )
                    {
                        LogManager.getConfigLogger().error( e );
                    }
                }
            };
            sMetaData.put( MetaData.FILETYPE, "pdf" );
            if( metadata != null )
            {
                applySharingStringMetaData.accept( MetaData.TITLE, "title" );
                applySharingStringMetaData.accept( MetaData.AUTHOR, "author" );
                applySharingStringMetaData.accept( MetaData.PRODUCER, "producer" );
                applySharingLongMetaData.accept( MetaData.CREATE, "creationDate" );
                applySharingLongMetaData.accept( MetaData.MODIFIED, "modificationDate" );
            }
            return sMetaData;
        }

    }
}
