/*
 * Builds one alert mail with SMTPMsgPackager for a recipient who wants the event and the support
 * bundle, and has sendMail write it into a StringWriter instead of a socket. The test then checks
 * dot-stuffing, the base64 attachment lines and the closing sequence.
 */
package zaltevo.dmv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The message an alert email carries for support-bundle recipients.
 */
public class SMTPMsgPackagerTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    @Test
    public void supportBundleIsAttachedAsBase64LinesOf76() throws Exception
    {
        byte[] bundle = new byte[5000];
        // Seed 7 gives the same 5000 bytes on every run; in base64 these become 6668 characters,
        // which is 88 lines of at most 76.
        new Random(7).nextBytes(bundle);
        File file = m_Folder.newFile("BUNDLE.600A0B80.zip");
        Files.write(file.toPath(), bundle);

        SMTPMsgPackager packager = new SMTPMsgPackager();
        SMTPAlertSetting recipient = new SMTPAlertSetting("admin@example.com");
        recipient.setInformationToInclude(SMTPAlertSetting.EVENT_AND_SUPPORT);
        Vector recipients = new Vector();
        recipients.addElement(recipient);
        packager.setAlertSettings(recipients);
        packager.setNodeName("Array7");
        packager.setAlertMessage("Drive failed\n.hidden line");
        packager.addAttachmentFile(file);

        StringWriter text = new StringWriter();
        // sendMail is expected to return 0 for this recipient list and inclusion level.
        assertEquals(0, packager.sendMail(new BufferedWriter(text), packager.getIncludeSupportAlertSettings(),
                                          SMTPAlertSetting.EVENT_AND_SUPPORT));
        String mail = text.toString();

        // A message line that begins with "." must go out with a second dot, as SMTP transparency
        // requires, and the "\n" must become CRLF.
        assertTrue(mail, mail.contains("\r\n..hidden line\r\n"));
        String part = mail.substring(mail.indexOf("Content-transfer-encoding: base64\r\n"));
        // The body runs from the blank lines after the part header, skipped with +6 for three
        // CRLFs, up to the closing boundary.
        String body = part.substring(part.indexOf("\r\n\r\n\r\n") + 6, part.indexOf("\r\n\r\n--DataSeparatorString--"));
        for (String line : body.split("\r\n"))
        {
            assertTrue(line, line.length() <= 76);
        }
        // The MIME decoder ignores line breaks, so decoding the whole body must give back the
        // original bytes.
        assertArrayEquals(bundle, Base64.getMimeDecoder().decode(body));
        // The mail must end with the closing boundary and then the lone "." line that ends SMTP
        // DATA.
        assertTrue(mail.endsWith("--DataSeparatorString--\r\n.\r\n"));
    }
}
