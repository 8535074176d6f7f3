package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsFilesAndFolderOneLevelDeepAndUnzipsThem() throws Exception {
        File logs = tmp.newFolder("logs");
        Files.write(new File(logs, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        new File(logs, "nested").mkdir();
        Files.write(new File(logs, "nested/skipped.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        File single = tmp.newFile("b.txt");
        Files.write(single.toPath(), "second".getBytes(StandardCharsets.UTF_8));

        String zip = UtilZip.INSTANCE.compressFilesIgnoreSubSub(Arrays.asList(logs, single),
                new File(tmp.getRoot(), "out.zip").getPath());
        File dest = tmp.newFolder("dest");
        UtilZip.INSTANCE.decompress(new File(zip), dest);

        assertEquals("first", new String(Files.readAllBytes(new File(dest, "logs/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(dest, "b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest, "logs/nested").exists());
    }

    @Test
    public void unzipSkipsEntriesThatWouldLeaveTheTargetFolder() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write("bad".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("inside/kept.txt"));
            zos.write("ok".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        File dest = tmp.newFolder("target");
        UtilZip.INSTANCE.decompress(zip, dest.getPath());

        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertTrue(new File(dest, "inside/kept.txt").exists());
    }
}
