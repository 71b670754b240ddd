/*
 * Gives the drive search index and previews access to DOCX files. getFileTypeHandler parses the
 * stored content with DocxReader and walks every page's render tree with appendText to build the
 * search text. It then copies selected document properties into drive metadata and returns both in
 * a DriveResult. getThumbnail parses the file again from its Content feature and paints the first
 * page into a square image. acceptFileTyp selects files by their docx extension, ignoring case.
 */
package com.inet.encoder.docx.drive;

import com.inet.docx.document.elements.subelements.Field.FieldNames;
import com.inet.docx.view.RenderPage;
import com.inet.docx.view.render.RenderContainer;
import com.inet.docx.view.render.RenderObject;
import com.inet.docx.view.render.RenderText;
import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.Content;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.docx.DocxReader;
import com.inet.encoder.docx.DocxReader.ParsedDocument;
import com.inet.logging.LogManager;
import com.inet.persistence.PersistenceEntry;
import com.inet.plugin.image.PreviewGenerator;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

public class DocxDriveHandler implements DriveFileTypeHandler
{

    /**
     * Plain holder for the two results of one analysis; either value can be null, and both are
     * null after a failed parse.
     */
    private static class DriveResult implements FileTypeDriveEntryHandler
    {
        @Nullable
        private String textForSearch;

        @Nullable
        private Map<MetaKey<?>, Object> metaData;

