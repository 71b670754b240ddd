package com.inet.thread;

/**
 * Stand-in for the server's session of the current thread.
 */
public class SessionLocator
{
    private static final ThreadLocal<Object> CURRENT = new ThreadLocal<>();

    /** @return true if the thread has a session */
    public static boolean exists()
    {
        return CURRENT.get() != null;
    }

    /** @return the session of the thread, or null */
    public static Object getCurrent()
    {
        return CURRENT.get();
    }

    /** @param session the session of the thread, or null for none */
    public static void setCurrent( Object session )
    {
        CURRENT.set( session );
    }
}
