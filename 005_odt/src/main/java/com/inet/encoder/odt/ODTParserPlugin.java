/*
 * Does its only work in registerExtension, which registers an OdtDocumentFactory as a
 * DocumentFactory inside runIfPluginLoaded for the id pdfc, the same id named as the optional
 * dependency. init, reset and restart change nothing.
 */
package com.inet.encoder.odt;

import com.inet.encoder.odt.pdfc.OdtDocumentFactory;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Registers the odt document factory into pdfc.
 */
@PluginInfo( id = "parser.odt", //
    version = "1.0", //
    packages = "com.inet.encoder.odt", //
    optionalDependencies = "pdfc", //
    group = "system" )
public class ODTParserPlugin implements ServerPlugin {

  @Override
  public void init( ServerPluginManager spm ) {
    // nothing to do
  }

  @Override
  public void registerExtension( ServerPluginManager spm ) {
    spm.runIfPluginLoaded( "pdfc", () -> spm.register( DocumentFactory.class, new OdtDocumentFactory() ) );
  }

  @Override
  public void reset() {
    // nothing to do
  }

  @Override
  public void restart() {
    // nothing to do
  }
}
