package com.inet.report.encode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the report encoder's registration of a decoder: the decoder class, the kind of data, the format and
 * the magic conditions that select it by the first bytes of a file.
 */
public class DecoderFactory
{
    /**
     * The kinds of data that a decoder reads.
     */
    public enum DataType
    {
        DOCUMENT
    }

    private final Class<? extends Decoder> decoderClass;

    private final String format;

    private final MagicCondition[] conditions;

    /**
     * @param decoderClass the decoder, created by the host for each file
     * @param dataType the kind of data
     * @param format the format name
     * @param conditions the conditions of which one must match
     */
    public DecoderFactory( Class<? extends Decoder> decoderClass, DataType dataType, String format, MagicCondition[] conditions )
    {
        this.decoderClass = decoderClass;
        this.format = format;
        this.conditions = conditions;
    }

    /** @return the format name */
    public String getFormat()
    {
        return format;
    }

    /**
     * @param head the first bytes of a file
     * @return true if a magic condition matches
     */
    public boolean matches( byte[] head )
    {
        for( MagicCondition condition : conditions )
        {
            if( condition.matches( head ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a new decoder
     * @throws ReflectiveOperationException if it cannot be created
     */
    public Decoder createDecoder() throws ReflectiveOperationException
    {
        return decoderClass.getDeclaredConstructor().newInstance();
    }

    /**
     * The first bytes of a format, URL-encoded: "%25PDF" stands for "%PDF".
     */
    public static class MagicCondition
    {
        private final byte[] magic;

        /**
         * @param magic the URL-encoded first bytes
         */
        public MagicCondition( String magic )
        {
            this.magic = URLDecoder.decode( magic, StandardCharsets.ISO_8859_1 ).getBytes( StandardCharsets.ISO_8859_1 );
        }

        /**
         * @param head the first bytes of a file
         * @return true if the file starts with the magic bytes
         */
        public boolean matches( byte[] head )
        {
            if( head.length < magic.length )
            {
                return false;
            }
            for( int i = 0; i < magic.length; i++ )
            {
                if( head[i] != magic[i] )
                {
                    return false;
                }
            }
            return true;
        }
    }
}
