package com.inet.logging;

/**
 * Stand-in for the host's log manager: one logger that writes to the standard error stream.
 */
public class LogManager
{
    private static final Logger CONFIG = new Logger();

    /**
     * @return the logger of the configuration
     */
    public static Logger getConfigLogger()
    {
        return CONFIG;
    }
}
