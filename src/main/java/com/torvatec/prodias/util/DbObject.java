/*
 * The short and long name of a database object.
 */
package com.torvatec.prodias.util;

public class DbObject
{
    private final String mShortName;

    private final String mLongName;

    /**
     * Creates an unnamed database object.
     */
    public DbObject()
    {
        this("", "");
    }

    /**
     * @param pShortName the short name
     * @param pLongName the long name, can be <code>null</code>
     */
    public DbObject(String pShortName, String pLongName)
    {
        mShortName = pShortName;
        mLongName = pLongName;
    }

    /**
     * @return the short name
     */
    public String getShortName()
    {
        return mShortName;
    }

    /**
     * @return the long name, can be <code>null</code>
     */
    public String getLongName()
    {
        return mLongName;
    }
}
