/*
 * Locates a flash file and its binary header XML under a flash data root directory and keeps the
 * pair. find derives both paths from the file name. The header name is the name part, ".xml." and
 * the version part; for names holding path separators these parts are cut at fixed offsets. Each
 * file sits below a directory named by the first four characters of its name. If the flash file is
 * not at its derived path, searchFile scans every direct subdirectory of the root for both names.
 * Only the flash file is mandatory; a missing header leaves the header field null, which
 * FlashDataParser treats as having no header.
 */
package com.torvatec.prodias.flash;

import asam.d.MCDException;

import com.torvatec.prodias.exceptions.mcd.Error;
import com.torvatec.prodias.exceptions.mcd.ParameterizationException;
import com.torvatec.prodias.mcd.util.MCDPrecondition;
import com.torvatec.prodias.util.LoggerFactory;
import com.torvatec.prodias.util.Precondition;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;

public class FlashFile
{
    /**
     * the pattern to extract the name of BINARYHEADERS
     */
    private static final Pattern FILE_PATTERN = Pattern.compile("(.*)\\.bin\\.(.*)");

    /**
     * Joins name part and version part when building the header file name.
     */
    private static final String XML = ".xml.";

    /**
     * Character offsets into file based names: a 5-character process class prefix, an 8-character
     * id after it, an 11-character version suffix and a 5-character extension before that suffix.
     */
    private static final int FlashFileExtensionLenght = 5;

    private static final int sweVersionLenght = 11;

    private static final int sweIdLength = 8;

    private static final int processClassLength = 5;

    private static final Log sLog = LoggerFactory.create();

    private final File mFlashFile;

    private final File mBinaryHeaderFile;

    /**
     * Creates an instance.
     * 
     * @param pFlashFile the flash file, must not be <code>null</code>
     * @param pBinaryHeaderFile the binary header file, can be <code>null</code>,
     *            e.g. for bin files
     */
    public FlashFile(File pFlashFile, File pBinaryHeaderFile)
    {
        // Only the flash file is checked; the header may be null.
        Precondition.notNull(pFlashFile, "pFlashFile");
        mFlashFile = pFlashFile;
        mBinaryHeaderFile = pBinaryHeaderFile;
    }

    /**
     * @return the flash file, never <code>null</code>
     */
    public File getFile()
    {
        return mFlashFile;
    }

    /**
     * @return the binary header file, can be <code>null</code>, e.g. for bin
     *         files
     */
    public File getBinaryHeaderFile()
    {
        return mBinaryHeaderFile;
    }

    /**
     * Searches the file and corresponding xml-file.
     * First the file will be searched directly, when not found it will be searched for
     * via the searchFile method. Filebased-Data is supported.
     * 
     * @param pFlashDataRootPath the directory to search flash data, must not be
     *            <code>null</code>, typically the flash data installation home
     *            directory of PRODIAS, e.g. PRODIAS/FLdata
     * @param pFlashFileName the name of the flash file, must not be
     *            <code>null</code>, e.g. fr24_400f30d0.bin.3_002_184
     * @return the found file, never <code>null</code>
     * @throws MCDException on problems, e.g. file does not exist
     *             (Error.FLASH_FILE_NOTFOUND)
     */
    public static FlashFile find(File pFlashDataRootPath, String pFlashFileName) throws MCDException
    {

        MCDPrecondition.notNull(pFlashDataRootPath);
        MCDPrecondition.notNull(pFlashFileName);

        FlashFile foundFlashFile = null;

        File flashFile = getFileDirectly(pFlashDataRootPath, pFlashFileName);

        // The header name is derived before the flash file is known to exist, so a plain name
        // without ".bin." throws ParameterizationException here, before any search.
        String xmlFileName = createCoresspondingBinaryHeaderFileName(pFlashFileName);

        File binaryHeaderFile = getFileDirectly(pFlashDataRootPath, xmlFileName);

        // A directly found header is used only together with a directly found flash file; if only
        // the flash file is found directly, the header stays null and no search runs.
        if (flashFile != null)
        {
            foundFlashFile = new FlashFile(flashFile, binaryHeaderFile);
            sLog.debug("found flash file " + flashFile + " and header file " + binaryHeaderFile
                    + " directly");
        }
        else
        {
            // searchFile throws when the flash file is missing, so foundFlashFile is non-null on
            // the next line.
            foundFlashFile = searchFile(pFlashDataRootPath, pFlashFileName);
            sLog.debug("found flash file " + foundFlashFile.getFile() + " and header file "
                    + foundFlashFile.getBinaryHeaderFile() + " by search");
        }
        return foundFlashFile;
    }

