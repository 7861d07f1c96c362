/*
 * Checks of parameters that throw unchecked exceptions.
 */
package com.torvatec.prodias.util;

public final class Precondition
{
    private Precondition()
    {
    }

    /**
     * @param pObject the value to check
     * @param pName the name of the parameter
     * @throws IllegalArgumentException if the value is <code>null</code>
     */
    public static void notNull(Object pObject, String pName)
    {
        if (pObject == null)
        {
            throw new IllegalArgumentException(pName + " must not be null");
        }
    }
}
