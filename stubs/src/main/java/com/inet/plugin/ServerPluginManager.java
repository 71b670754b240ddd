package com.inet.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's plug-in manager: knows which plug-ins are loaded and keeps the registered extensions.
 */
public class ServerPluginManager
{
    private final Set<String> loaded;

    private final Map<Class<?>, List<Object>> extensions = new LinkedHashMap<>();

    /**
     * @param loaded the ids of the loaded plug-ins
     */
    public ServerPluginManager( String... loaded )
    {
        this.loaded = Set.of( loaded );
    }

    /**
     * Runs the code only when the plug-in is loaded.
     * @param pluginId the id of the plug-in
     * @param code the code to run
     */
    public void runIfPluginLoaded( String pluginId, Executable code )
    {
        if( loaded.contains( pluginId ) )
        {
            code.execute();
        }
    }

    /**
     * Keeps an extension for the host.
     * @param type the extension type
     * @param extension the extension
     * @param <T> the extension type
     */
    public <T> void register( Class<T> type, T extension )
    {
        extensions.computeIfAbsent( type, k -> new ArrayList<>() ).add( extension );
    }

    /**
     * Keeps an extension of a plug-in for the host.
     * @param type the extension type
     * @param extension the extension
     * @param plugin the plug-in that registers it
     * @param <T> the extension type
     */
    public <T> void registerExtension( Class<T> type, T extension, ServerPlugin plugin )
    {
        register( type, extension );
    }

    /**
     * @param type the extension type
     * @param <T> the extension type
     * @return the extensions registered for the type
     */
    public <T> List<T> get( Class<T> type )
    {
        List<T> list = new ArrayList<>();
        for( Object extension : extensions.getOrDefault( type, List.of() ) )
        {
            list.add( type.cast( extension ) );
        }
        return list;
    }
}
