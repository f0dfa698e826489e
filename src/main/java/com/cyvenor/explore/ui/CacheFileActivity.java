/*
 * Lists the media files held in the local cache, opens a tapped panoramic file in a viewer, and
 * lets the user delete or rename checked rows through the list's modal multi-choice mode. onCreate
 * fills mediaList from the cache and hands it to the adapter; list positions then index mediaList
 * directly in onItemClick, deleteSelected and showRenameDialog. A menu entry opens the system file
 * picker, and onActivityResult routes the picked file by extension to an image or video viewer
 * after a format check. A screen wake lock is held between onResume and onPause.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.CacheFileAdapter;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.util.ClickUtils;
import com.cyvenor.explore.util.MediaCheckUtils;
import com.cyvenor.explore.util.StatsUtils;
import com.cyvenor.explore.util.OffsetDecoder;
import com.cyvenor.instasdk.util.PanoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheFileActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = CacheFileActivity.class.getSimpleName();

	@Bind(R.id.listView)
	ListView listView;
	@Bind(R.id.layout_toolbar)
	LinearLayout layoutToolbar;
	@Bind(R.id.tv_delete)
	TextView tvDelete;
	@Bind(R.id.tv_rename)
	TextView tvRename;
	@Bind(R.id.tv_download)
	TextView tvDownload;

	/**
	 * Set by showRenameDialog from the last checked row; if no row is checked, both keep their
	 * earlier values.
	 */
	String selectedName;
	private PanoMedia selectedMedia;

	CacheFileAdapter adapter;
	/**
	 * Row positions of listView are used as indexes into this list, so it must stay in the same
	 * order as the adapter's rows.
	 */
	List<PanoMedia> mediaList;

	MultiChoiceListener choiceListener;

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);

		// Keeps the screen on while this window is visible, alongside the wake lock taken in
		// onResume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_cache_file);
		ButterKnife.bind(this);

		android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setHomeAsUpIndicator(R.mipmap.ic_logo);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setHomeButtonEnabled(true);
			supportActionBar.setTitle(getString(R.string.cache_file));
		}

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is acquired in onResume and released in onPause, so each acquire is paired with
		// one release across the lifecycle.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

		mediaList = MediaCache.getInstance().listCachedMedia();
		adapter = new CacheFileAdapter(this, mediaList, listView);
		listView.setAdapter(adapter);
		// In modal multi-choice mode, checking a row starts the contextual action mode, which
		// choiceListener handles.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

		choiceListener = new MultiChoiceListener(this);
		listView.setMultiChoiceModeListener(choiceListener);
		listView.setOnItemClickListener(this);
		tvDownload.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		StatsUtils.trackPage(this, Insta360Application.getInstance());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cache_file, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		final int id = item.getItemId();
		if (id == R.id.action_choice) {
			// Checking a row in modal mode starts the action mode; clearing the choices right
			// after leaves that mode open with no row checked.
			listView.setItemChecked(0, true);
			listView.clearChoices();
			choiceListener.refresh();
		}

		if (id == R.id.action_other_media) {
			launchFilePicker();
		}

		// Every id other than home, including the two handled above, is also passed to the
		// superclass, whose result becomes the return value.
		if (id == android.R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void launchFilePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * The path of a file that the system picker returned. The first column is tried, then the
	 * second. A null cursor falls back to the raw Uri path; null when neither gives one.
	 */
	static String pickedFilePath(Context context, Uri fileUri) {
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.Media.DATA,};
		Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, null);
		if (cursor == null) {
			path = fileUri.getPath();
		} else {
			try {
				if (cursor.moveToFirst()) {
					// getColumnIndex gives -1 for a column the provider does not return, so the
					// video column is tried only when the image one is missing.
					int index = cursor.getColumnIndex(projection[0]);
					if (index == -1) {
						index = cursor.getColumnIndex(projection[1]);
					}
					if (index != -1) {
						path = cursor.getString(index);
					}
				}
			} finally {
				// Closing in finally releases the cursor even if reading the column throws.
				cursor.close();
			}
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultCode == Activity.RESULT_OK && resultData != null) {
			String path = pickedFilePath(this, resultData.getData());

			// When the picked Uri yields no path, handling ends without any message.
			if (null != path) {
				Bundle b = new Bundle();
				b.putString("url", path);
				// The extension test ignores case, so "PANO.JPG" goes to openImage and "clip.MP4"
				// to openVideo; any other extension gets an unsupported-format toast.
				if (path.toLowerCase().endsWith(".insp") || path.toLowerCase().endsWith(".jpg")) {
					openImage(b, path);
				} else if (path.toLowerCase().endsWith(".insv") || path.toLowerCase().endsWith(".mp4")) {
					openVideo(b, path);
				} else {
					Toast.makeText(this, getString(R.string.format_unsupported), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void openImage(Bundle bundle, String path) {
		if (MediaCheckUtils.isStandardImage(path)) {
			bundle.putString("offset", "");
			Insta360Application.launchActivity(this, LocalImageActivity.class, bundle);
		} else {
			// The dialog title is the part after the last slash: "/sdcard/DCIM/a.insp" gives
			// "a.insp". A path with no slash is used whole, since lastIndexOf returns -1.
			String filename = path.substring(path.lastIndexOf("/") + 1);
			String info = getString(R.string.not_standard_photo);
			showErrorDialog(filename, info, bundle);
		}
	}

	private void openVideo(Bundle bundle, String path) {
		if (MediaCheckUtils.isStandardVideo(path)) {
			Insta360Application.launchActivity(this, IjkMediaPlayerStitchVideoActivity.class, bundle);
		} else {
			String filename = path.substring(path.lastIndexOf("/") + 1);
			String info = getString(R.string.not_standard_video);
			showErrorDialog(filename, info, bundle);
		}
	}

	private void showErrorDialog(String title, String info, final Bundle bundle) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		// The dialog cannot be dismissed with back or an outside tap, so it closes only through
		// its confirm button, whose listener receives the file name and the bundle.
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setTitleText(title);
		sweetAlertDialog.setContentText(info);
		sweetAlertDialog.setConfirmText(getString(R.string.confirm));
		sweetAlertDialog.setConfirmClickListener(new SweetConfirmListener(this, title,bundle));
		sweetAlertDialog.show();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// Ignores a tap that follows the previous one too quickly, so one quick double tap cannot
		// open the viewer twice.
		if (ClickUtils.isClickTooFast()) {
			return;
		}

		final String path = mediaList.get(position).getCachePath();
		// .insv playback is not supported on Huawei devices
		if (path.toLowerCase().endsWith(".insv") && Build.BRAND.toLowerCase().equals("huawei")) {
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.setTitleText("");
			sweetAlertDialog.setContentText(getString(R.string.huawei_unsupported));
			sweetAlertDialog.setConfirmText(getString(R.string.confirm));
			sweetAlertDialog.setConfirmClickListener(new HuaweiWarningListener(this, sweetAlertDialog));
			sweetAlertDialog.show();
		} else {
			final Bundle b = new Bundle();
			b.putString("url", path);
			// .insv files go to the video viewer and .insp files to the image viewer; tapping a
			// row with any other extension opens nothing.
			if (path.toLowerCase().endsWith(".insv")) {
				String jsonData = null;
				try {
					// The offset read from the file is decoded and then checked. Only a valid
					// result launches the viewer, with isCacheFile set and the decoded offset in
					// the bundle.
					jsonData = PanoUtils.readOffset(path);
				} catch (NullPointerException e) {
					Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_SHORT).show();
					// fall back to a default offset when the file's own one can't be read
					jsonData = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
				}
				// When the fallback string is used, the user still sees the file error toast, yet
				// the viewer opens if its decoded form is valid.
				String offset = OffsetDecoder.decodeOffset(jsonData);
				if (PanoUtils.isValidOffset(offset)) {
					b.putBoolean("isCacheFile", true);
					b.putString("offset", offset);
					com.cyvenor.explore.Insta360Application.launchActivity(CacheFileActivity.this, com.cyvenor.explore.ui.IjkMediaPlayerVideoActivity.class, b);
				} else {
					Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_SHORT).show();
				}
			} else if (path.toLowerCase().endsWith(".insp")) {
				// Unlike the video branch, any other exception while reading or launching is
				// caught here and only printed.
				try {
					String jsonData = null;
					try {
						jsonData = PanoUtils.readOffset(path);
					} catch (NullPointerException e) {
						Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_SHORT).show();
						jsonData = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
					}
					String offset = OffsetDecoder.decodeOffset(jsonData);
					if (PanoUtils.isValidOffset(offset)) {
						b.putBoolean("isCacheFile", true);
						b.putString("offset", offset);
						com.cyvenor.explore.Insta360Application.launchActivity(CacheFileActivity.this, com.cyvenor.explore.ui.ImageActivity.class, b);
					} else {
						Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@OnClick(R.id.tv_delete)
	public void delete() {
		// The dialog opens only when the checked-positions array has at least one entry.
		int checkedCount = listView.getCheckedItemPositions().size();
		if (checkedCount > 0) {
			showDeleteDialog();
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.delete_downloaded_confirm_tips));
		builder.setTitle(getString(R.string.tip));
		builder.setPositiveButton(getString(R.string.confirm), new DeleteConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	final void deleteSelected() {
		// A row that was checked and then unchecked can stay in this array with a false value, so
		// only true entries are collected. For example, {1: true, 3: false, 4: true} deletes items
		// 1 and 4.
		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		List<PanoMedia> deleteMediaList = new ArrayList<>();
		for (int i = 0; i < checkedItems.size(); i++) {
			int key = checkedItems.keyAt(i);
			boolean val = checkedItems.get(key);
			if (val) {
				deleteMediaList.add(mediaList.get(key));
			}
		}
		// The rows must be collected before this call, because clearing the selection empties the
		// array read above and ends the action mode.
		clearSelection();
		// Removes the entries from the cache first, then drops the same objects from the adapter.
		MediaCache.getInstance().deleteMedia(deleteMediaList);
		adapter.removeItems(deleteMediaList);
	}

	@OnClick(R.id.tv_rename)
	public void rename() {
		showRenameDialog();
	}

	private void showRenameDialog() {
		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		// Keys come in ascending order, so with several checked rows the last one wins: checked
		// rows 2 and 5 rename item 5.
		for (int i = 0; i < checkedItems.size(); i++) {
			int key = checkedItems.keyAt(i);
			boolean val = checkedItems.get(key);
			if (val) {
				selectedMedia = mediaList.get(key);
				selectedName = selectedMedia.getName();
			}

		}

		final EditText et_name = new EditText(this);
		// The current name is shown as a hint, not as text, so the field starts empty.
		et_name.setHint(selectedName);
		et_name.addTextChangedListener(new RenameTextWatcher(this,et_name));

		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.action_rename))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et_name)
				.setPositiveButton(getResources().getString(R.string.confirm),new RenameConfirmListener(this,et_name))
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.show();

	}

	/**
	 * Removes every character other than ASCII letters, digits and the CJK ideographs U+4E00 to
	 * U+9FA5, so "my clip_01!" becomes "myclip01".
	 */
	public static String stripSpecialChars(String str) {
		String regEx = "[^a-zA-Z0-9\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public void selectAll() {
		// Checks every adapter row one at a time, then refreshes choiceListener so it reflects the
		// new selection.
		for (int i = 0; i < adapter.getCount(); i++) {
			listView.setItemChecked(i, true);
		}
		choiceListener.refresh();
	}

	public void clearSelection() {
		listView.clearChoices();
		// When the action mode is open, unchecking a row after clearing leaves zero checked items,
		// which finishes that mode; refresh then updates choiceListener.
		listView.setItemChecked(0, false);
		choiceListener.refresh();
	}
}
