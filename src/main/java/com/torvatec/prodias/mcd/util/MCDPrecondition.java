/*
 * Checks of parameters of MCD calls that throw MCD exceptions.
 */
package com.torvatec.prodias.mcd.util;

import com.torvatec.prodias.exceptions.mcd.Error;
import com.torvatec.prodias.exceptions.mcd.ParameterizationException;

public final class MCDPrecondition
{
    private MCDPrecondition()
    {
    }

    /**
     * @param pObject the value to check
     * @throws ParameterizationException with Error.PARAMETER_NULL if the value is
     *             <code>null</code>
     */
    public static void notNull(Object pObject) throws ParameterizationException
    {
        if (pObject == null)
        {
            throw new ParameterizationException(Error.PARAMETER_NULL, "parameter must not be null");
        }
    }
}
