package com.inet.plugin;

/**
 * Stand-in for the host's plug-in type: the host creates the plug-in, calls init, registerExtension and registerHelp.
 */
public interface ServerPlugin
{
    /**
     * @param spm the plug-in manager of the host
     */
    void init( ServerPluginManager spm );

    /**
     * @param spm the plug-in manager to register the extensions at
     */
    void registerExtension( ServerPluginManager spm );

    /**
     * @param container the container to add help pages to
     */
    default void registerHelp( HelpProviderContainer container )
    {
    }

    /**
     * Called when the server resets.
     */
    void reset();

    /**
     * Called when the server restarts.
     */
    void restart();
}
