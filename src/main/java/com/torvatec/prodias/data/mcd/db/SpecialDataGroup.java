/*
 * One special data group of a binary header: its caption and its special data, each a semantic
 * information with a value.
 */
package com.torvatec.prodias.data.mcd.db;

import asam.d.MCDDbSpecialDataGroup;

import com.torvatec.prodias.flash.bh210.SD;
import com.torvatec.prodias.util.DbObject;

import java.util.List;

public class SpecialDataGroup implements MCDDbSpecialDataGroup
{
    private final DbObject mCaption;

    private final List<SD> mSpecialData;

    /**
     * @param pCaption the caption
     * @param pSpecialData the special data of the header's group
     */
    public SpecialDataGroup(DbObject pCaption, List<SD> pSpecialData)
    {
        mCaption = pCaption;
        mSpecialData = pSpecialData;
    }

    @Override
    public String getCaptionShortName()
    {
        return mCaption.getShortName();
    }

    @Override
    public String getCaptionLongName()
    {
        return mCaption.getLongName();
    }

    @Override
    public int getCount()
    {
        return mSpecialData.size();
    }

    @Override
    public String getSemanticInformation(int pIndex)
    {
        return mSpecialData.get(pIndex).getSI();
    }

    @Override
    public String getValue(int pIndex)
    {
        return mSpecialData.get(pIndex).getValue();
    }
}
