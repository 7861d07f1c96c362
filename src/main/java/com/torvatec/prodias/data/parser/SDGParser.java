/*
 * Turns the special data groups of a binary header into database special data groups.
 */
package com.torvatec.prodias.data.parser;

import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;

import com.torvatec.prodias.collections.mcd.db.SpecialDataGroups;
import com.torvatec.prodias.data.mcd.db.SpecialDataGroup;
import com.torvatec.prodias.flash.bh210.SDG;
import com.torvatec.prodias.flash.bh210.SDGS;

import java.util.ArrayList;
import java.util.List;

public class SDGParser
{
    private final DbObjectParser mDbObjectParser;

    /**
     * @param pDbObjectParser names the captions, must not be <code>null</code>
     */
    public SDGParser(DbObjectParser pDbObjectParser)
    {
        mDbObjectParser = pDbObjectParser;
    }

    /**
     * @param pSDGS the special data groups of a header, can be <code>null</code>
     * @return the database special data groups, SpecialDataGroups.NO_SDGS for <code>null</code>
     */
    public MCDDbSpecialDataGroups createMCDDbSpecialDataGroups(SDGS pSDGS)
    {
        if (pSDGS == null)
        {
            return SpecialDataGroups.NO_SDGS;
        }
        List<MCDDbSpecialDataGroup> groups = new ArrayList<MCDDbSpecialDataGroup>();
        for (SDG sdg : pSDGS.getSDG())
        {
            groups.add(new SpecialDataGroup(mDbObjectParser.createDbObject(sdg.getSDGCAPTION()),
                    sdg.getSD()));
        }
        return new SpecialDataGroups(groups);
    }
}
