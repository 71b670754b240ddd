package com.inet.encoder.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.host.FileEntry;
import com.inet.plugin.host.PluginHost;
import com.inet.plugin.image.PreviewGenerator;
import com.inet.report.encode.DecoderFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PDFParserPluginTest
{
    @TempDir
    static Path dir;

    static File pdf;

    static ServerPluginManager spm;

    @BeforeAll
    static void start() throws Exception
    {
        pdf = writePdf( "doc.pdf", null );
        PluginHost host = new PluginHost();
        host.load( PDFParserPlugin.class.getName() );
        spm = host.getPluginManager();
    }

    /**
     * Writes a pdf of two pages with text and document information, locked with the password if one is given.
     */
    static File writePdf( String name, String password ) throws Exception
    {
        File file = dir.resolve( name ).toFile();
        try (PDDocument doc = new PDDocument())
        {
            for( String text : new String[] { "First page", "Second page" } )
            {
                PDPage page = new PDPage();
                doc.addPage( page );
                try (PDPageContentStream content = new PDPageContentStream( doc, page ))
                {
                    content.beginText();
                    content.setFont( new PDType1Font( Standard14Fonts.FontName.HELVETICA ), 24 );
                    content.newLineAtOffset( 72, 700 );
                    content.showText( text );
                    content.endText();
                }
            }
            doc.getDocumentInformation().setTitle( "The Title" );
            doc.getDocumentInformation().setAuthor( "Ann Author" );
            doc.getDocumentInformation().setProducer( "Producer" );
            doc.getDocumentInformation().setCreator( "Creator" );
            doc.getDocumentInformation().getCOSObject().setString( "CreationDate", "D:20240102030405+01'00'" );
            doc.getDocumentInformation().getCOSObject().setString( "ModDate", "D:20240203040506Z" );
            if( password != null )
            {
                doc.protect( new StandardProtectionPolicy( "owner", password, new AccessPermission() ) );
            }
            doc.save( file );
        }
        return file;
    }

    @Test
    public void registersDecoderAndDriveHandler()
    {
        assertEquals( 1, spm.get( DecoderFactory.class ).size() );
        assertEquals( 1, spm.get( DriveFileTypeHandler.class ).size() );
    }

    @Test
    public void driveReadsTextAndMetadata()
    {
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        FileEntry entry = new FileEntry( pdf );
        assertTrue( handler.acceptFileTyp( entry ) );
        assertEquals( "PDF Document", handler.getFileTypeName( entry ) );
        DriveFileTypeHandler.FileTypeDriveEntryHandler result = handler.getFileTypeHandler( entry, entry );
        String text = result.getTextForSearch();
        assertTrue( text.contains( "First" ) && text.contains( "Second" ), text );
        Map<MetaKey<?>, Object> meta = result.getMetaData();
        assertEquals( "The Title", meta.get( MetaData.TITLE ) );
        assertEquals( "Ann Author", meta.get( MetaData.AUTHOR ) );
        assertEquals( "Producer, Creator", meta.get( MetaData.PRODUCER ) );
        assertEquals( 1704161045000L, meta.get( MetaData.CREATE ) );
        assertEquals( 1706933106000L, meta.get( MetaData.MODIFIED ) );
        assertEquals( "pdf", meta.get( MetaData.FILETYPE ) );
    }

    @Test
    public void thumbnailFitsTheSize() throws Exception
    {
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        PreviewGenerator.ImagePreview preview = handler.getThumbnail( new FileEntry( pdf ), Thumbnail.Size.SMALL, false );
        BufferedImage image = ImageIO.read( new ByteArrayInputStream( preview.getData() ) );
        assertTrue( image.getHeight() <= 64 && image.getHeight() > 60 );
        assertTrue( image.getWidth() < image.getHeight() );
    }

    @Test
    public void passwordProtectedGivesEmptyTextAndNoThumbnail() throws Exception
    {
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        FileEntry entry = new FileEntry( writePdf( "locked.pdf", "secret" ) );
        assertEquals( "", handler.getFileTypeHandler( entry, entry ).getTextForSearch() );
        assertNull( handler.getThumbnail( entry, Thumbnail.Size.SMALL, false ) );
    }

    @Test
    public void decoderRendersEveryPage() throws Exception
    {
        DecoderFactory factory = spm.get( DecoderFactory.class ).get( 0 );
        assertTrue( factory.matches( Files.readAllBytes( pdf.toPath() ) ) );
        assertTrue( !factory.matches( "PK".getBytes() ) );
        List<BufferedImage> pages;
        try (InputStream stream = new FileInputStream( pdf ))
        {
            pages = factory.createDecoder().decode( stream );
        }
        assertEquals( 2, pages.size() );
        assertEquals( 612, pages.get( 0 ).getWidth() );
        assertEquals( 0xFFFFFFFF, pages.get( 1 ).getRGB( 5, 5 ) );
        boolean drawn = false;
        for( int x = 72; x < 200 && !drawn; x++ )
        {
            drawn = pages.get( 1 ).getRGB( x, 792 - 700 - 8 ) != 0xFFFFFFFF;
        }
        assertTrue( drawn, "the text is drawn" );
    }

    @Test
    public void convertPDFTimeToMillis()
    {
        assertEquals( "1704161045000", PDFParserPlugin.convertPDFTimeToMillis( "D:20240102030405+01'00'" ) );
        assertEquals( "1704164645000", PDFParserPlugin.convertPDFTimeToMillis( "20240102030405Z" ) );
        assertEquals( "1704164645000", PDFParserPlugin.convertPDFTimeToMillis( "D:20240102030405Z00'00'" ) );
        long local = LocalDateTime.of( 2024, 1, 2, 3, 4, 5 ).atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli();
        assertEquals( String.valueOf( local ), PDFParserPlugin.convertPDFTimeToMillis( "D:20240102030405" ) );
        assertNull( PDFParserPlugin.convertPDFTimeToMillis( "no date" ) );
        assertNull( PDFParserPlugin.convertPDFTimeToMillis( null ) );
        assertNotEquals( null, PDFParserPlugin.convertPDFTimeToMillis( "D:20240102030405-05'30'" ) );
    }
}
