package com.inet.permissions;

/**
 * Stand-in for the host's permission that a help page may require.
 */
public class Permission
{
}
