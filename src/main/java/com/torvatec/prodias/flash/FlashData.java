/*
 * The flash data of a flash file: the file, its flash segments and its special data groups, as
 * FlashDataParser makes them.
 */
package com.torvatec.prodias.flash;

import asam.d.MCDDbSpecialDataGroups;

import com.torvatec.prodias.collections.mcd.db.FlashSegments;

import java.io.File;

public class FlashData
{
    private final File mFile;

    private final FlashSegments mFlashSegments;

    private final MCDDbSpecialDataGroups mSpecialDataGroups;

    /**
     * Creates an instance.
     * 
     * @param pFile the flash file
     * @param pFlashSegments the flash segments of the file
     * @param pSpecialDataGroups the special data groups of the file
     */
    public FlashData(File pFile, FlashSegments pFlashSegments,
            MCDDbSpecialDataGroups pSpecialDataGroups)
    {
        mFile = pFile;
        mFlashSegments = pFlashSegments;
        mSpecialDataGroups = pSpecialDataGroups;
    }

    /**
     * @return the flash file
     */
    public File getFile()
    {
        return mFile;
    }

    /**
     * @return the flash segments of the file
     */
    public FlashSegments getFlashSegments()
    {
        return mFlashSegments;
    }

    /**
     * @return the special data groups of the file
     */
    public MCDDbSpecialDataGroups getSpecialDataGroups()
    {
        return mSpecialDataGroups;
    }
}
