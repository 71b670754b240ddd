package com.inet.encoder.docx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.docx.pdfc.BoundTextElement;
import com.inet.pdfc.generator.continuous.structure.StructureElement;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementType;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.model.ShapeElement;
import com.inet.pdfc.model.TextElement;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.host.FileEntry;
import com.inet.plugin.host.PluginHost;
import com.inet.report.encode.DecoderFactory;
import com.inet.thread.SessionLocator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;

public class DOCXParserPluginTest
{
    @TempDir
    static Path dir;

    static File docx;

    static ServerPluginManager spm;

    static final List<String> HELP = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception
    {
        docx = writeDocx( dir.resolve( "doc.docx" ).toFile() );
        PluginHost host = new PluginHost();
        host.load( DOCXParserPlugin.class.getName() ).registerHelp( ( help, pluginId ) -> HELP.add( pluginId ) );
        spm = host.getPluginManager();
    }

    /**
     * Writes a docx of two pages: styled text, a table, a picture, a header, a footer with a PAGE field and the
     * document's properties.
     */
    static File writeDocx( File file ) throws Exception
    {
        try( XWPFDocument doc = new XWPFDocument() )
        {
            XWPFParagraph paragraph = doc.createParagraph();
            paragraph.createRun().setText( "Plain " );
            XWPFRun run = paragraph.createRun();
            run.setBold( true );
            run.setText( "bold" );
            run = paragraph.createRun();
            run.setUnderline( UnderlinePatterns.SINGLE );
            run.setText( " under " );
            run = paragraph.createRun();
            run.setStrikeThrough( true );
            run.setText( "struck " );
            run = paragraph.createRun();
            run.setVerticalAlignment( "superscript" );
            run.setText( "sup" );
            XWPFTable table = doc.createTable( 2, 2 );
            table.getRow( 0 ).getCell( 0 ).setText( "A1" );
            table.getRow( 1 ).getCell( 1 ).setText( "B2" );
            BufferedImage image = new BufferedImage( 40, 30, BufferedImage.TYPE_INT_RGB );
            Graphics graphics = image.getGraphics();
            graphics.setColor( Color.RED );
            graphics.fillRect( 0, 0, 40, 30 );
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write( image, "png", png );
            doc.createParagraph().createRun().addPicture( new ByteArrayInputStream( png.toByteArray() ), XWPFDocument.PICTURE_TYPE_PNG, "red.png",
                                                          Units.toEMU( 40 ), Units.toEMU( 30 ) );
            run = doc.createParagraph().createRun();
            run.addBreak( BreakType.PAGE );
            run.setText( "Second page" );
            XWPFHeaderFooterPolicy policy = doc.createHeaderFooterPolicy();
            policy.createHeader( XWPFHeaderFooterPolicy.DEFAULT ).createParagraph().createRun().setText( "The header" );
            XWPFParagraph footer = policy.createFooter( XWPFHeaderFooterPolicy.DEFAULT ).createParagraph();
            footer.createRun().setText( "Page " );
            CTSimpleField field = footer.getCTP().addNewFldSimple();
            field.setInstr( " PAGE " );
            field.addNewR().addNewT().setStringValue( "9" );
            doc.getProperties().getCoreProperties().setTitle( "Docx Title" );
            doc.getProperties().getCoreProperties().setCreator( "Doc Author" );
            doc.getProperties().getCoreProperties().setKeywords( "key words" );
            doc.getProperties().getCoreProperties().setCreated( "2024-01-02T03:04:05Z" );
            doc.getProperties().getCoreProperties().setModified( "2024-02-03T04:05:06Z" );
            try( FileOutputStream out = new FileOutputStream( file ) )
            {
                doc.write( out );
            }
        }
        return file;
    }

    @Test
    public void registersAndInits()
    {
        assertEquals( 1, spm.get( DecoderFactory.class ).size() );
        assertEquals( 1, spm.get( DriveFileTypeHandler.class ).size() );
        assertEquals( 1, spm.get( DocumentFactory.class ).size() );
        assertEquals( List.of( "pdfc" ), HELP );
        ForkJoinPool.commonPool().awaitQuiescence( 5, TimeUnit.SECONDS );
        assertEquals( 0.0005, ZipSecureFile.getMinInflateRatio() );
    }

    @Test
    public void driveReadsTextAndMetadata()
    {
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        FileEntry entry = new FileEntry( docx );
        assertTrue( handler.acceptFileTyp( entry ) );
        DriveFileTypeHandler.FileTypeDriveEntryHandler result = handler.getFileTypeHandler( entry, entry );
        String text = result.getTextForSearch();
        assertTrue( text.startsWith( "Plain bold under struck sup\nA1\n" ) && text.contains( "Second page" ), text );
        Map<MetaKey<?>, Object> meta = result.getMetaData();
        assertEquals( "Docx Title", meta.get( MetaData.TITLE ) );
        assertEquals( "Doc Author", meta.get( MetaData.AUTHOR ) );
        assertEquals( "key words", meta.get( MetaData.KEYWORDS ) );
        assertEquals( new Date( 1704164645000L ), meta.get( MetaData.CREATE ) );
        assertEquals( new Date( 1706933106000L ), meta.get( MetaData.MODIFIED ) );
    }

