/*
 * Changes the password of the camera's Wi-Fi access point. onCreate shows the current network
 * name. The confirm button checks the two password fields and, if they pass, sends a change
 * message through CameraConnection. The first reply that passes the filter goes to
 * handleChangeResult, which opens a non-cancelable dialog with either a reboot notice or a failure
 * notice.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.support.WifiHelper;
import com.cyvenor.explore.widget.OnAlertItemListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateWifiActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_wifi_name)
    TextView tvWifiName;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;

    /**
     * Both listeners are built once per activity and receive it, so the dialogs opened in
     * handleChangeResult can act on this screen.
     */
    private OnAlertItemListener failDialog = new UpdateWifiDismissListener(this);

    private OnAlertItemListener rebootDialog = new UpdateWifiExitListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_wifi);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.update_camera_wifi_password));
        }
        refreshWifiName();
    }

    private void refreshWifiName() {
        WifiHelper wifiHelper = WifiHelper.getInstance();
        String ssid = wifiHelper.getSsid(this);
        if (!TextUtils.isEmpty(ssid)) {
            // Cuts the first and last characters, so a quoted "Cam_1" becomes Cam_1. A value such
            // as <unknown ssid> still contains unknown ssid after the cut, so it gets the
            // disconnected text. An empty result from getSsid leaves the label unchanged.
            ssid = ssid.substring(1, ssid.length() - 1);
            if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown ssid"))
                tvWifiName.setText(String.format(getString(R.string.connected_wifi_ssid), ssid));
            else
                tvWifiName.setText(getString(R.string.disconnect_camera_wifi));
        }
    }

    @OnClick(R.id.btn_confirm)
    public void changeApPassword() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        // Hides the keyboard before any toast or dialog appears below.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String psw = etNewPassword.getText().toString();
        String pswConfirm = etConfirmPassword.getText().toString();
        // Any space rejects the password. The trim check below then catches an empty field or one
        // holding only other whitespace.
        if (psw.indexOf(" ") != -1) {
            showToast(getString(R.string.password_format));
        } else {
            if (psw.trim().equals("")) {
                showToast(getString(R.string.password_format));
                return;
            }
            // Only 8 to 16 ASCII letters or digits pass. For example, abcd1234 passes, while
            // abc123 (6 characters) and pass_word both get the format message. Only after that
            // must the confirmation match exactly.
            Pattern p = Pattern.compile("^[a-zA-Z0-9]{8,16}$");
            Matcher m = p.matcher(psw);
            if (m.matches()) {
                if (psw.equals(pswConfirm)) {
                    changePassword(psw);
                } else {
                    showToast(getString(R.string.password_diff));
                }
            } else {
                showToast(getString(R.string.password_format));
            }
        }
    }

    private void changePassword(String psw) {
        CameraMessage message = CameraMessageBuilder.buildChangeAPPasswordMessage(psw);
        // Sends on an io thread and handles results on the main thread. The subscription is tied
        // to the activity lifecycle, so it ends with the screen. The filter passes only replies it
        // accepts, and take(1) stops after the first of them, so at most one dialog opens per
        // send.
        CameraConnection.getInstance().sendMessage(message)
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new UpdateWifiPasswordFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateWifiMessageObserver(this));
    }

    void handleChangeResult(CameraMessage changeMessage) {
        boolean code = changeMessage.getCode();
        // A true code opens the reboot notice with rebootDialog. A false code opens the failure
        // notice with failDialog.
        if (code) {
            showDialog(getString(R.string.reboot_camera_wifi), rebootDialog);
        } else {
            showDialog(getString(R.string.change_ap_password_failed), failDialog);
        }
    }

    private void showDialog(String content, OnAlertItemListener listener) {
        // Overwrites the inherited buttons field with a single confirm entry. The inherited title
        // is used as is.
        buttons = new String[]{getString(R.string.confirm)};
        showDialog(title, content,
                null,
                buttons,
                null,
                listener, false);
        // Reads the inherited dialog field after the call above. Making it non-cancelable means
        // back presses and outside taps cannot close it, so only the confirm button can.
        dialog.setCancelable(false);

    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_update_wifi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen,
        // just as cancel does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
