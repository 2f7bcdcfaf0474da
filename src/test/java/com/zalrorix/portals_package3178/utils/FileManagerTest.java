/*
 * Exercises FileManager against Robolectric's emulated external storage. It covers saving bitmaps
 * by name into the folder given to the constructor, loading them back and overwriting them, the
 * static byte saver under cbPaper, bulk deletion, and the name and mount helpers.
 */
package com.zalrorix.portals_package3178.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private FileManager manager;

    @Before
    public void setUp() {
        // Runs before the constructor; the last test shows storage calls such as createDir failing
        // once the state is unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = new FileManager("pics");
    }

    /**
     * Builds a size-by-size ARGB_8888 bitmap filled with one colour, so any pixel can be checked
     * against it.
     */
    private static Bitmap square(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void savesPngAndJpgAndLoadsThemBack() throws Exception {
        // The name has two dots; the name helpers tested below take the extension after the last
        // one, giving png.
        manager.SaveFile("shop.logo.png", square(4, Color.RED));
        manager.SaveFile("b.jpg", square(6, Color.BLUE));
        assertTrue(manager.isFileExist("shop.logo.png"));
        assertEquals(new File(manager.getDirPath(), "b.jpg"), manager.loadFileFromSDcard("b.jpg"));

        // Both values of the second argument load the full-size image here.
        Bitmap png = manager.loadFile("shop.logo.png", true);
        assertEquals(4, png.getWidth());
        assertEquals(Color.RED, png.getPixel(1, 1));
        Bitmap jpg = manager.loadFile("b.jpg", false);
        assertEquals(6, jpg.getHeight());
        // JPEG is lossy, so the blue square is checked by ranges rather than by an exact colour.
        assertTrue(Color.blue(jpg.getPixel(2, 2)) > 200 && Color.red(jpg.getPixel(2, 2)) < 50);

        // Saving under an existing name replaces the file: the 3-pixel green image is what reads
        // back.
        manager.SaveFile("shop.logo.png", square(3, Color.GREEN));
        assertEquals(Color.GREEN, manager.loadFile("shop.logo.png", false).getPixel(0, 0));
        // A missing name surfaces as FileNotFoundException, not as a null bitmap.
        try {
            manager.loadFile("gone.png", false);
            fail();
        } catch (FileNotFoundException expected) {
        }

        // A directory with content inside occupying the target name must survive SaveFile; only
        // the directory's survival is checked, not the outcome of the save.
        assertTrue(new File(manager.getDirPath(), "busy.png/kept").mkdirs());
        manager.SaveFile("busy.png", square(2, Color.RED));
        assertTrue(new File(manager.getDirPath(), "busy.png/kept").isDirectory());
    }

    @Test
    public void keepsDownloadedBytesUnderCbPaper() throws Exception {
        byte[] content = {1, 2, 3};
        String path = FileManager.saveFile("paper.bin", content);
        // The static saver returns the full path, built as storage root, cbPaper and the name
        // joined by the platform separator.
        assertEquals(manager.getSDCardPath() + File.separator + "cbPaper" + File.separator + "paper.bin", path);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
        // Scans this process's open descriptors to confirm the saved file was closed; this relies
        // on a Linux /proc filesystem.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(new File(path).getCanonicalPath()));
        }
        // Null content yields a null path instead of an exception.
        assertNull(FileManager.saveFile("none.bin", null));
    }

    @Test
    public void deleteAllFileEmptiesTheFolder() {
        manager.SaveFile("a.png", square(2, Color.BLACK));
        manager.SaveFile("b.png", square(2, Color.WHITE));
        manager.deleteAllFile();
        // Zero entries left means deleteAllFile removed both files, not just one.
        assertEquals(0, new File(manager.getDirPath()).list().length);
    }

    @Test
    public void namesAndFolders() {
        // Only the last path segment is kept, with its inner dots.
        assertEquals("shop.logo.png", manager.getFileName("x/y/shop.logo.png"));
        assertEquals("png", manager.getFileExtenName("shop.logo.png"));
        assertTrue(FileManager.isSdcardMounted());
        assertTrue(manager.createDir("made"));
        // Given a file path, isExistDir creates the missing parent directories made/inner, as the
        // next line checks.
        assertTrue(FileManager.isExistDir(manager.getSDCardPath() + "/made/inner/f.txt"));
        assertTrue(new File(manager.getSDCardPath(), "made/inner").isDirectory());
        // Switching the state mid-test shows the mount state is read on each call, not cached at
        // construction.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(FileManager.isSdcardMounted());
        assertFalse(manager.createDir("later"));
    }
}
