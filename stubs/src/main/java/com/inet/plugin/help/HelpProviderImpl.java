package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * Stand-in for the host's help page of a plug-in.
 */
public abstract class HelpProviderImpl
{
    private final String name;

    private final int helpId;

    /**
     * @param name the name of the help
     * @param helpId the id of the help page
     * @param permission the permission needed to read it, or null
     */
    public HelpProviderImpl( String name, int helpId, Permission permission )
    {
        this.name = name;
        this.helpId = helpId;
    }

    @Override
    public String toString()
    {
        return name + " " + helpId;
    }
}
