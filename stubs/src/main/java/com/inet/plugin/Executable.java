package com.inet.plugin;

/**
 * Stand-in for the host's code block that runs when a plug-in is loaded.
 */
@FunctionalInterface
public interface Executable
{
    /**
     * Runs the code.
     */
    void execute();
}
