/*
 * An MCD exception for database content that cannot be read or parsed, e.g. a corrupt binary
 * header.
 */
package com.torvatec.prodias.exceptions.mcd;

import asam.d.MCDException;

public class DatabaseException extends MCDException
{
    private static final long serialVersionUID = 1L;

    private final Error mError;

    /**
     * @param pError the error
     * @param pMessage the message
     */
    public DatabaseException(Error pError, String pMessage)
    {
        this(pError, null, pMessage);
    }

    /**
     * @param pError the error
     * @param pCause the cause, can be <code>null</code>
     * @param pMessage the message
     */
    public DatabaseException(Error pError, Throwable pCause, String pMessage)
    {
        super(pMessage, pCause);
        mError = pError;
    }

    /**
     * @return the error
     */
    public Error getError()
    {
        return mError;
    }
}