    @Test
    public void thumbnailShowsFirstPage() throws Exception
    {
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        BufferedImage image = ImageIO.read( new ByteArrayInputStream( handler.getThumbnail( new FileEntry( docx ), Thumbnail.Size.MEDIUM, false )
                                                                             .getData() ) );
        assertEquals( 128, image.getWidth() );
        assertTrue( isDrawn( image ), "text or table drawn" );
    }

    @Test
    public void noDocxGivesEmptyResults() throws Exception
    {
        File text = dir.resolve( "text.docx" ).toFile();
        Files.writeString( text.toPath(), "no docx" );
        FileEntry entry = new FileEntry( text );
        DriveFileTypeHandler.FileTypeDriveEntryHandler result = spm.get( DriveFileTypeHandler.class ).get( 0 ).getFileTypeHandler( entry, entry );
        assertNull( result.getTextForSearch() );
        assertNull( result.getMetaData() );
        Document document = spm.get( DocumentFactory.class ).get( 0 ).create( Files.readAllBytes( text.toPath() ), "text.docx" );
        assertEquals( -1, document.getEstimatedPageNum() );
        assertFalse( document.getPages( null, 0 ).hasMoreElements() );
        assertTrue( document.getMetaData().isEmpty() );
    }

    @Test
    public void pdfcPagesHoldElementsAndMetadata() throws Exception
    {
        DocumentFactory factory = spm.get( DocumentFactory.class ).get( 0 );
        assertTrue( factory.isSupported( "A.DOCX" ) );
        assertFalse( factory.isSupported( "a.odt" ) );
        SessionLocator.setCurrent( new PdfcSession() );
        Document document = factory.create( docx, "doc.docx" );
        try
        {
            assertEquals( 2, document.getEstimatedPageNum() );
            Map<String, String> meta = document.getMetaData();
            assertEquals( "Doc Author", meta.get( "author" ) );
            assertEquals( "Docx Title", meta.get( "title" ) );
            assertEquals( "1704164645000", meta.get( "creationDate" ) );
            assertEquals( "1706933106000", meta.get( "modifiedDate" ) );
            EnumerationProgress pages = document.getPages( null, 0 );
            Page first = pages.nextElement();
            assertEquals( 595.3f, first.getWidth(), 0.01 );
            List<DrawableElement> elements = first.getElementList().getList();
            Map<String, String> styles = elements.stream().filter( e -> e instanceof TextElement )
                                                 .collect( Collectors.toMap( e -> ((TextElement)e).getText(), e -> ((TextElement)e).getStyle().toString() ) );
            assertEquals( Map.of( "Plain ", "", "bold", "", "under ", " underlined", "struck ", " strikethrough", "sup", " superscript" ), styles );
            assertTrue( elements.stream().anyMatch( e -> e instanceof ImageElement ) );
            StructureElement table = structure( elements, ElementType.Table );
            assertEquals( 4, table.getChildren().stream().filter( e -> e instanceof ShapeElement ).count() );
            assertEquals( "header", ((TextElement)structure( elements, ElementType.Header ).getChildren().get( 1 )).getText() );
            List<String> ids = elements.stream().flatMap( e -> e instanceof StructureElement ? Stream.concat( Stream.of( e ), ((StructureElement)e).getChildren().stream() ) : Stream.of( e ) )
                                       .map( e -> e.toString().split( " " )[1] ).collect( Collectors.toList() );
            assertEquals( ids.size(), ids.stream().distinct().count(), "each element has its own id: " + ids );
            assertEquals( 0.5, pages.getProgress() );
            List<DrawableElement> footer = structure( pages.nextElement().getElementList().getList(), ElementType.Footer ).getChildren();
            assertInstanceOf( BoundTextElement.class, footer.get( 1 ) );
            assertEquals( "2", ((TextElement)footer.get( 1 )).getText() );
            assertFalse( pages.hasMoreElements() );
        }
        finally
        {
            document.close();
            SessionLocator.setCurrent( null );
        }
    }

    private static StructureElement structure( List<DrawableElement> elements, ElementType type )
    {
        return (StructureElement)elements.stream().filter( e -> e instanceof StructureElement && ((StructureElement)e).getType() == type ).findFirst()
                                         .orElseThrow();
    }

    @Test
    public void decoderRendersEveryPage() throws Exception
    {
        DecoderFactory factory = spm.get( DecoderFactory.class ).get( 0 );
        assertTrue( factory.matches( Files.readAllBytes( docx.toPath() ) ) );
        List<BufferedImage> pages;
        try( InputStream stream = new FileInputStream( docx ) )
        {
            pages = factory.createDecoder().decode( stream );
        }
        assertEquals( 2, pages.size() );
        assertTrue( isDrawn( pages.get( 1 ) ) );
    }

    private static boolean isDrawn( BufferedImage image )
    {
        for( int x = 0; x < image.getWidth(); x++ )
        {
            for( int y = 0; y < image.getHeight(); y++ )
            {
                if( (image.getRGB( x, y ) & 0xFFFFFF) < 0x808080 && (image.getRGB( x, y ) >>> 24) > 0 )
                {
                    return true;
                }
            }
        }
        return false;
    }
}
