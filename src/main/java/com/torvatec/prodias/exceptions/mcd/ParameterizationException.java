/*
 * An MCD exception for a parameter that does not fit, e.g. a flash file name that leads to no file.
 */
package com.torvatec.prodias.exceptions.mcd;

import asam.d.MCDException;

public class ParameterizationException extends MCDException
{
    private static final long serialVersionUID = 1L;

    private final Error mError;

    /**
     * @param pError the error
     * @param pMessage the message
     */
    public ParameterizationException(Error pError, String pMessage)
    {
        super(pMessage);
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
