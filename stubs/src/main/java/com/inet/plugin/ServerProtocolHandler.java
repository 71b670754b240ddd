package com.inet.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the server's handler of a protocol: the server hands it a request and it writes the answer.
 */
public interface ServerProtocolHandler
{
    /**
     * @param request the request body
     * @param answer the stream for the answer
     * @throws IOException if the answer cannot be written
     */
    void handle( InputStream request, OutputStream answer ) throws IOException;
}
