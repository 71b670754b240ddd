package com.inet.plugin;

import com.inet.plugin.help.HelpProviderImpl;

/**
 * Stand-in for the host's collection of help pages.
 */
public interface HelpProviderContainer
{
    /**
     * @param provider the help provider
     * @param pluginId the plug-in whose help it extends
     */
    void add( HelpProviderImpl provider, String pluginId );
}
