package com.inet.drive.api.feature;

/**
 * Stand-in for a key of the drive's metadata.
 * @param <T> the type of the value
 */
public class MetaKey<T>
{
    private final String name;

    /**
     * @param name the name of the key
     */
    public MetaKey( String name )
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
