/*
 * Creates the database objects of binary header entries from their short and long names.
 */
package com.torvatec.prodias.data.parser;

import com.torvatec.prodias.flash.bh210.FLASHSEGMENT;
import com.torvatec.prodias.flash.bh210.LONGNAME;
import com.torvatec.prodias.flash.bh210.SDGCAPTION;
import com.torvatec.prodias.util.DbObject;

public class DbObjectParser
{
    /**
     * @param pFlashSegment the flash segment entry, must not be <code>null</code>
     * @return the database object named as the entry
     */
    public DbObject createDbObject(FLASHSEGMENT pFlashSegment)
    {
        return createDbObject(pFlashSegment.getSHORTNAME(), pFlashSegment.getLONGNAME());
    }

    /**
     * @param pCaption the caption of a special data group, must not be <code>null</code>
     * @return the database object named as the caption
     */
    public DbObject createDbObject(SDGCAPTION pCaption)
    {
        return createDbObject(pCaption.getSHORTNAME(), pCaption.getLONGNAME());
    }

    private DbObject createDbObject(String pShortName, LONGNAME pLongName)
    {
        return new DbObject(pShortName, pLongName == null ? null : pLongName.getValue());
    }
}
