package com.inet.annotations;

/**
 * Stand-in for the host's marker of classes that are no public API.
 */
public @interface InternalApi
{
}
