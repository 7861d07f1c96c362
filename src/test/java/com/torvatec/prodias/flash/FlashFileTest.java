/*
 * Tests of FlashFile: finding a flash file and its header directly and by search, and the names
 * and roots that give FLASH_FILE_NOTFOUND.
 */
package com.torvatec.prodias.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torvatec.prodias.exceptions.mcd.Error;
import com.torvatec.prodias.exceptions.mcd.ParameterizationException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlashFileTest
{
    /**
     * The path is relative, so the tests must run with the project directory as the working
     * directory.
     */
    static final File ROOT = new File("src/test/resources/FLdata");

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void findsFlashFileAndHeaderDirectly() throws Exception
    {
        FlashFile flashFile = FlashFile.find(ROOT, "fr24_400f30d0.bin.003_002_184");
        // The header is expected in the same directory, with bin replaced by xml in its name.
        assertEquals(new File(ROOT, "fr24/fr24_400f30d0.bin.003_002_184"), flashFile.getFile());
        assertEquals(new File(ROOT, "fr24/fr24_400f30d0.xml.003_002_184"),
                flashFile.getBinaryHeaderFile());
    }

    @Test
    public void findsFlashFileOutsideItsDerivedPathBySearch() throws Exception
    {
        FlashFile flashFile = FlashFile.find(ROOT, "fr25_22222222.bin.001_000_000");
        assertEquals(new File(ROOT, "other/fr25_22222222.bin.001_000_000"), flashFile.getFile());
        // A file found by search has no header beside it here, so the header file is null instead
        // of an error.
        assertNull(flashFile.getBinaryHeaderFile());
    }

    @Test
    public void notFoundForPlainNameMissingFileOrUnlistableRoot() throws Exception
    {
        // The cases are a header name rather than a flash file name, a name with no file, and a
        // root that does not exist.
        assertNotFound(ROOT, "fr24_400f30d0.xml.003_002_184");
        assertNotFound(ROOT, "fr24_99999999.bin.003_002_184");
        assertNotFound(new File(ROOT, "missing"), "fr24_400f30d0.bin.003_002_184");
    }

    @Test
    public void notFoundForNameLeadingOutsideRoot() throws Exception
    {
        File root = mTemp.newFolder("root");
        mTemp.newFolder("root", "fr24");
        mTemp.newFile("out");
        // The .. segments climb above the root, toward files outside it, and the test expects
        // FLASH_FILE_NOTFOUND.
        assertNotFound(root, "fr24_400f30d0/full/../../../../out.bin.003_002_184");
    }

    private static void assertNotFound(File pRoot, String pName) throws Exception
    {
        try
        {
            FlashFile.find(pRoot, pName);
            fail("found " + pName);
        }
        catch (ParameterizationException e)
        {
            // Only the error code is checked, not the message.
            assertEquals(Error.FLASH_FILE_NOTFOUND, e.getError());
        }
    }
}
