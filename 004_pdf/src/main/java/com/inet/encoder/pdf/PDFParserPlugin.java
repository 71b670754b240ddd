/*
 * Plugin entry point that registers a PDF protocol service and a parser for ".pdf" ids, depending
 * on which optional plugins are loaded. It also offers a static helper that turns PDF date strings
 * into epoch milliseconds. The helper normalizes the string, tries each offset-aware pattern, then
 * tries each zone-less pattern in the system default zone, and returns the first success as a
 * decimal string.
 */
package com.inet.encoder.pdf;

import com.inet.classloader.I18nMessages;
import com.inet.logging.LogManager;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerProtocolHandler;
import com.inet.plugin.io.FunctionEntry;
import com.inet.plugin.io.IOParserHandler;
import com.inet.plugin.io.Type;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * plugin definition of the PDFParser
 */
@PluginInfo( //
             id = "parser.pdf", //
             version = "26.10.216", //
             packages = "com.inet.encoder.pdf;com.inet.pdfview", //
             optionalDependencies = "reporting;drive", //
             internal = "PDFParser.jar;jbig2.jar", //
             group = "system", //
             flags = "designer", //
             icon ="com/inet/encoder/pdf/structure/pluginpdf_48.png")
public class PDFParserPlugin implements ServerPlugin
{
    /**
     * Formatters for PDF timestamps that contain a zone offset, tried in this order
     */
    private static final List<@Nonnull DateTimeFormatter> OFFSET_FORMATTERS = List.of(DateTimeFormatter
            .ofPattern("'D:'yyyyMMddHHmmssXXXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("'D:'yyyyMMddHHmmssXXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("'D:'yyyyMMddHHmmssXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("'D:'yyyyMMddHHmmssX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("yyyyMMddHHmmssXXXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("yyyyMMddHHmmssXXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("yyyyMMddHHmmssXX"),
                                                                                      DateTimeFormatter
                                                                                              .ofPattern("yyyyMMddHHmmssX"));

    /**
     * Formatters for PDF timestamps without zone offset; the system default zone is used for them
     */
    private static final List<@Nonnull DateTimeFormatter> LOCAL_FORMATTERS = List.of(DateTimeFormatter
            .ofPattern("'D:'yyyyMMddHHmmss"),
                                                                                     DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

    /**
     * Message group
     */
    public static final I18nMessages MSG = new I18nMessages("com.inet.encoder.pdf.structure.i18n.ConfigStructure",
                                                            PDFParserPlugin.class);

    @Override
    public void init(ServerPluginManager spm)
    {
        // nothing to do
    }

    @Override
    public void registerExtension(ServerPluginManager spm)
    {
        // Runs only when the "reporting" plugin is loaded, matching the optional dependency in the
        // annotation, so the PDFService singleton becomes a protocol handler just in that case.
        spm.runIfPluginLoaded("reporting", () -> {
            spm.registerExtension(ServerProtocolHandler.class, PDFService.getInstance(), this);
        });
        spm.runIfPluginLoaded("drive", () -> {
            // Only when "drive" is loaded: the handler claims ids whose lowercased text ends in
            // ".pdf", so "Report.PDF" matches too. Reading ignores the supplied data and wraps a
            // new PDFFunction for the id as a function-object entry.
            spm.registerExtension(IOParserHandler.class,
                                   new IOParserHandler().isResponsible(id -> id.id().toLowerCase().endsWith(".pdf"))
                                           .read((id, datas) -> new FunctionEntry(new PDFFunction(id, null),
                                                                                  Type.FUNCTIONOBJECT)),
                                   this);
        });
    }

    @Override
    public void reset()
    {
        // nothing to do
    }

    @Override
    public void restart()
    {
        // nothing to do
    }

    /**
     * convert the PDF-Time-String to a jsonable string for DateTime-Objects (Unix Millis)
     *
     * @param pdfTimestamp The timestamp to parse.
     * @return The millis since 1.1.1970 in UTC or <code>null</code> if the timestamp is null or can't be parsed
     */
    @Nullable
    public static String convertPDFTimeToMillis( @Nullable String pdfTimestamp )
    {
        // Null input gives null without logging.
        if( pdfTimestamp == null )
        {
            return null;
        }
        // Normalizes in three steps. Each 'Z' becomes '+'. Every character outside the ASCII range
        // '+' to 'Z' is removed, which keeps digits, ':', '+', '-' and uppercase letters but drops
        // apostrophes, spaces and lowercase letters. A trailing '+' or '-' becomes 'Z'. So
        // "+01'00'" ends as "+0100", "Z00'00'" ends as "+0000", and a bare trailing "Z" goes to
        // "+" and back to "Z", which the X patterns read as zero offset.
        pdfTimestamp = pdfTimestamp.replace("Z", "+").replaceAll("[^0-9:+-Z]", "").replaceAll("[+-]$", "Z");
        // Keeps the most recent parse failure so the debug log at the end has a cause.
        Exception e = null;
        // Offset patterns are tried before the zone-less ones, so a string carrying an offset is
        // never read in the system zone. A string without an offset fails all of these, since each
        // pattern requires one.
        for( DateTimeFormatter formatter : OFFSET_FORMATTERS )
        {
            try
            {
                return String.valueOf(OffsetDateTime.parse(pdfTimestamp, formatter).toInstant().toEpochMilli());
            }
            catch( Exception ex )
            {
                // A failing pattern is not an error; the loop moves on to the next one.
                e = ex;
            }
        }
        // Reached only when no offset pattern matched. The local time is placed in
        // ZoneId.systemDefault(), so the same input can give different millis on servers in
        // different zones.
        for( @Nonnull
        DateTimeFormatter formatter : LOCAL_FORMATTERS )
        {
            try
            {
                return String.valueOf(LocalDateTime.parse(pdfTimestamp, formatter)
                                                   .atZone(ZoneId.systemDefault())
                                                   .toInstant()
                                                   .toEpochMilli());
            }
            catch( Exception ex )
            {
                e = ex;
            }
        }
        // Logs the normalized string rather than the raw input, with the exception from the last
        // pattern tried; callers only see null.
        LogManager.getConfigLogger().debug("Couldn't parse the pdf datetime " + pdfTimestamp, e);
        return null;
    }
}
