package com.inet.cache;

/**
 * Stand-in for the key of a stored object.
 */
public record PersistenceKey( String key )
{
}
