/*
 * Robolectric tests of the camera files screen, reached from the home screen that PhotoScreenTest
 * sets up. The camera serves files over local HTTP from a folder on disk. Each test can therefore
 * compare the list with the files, and can make one camera command fail with a chosen message.
 * Downloads go through Robolectric's shadowed DownloadManager and are finished by the Phone
 * helper. This lets the test check the cached copy as well as the request.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.CameraActivity2;
import com.cyvenor.explore.ui.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The camera's SD-card files, from the home screen against the stand-in camera: the list,
 * bulk delete, download into the cache, playing a tapped file, and the failures the screen reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }
    /**
     * The expected list is in descending name order. notes.txt and .hidden.insp, written in
     * openCameraFiles, must not appear.
     */
    private static final List<String> CARD = Arrays.asList("VID_20240101_110002.insv", "VID_20240101_110001.insv",
            "IMG_20240101_100003.insp", "IMG_20240101_100002.insp", "IMG_20240101_100001.insp");

    private Phone phone;

    /** From the launcher, joined to the camera's Wi-Fi, to the camera files screen. */
    private void openCameraFiles() throws Exception {
        phone = PhotoScreenTest.home();
        // A non-media file and a dot-prefixed file are added so the list test can show that both
        // are left out.
        Files.write(new File(phone.camera.sdcard, "notes.txt").toPath(), new byte[]{1});
        Files.write(new File(phone.camera.sdcard, ".hidden.insp").toPath(), new byte[]{1});
        phone.click("btn_camera_file");
        // Waits for rows as well as the screen, since the list arrives after the screen opens.
        assertTrue(phone.settleUntil(() -> phone.top() instanceof CameraActivity2 && phone.listedMedia().size() > 0, 10000));
    }

    private String string(int id) {
        return phone.app.getString(id);
    }

    @Test
    public void listsTheCardsMediaWithThumbnailsAndPlaysATappedFile() throws Exception {
        openCameraFiles();

        assertEquals(CARD, phone.listedMedia());
        RecyclerView list = (RecyclerView) phone.view("rv_list");
        // Row 2 is the first photo. Its thumbnail comes from the camera, so the test polls up to
        // 5000 for a drawable.
        assertTrue("photo thumbnail from the camera", phone.settleUntil(() -> ((ImageView) list
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_thumb)).getDrawable() != null, 5000));

        phone.item(2, false);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        Bundle extras = phone.top().getIntent().getExtras();
        // Camera files play from the camera's HTTP URL rather than as cache files. The player gets
        // all five listed items.
        assertEquals("http://127.0.0.1:8000/sdcard/IMG_20240101_100003.insp", extras.getString("url"));
        assertFalse(extras.getBoolean("isCacheFile"));
        assertEquals(5, extras.getParcelableArrayList("panoMedias").size());
    }

    @Test
    public void bulkDeleteRemovesTheSelectedFilesFromCameraAndListAndPullRefreshes() throws Exception {
        openCameraFiles();

        // The true press on row 0 starts the selection, and a plain tap on row 3 adds to it. Both
        // files then go in one delete.
        phone.item(0, true);
        phone.item(3, false);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));

        assertTrue(phone.settleUntil(() -> phone.listedMedia().size() == 3, 10000));
        assertEquals(Arrays.asList(CARD.get(1), CARD.get(2), CARD.get(4)), phone.listedMedia());
        assertFalse(new File(phone.camera.sdcard, CARD.get(0)).exists());
        assertFalse(new File(phone.camera.sdcard, CARD.get(3)).exists());
        // The camera must have received one bulkDelete naming both files, in the order they were
        // selected.
        assertTrue(phone.camera.received().contains(
                "{\"cmd\":\"bulkDelete\",\"data\":{\"fileList\":[\"" + CARD.get(0) + "\",\"" + CARD.get(3) + "\"]}}"));

        // Once the list's own refresh after the delete is over, the user pulls to refresh.
        assertTrue(phone.settleUntil(() -> !((SwipeRefreshLayout) phone.view("swipeRefreshLayout")).isRefreshing(), 10000));
        // A file is deleted directly on the card so the pull refresh can only show it by fetching
        // again. The list then drops to two.
        assertTrue(new File(phone.camera.sdcard, CARD.get(1)).delete());
        phone.pull("swipeRefreshLayout");
        assertTrue(phone.settleUntil(() -> phone.listedMedia().size() == 2, 10000));
        assertEquals(Arrays.asList(CARD.get(2), CARD.get(4)), phone.listedMedia());
    }

    @Test
    public void aRowBelowADeletedFileOpensItsOwnFile() throws Exception {
        openCameraFiles();
        phone.camera.failWith("listFile", "card busy"); // the list is not fetched again after the delete

        phone.item(0, true);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));
        assertTrue(phone.settleUntil(() -> phone.listedMedia().size() == 4, 10000));
        // After row 0 is removed from five rows, the old row 4 sits at index 3. Tapping it must
        // open the last card file.
        phone.item(3, false);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        assertEquals("http://127.0.0.1:8000/sdcard/" + CARD.get(4), phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void downloadSavesToTheCacheAndTheCachedCopyIsPlayed() throws Exception {
        openCameraFiles();
        String name = CARD.get(2);

        phone.item(2, true);
        phone.tap(string(R.string.download));

        DownloadManager manager = (DownloadManager) phone.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request was queued, for the camera URL, with the cache file as its
        // destination.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager)
                    .getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
            assertEquals("http://127.0.0.1:8000/sdcard/" + name, request.getUri().toString());
            assertEquals(new File(MediaCache.getCacheDir(), name), new File(request.getDestination().getPath()));
        }
        // Completing the single pending download writes the cache file, whose length must equal
        // the card file's.
        assertEquals(1, phone.completeDownloads());
        File cached = new File(MediaCache.getCacheDir(), name);
        assertEquals(new File(phone.camera.sdcard, name).length(), cached.length());
        assertTrue(phone.settleUntil(() -> phone.texts().contains(string(R.string.downloaded)), 10000));

        // Once cached, tapping the same row plays the local copy instead of the camera URL.
        phone.item(2, false);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        assertEquals(cached.getPath(), phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void listFileFailureShowsTheNoCardAlert() throws Exception {
        phone = PhotoScreenTest.home();
        // The camera's card failure on listFile shows the no_tf alert, and no rows are listed.
        phone.camera.failWith("listFile", "sdcard not insert");
        phone.click("btn_camera_file");

        assertTrue(phone.settleUntil(() -> phone.texts().contains(string(R.string.no_tf)), 10000));
        assertTrue(phone.listedMedia().isEmpty());
    }

    @Test
    public void failedBulkDeleteShowsTheCamerasReasonAndKeepsTheFiles() throws Exception {
        openCameraFiles();
        // The failure is set after the list loads, so only the delete fails. Both the camera's own
        // message and the generic fail text are shown.
        phone.camera.failWith("bulkDelete", "card busy");

        phone.item(0, true);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));

        assertTrue(phone.settleUntil(() -> phone.texts().contains("card busy"), 10000));
        assertTrue(phone.texts().contains(string(R.string.fail)));
        assertTrue(new File(phone.camera.sdcard, CARD.get(0)).exists());
        // The list is unchanged, with all five files in their original order.
        assertEquals(CARD, phone.listedMedia());
    }
}
