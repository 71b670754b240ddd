/*
 * Plugs the DOCX parser into the server. At registration it adds a decoder, a drive file-type
 * handler and a comparison document factory, each only when the matching optional plugin is
 * loaded. It also contributes help pages under the pdfc key. At init it lowers the POI zip inflate
 * ratio limit on the common ForkJoinPool, so the setting is applied asynchronously and init
 * returns without waiting for it; reset and restart do nothing.
 */
package com.inet.encoder.docx;

import com.inet.classloader.I18nMessages;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.encoder.docx.drive.DocxDriveHandler;
import com.inet.encoder.docx.pdfc.DocxDocumentFactory;
import com.inet.encoder.docx.reporting.DocxDecoder;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.Executable;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.report.encode.DecoderFactory;

import java.util.concurrent.ForkJoinPool;

import org.apache.poi.openxml4j.util.ZipSecureFile;

@PluginInfo(id = "parser.docx", //
    version = "25.10.587", //
    packages = "com.inet.encoder.docx", //
    optionalDependencies = "reporting;drive;pdfc", //
    internal = "EmfParser.jar;DocxParser.jar;poi.jar;poi-ooxml.jar;poi-ooxml-full.jar;poi-scratchpad.jar;xmlbeans.jar;commons-codec.jar;commons-collections4.jar;curvesapi.jar;commons-compress.jar;commons-math3.jar;log4j-api.jar;commons-io.jar;SparseBitSet.jar;", //
    group = "system", //
    flags = "designer", //
    icon = "com/inet/encoder/docx/structure/plugindocx_48.png")
public class DOCXParserPlugin implements ServerPlugin
{

    /**
     * Shared message bundle built from the ConfigStructure i18n resource name and this plugin
     * class.
     */
    public static final I18nMessages MSG =
        new I18nMessages( "com.inet.encoder.docx.structure.i18n.ConfigStructure", DOCXParserPlugin.class );

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager spm )
    {

        // Each runIfPluginLoaded block is independent: its registration runs only when the named
        // plugin is present, so this plugin works with any subset of reporting, drive and pdfc.
        spm.runIfPluginLoaded( "reporting", new Executable()
        {
            @Override
            public void execute()
            {
                spm.register( DecoderFactory.class, new DocxDecoder() );
            }
        } );

        spm.runIfPluginLoaded( "drive", new Executable()
        {
            @Override
            public void execute()
            {
                spm.register( DriveFileTypeHandler.class, new DocxDriveHandler() );
            }
        } );

        spm.runIfPluginLoaded( "pdfc", new Executable()
        {
            @Override
            public void execute()
            {
                spm.register( DocumentFactory.class, new DocxDocumentFactory() );
            }
        } );

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp( HelpProviderContainer container )
    {
        // The empty anonymous subclass is the provider that gets registered, and it is added with
        // the pdfc key as the second argument.
        container.add( new HelpProviderImpl( "parser", 2254, null )
        {
        }, "pdfc" );

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager serverPluginManager )
    {
        // lower the minimum inflate ratio so that highly compressed documents are accepted
        ForkJoinPool.commonPool().execute( () -> ZipSecureFile.setMinInflateRatio( 0.0005 ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart()
    {
        // do nothing
    }

}
