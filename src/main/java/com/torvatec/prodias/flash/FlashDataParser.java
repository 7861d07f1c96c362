/*
 * Turns a located flash file into FlashData, made of the file, its flash segments and its special
 * data groups. When a binary header XML comes with the file, the header is unmarshalled through
 * JAXB, and its flash segment entries and special data groups become database objects. Without a
 * header, the whole file becomes one segment and no special data groups are attached. parse
 * creates one DbObjectParser and shares it between segment building and the SDG parser. The JAXB
 * context is built once when the class loads and is reused for every header.
 */
package com.torvatec.prodias.flash;

import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;

import com.torvatec.prodias.collections.mcd.db.FlashSegments;
import com.torvatec.prodias.collections.mcd.db.SpecialDataGroups;
import com.torvatec.prodias.data.mcd.db.FlashSegment;
import com.torvatec.prodias.data.parser.DbObjectParser;
import com.torvatec.prodias.data.parser.ParserUtil;
import com.torvatec.prodias.data.parser.SDGParser;
import com.torvatec.prodias.exceptions.mcd.DatabaseException;
import com.torvatec.prodias.exceptions.mcd.Error;
import com.torvatec.prodias.flash.bh210.BINARYHEADER;
import com.torvatec.prodias.flash.bh210.FLASHSEGMENT;
import com.torvatec.prodias.mcd.util.MCDPrecondition;
import com.torvatec.prodias.util.DbObject;
import com.torvatec.prodias.util.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;

public class FlashDataParser
{
    private static final Log sLog = LoggerFactory.create();

    /**
     * Shared JAXB context for the header model package; it is created once because building a
     * context is costly, and each parse makes its own Unmarshaller from it.
     */
    private static final JAXBContext BH210_JAXB_CONTEXT;
    static
    {
        try
        {
            BH210_JAXB_CONTEXT = JAXBContext.newInstance("com.torvatec.prodias.flash.bh210");
        }
        catch (JAXBException e)
        {
            // Thrown from the static initializer, so the class fails to load and every later use
            // of FlashDataParser fails too.
            throw new RuntimeException("could not create JAXB context", e);
        }
    }

    /**
     * The presence of a header file alone picks the branch; below, the flash file's name and
     * length are used but its bytes are not read.
     */
    public static FlashData parse(FlashFile pFlashFile) throws MCDException
    {
        MCDPrecondition.notNull(pFlashFile);

        File flashFile = pFlashFile.getFile();

        DbObjectParser dbObjectParser = new DbObjectParser();
        SDGParser sdgParser = new SDGParser(dbObjectParser);

        FlashSegments dbFlashSegments;
        MCDDbSpecialDataGroups dbSDGs;
        if (pFlashFile.getBinaryHeaderFile() != null)
        {

            BINARYHEADER binaryHeader = parseBinaryHeader(pFlashFile.getBinaryHeaderFile());
            dbFlashSegments = createFlashSegments(flashFile, binaryHeader, dbObjectParser);
            // The special data groups come from the same BINARYFLASHBLOCK that supplies the
            // segments.
            dbSDGs =
                    sdgParser.createMCDDbSpecialDataGroups(binaryHeader.getBINARYFLASHBLOCK().getSDGS());
        }
        else
        {
            // No header: one segment spans the whole file, paired with the empty SDG set.
            dbFlashSegments = createSingleFlashSegment(flashFile);
            dbSDGs = SpecialDataGroups.NO_SDGS;
        }

        return new FlashData(flashFile, dbFlashSegments, dbSDGs);
    }

    /**
     * Reads the whole header into memory, decodes it, rewrites the root tag and unmarshals it; any
     * failure is logged and rethrown as a FLASH_FILE_CORRUPT DatabaseException.
     */
    private static BINARYHEADER parseBinaryHeader(File pBinaryHeader) throws MCDException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(pBinaryHeader);
            long size = pBinaryHeader.length();
            // The buffer is sized to the file length, and one read call must fill it, or the file
            // counts as corrupt: a 2048-byte file whose read returns 1024 gives "wanted 2048
            // bytes, but got 1024".
            byte[] fileData = new byte[(int) size];
            int got = fis.read(fileData);
            if (got != size)
            {
                // Thrown inside the try, so the catch below wraps it again in a DatabaseException
                // saying the file could not be parsed.
                throw new DatabaseException(Error.FLASH_FILE_CORRUPT, "wanted " + size
                        + " bytes, but got " + got);
            }
            // After decoding, replaceAll swaps only that exact root tag text, so the unmarshaller
            // sees a root element without a namespace; replaceAll reads its first argument as a
            // regular expression, in which the dots of the version match any character.
            String content = new String(fileData, "UTF-8"); // TODO use respecitv encoding from content / xml

