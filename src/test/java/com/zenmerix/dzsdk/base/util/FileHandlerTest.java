/*
 * Exercises FileHandler's static helpers inside a JUnit TemporaryFolder. It covers unzip into a
 * target folder and its refusal of entries that would land outside it, save from a stream, text
 * read and write, the three delete helpers, and the per-key lock objects from getFileMapByCache.
 * The zip helper makes each given name an entry whose content is the name itself, so an extracted
 * file reads back as its own path.
 */
package com.zenmerix.dzsdk.base.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

/** FileHandler: unzip and its guard, delete, save, read and write. */
public class FileHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String zip(String... names) throws Exception {
        File z = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z))) {
            for (String n : names) {
                out.putNextEntry(new ZipEntry(n));
                out.write(n.getBytes(UTF_8));
            }
        }
        return z.getPath();
    }

    private static String read(File dir, String name) throws IOException {
        return FileHandler.readFileFromSdCard(new File(dir, name));
    }

    @Test
    public void unzipKeepsEveryEntryInsideTarget() throws Exception {
        File out = tmp.newFolder("out");
        File out2 = tmp.newFolder("out2");
        // c.txt starts out longer than its zip content, so the read-back shows that unzip replaces
        // the file rather than writing over its start.
        FileHandler.writeFileToSdCard(new File(out, "c.txt").getPath(), "old and longer");
        FileHandler.unzip(zip("a/", "a/b.txt", "c.txt"), out.getPath());
        assertEquals("a/b.txt", read(out, "a/b.txt"));
        assertEquals("c.txt", read(out, "c.txt"));
        // Each name escapes through "..": a plain parent step, one after a folder, a path into the
        // sibling out2, and a directory entry. Every one must throw IOException.
        for (String bad : new String[]{"../evil", "a/../../evil", "../out2/evil", "../d/"}) {
            try {
                FileHandler.unzip(zip(bad), out.getPath());
                fail(bad);
            } catch (IOException expected) {
            }
        }
        // Nothing from the refused archives may exist outside the target, whether a file, a folder
        // or anything in out2.
        assertFalse(new File(tmp.getRoot(), "evil").exists());
        assertFalse(new File(tmp.getRoot(), "d").exists());
        assertEquals(0, out2.list().length);
    }

    @Test
    public void saveReadWriteAndDelete() throws Exception {
        File root = tmp.newFolder("d");
        File sub = new File(root, "s/t");
        assertTrue(sub.mkdirs());
        File f = new File(sub, "f.txt");
        FileHandler.save(f.getPath(), new ByteArrayInputStream("héllo, 世界".getBytes(UTF_8)));
        assertEquals("héllo, 世界", FileHandler.readFileFromSdCard(f));
        FileHandler.writeFileToSdCard(f.getPath(), "x");
        assertEquals("x", FileHandler.readFileFromSdCard(f));
        FileHandler.writeFileToCache(new File(root, "c").getPath(), "cache");
        assertEquals("cache", read(root, "c"));
        // Writing into a folder that does not exist does not throw, and reading a missing file
        // gives an empty string.
        FileHandler.writeFileToSdCard(new File(root, "no/such").getPath(), "x");
        assertEquals("", read(root, "missing"));

        // delAllFile leaves a plain file alone; on a folder it removes the contents, including
        // nested folders, but keeps the folder.
        FileHandler.delAllFile(f.getPath());
        assertTrue(f.exists());
        FileHandler.delAllFile(root.getPath());
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
        FileHandler.writeFileToSdCard(new File(root, "g").getPath(), "g");
        FileHandler.delFile(new File(root, "g").getPath());
        assertEquals(0, root.list().length);
        assertTrue(new File(root, "s/t").mkdirs());
        // delFolder removes the folder itself, along with the subfolders made again just before.
        FileHandler.delFolder(root.getPath());
        assertFalse(root.exists());

        String key = "lock";
        Object lock = FileHandler.getFileMapByCache(key);
        // new String gives an equal but distinct key, and the same lock comes back, so locks are
        // found by equals rather than identity.
        assertSame(lock, FileHandler.getFileMapByCache(new String(key)));
        assertNotSame(lock, FileHandler.getFileMapByCache("other"));
    }

    @Test
    public void unzipMakesTheFoldersOfFileEntries() throws Exception {
        File out = tmp.newFolder("f");
        FileHandler.unzip(zip("p/q.txt"), out.getPath());
        assertEquals("p/q.txt", read(out, "p/q.txt"));
    }

    @Test
    public void lockStaysWhileHeldUnderAnEqualKey() {
        // A fresh key string is used each time, so the lock must outlive a gc while the test still
        // holds the object.
        Object lock = FileHandler.getFileMapByCache(new String("k"));
        System.gc();
        assertSame(lock, FileHandler.getFileMapByCache(new String("k")));
    }
}
