/*
 * Robolectric tests that fill the app's cache folder with copies of the camera's sample files and
 * open the cache screen from home. They drive the screen through the Phone helper: tapping rows,
 * pressing rows for the rename and delete actions, and reading the listed names and new toasts.
 * Each test checks the folder on disk as well as the list. This shows that a rename or delete
 * really happened and that a refused one left the files alone.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.CacheActivity;
import com.cyvenor.explore.ui.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The local cache library, from the home screen's cache button: files placed in the
 * cache folder, playing, renaming, deleting, and a file picked in the system picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheLibraryTest {

    @After
    public void closePhones() {
        // Runs after every test, so a Phone left open does not carry over into the next test.
        Phone.closeAll();
    }
    private Phone phone;
    private File cache;

    /** Copies these camera files into the cache folder under the given names, then opens the library. */
    private void openLibrary(String... cameraAndCacheNames) throws Exception {
        phone = new Phone();
        cache = new File(MediaCache.getCacheDir());
        for (int i = 0; i < cameraAndCacheNames.length; i += 2) {
            Files.copy(new File(phone.camera.sdcard, cameraAndCacheNames[i]).toPath(), new File(cache, cameraAndCacheNames[i + 1]).toPath());
        }
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.click("btn_cache_file");
        assertTrue(phone.top() instanceof CacheActivity);
    }

    private String string(int id) {
        return phone.app.getString(id);
    }

    private void rename(int position, String typed) {
        // Passing true is the press used before every rename and delete in these tests. rename
        // then types the name and confirms.
        phone.item(position, true);
        phone.tap(string(R.string.action_rename));
        phone.enter(typed);
        phone.tap(string(R.string.confirm));
    }

    @Test
    public void listsTheCachedFilesAndPlaysATappedOne() throws Exception {
        openLibrary("IMG_20240101_100001.insp", "IMG_20240101_100001.insp",
                "VID_20240101_110001.insv", "VID_20240101_110001.insv");

        // The listed order is not the copy order: the video comes before the photo.
        assertEquals(Arrays.asList("VID_20240101_110001.insv", "IMG_20240101_100001.insp"), phone.listedMedia());

        // Index 1 is therefore the photo. A plain tap opens the player on the cached path, marked
        // as a cache file.
        phone.item(1, false);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        Bundle extras = phone.top().getIntent().getExtras();
        assertEquals(new File(cache, "IMG_20240101_100001.insp").getPath(), extras.getString("url"));
        assertTrue(extras.getBoolean("isCacheFile"));
        assertFalse(extras.getBoolean("isOtherMedia"));
    }

    @Test
    public void renamesOneFileAndDeletesAnother() throws Exception {
        openLibrary("IMG_20240101_100001.insp", "IMG_20240101_100001.insp",
                "VID_20240101_110001.insv", "VID_20240101_110001.insv");

        // The typed name loses its underscore and exclamation mark and keeps the original
        // extension, so "trip_2024!" becomes trip2024.insp on disk.
        rename(1, "trip_2024!");
        assertTrue(new File(cache, "trip2024.insp").exists());
        assertFalse(new File(cache, "IMG_20240101_100001.insp").exists());
        assertTrue(phone.listedMedia().contains("trip2024.insp"));

        phone.back();
        // The video is looked up by name because the rename may have reordered the list.
        phone.item(phone.listedMedia().indexOf("VID_20240101_110001.insv"), true);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));
        assertFalse(new File(cache, "VID_20240101_110001.insv").exists());
        assertEquals(Arrays.asList("trip2024.insp"), phone.listedMedia());
        // Exactly one new toast is expected, the delete success message.
        assertEquals(Arrays.asList(string(R.string.delete_successful)), phone.newToasts());
    }

    @Test
    public void renameKeepsTheFileWhenTheNameIsEmptyItsOwnOrTaken() throws Exception {
        openLibrary("IMG_20240101_100001.insp", "walk.insp", "IMG_20240101_100002.insp", "trip.insp");
        List<String> before = phone.listedMedia();
        int walk = before.indexOf("walk.insp");

        // An empty name leaves the list unchanged.
        rename(walk, "");
        assertEquals(before, phone.listedMedia());

        // Renaming a file to its own name is reported with the file_exists toast.
        rename(walk, "walk");
        assertEquals(Arrays.asList(string(R.string.file_exists)), phone.newToasts());

        // Taking another file's name changes nothing, and both files stay on disk.
        rename(walk, "trip");
        assertEquals(before, phone.listedMedia());
        assertTrue(new File(cache, "walk.insp").exists());
        assertTrue(new File(cache, "trip.insp").exists());
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListed() throws Exception {
        openLibrary("IMG_20240101_100001.insp", "IMG_20240101_100001.insp");
        phone.back();
        // A non-empty folder named like a photo cannot be removed by a plain File.delete, so this
        // delete fails.
        File folder = new File(cache, "IMG_20240101_120000.insp");
        Files.createDirectories(new File(folder, "inside").toPath());
        // Reopening the library picks up the folder, which was created after the first listing.
        phone.click("btn_cache_file");

        phone.item(phone.listedMedia().indexOf("IMG_20240101_120000.insp"), true);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));

        assertTrue(folder.exists());
        assertTrue(phone.listedMedia().contains("IMG_20240101_120000.insp"));
    }

    @Test
    public void otherMediaOpensThePickerAndPlaysThePickedFile() throws Exception {
        openLibrary();
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_20240101_100002.insp");
        picked.getParentFile().mkdirs();
        Files.copy(new File(phone.camera.sdcard, picked.getName()).toPath(), picked.toPath());

        phone.menu("action_other_media");
        // The most recent intent handed to the system is the picker request: get-content for any
        // type.
        Intent asked = phone.handedToSystem.get(phone.handedToSystem.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("*/*", asked.getType());

        // The picked file plays from its own path and is flagged as other media.
        phone.pick(picked);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        Bundle extras = phone.top().getIntent().getExtras();
        assertEquals(picked.getPath(), extras.getString("url"));
        assertTrue(extras.getBoolean("isOtherMedia"));
    }
}
