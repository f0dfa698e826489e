/*
 * Sets up a screen with an up arrow and a save button. Save writes a bundled QR image as a PNG,
 * asks the media scanner to index the file and then opens the next screen. ButterKnife binding in
 * onCreate has to come before the toolbar is used, because the binding is what fills mToolbar.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the WeChat QR code. Save writes it to the public Pictures folder, so it can be scanned
 * from the album in WeChat, and opens WechatNextActivity.
 */
public class WeChatActivity extends BaseActivity {
    static final String TAG = WeChatActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);
        // Fills mToolbar; setSupportActionBar below needs it set, so this call must stay first.
        ButterKnife.bind(this);
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.contact_wechat));
        }
    }

    @OnClick(R.id.btn_save)
    public void save() {
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storage.exists())
            storage.mkdirs();
        // The name is fixed, so each save replaces the previous copy.
        File file = new File(storage, "wechat_qrcode.png");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_wechat_qrcode);
        FileOutputStream out = null;
        // FileOutputStream's constructor throws FileNotFoundException, which is an IOException,
        // when the file cannot be created or written. The failure toast then shows and nothing
        // further happens.
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.i(TAG, "save failed: " + e.getMessage());
            showToast(getString(R.string.fail));
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Lets the gallery index the new file so it shows up in the album.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
        showToast(getString(R.string.info_message_save_album));
        Insta360Application.launchActivity(this, WechatNextActivity.class, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
