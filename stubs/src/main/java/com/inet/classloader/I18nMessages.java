package com.inet.classloader;

import java.util.ResourceBundle;

/**
 * Stand-in for the host's translations: a resource bundle, loaded through the class loader of the given class when
 * first read.
 */
public class I18nMessages
{
    private final String bundleName;

    private final Class<?> owner;

    private ResourceBundle bundle;

    /**
     * @param bundleName the base name of the resource bundle
     * @param owner the class whose loader reads the bundle
     */
    public I18nMessages( String bundleName, Class<?> owner )
    {
        this.bundleName = bundleName;
        this.owner = owner;
    }

    /**
     * @param key the key of the message
     * @return the translated message
     */
    public String getMsg( String key )
    {
        if( bundle == null )
        {
            bundle = ResourceBundle.getBundle( bundleName, java.util.Locale.getDefault(), owner.getClassLoader() );
        }
        return bundle.getString( key );
    }
}