            /* replace the namespace declaration of the root element by a no-namespace schema location */
            content =
                    content
                            .replaceAll(
                                    "<BINARY-HEADER xmlns=\"binary-header.xsd\" MODEL-VERSION=\"2.1.0\">",
                                    "<BINARY-HEADER MODEL-VERSION=\"2.1.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"binary-header.xsd\">");

            // A new Unmarshaller per call, since JAXB unmarshallers are not thread-safe while the
            // shared context is.
            Unmarshaller unmarshaller = BH210_JAXB_CONTEXT.createUnmarshaller();
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            // DTD processing and external entity resolution are both switched off for the header
            // XML.
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StringReader(content));
            @SuppressWarnings("unchecked")
            JAXBElement<BINARYHEADER> xmlRootElement =
                    (JAXBElement<BINARYHEADER>) unmarshaller.unmarshal(xmlStreamReader);
            // The root comes back wrapped in a JAXBElement; only the wrapped BINARYHEADER is
            // returned.
            return xmlRootElement.getValue();
        }
        catch (Exception e)
        {
            String message = "could not parse file " + pBinaryHeader;
            sLog.warn(message, e);
            throw new DatabaseException(Error.FLASH_FILE_CORRUPT, e, message);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    // A close failure is only logged at debug level, so it never replaces the
                    // result or exception of the try block.
                    fis.close();
                }
                catch (IOException e)
                {
                    String message = "could not close file " + pBinaryHeader;
                    sLog.debug(message, e); // ignored
                }
            }
        }
    }

    /**
     * A header without a FLASHSEGMENTS container yields an empty list, so the plain branch returns
     * no segments.
     */
    private static FlashSegments createFlashSegments(File pFlashFile,
            BINARYHEADER pBinaryHeader,
            DbObjectParser pDbObjectParser) throws MCDException
    {
        List<FLASHSEGMENT> flashSegments = Collections.emptyList();
        if (pBinaryHeader.getBINARYFLASHBLOCK().getFLASHSEGMENTS() != null)
        {
            flashSegments = pBinaryHeader.getBINARYFLASHBLOCK().getFLASHSEGMENTS().getFLASHSEGMENT();
        }

        FlashSegments result = new FlashSegments(flashSegments.size());
        // When the flash file name does not fit the bin pattern and the header marks the data file
        // based, only the entry whose long name equals the file name is used, with rebased
        // addresses; otherwise each header entry becomes a segment over the same flash file.
        if (!flashFileIsBinFile(pFlashFile) && Boolean.TRUE.equals(pBinaryHeader.getFILEBASED()))
        {
            result.addItem(getFlashSegmentForFile(pFlashFile, flashSegments, pDbObjectParser));
            return result;
        }
        for (FLASHSEGMENT flashSegment : flashSegments)
        {
            result.addItem(makeFlashsegment(flashSegment, pFlashFile, pDbObjectParser));
        }
        return result;
    }

    private static boolean flashFileIsBinFile(File pFlashFile)
    {
        // Four lowercase letters or digits, an underscore, eight lowercase letters or digits, then the bin
        // part and three groups of three digits; the unescaped dots match any character, and
        // matches needs the whole name to fit.
        final String binFileNamePattern = "[a-z0-9]{4}_[a-z0-9]{8}.bin.[0-9]{3}_[0-9]{3}_[0-9]{3}";
        return pFlashFile.getName().matches(binFileNamePattern);
    }

    /**
     * Linear search comparing each long name with the file's last path element. With no match, the
     * error is logged and the header counts as corrupt.
     */
    private static FlashSegment getFlashSegmentForFile(File pFlashFile,
            List<FLASHSEGMENT> pFlashSegments,
            DbObjectParser pDbObjectParser) throws MCDException
    {
        for (FLASHSEGMENT flashSegment : pFlashSegments)
        {
            if (flashSegment.getLONGNAME().getValue().equals(pFlashFile.getName()))
            {
                FLASHSEGMENT correctedFlashsegment =
                        correctFlashSegmentAddressesForFilebased(flashSegment);
                return makeFlashsegment(correctedFlashsegment, pFlashFile, pDbObjectParser);
            }
        }
        String message = "could not obtain flash block for file: " + pFlashFile.getName();
        sLog.error(message);
        throw new DatabaseException(Error.FLASH_FILE_CORRUPT, message);
    }

    /**
     * Shifts the source range to start at 0 while keeping its length. For example, start 0x8000
     * and end 0x8FFF become start 0 and end 0x0FFF. The given segment object is changed in place
     * and returned.
     */
    private static FLASHSEGMENT correctFlashSegmentAddressesForFilebased(FLASHSEGMENT flashSegment)
    {
        long endAddress = ParserUtil.getSize(flashSegment.getSOURCEENDADDRESS());
        long startAddress = ParserUtil.getSize(flashSegment.getSOURCESTARTADDRESS());
        long correctEndAddress = endAddress - startAddress;
        long correctStartAddress = 0;
        try
        {
            // Both addresses are stored back as the 8-byte arrays built by convertToByteArray.
            byte[] correctStartAddressArray = convertToByteArray(correctStartAddress);
            byte[] correctEndAddressArray = convertToByteArray(correctEndAddress);

            flashSegment.setSOURCESTARTADDRESS(correctStartAddressArray);
            flashSegment.setSOURCEENDADDRESS(correctEndAddressArray);
        }
        catch (IOException e)
        {
            String message =
                    "could not correct source-start / -end address for file: "
                            + flashSegment.getLONGNAME();
            sLog.error(message);
        }
        sLog.debug("corrected source-start / -end address for file: "
                + flashSegment.getLONGNAME().getValue() + ". Old addresses (start/end): "
                + startAddress + "/" + endAddress + ", New Addresses (start/end): "
                + correctStartAddress + "/" + correctEndAddress);
        return flashSegment;
    }

    /**
     * writeLong emits 8 bytes, high byte first, so 0x0FFF becomes 00 00 00 00 00 00 0F FF; closing
     * the stream flushes it before toByteArray.
     */
    private static byte[] convertToByteArray(long addressToConvert) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeLong(addressToConvert);
        dos.close();
        return baos.toByteArray();
    }

    private static FlashSegments createSingleFlashSegment(File pFlashFile) throws MCDException
    {
        // The end is inclusive: a 1024-byte file covers 0 to 1023, and an empty file gives -1.
        long end = pFlashFile.length() - 1;
        FlashSegments result = new FlashSegments(1);
        // Source and target ranges are equal, and compression method, status and checksum are
        // null.
        result.addItem(new FlashSegment(new DbObject(), 0, end, 0, end, null, null, null, pFlashFile));
        return result;
    }

    /**
     * Converts one header entry, keeping the header's source and target addresses and its
     * compression data.
     */
    private static FlashSegment makeFlashsegment(FLASHSEGMENT flashSegment,
            File pFlashFile,
            DbObjectParser pDbObjectParser) throws MCDException
    {
        DbObject dbObject = pDbObjectParser.createDbObject(flashSegment);

        long sourceStartAddress = ParserUtil.getSize(flashSegment.getSOURCESTARTADDRESS());

        byte[] sourceEndAddressArray = flashSegment.getSOURCEENDADDRESS();
        Long compressedSize = flashSegment.getCOMPRESSEDSIZE();

        long sourceEndAddress;
        // An explicit source end wins; otherwise the inclusive end is start plus compressed size
        // minus one (start 0x100 with size 0x40 gives 0x13F); with neither, the header counts as
        // corrupt.
        if (sourceEndAddressArray != null)
        {
            sourceEndAddress = ParserUtil.getSize(sourceEndAddressArray);
        }
        else if (compressedSize != null)
        {
            sourceEndAddress = sourceStartAddress + compressedSize - 1;
        }
        else
        {
            throw new DatabaseException(Error.FLASH_FILE_CORRUPT, "could not get end address");
        }

        long targetStartAddress = ParserUtil.getSize(flashSegment.getTARGETSTARTADDRESS());

        byte[] targetEndAddressArray = flashSegment.getTARGETENDADDRESS();
        // Stays -1 when the header gives no target end address.
        long targetEndAddress = -1;

        if (targetEndAddressArray != null)
        {
            targetEndAddress = ParserUtil.getSize(targetEndAddressArray);
        }

        String compressionMethod = flashSegment.getCOMPRESSIONMETHOD();

        String checksum = flashSegment.getCHECKSUM();

        // The compression status must be present; value() yields the schema enum's string form.
        String compressionStatus = flashSegment.getCOMPRESSIONSTATUS().value();

        return new FlashSegment(dbObject, sourceStartAddress, sourceEndAddress, targetStartAddress,
                targetEndAddress, compressionMethod, compressionStatus, checksum, pFlashFile);
    }
}
