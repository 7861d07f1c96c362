/*
 * Helpers for turning binary header values into database values.
 */
package com.torvatec.prodias.data.parser;

public final class ParserUtil
{
    private ParserUtil()
    {
    }

    /**
     * @param pBytes an address or size, high byte first, e.g. 0F FF, must not be
     *            <code>null</code>
     * @return the unsigned value of the bytes, e.g. 4095
     */
    public static long getSize(byte[] pBytes)
    {
        long size = 0;
        for (byte b : pBytes)
        {
            size = (size << 8) | (b & 0xFF);
        }
        return size;
    }
}
