/*
 * The errors that the project's MCD exceptions carry.
 */
package com.torvatec.prodias.exceptions.mcd;

public enum Error
{
    /** the flash file does not exist or its name does not fit */
    FLASH_FILE_NOTFOUND,

    /** the flash file or its binary header cannot be read or parsed */
    FLASH_FILE_CORRUPT,

    /** a mandatory parameter is <code>null</code> */
    PARAMETER_NULL
}