    /**
     * Creates xml-file-name from flash-file-name.
     * Needs to differentiate between filebased and non-filebased. Filenames will be splited.
     * 
     * @param pFlashFileName
     *        the name of the flash file, must not be <code>null</code>,
     *        e.g. fr24_400f30d0.bin.3_002_184
     * @return corresponding xml filename
     * @throws ParameterizationException on problems, flash filename doesn't match the pattern
     */
    private static String createCoresspondingBinaryHeaderFileName(String pFlashFileName)
            throws ParameterizationException
    {
        String sweName = null;
        String sweVersion = null;
        if (isfilebased(pFlashFileName))
        {
            // File based: the first 13 characters give the name and the last 11 the version, so a
            // 40-character name yields characters 0 to 12, ".xml.", then characters 29 to 39.
            sweName = pFlashFileName.substring(0, processClassLength + sweIdLength);
            sweVersion = pFlashFileName.substring(pFlashFileName.length() - sweVersionLenght);
        }
        else
        {
            // The first group is greedy, so the last ".bin." splits the name: "a.bin.b.bin.c"
            // gives "a.bin.b" and "c", hence "a.bin.b.xml.c"; fr24_400f30d0.bin.3_002_184 gives
            // fr24_400f30d0.xml.3_002_184.
            Matcher m = FILE_PATTERN.matcher(pFlashFileName);
            if (!m.matches())
            {
                String message =
                        "flash file name " + pFlashFileName + " doesn't match pattern "
                                + FILE_PATTERN;
                sLog.warn(message);
                throw new ParameterizationException(Error.FLASH_FILE_NOTFOUND, message);
            }
            sweName = m.group(1);
            sweVersion = m.group(2);
        }
        String xmlFileName = sweName + XML + sweVersion;
        if (xmlFileName == null)
        {
            sLog.warn("could not find xml File for filename " + pFlashFileName);
        }
        return xmlFileName;
    }

    /**
     * Builds the path of the file directly from its name, e.g. fr24/filename.bin,
     * or for filebased data fr24/fr24_xxx/full/filename, and checks that it exists.
     * 
     * @param pFileName
     *        the name of the file to search for, e.g.
     *        fr24_400f30d0.bin.3_002_184 or a xml-file
     *        automation_pack_004902a4.xml.3_423_134
     * @param pFlashDataRootPath the directory to search flash data, must not be
     *            <code>null</code>, typically the flash data installation home
     *            directory of PRODIAS, e.g. PRODIAS/FLdata
     * @return the found file, or <code>null</code> if it does not exist
     */
    private static File getFileDirectly(File pFlashDataRootPath, String pFileName)
    {
        File foundFile = null;
        String processClass = null;
        String filePath = null;
        // The name needs at least four characters to supply the process class directory; shorter
        // names yield null.
        if (pFileName.length() > processClassLength - 1)
        {
            processClass = pFileName.substring(0, processClassLength - 1);
            if (isfilebased(pFileName))
            {
                filePath = filePathFilebased(pFileName, processClass, pFlashDataRootPath);
            }
            else
            {
                // Plain names resolve to root/processClass/name, e.g.
                // root/fr24/fr24_400f30d0.bin.3_002_184.
                filePath =
                        pFlashDataRootPath.getPath() + File.separator + processClass
                                + File.separator + pFileName;
            }
            sLog.debug("loading file " + filePath);
            foundFile = new File(filePath);
            // A path that resolves outside the root is rejected before the existence check; both
            // rejections return null rather than throwing.
            if (!isInsideRoot(pFlashDataRootPath, foundFile))
            {
                sLog.debug("file " + foundFile + " is not located inside " + pFlashDataRootPath);
                foundFile = null;
            }
            else if (!foundFile.exists())
            {
                sLog.debug("file " + foundFile + " does not exist");
                foundFile = null;
            }
        }
        else
        {
            sLog.debug("file name too short: " + pFileName
                    + ". could not extract process class");
        }
        return foundFile;

    }

    /**
     * Checks that the file lies below the flash data root directory.
     * 
     * @param pRoot the flash data root directory, cannot be null
     * @param pFile the file to check, cannot be null
     * @return true if the file lies below the root directory
     */
    private static boolean isInsideRoot(File pRoot, File pFile)
    {
        try
        {
            // Canonical paths resolve "." and ".." and symbolic links before comparing. The
            // trailing separator stops a sibling such as /data/fl2 from passing for root /data/fl,
            // and the root itself does not count as inside.
            String rootPath = pRoot.getCanonicalPath();
            if (!rootPath.endsWith(File.separator))
            {
                rootPath = rootPath + File.separator;
            }
            return pFile.getCanonicalPath().startsWith(rootPath);
        }
        catch (IOException e)
        {
            sLog.debug("could not resolve path of file " + pFile, e);
            return false;
        }
    }

