/*
 * Plugs PDF support into the server: when the optional reporting plugin is loaded, it registers a
 * decoder factory for PDF documents. When the optional drive plugin is loaded, it registers the
 * PDF file type handler. It also offers a static helper that turns PDF date strings into epoch
 * milliseconds, returned as decimal text, and the drive handler calls it for creation and
 * modification dates. The helper cleans the input, then tries the zoned formatters in list order
 * and the local ones after, returning the first parse that succeeds.
 */
package com.inet.encoder.pdf;

import com.inet.classloader.I18nMessages;
import com.inet.encoder.pdf.reporting.PDFDecoder;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.encoder.pdf.drive.PDFDocumentTypeHandler;
import com.inet.logging.LogManager;
import com.inet.plugin.Executable;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.encode.DecoderFactory;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Registers the pdf parser into the report encoder and the pdf file type handler into the drive.
 *
 */
@PluginInfo(
    id = "parser.pdf",
    version = "26.4.216",
    packages = "com.inet.encoder.pdf;com.inet.pdfview",
    optionalDependencies = "reporting;drive",
    internal = "PDFParser.jar;jbig2.jar",
    group = "system",
    flags = "designer",
    icon="com/inet/encoder/pdf/structure/pluginpdf_48.png"
)
public class PDFParserPlugin implements ServerPlugin
{
    /**
     * Translations for this plugin
     */
    public final static I18nMessages MSG = new I18nMessages( "com.inet.encoder.pdf.structure.i18n.ConfigStructure", PDFParserPlugin.class );

    /**
     * Tried in this order, each with and without the D: prefix. XXXX and XX read offsets such as
     * +0200 or Z, XXX reads a colon form like +02:00, and X also covers an hour-only offset such
     * as +02. The first pattern that parses the whole string wins.
     */
    private static final List<@Nonnull DateTimeFormatter> TIME_FORMATS_WITH_ZONE = List.of(
                                                                                            DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssXXXX" ),
                                                                                            DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssXXX" ),
                                                                                            DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssXX" ),
                                                                                            DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssX" ),
                                                                                            DateTimeFormatter.ofPattern( "yyyyMMddHHmmssXXXX" ),
                                                                                            DateTimeFormatter.ofPattern( "yyyyMMddHHmmssXXX" ),
                                                                                            DateTimeFormatter.ofPattern( "yyyyMMddHHmmssXX" ),
                                                                                            DateTimeFormatter.ofPattern( "yyyyMMddHHmmssX" ) );

    /**
     * Fallback for strings with no offset at all. The result is placed in the JVM's default time
     * zone, so the same input can give different millis on servers with different zone settings.
     */
    private static final List<@Nonnull DateTimeFormatter> TIME_FORMATS_LOCAL = List.of(
                                                                                        DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmss" ),
                                                                                        DateTimeFormatter.ofPattern( "yyyyMMddHHmmss" ) );

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager spm )
    {
    }

    @Override
    public void registerExtension( final ServerPluginManager spm )
    {
        // Runs the registration only when the reporting plugin is loaded, since reporting is only
        // an optional dependency of this plugin.
        spm.runIfPluginLoaded( "reporting", new Executable()
        {
            @Override
            public void execute()
            {
                // Maps the "pdf" extension and the document data type to PDFDecoder, together with
                // a MagicCondition for matching the content.
                spm.register( DecoderFactory.class, new DecoderFactory( PDFDecoder.class, DecoderFactory.DataType.DOCUMENT, "pdf",
                                                                        new DecoderFactory.MagicCondition[] { new DecoderFactory.MagicCondition( "%25PDF" ) } ) );
            }
        } );
        // Same pattern for the drive plugin: the PDF handler is registered as a
        // DriveFileTypeHandler only when drive is loaded.
        spm.runIfPluginLoaded( "drive", new Executable()
        {
            @Override
            public void execute()
            {
                spm.register( DriveFileTypeHandler.class, new PDFDocumentTypeHandler() );
            }
        } );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart()
    {
    }

    /**
     * Converts a PDF time stamp string in a java timestamp milli seconds since the epoch start (1970).
     * @param pdfTimestamp Example: "D:20000603090427+02'00'". It is formatted like this: "D:YYYYMMDDHHmmSSOHH'mm'" or without prefixed D:.<br>
     *                     The offset part is optional. Without it the time is interpreted in the system default time zone.
     * @return A string representation of the long value the java timestamp milli second since the epoch start (00:00:00 1970) or null if the
     *         parsing failed.
     */
    public static @Nullable String convertPDFTimeToMillis( @Nullable String pdfTimestamp )
    {
        // Null input gives null without logging anything.
        if( pdfTimestamp == null )
        {
            return null;
        }
        Exception lastException = null;
        // A Z for UTC is first turned into "+" so that it survives the filter below; if it ends
        // the string, the step after the filter restores it. A Z followed by digits stays a plus
        // sign, so "Z00'00'" ends as "+0000".
        pdfTimestamp = pdfTimestamp.replace( "Z", "+" );
        // Drops characters outside the class, notably the apostrophes of the PDF offset form:
        // "D:20000603090427+02'00'" becomes "D:20000603090427+0200", which the XXXX and XX
        // patterns can read.
        pdfTimestamp = pdfTimestamp.replaceAll( "[^0-9:+-Z]", "" );
        pdfTimestamp = pdfTimestamp.replaceAll( "[+-]$", "Z" ); // a trailing sign without offset means UTC, which the parser expects as Z
        // The first formatter that parses wins. Each failure is kept so that the last one can be
        // logged if nothing matches.
        for( DateTimeFormatter parser : TIME_FORMATS_WITH_ZONE )
        {
            try
            {
                // For the example above, +0200 means that 09:04:27 local is 07:04:27 UTC; that
                // instant is converted to epoch millis and returned as decimal text.
                return String.valueOf( OffsetDateTime.parse( pdfTimestamp, parser ).toInstant().toEpochMilli() );
            }
            catch( Exception ex )
            {
                lastException = ex;
            }
        }
        for( @Nonnull
        DateTimeFormatter parser : TIME_FORMATS_LOCAL )
        {
            try
            {
                // Reached only when no zoned pattern matched, for example "D:20000603090427" with
                // no offset. The local time is then placed in the system default zone.
                return String.valueOf( LocalDateTime.parse( pdfTimestamp, parser ).atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli() );
            }
            catch( Exception ex )
            {
                lastException = ex;
            }
        }
        // All formatters failed, so the cleaned string and the last parse error go to the debug
        // log and the caller gets null.
        LogManager.getConfigLogger().debug( "Couldn't parse the pdf datetime " + pdfTimestamp, lastException );
        return null;
    }

}