        public DriveResult( @Nullable String textForSearch, @Nullable Map<MetaKey<?>, Object> metaData )
        {
            super();
            this.textForSearch = textForSearch;
            this.metaData = metaData;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @Nullable
        public String getTextForSearch()
        {
            return textForSearch;
        }

        /**
         * {@inheritDoc}
         */
        @Nullable
        @Override
        public Map<MetaKey<?>, Object> getMetaData()
        {
            return metaData;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    public String getExtensionName()
    {
        return "docx.drive.documenthandler";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    public FileTypeDriveEntryHandler getFileTypeHandler( @Nonnull PersistenceEntry contentEntry,
                                                         @Nonnull DriveEntry driveEntry )
    {
        try
        {
            // use the docx parser to decode the file
            InputStream is = contentEntry.getInputStream();
            // parse closes the stream itself through try-with-resources, so nothing else here
            // needs to close is.
            ParsedDocument fileContent = DocxReader.parse( is );

            // get all the text in the body and return it
            StringBuffer textContent = new StringBuffer();
            for( RenderPage page : fileContent.getPages() )
            {
                appendText( page.getContainer(), textContent );
                // The limit is checked only after a whole page is appended, so the text can exceed
                // one million characters by up to one page's text; for example, 999,000 characters
                // plus a 5,000-character page gives 1,004,000 before the loop stops.
                if( textContent.length() >= 1000000 )
                {
                    break;
                }
            }
            // A document without any text yields null rather than an empty string.
            String textForSearch = textContent.isEmpty() ? null : textContent.toString();

            // prepare the metdata
            Map<MetaKey<?>, Object> metaData = new HashMap<>();
            Map<FieldNames, Object> propertyData = fileContent.getFieldValues();
            // Only non-null properties are copied, so the map holds between zero and five entries;
            // DATE fills MODIFIED and CREATEDATE fills CREATE.
            if( propertyData.get( FieldNames.TITLE ) != null )
            {
                metaData.put( MetaData.TITLE, propertyData.get( FieldNames.TITLE ) );
            }
            if( propertyData.get( FieldNames.AUTHOR ) != null )
            {
                metaData.put( MetaData.AUTHOR, propertyData.get( FieldNames.AUTHOR ) );
            }
            if( propertyData.get( FieldNames.KEYWORDS ) != null )
            {
                metaData.put( MetaData.KEYWORDS, propertyData.get( FieldNames.KEYWORDS ) );
            }
            if( propertyData.get( FieldNames.CREATEDATE ) != null )
            {
                metaData.put( MetaData.CREATE, propertyData.get( FieldNames.CREATEDATE ) );
            }
            if( propertyData.get( FieldNames.DATE ) != null )
            {
                metaData.put( MetaData.MODIFIED, propertyData.get( FieldNames.DATE ) );
            }

            return new DriveResult( textForSearch, metaData );
        }
        catch( Error | Exception ex )
        {
            // in case of an error we can only log it and keep working
            LogManager.getConfigLogger().warn( ex );
            // Catching Error as well as Exception keeps a failing parse from propagating, and the
            // caller then gets a result with no search text and no metadata.
            return new DriveResult( null, null );
        }
    }

    /**
     * append text content to the string buffer
     * 
     * @param renderObject the parent object
     * @param textContent the string buffer to append to
     */
    public static void appendText( RenderObject renderObject, StringBuffer textContent )
    {
        // Depth-first walk: containers recurse into their children in list order, and text objects
        // add their text with no separator, so runs "Hello" and "World" become "HelloWorld";
        // images, shapes and other objects add nothing.
        if( renderObject instanceof RenderContainer )
        {
            RenderContainer container = (RenderContainer)renderObject;
            for( RenderObject child : container.getRenderObjectList() )
            {
                appendText( child, textContent );
            }
        }
        else if( renderObject instanceof RenderText )
        {
            RenderText renderText = (RenderText)renderObject;
            textContent.append( renderText.getText() );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PreviewGenerator.ImagePreview getThumbnail( @Nonnull DriveEntry driveEntry, @Nonnull Thumbnail.Size size,
                                                       boolean requireExactSize ) throws IOException
    {
        // Unlike getFileTypeHandler, this method lets parse failures propagate to the caller as
        // IOException or runtime exceptions.
        Content feature = driveEntry.getFeature( Content.class );

        // Returns null, meaning no thumbnail, when the entry has no Content feature, no stream or
        // no pages.
        if( feature == null )
        {
            return null;
        }
        InputStream is = feature.getInputStream();
        if( is == null )
        {
            return null;
        }

        ParsedDocument fileContent = DocxReader.parse( is );

        List<RenderPage> pages = fileContent.getPages();
        if( pages.isEmpty() )
        {
            return null;
        }
        RenderPage firstPage = pages.get( 0 );

        // The image is square with size.getSize() pixels on each side, and the first page is drawn
        // into a rectangle of exactly that square.
        final BufferedImage image = new BufferedImage( size.getSize(), size.getSize(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D)image.getGraphics();
        firstPage.renderPage( graphics, new Rectangle( size.getSize(), size.getSize() ) );
        graphics.dispose();

        // The ByteArrayOutputStream passed to the constructor stays empty; both overrides instead
        // encode the image to PNG anew on each call.
        return new PreviewGenerator.ImagePreview( size.getSize(), size.getSize(), "png",
                                                  new ByteArrayOutputStream() )
        {
            @Override
            public byte[] getData()
            {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try
                {
                    ImageIO.write( image, "png", baos );
                }
                catch( IOException e )
                {
                    // getData reports an encoding failure as null, while writeTo passes it on as
                    // an IOException.
                    return null;
                }
                return baos.toByteArray();
            }

            @Override
            public void writeTo( OutputStream outputStream ) throws IOException
            {
                ImageIO.write( image, "png", outputStream );
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Object getFileSpecificDiff( @Nonnull DriveEntry previous, @Nonnull DriveEntry after )
    {
        // we do not have a file specific diff
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptFileTyp( @Nonnull DriveEntry file )
    {
        @Nonnull
        String name = file.getName();
        // Takes the text after the last dot, lowercased: "Report.DOCX" is accepted,
        // "notes.docx.bak" gives "bak" and is rejected, and a name without a dot or ending in a
        // dot is rejected.
        int dot = name.lastIndexOf( '.' );
        if( dot < 0 )
        {
            return false;
        }
        String ext = name.substring( dot + 1 ).toLowerCase();
        return "docx".equals( ext );
    }

}