    /**
     * Searches the path, depth is one, hence searches in all direct subdirectories of
     * pFlashDataRootPath.
     * 
     * 
     * @param pFlashDataRootPath the directory to search flash data, must not be
     *            <code>null</code>, typically the flash data installation home
     *            directory of PRODIAS, e.g. PRODIAS/FLdata
     * @param pFlashFileName the name of the flash file, must not be
     *            <code>null</code>, e.g. fr24_400f30d0.bin.3_002_184
     * @return the found file, never <code>null</code>
     * @throws ParameterizationException on problems, e.g. file does not exist
     *             (Error.FLASH_FILE_NOTFOUND)
     */
    public static FlashFile searchFile(File pFlashDataRootPath, String pFlashFileName)
            throws MCDException
    {
        MCDPrecondition.notNull(pFlashDataRootPath);
        MCDPrecondition.notNull(pFlashFileName);

        // Derived first, so the same naming rules and exceptions as in find apply before any
        // directory is read.
        String xmlFileName = createCoresspondingBinaryHeaderFileName(pFlashFileName);

        File flashFile = null;
        File binaryHeaderFile = null;

        sLog.debug("will search file " + pFlashFileName + " inside flash data root "
                + pFlashDataRootPath);

        // listFiles gives null when the root is not a directory or cannot be read; that is
        // reported as FLASH_FILE_NOTFOUND.
        File[] flashDataRootChildren = pFlashDataRootPath.listFiles();
        if (flashDataRootChildren == null)
        {
            String message = "no files/directory found in " + pFlashDataRootPath;
            sLog.warn(message);
            throw new ParameterizationException(Error.FLASH_FILE_NOTFOUND, message);
        }

        // Only direct subdirectories are scanned; files lying directly in the root and deeper
        // levels are not examined.
        search: for (File flashDataRootChild : flashDataRootChildren)
        {
            if (flashDataRootChild.isDirectory())
            {
                File[] files = flashDataRootChild.listFiles();
                if (files == null)
                {
                    sLog.warn("could not find childs in directory " + flashDataRootChild
                            + ", will skip it");
                }
                else
                {
                    for (File file : files)
                    {
                        String fileName = file.getName();
                        if (pFlashFileName.equals(fileName))
                        {
                            flashFile = file;
                            if (binaryHeaderFile != null)
                            {
                                // Once both are found, later directories are not scanned, so no
                                // later match replaces them.
                                break search;
                            }
                        }
                        if (xmlFileName.equals(fileName))
                        {
                            binaryHeaderFile = file;
                            if (flashFile != null)
                            {
                                break search;
                            }
                        }
                    }
                }
            }
        }

        // The header is optional here; only a missing flash file throws.
        if (flashFile == null)
        {
            String message =
                    "could not find the flash file inside flash data root, file="
                            + pFlashFileName + ", directory=" + pFlashDataRootPath;
            sLog.warn(message);
            throw new ParameterizationException(Error.FLASH_FILE_NOTFOUND, message);
        }

        return new FlashFile(flashFile, binaryHeaderFile);
    }

    /**
     * Creates the path for a filebased file name.
     * 
     * @param pFileName name of the file, cannot be null
     * @param pProcessClass processclass of the file, cannot be null
     * @param pFlashDataRootPath path of flashdata-root, cannot be null
     * 
     * @return the created path
     */
    private static String filePathFilebased(String pFileName, String pProcessClass, File pFlashDataRootPath)
    {
        // The id is taken from characters 5 to 12, and the process class passed in holds
        // characters 0 to 3, so character 4 is skipped.
        String sweId = pFileName.substring(processClassLength, processClassLength + sweIdLength);
        int subFolderLength = 6;
        // The file name runs from index 19 up to 16 characters before the end: a 50-character name
        // gives indices 19 to 33. Names shorter than 35 characters make substring throw
        // StringIndexOutOfBoundsException. The result is root/pc/pc_id/full/name.
        String actualFileName = pFileName.substring(processClassLength + sweIdLength + subFolderLength, pFileName.length() - sweVersionLenght - FlashFileExtensionLenght);
        return pFlashDataRootPath.getPath() + File.separator + pProcessClass
                + File.separator + pProcessClass + "_" + sweId
                + File.separator + "full" + File.separator + actualFileName;
    }

    /**
     * Checks if the filename has directories inside.
     * Therefore the name has forward or back slashes.
     * 
     * @param pFileName name of the file, cannot be null
     * @return is the flash data filebased or not
     */
    private static boolean isfilebased(String pFileName)
    {
        // Any forward or back slash marks a name as file based; nothing else about the name is
        // checked.
        if (pFileName.contains("/"))
        {
            return true;
        }
        if (pFileName.contains("\\"))
        {
            return true;
        }
        return false;
    }
}
