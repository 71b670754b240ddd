package com.inet.encoder.pdf;

import com.inet.classloader.I18nMessages;
import com.inet.logging.LogManager;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@PluginInfo( id = "parser.pdf", //
             group = "system", //
             version = "26.4.269", //
             packages = "com.inet.encoder.pdf;com.inet.pdfview", //
             optionalDependencies = "reporting;drive", //
             internal = "PDFParser.jar;jbig2.jar", //
             flags = "designer", //
             icon = "com/inet/encoder/pdf/structure/pluginpdf_48.png" //
)
public class PDFParserPlugin implements ServerPlugin {

    /**
     * Each pattern exists with and without the "D:" prefix, covering every offset width from "Z"
     * or "+HH" up to "+HHMMss".
     */
    private final static List<@Nonnull DateTimeFormatter> OFFSET_FORMATTERS =
            List.of(DateTimeFormatter.ofPattern("'D:'yyyyMMddHHmmssXXXX"), DateTimeFormatter.ofPattern("'D:'yyyyMMddHHmmssXXX"),
                    DateTimeFormatter.ofPattern("'D:'yyyyMMddHHmmssXX"), DateTimeFormatter.ofPattern("'D:'yyyyMMddHHmmssX"),
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmssXXXX"), DateTimeFormatter.ofPattern("yyyyMMddHHmmssXXX"),
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmssXX"), DateTimeFormatter.ofPattern("yyyyMMddHHmmssX"));
    /**
     * These patterns are only the fallback for timestamps without any offset.
     */
    private final static List<@Nonnull DateTimeFormatter> LOCAL_FORMATTERS =
            List.of(DateTimeFormatter.ofPattern("'D:'yyyyMMddHHmmss"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

    public static final I18nMessages MSG =
            new I18nMessages("com.inet.encoder.pdf.structure.i18n.ConfigStructure", PDFParserPlugin.class);

    /**
     * Create new PDFParserPlugin
     */
    public PDFParserPlugin() {
    }

    @Override
    public void init(ServerPluginManager serverPluginManager) {
    }

    @Override
    public void registerExtension(ServerPluginManager serverPluginManager) {
        // load the structure plugins, if reporting exists
        serverPluginManager.runIfPluginLoaded("reporting", () -> new PlugInStructCreator().register(serverPluginManager));

        // register the apis of the structure plugins, if drive exists
        serverPluginManager.runIfPluginLoaded("drive", () -> new PlugInStructCreator().registerAPIs(serverPluginManager));
    }

    /**
     * Converts a PDF-timestamp to a value which can be processed by {@link Instant#ofEpochMilli(long)} or other methods. See
     * {@link PDDocumentInformation#getModificationDate()} and {@link PDDocumentInformation#getCreationDate()}
     * 
     * @param pdfTimestamp a string of the format {@code 'D:'yyyyMMddHHmmss[offset]}, offset is optional
     * @return a timestamp like {@link Instant#ofEpochMilli(long)} can process, if the {@code pdfTimestamp} is {@code null} the
     *         result is {@code null}
     * @see PDDocumentInformation#getModificationDate()
     * @see PDDocumentInformation#getCreationDate()
     */
    @Nullable
    public static String convertPDFTimeToMillis(@Nullable String pdfTimestamp) {
        // Null input gives null without logging.
        if (pdfTimestamp == null) {
            return null;
        }
        // Offset "Z" turns into a trailing "+", which then becomes "Z" again, and apostrophes are
        // dropped. For example, "D:20240102030405+01'00'" becomes "D:20240102030405+0100", which
        // the XX pattern accepts.
        pdfTimestamp = pdfTimestamp.replace("Z", "+").replaceAll("[^0-9:+-Z]", "").replaceAll("[+-]$", "Z");
        Exception ex = null;
        // Offsets are tried before local patterns. The first formatter that parses wins, so an
        // explicit offset always takes precedence.
        for (DateTimeFormatter f : OFFSET_FORMATTERS) {
            try {
                return String.valueOf(OffsetDateTime.parse(pdfTimestamp, f).toInstant().toEpochMilli());
            } catch (Exception e) {
                ex = e;
            }
        }
        for (@Nonnull
        DateTimeFormatter f : LOCAL_FORMATTERS) {
            try {
                // Without an offset, the time is read in the server's default zone, so the result
                // depends on where it runs.
                return String.valueOf(LocalDateTime.parse(pdfTimestamp, f).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            } catch (Exception e) {
                ex = e;
            }
        }
        // Only the exception from the last formatter tried is logged. Unparsable input yields
        // null, not an exception.
        LogManager.getConfigLogger().debug("Couldn't parse the pdf datetime " + pdfTimestamp, ex);
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

}
