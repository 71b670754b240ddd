package com.inet.plugin.host;

import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.pdfc.generator.continuous.structure.StructureElement;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerProtocolHandler;
import com.inet.plugin.image.PreviewGenerator;
import com.inet.plugin.io.EntryId;
import com.inet.plugin.io.FunctionEntry;
import com.inet.plugin.io.IOParserHandler;
import com.inet.report.encode.Decoder;
import com.inet.report.encode.DecoderFactory;
import com.inet.thread.SessionLocator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * Stand-in for the server that loads plug-ins. Its main loads the plug-in named by the system property "host.plugin"
 * with the plug-ins reporting, drive and pdfc, and hands the file of the first argument to every extension that
 * the plug-in registered. Images go to the folder of the system property "host.out", by default "host-out".
 */
public class PluginHost
{
    private final ServerPluginManager spm = new ServerPluginManager( "reporting", "drive", "pdfc" );

    private final File out = new File( System.getProperty( "host.out", "host-out" ) );

    /**
     * @param args the file to read
     * @throws Exception if the plug-in cannot be loaded
     */
    public static void main( String[] args ) throws Exception
    {
        if( args.length != 1 )
        {
            System.err.println( "usage: PluginHost FILE (with -Dhost.plugin=PLUGIN_CLASS)" );
            System.exit( 2 );
        }
        PluginHost host = new PluginHost();
        ServerPlugin plugin = host.load( System.getProperty( "host.plugin" ) );
        PluginInfo info = plugin.getClass().getAnnotation( PluginInfo.class );
        System.out.println( "plugin " + info.id() + " version " + info.version() );
        host.run( new File( args[0] ) );
    }

    /**
     * Creates the plug-in and lets it register, as the server does.
     * @param pluginClass the class name of the plug-in
     * @return the plug-in
     * @throws ReflectiveOperationException if it cannot be created
     */
    public ServerPlugin load( String pluginClass ) throws ReflectiveOperationException
    {
        ServerPlugin plugin = (ServerPlugin)Class.forName( pluginClass ).getDeclaredConstructor().newInstance();
        plugin.init( spm );
        plugin.registerExtension( spm );
        plugin.registerHelp( ( help, pluginId ) -> System.out.println( "help " + help + " for " + pluginId ) );
        return plugin;
    }

    /**
     * @return the plug-in manager with the registered extensions
     */
    public ServerPluginManager getPluginManager()
    {
        return spm;
    }

