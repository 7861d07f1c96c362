/*
 * One flash segment of a flash file: its database object, its source and target address range and
 * its compression data.
 */
package com.torvatec.prodias.data.mcd.db;

import com.torvatec.prodias.util.DbObject;

import java.io.File;

public class FlashSegment
{
    private final DbObject mDbObject;

    private final long mSourceStartAddress;

    private final long mSourceEndAddress;

    private final long mTargetStartAddress;

    private final long mTargetEndAddress;

    private final String mCompressionMethod;

    private final String mCompressionStatus;

    private final String mChecksum;

    private final File mFlashFile;

    /**
     * Creates a segment.
     * 
     * @param pDbObject the database object
     * @param pSourceStartAddress the source start address
     * @param pSourceEndAddress the source end address
     * @param pTargetStartAddress the target start address
     * @param pTargetEndAddress the target end address, -1 if unknown
     * @param pCompressionMethod the compression method, can be <code>null</code>
     * @param pCompressionStatus the compression status, can be <code>null</code>
     * @param pChecksum the checksum, can be <code>null</code>
     * @param pFlashFile the flash file holding the segment, can be <code>null</code>
     */
    public FlashSegment(DbObject pDbObject, long pSourceStartAddress, long pSourceEndAddress,
            long pTargetStartAddress, long pTargetEndAddress, String pCompressionMethod,
            String pCompressionStatus, String pChecksum, File pFlashFile)
    {
        mDbObject = pDbObject;
        mSourceStartAddress = pSourceStartAddress;
        mSourceEndAddress = pSourceEndAddress;
        mTargetStartAddress = pTargetStartAddress;
        mTargetEndAddress = pTargetEndAddress;
        mCompressionMethod = pCompressionMethod;
        mCompressionStatus = pCompressionStatus;
        mChecksum = pChecksum;
        mFlashFile = pFlashFile;
    }

    /**
     * @return the database object
     */
    public DbObject getDbObject()
    {
        return mDbObject;
    }

    /**
     * @return the source start address
     */
    public long getSourceStartAddress()
    {
        return mSourceStartAddress;
    }

    /**
     * @return the source end address
     */
    public long getSourceEndAddress()
    {
        return mSourceEndAddress;
    }

    /**
     * @return the target start address
     */
    public long getTargetStartAddress()
    {
        return mTargetStartAddress;
    }

    /**
     * @return the target end address, -1 if unknown
     */
    public long getTargetEndAddress()
    {
        return mTargetEndAddress;
    }

    /**
     * @return the compression method, can be <code>null</code>
     */
    public String getCompressionMethod()
    {
        return mCompressionMethod;
    }

    /**
     * @return the compression status, can be <code>null</code>
     */
    public String getCompressionStatus()
    {
        return mCompressionStatus;
    }

    /**
     * @return the checksum, can be <code>null</code>
     */
    public String getChecksum()
    {
        return mChecksum;
    }

    /**
     * @return the flash file holding the segment, can be <code>null</code>
     */
    public File getFlashFile()
    {
        return mFlashFile;
    }
}
