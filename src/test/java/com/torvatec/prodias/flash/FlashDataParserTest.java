/*
 * Tests of FlashDataParser on flash files that FlashFile finds: with a header, file based and
 * without a header, and the headers that are corrupt, lack the file's segment or the file based
 * mark.
 */
package com.torvatec.prodias.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import asam.d.MCDDbSpecialDataGroup;

import com.torvatec.prodias.collections.mcd.db.FlashSegments;
import com.torvatec.prodias.collections.mcd.db.SpecialDataGroups;
import com.torvatec.prodias.data.mcd.db.FlashSegment;
import com.torvatec.prodias.exceptions.mcd.DatabaseException;
import com.torvatec.prodias.exceptions.mcd.Error;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlashDataParserTest
{
    /**
     * Segment entry template: the first %s fills the long name and the second adds optional
     * elements after the source start, such as a compressed size; without one, the segment has no
     * way to state its end.
     */
    private static final String SEGMENT = "<FLASH-SEGMENT><SHORT-NAME>S</SHORT-NAME>"
            + "<LONG-NAME>%s</LONG-NAME><SOURCE-START-ADDRESS>10</SOURCE-START-ADDRESS>%s"
            + "<TARGET-START-ADDRESS>00</TARGET-START-ADDRESS>"
            + "<COMPRESSION-STATUS>UNCOMPRESSED</COMPRESSION-STATUS></FLASH-SEGMENT>";

    private static final String BIN_NAME = "fr24_400f30d0.bin.003_002_184";

    /**
     * Gives each test a fresh folder for written headers and flash files, deleted after the test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void parsesSegmentsAndSpecialDataGroupsOfHeader() throws Exception
    {
        // Reads the checked-in header beside this flash file, so the expected values below depend
        // on that resource file.
        FlashData flashData = FlashDataParser.parse(
                FlashFile.find(FlashFileTest.ROOT, "fr24_400f30d0.bin.003_002_184"));
        FlashSegments segments = flashData.getFlashSegments();
        assertEquals(2, segments.getCount());
        FlashSegment code = segments.getItemByIndex(0);
        assertEquals("CODE", code.getDbObject().getShortName());
        assertEquals("application code", code.getDbObject().getLongName());
        assertEquals(15, code.getSourceEndAddress());
        // Target addresses need long literals because 0x80000000 does not fit in a positive int.
        assertEquals(0x80000000L, code.getTargetStartAddress());
        assertEquals(0x8000FFFFL, code.getTargetEndAddress());
        assertEquals("LZSS", code.getCompressionMethod());
        assertEquals("COMPRESSED", code.getCompressionStatus());
        assertEquals("1A2B3C4D", code.getChecksum());
        FlashSegment data = segments.getItemByIndex(1);
        assertEquals(16, data.getSourceStartAddress());
        assertEquals(31, data.getSourceEndAddress());
        // The second segment gives no target end, so the parser reports -1.
        assertEquals(-1, data.getTargetEndAddress());
        // Each segment must point back to the same file that the flash data holds.
        assertEquals(flashData.getFile(), data.getFlashFile());
        MCDDbSpecialDataGroup sdg = flashData.getSpecialDataGroups().getItemByIndex(0);
        assertEquals("ECU", sdg.getCaptionShortName());
        assertEquals("control unit", sdg.getCaptionLongName());
        assertEquals(2, sdg.getCount());
        assertEquals("SUPPLIER", sdg.getSemanticInformation(1));
        assertEquals("TORVATEC", sdg.getValue(1));
    }

    @Test
    public void findsAndParsesFileBasedData() throws Exception
    {
        // A file-based name carries a path below the block directory; the test expects the file
        // under fr24 and the header named after the block, not after the file.
        FlashFile flashFile =
                FlashFile.find(FlashFileTest.ROOT, "fr24_11111111/full/config.dat.bin.003_002_184");
        assertEquals(new File(FlashFileTest.ROOT, "fr24/fr24_11111111/full/config.dat"),
                flashFile.getFile());
        assertEquals(new File(FlashFileTest.ROOT, "fr24/fr24_11111111.xml.003_002_184"),
                flashFile.getBinaryHeaderFile());
        FlashSegments segments = FlashDataParser.parse(flashFile).getFlashSegments();
        assertEquals(1, segments.getCount());
        FlashSegment config = segments.getItemByIndex(0);
        assertEquals("CONFIG", config.getDbObject().getShortName());
        assertEquals(0, config.getSourceStartAddress());
        // The expected 0x0FFF (4095) matches ParserUtil.getSize reading the high byte first.
        assertEquals(0x0FFF, config.getSourceEndAddress());
    }

    @Test
    public void parsesFileWithoutHeaderAsOneSegment() throws Exception
    {
        FlashData flashData = FlashDataParser.parse(
                FlashFile.find(FlashFileTest.ROOT, "fr25_22222222.bin.001_000_000"));
        FlashSegment segment = flashData.getFlashSegments().getItemByIndex(0);
        assertEquals(1, flashData.getFlashSegments().getCount());
        assertEquals(0, segment.getSourceStartAddress());
        // Without a header, one segment is expected to cover the whole file from byte 0 to length
        // - 1, with the same end on the target side.
        assertEquals(flashData.getFile().length() - 1, segment.getSourceEndAddress());
        assertEquals(segment.getSourceEndAddress(), segment.getTargetEndAddress());
        // SpecialDataGroups does not override equals, so this holds only if the shared NO_SDGS
        // constant itself is returned.
        assertEquals(SpecialDataGroups.NO_SDGS, flashData.getSpecialDataGroups());
    }

    @Test
    public void corruptForInvalidXmlSegmentWithoutEndOrNoSegmentOfFile() throws Exception
    {
        assertCorrupt(BIN_NAME, header("<BINARY-HEADER><BINARY-FLASH-BLOCK>"));
        // A segment with neither an end nor a compressed size must be rejected.
        assertCorrupt(BIN_NAME, header(headerText(false, String.format(SEGMENT, "a", ""))));
        // In a file-based header, the only segment is named other.dat, so no segment matches
        // config.dat and the header counts as corrupt.
        assertCorrupt("config.dat", header(headerText(true, String.format(SEGMENT, "other.dat",
                "<COMPRESSED-SIZE>4</COMPRESSED-SIZE>"))));
    }

    @Test
    public void headerWithoutFileBasedMarkGivesEachSegment() throws Exception
    {
        File header = header(headerText(false, String.format(SEGMENT, "a",
                "<COMPRESSED-SIZE>4</COMPRESSED-SIZE>")));
        // Built directly rather than through find, so the empty temp file and the written header
        // are paired without any lookup.
        FlashSegments segments = FlashDataParser.parse(
                new FlashFile(mTemp.newFile("fr24_400f30d0.bin.3_002_184"), header))
                .getFlashSegments();
        assertEquals(1, segments.getCount());
        // The expected 19 matches source start 10 read as one hex byte (16), plus compressed size
        // 4, minus 1.
        assertEquals(19, segments.getItemByIndex(0).getSourceEndAddress());
    }

    private static String headerText(boolean pFileBased, String pSegment)
    {
        return "<BINARY-HEADER xmlns=\"binary-header.xsd\" MODEL-VERSION=\"2.1.0\">"
                + (pFileBased ? "<FILE-BASED>true</FILE-BASED>" : "")
                + "<BINARY-FLASH-BLOCK><FLASH-SEGMENTS>" + pSegment
                + "</FLASH-SEGMENTS></BINARY-FLASH-BLOCK></BINARY-HEADER>";
    }

    private File header(String pText) throws Exception
    {
        File header = mTemp.newFile();
        Files.writeString(header.toPath(), pText);
        return header;
    }

    private void assertCorrupt(String pFlashFileName, File pHeader) throws Exception
    {
        try
        {
            FlashDataParser.parse(new FlashFile(new File(mTemp.getRoot(), pFlashFileName), pHeader));
            // fail throws an AssertionError, which the catch below does not take, so a successful
            // parse fails the test.
            fail("parsed " + pHeader);
        }
        catch (DatabaseException e)
        {
            // Any other exception, or a DatabaseException with another error, also fails the test.
            assertEquals(Error.FLASH_FILE_CORRUPT, e.getError());
        }
    }
}
