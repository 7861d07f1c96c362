/*
 * Example caller of the library: finds a flash file and its binary header under a flash data root,
 * parses them and prints the flash file, its header, each flash segment and each special data
 * group. Usage: ShowFlashData <flash data root> <flash file name>
 */
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;

import com.torvatec.prodias.collections.mcd.db.FlashSegments;
import com.torvatec.prodias.data.mcd.db.FlashSegment;
import com.torvatec.prodias.flash.FlashData;
import com.torvatec.prodias.flash.FlashDataParser;
import com.torvatec.prodias.flash.FlashFile;

import java.io.File;

public class ShowFlashData
{
    /**
     * @param pArgs the flash data root and the flash file name
     */
    public static void main(String[] pArgs)
    {
        try
        {
            FlashFile flashFile = FlashFile.find(new File(pArgs[0]), pArgs[1]);
            System.out.println("flash file: " + flashFile.getFile());
            System.out.println("header: " + flashFile.getBinaryHeaderFile());
            FlashData flashData = FlashDataParser.parse(flashFile);
            FlashSegments segments = flashData.getFlashSegments();
            for (int i = 0; i < segments.getCount(); i++)
            {
                FlashSegment segment = segments.getItemByIndex(i);
                String names = segment.getDbObject().getShortName() + " ("
                        + segment.getDbObject().getLongName() + ")";
                System.out.printf("segment %s: source %d to %d, target %d to %d, "
                        + "compression %s %s, checksum %s%n", names,
                        segment.getSourceStartAddress(), segment.getSourceEndAddress(),
                        segment.getTargetStartAddress(), segment.getTargetEndAddress(),
                        segment.getCompressionMethod(), segment.getCompressionStatus(),
                        segment.getChecksum());
            }
            MCDDbSpecialDataGroups sdgs = flashData.getSpecialDataGroups();
            for (int i = 0; i < sdgs.getCount(); i++)
            {
                MCDDbSpecialDataGroup sdg = sdgs.getItemByIndex(i);
                System.out.println("special data group: " + sdg.getCaptionShortName() + " ("
                        + sdg.getCaptionLongName() + ")");
                for (int j = 0; j < sdg.getCount(); j++)
                {
                    System.out.println("  " + sdg.getSemanticInformation(j) + " = "
                            + sdg.getValue(j));
                }
            }
        }
        catch (MCDException e)
        {
            System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
            System.exit(1);
        }
    }
}
