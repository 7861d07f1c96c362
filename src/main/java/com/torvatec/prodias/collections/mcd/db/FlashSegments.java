/*
 * The flash segments of a flash file, in the order of its binary header.
 */
package com.torvatec.prodias.collections.mcd.db;

import com.torvatec.prodias.data.mcd.db.FlashSegment;

import java.util.ArrayList;
import java.util.List;

public class FlashSegments
{
    private final List<FlashSegment> mSegments;

    /**
     * @param pCapacity the expected number of segments
     */
    public FlashSegments(int pCapacity)
    {
        mSegments = new ArrayList<FlashSegment>(pCapacity);
    }

    /**
     * @param pSegment the segment to append
     */
    public void addItem(FlashSegment pSegment)
    {
        mSegments.add(pSegment);
    }

    /**
     * @return the number of segments
     */
    public int getCount()
    {
        return mSegments.size();
    }

    /**
     * @param pIndex the index, from 0 to getCount() - 1
     * @return the segment at the index
     */
    public FlashSegment getItemByIndex(int pIndex)
    {
        return mSegments.get(pIndex);
    }
}