    /**
     * Hands the file to every registered extension; a failing one is reported and the others go on.
     * @param file the file
     */
    public void run( File file )
    {
        out.mkdirs();
        FileEntry entry = new FileEntry( file );
        for( DriveFileTypeHandler handler : spm.get( DriveFileTypeHandler.class ) )
        {
            if( handler.acceptFileTyp( entry ) )
            {
                report( "drive", () -> drive( handler, entry ) );
            }
        }
        for( DecoderFactory factory : spm.get( DecoderFactory.class ) )
        {
            report( "reporting", () -> decode( factory, file ) );
        }
        for( DocumentFactory factory : spm.get( DocumentFactory.class ) )
        {
            if( factory.isSupported( file.getName() ) )
            {
                report( "pdfc", () -> compare( factory, file ) );
            }
        }
        for( IOParserHandler handler : spm.get( IOParserHandler.class ) )
        {
            report( "io", () -> parse( handler, file ) );
        }
        for( ServerProtocolHandler handler : spm.get( ServerProtocolHandler.class ) )
        {
            report( "protocol", () -> {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream request = new FileInputStream( file ))
                {
                    handler.handle( request, answer );
                }
                System.out.println( "protocol: " + answer );
            } );
        }
    }

    /**
     * Reads the document inside a session of the comparison server, as the server does, and prints its pages.
     */
    private void compare( DocumentFactory factory, File file ) throws Exception
    {
        SessionLocator.setCurrent( new PdfcSession() );
        Document document = factory.create( file, file.getName() );
        try
        {
            System.out.println( "pdfc: estimated pages " + document.getEstimatedPageNum() );
            System.out.println( "pdfc: metadata " + document.getMetaData() );
            EnumerationProgress pages = document.getPages( null, 0 );
            if( !pages.hasMoreElements() )
            {
                System.out.println( "pdfc: error no pages read from " + file.getName() );
            }
            while( pages.hasMoreElements() )
            {
                Page page = pages.nextElement();
                System.out.println( "pdfc: page " + (page.getIndex() + 1) + " " + page.getWidth() + "x" + page.getHeight() + " pt" );
                print( page.getElementList().getList(), "pdfc:   " );
                File png = new File( out, file.getName() + ".pdfc." + (page.getIndex() + 1) + ".png" );
                ImageIO.write( page.getImage( Math.round( page.getWidth() ), Math.round( page.getHeight() ), null, true, true ), "png", png );
                System.out.println( "pdfc: image " + png.getAbsolutePath() );
            }
        }
        finally
        {
            document.close();
            SessionLocator.setCurrent( null );
        }
    }

    private static void print( List<DrawableElement> elements, String indent )
    {
        for( DrawableElement element : elements )
        {
            System.out.println( indent + element );
            if( element instanceof StructureElement )
            {
                print( ((StructureElement)element).getChildren(), indent + "  " );
            }
        }
    }

    private void parse( IOParserHandler handler, File file ) throws IOException
    {
        byte[] data = Files.readAllBytes( file.toPath() );
        EntryId id = new EntryId( file.getName(), data );
        if( handler.isResponsibleFor( id ) )
        {
            FunctionEntry entry = handler.readEntry( id, data );
            Object value = entry.getValue() instanceof Supplier ? ((Supplier<?>)entry.getValue()).get() : entry.getValue();
            System.out.println( "io: " + entry.getType() + " " + value );
        }
    }

    private void drive( DriveFileTypeHandler handler, FileEntry entry ) throws IOException
    {
        System.out.println( "drive: type " + handler.getFileTypeName( entry ) );
        DriveFileTypeHandler.FileTypeDriveEntryHandler result = handler.getFileTypeHandler( entry, entry );
        String text = result.getTextForSearch();
        System.out.println( "drive: text " + (text == null || text.length() < 500 ? text : text.substring( 0, 500 ) + "...") );
        System.out.println( "drive: metadata " + result.getMetaData() );
        PreviewGenerator.ImagePreview preview = handler.getThumbnail( entry, Thumbnail.Size.LARGE, false );
        if( preview == null )
        {
            System.out.println( "drive: no thumbnail" );
            return;
        }
        File png = new File( out, entry.getName() + ".thumbnail.png" );
        try (OutputStream stream = Files.newOutputStream( png.toPath() ))
        {
            preview.writeTo( stream );
        }
        System.out.println( "drive: thumbnail " + png.getAbsolutePath() + " " + preview.getWidth() + "x" + preview.getHeight() );
    }

    private void decode( DecoderFactory factory, File file ) throws Exception
    {
        byte[] head;
        try (InputStream stream = new FileInputStream( file ))
        {
            head = stream.readNBytes( 16 );
        }
        if( !factory.matches( head ) )
        {
            return;
        }
        Decoder decoder = factory.createDecoder();
        List<BufferedImage> pages;
        try (InputStream stream = new FileInputStream( file ))
        {
            pages = decoder.decode( stream );
        }
        for( int i = 0; i < pages.size(); i++ )
        {
            File png = new File( out, file.getName() + ".reporting." + (i + 1) + ".png" );
            ImageIO.write( pages.get( i ), "png", png );
            System.out.println( "reporting: " + factory.getFormat() + " page " + (i + 1) + " " + png.getAbsolutePath() );
        }
    }

    /**
     * Runs one kind of extension and prints its failure instead of ending the run.
     */
    private static void report( String kind, Job job )
    {
        try
        {
            job.run();
        }
        catch( Exception e )
        {
            System.out.println( kind + ": error " + e );
        }
    }

    /**
     * A job of one extension.
     */
    private interface Job
    {
        void run() throws Exception;
    }
}
