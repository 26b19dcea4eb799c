/*
 * Checks SessionFileUtil's file drop. A background task plays the receiving program: it waits for
 * the message file in the drop folder, reads it and deletes it, while sendMessage writes an
 * exam-opened message there. A second test checks that a user-logged-in message writes an accented
 * name in Windows-1252.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UserXml.XmlUser;

import com.syrobex.worklist.integration.DefaultOrderId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An opened order is dropped as a file in the folder the other program (Primordial) reads; the
 * drop is done once that program has taken the file. Without a folder the integration cannot run.
 */
class FileDropTest
{
    @Test
    void theOpenedOrderLandsWhereTheOtherProgramTakesIt(@TempDir Path folder) throws Exception
    {
        // ensureDirectory creates the drop folder and returns it; with an empty path it throws
        // instead, as checked at the end.
        File drop = SessionFileUtil.ensureDirectory(folder.resolve("primordial").toString());
        File file = new File(drop, "openstudy.xml");
        // Polls up to 200 times 25 ms, about five seconds, then reads the file and deletes it, as
        // the receiving program would.
        CompletableFuture<String> taken = CompletableFuture.supplyAsync(() -> {
            try
            {
                for (int i = 0; i < 200 && !file.isFile(); i++)
                {
                    Thread.sleep(25);
                }
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Files.delete(file.toPath());
                return content;
            }
            catch (Exception e)
            {
                // Checked exceptions are wrapped so the lambda compiles; get then rethrows them
                // wrapped in an ExecutionException.
                throw new IllegalStateException(e);
            }
        });

        SessionFileUtil.sendMessage(new ExamOpenedMessage("s1", new XmlUser(), new DefaultOrderId("PID001", "ACC1001")),
                SessionFileUtil.createDropper(drop, "openstudy.xml"), "openstudy.xml");

        // The order's accession number must appear as an element in the written XML.
        assertTrue(taken.get().contains("<AccessionNumber>ACC1001</AccessionNumber>"), taken.get());
        assertThrows(MessageGenerationException.class, () -> SessionFileUtil.ensureDirectory(""));
    }

    @Test
    void anAccentedUserNameIsWrittenInTheEncodingTheMessageDeclares() throws Exception
    {
        XmlUser user = new XmlUser();
        user.setFirstName("Zoé");
        user.setLastName("Brontë");
        // The bytes are decoded as Windows-1252, so the name matches only if each accented letter
        // was written as its single byte in that encoding.
        String xml = new String(new UserLoggedInMessage("s1", user).createMessage(), "Windows-1252");
        assertTrue(xml.contains("<UserName>Zoé Brontë</UserName>"), xml);
    }
}
