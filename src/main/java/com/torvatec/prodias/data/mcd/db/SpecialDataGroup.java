/*
 * One special data group of a binary header: its caption and its special data, each a semantic
 * information with a value.
 */
package com.torvatec.prodias.data.mcd.db;

import asam.d.MCDDbSpecialDataGroup;

import com.torvatec.prodias.util.DbObject;

import java.util.List;

public class SpecialDataGroup implements MCDDbSpecialDataGroup
{
    private final DbObject mCaption;

    private final List<String> mSemanticInformations;

    private final List<String> mValues;

    /**
     * @param pCaption the caption
     * @param pSemanticInformations the semantic information of each special data
     * @param pValues the value of each special data, as many as semantic informations
     */
    public SpecialDataGroup(DbObject pCaption, List<String> pSemanticInformations,
            List<String> pValues)
    {
        mCaption = pCaption;
        mSemanticInformations = pSemanticInformations;
        mValues = pValues;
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
        return mValues.size();
    }

    @Override
    public String getSemanticInformation(int pIndex)
    {
        return mSemanticInformations.get(pIndex);
    }

    @Override
    public String getValue(int pIndex)
    {
        return mValues.get(pIndex);
    }
}
