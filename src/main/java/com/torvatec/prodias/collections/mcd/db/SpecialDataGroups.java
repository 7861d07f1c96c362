/*
 * The special data groups of a database object.
 */
package com.torvatec.prodias.collections.mcd.db;

import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;

import java.util.Collections;
import java.util.List;

public class SpecialDataGroups implements MCDDbSpecialDataGroups
{
    /**
     * the empty set of special data groups
     */
    public static final SpecialDataGroups NO_SDGS =
            new SpecialDataGroups(Collections.<MCDDbSpecialDataGroup> emptyList());

    private final List<MCDDbSpecialDataGroup> mGroups;

    /**
     * @param pGroups the special data groups
     */
    public SpecialDataGroups(List<MCDDbSpecialDataGroup> pGroups)
    {
        mGroups = pGroups;
    }

    @Override
    public int getCount()
    {
        return mGroups.size();
    }

    @Override
    public MCDDbSpecialDataGroup getItemByIndex(int pIndex)
    {
        return mGroups.get(pIndex);
    }
}
