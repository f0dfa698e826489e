/*
 * Collects user feedback and can attach recent camera logs. The upload-log button checks Wi-Fi,
 * asks the camera for its ID and, on success, stores the serial number and opens CameraLogActivity
 * for a result. The file names that come back switch the button label to the size of the cached
 * logs. Submit validates the contact details and text, disables the form, and posts the feedback
 * as a form. When a serial number is known and logs were returned, it also posts the log files as
 * a multipart upload. Both requests run asynchronously through OkHttp, each with its own callback.
 */
package com.cyvenor.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.support.CacheUtils;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.HttpClient;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {
    static final String className = FeedbackActivity.class.getSimpleName();

    /**
     * Media type used for every log file part in the multipart upload.
     */
    private final static MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.way)
    Spinner spWay;

    @Bind(R.id.et_contact_info)
    EditText etContactInfo;

    @Bind(R.id.et_feedback)
    EditText etFeedback;

    @Bind(R.id.btn_upload_log)
    Button btnUploadLog;

    @Bind(R.id.btn_submit)
    Button btnSubmit;

    @Bind(R.id.clp_loading)
    ContentLoadingProgressBar clpLoading;

    /**
     * Contact way code sent with the feedback; going by the messages in submit, 1 is phone and 2
     * is email, and the field starts at 1.
     */
    String contactWay = "1";

    /**
     * Null until CameraLogActivity returns a result; submit uploads logs only when this is
     * non-null.
     */
    List<String> logFileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.feedback));
        }

        pollingEnabled = false;

        spWay.setOnItemSelectedListener(new FeedbackSpinnerListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret;

        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @OnClick(R.id.btn_upload_log)
    public void openLogActivity() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Without Wi-Fi the camera query is never sent and only a toast is shown.
        if (wifiManager.isWifiEnabled()) {
            // message and title are inherited fields passed to the dialog that is shown while the
            // ID query runs.
            message = getString(R.string.info_message_get_serial_number);
            showDialog(title, message, null, null, null, null, true);
            queryCameraId();
        } else {
            showToast(getString(R.string.info_message_wifi_disabled));
        }
    }

    /**
     * Same pipeline as in CameraInfoActivity: the message is sent on an io thread, only the first
     * reply that passes the filter is taken, and it is observed on the main thread.
     */
    private void queryCameraId() {
        CameraConnection.getInstance().sendMessage(
                CameraMessageBuilder.buildQueryIDMessage()
        ).compose(bindToLifecycle()).filter(new QueryIdResultFilter2(this)).take(1).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new FeedbackQueryObserver(this));
    }

    void onQueryIdResult(CameraMessage cameraMessage) {
        // Replies of another type or with a failure code are ignored here.
        if ("queryIDResult".equals(cameraMessage.getType()) && cameraMessage.getCode()) {
            String serialNumber = cameraMessage.getData().optString("id");
            if (TextUtils.isEmpty(serialNumber)) {
                showToast(getString(R.string.error_message_no_serial_number));
            } else {
                // Stored on the application so submit() can read it later through getSerialNumber.
                Insta360Application.setSerialNumber(serialNumber);
                Intent intent = new Intent(this, CameraLogActivity.class);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CameraLogActivity.next() sets result code 1. Leaving that screen by back or by the
        // home button finishes it without a result, which arrives as RESULT_CANCELED and leaves
        // logFileNames unchanged.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                logFileNames = data.getStringArrayListExtra("names");
                if (logFileNames.size() > 0) {
                    // The label shows the total size that CacheUtils reports for the cached log
                    // files, formatted by AppUtils.formatSize.
                    String size = AppUtils.formatSize(CacheUtils.getLogFilesSize(this));
                    btnUploadLog.setText(String.format(getString(R.string.log_ready), size));
                } else {
                    btnUploadLog.setText(getString(R.string.upload_log));
                }
            }
        }
    }

    /**
     * Toggles every input, both buttons included, so a second submit or log fetch cannot start
     * while the form is off.
     */
    private void setFormEnabled(boolean enable) {
        spWay.setEnabled(enable);
        etContactInfo.setEnabled(enable);
        etFeedback.setEnabled(enable);
        btnSubmit.setEnabled(enable);
        btnUploadLog.setEnabled(enable);
    }

    // The progress bar is hidden while the form is enabled and shown while it is disabled
    private void setLoading(boolean loading) {
        if (loading) {
            clpLoading.setVisibility(View.GONE);
        } else {
            clpLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same flag goes to both helpers: false disables the form and, through setLoading's
     * mapping, shows the progress bar; true re-enables the form and hides it. Package-private so
     * classes in this package can call it.
     */
    final void setSubmitting(boolean submitting) {
        setFormEnabled(submitting);
        setLoading(submitting);
    }

    private void uploadLogs(String serialNumber) {
        if (logFileNames != null && logFileNames.size() > 0) {

            // serial_number is the first text part, followed by one file part per log.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(
                    MultipartBody.FORM).addFormDataPart("serial_number", serialNumber);

            for (String fileName : logFileNames) {
                // Same location CameraLogActivity downloaded into: the external cache directory
                // plus the file name.
                String path = getExternalCacheDir() + "/" + fileName;
                File file = new File(path);
                // Each part uses the file name as its field name and the full path as its file
                // name.
                builder.addFormDataPart(fileName, path, RequestBody.create(OCTET_STREAM, file));
            }

            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().url(
                    "http://api.internal.example/Home/Index/uploadCameraLog").post(
                    requestBody).build();
            Call call = HttpClient.getClient().newCall(request);
            // enqueue returns at once, and FeedbackCallback handles the response on an OkHttp
            // thread.
            call.enqueue(new FeedbackCallback(this));
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        String info = etContactInfo.getText().toString();
        // Empty contact info stops the submit with a message chosen by contact way; an unknown
        // code returns without any message.
        if (TextUtils.isEmpty(info)) {
            switch (contactWay) {
                case "1":
                    showToast(getString(R.string.phone_null));
                    break;
                case "2":
                    showToast(getString(R.string.email_null));
                    break;
                case "3":
                    showToast(getString(R.string.wechat_null));
                    break;
                case "4":
                    showToast(getString(R.string.qq_null));
                    break;
                default:
                    break;
            }
            return;
        }

        // Only phone and email get a format check; for codes 3 and 4 any non-empty text passes, so
        // contact way 3 with the text abc goes on.
        switch (contactWay) {
            case "1":
                if (!AppUtils.isPhoneNumber(info)) {
                    showToast(getString(R.string.phone_invalidate));
                    return;
                }

                break;
            case "2":
                if (!AppUtils.isEmail(info)) {
                    showToast(getString(R.string.email_invalidate));
                    return;
                }

                break;
            default:
                break;
        }

        Log.i(className, "names=" + logFileNames);

        // The feedback text is checked last, so contact errors are reported first.
        String feedback = etFeedback.getText().toString();
        if (TextUtils.isEmpty(feedback)) {
            showToast(getString(R.string.feedback_null));
            return;
        }

        String serialNumber = Insta360Application.getSerialNumber();
        Log.i(className, "serialNumber=" + serialNumber);
        // The form is locked before either request is sent; the two requests are independent and
        // may finish in any order.
        setSubmitting(false);
        // Without a serial number, the feedback is sent without the serial_number field and no
        // logs are uploaded, even if names were returned.
        if (TextUtils.isEmpty(serialNumber)) {
            submitFeedback(contactWay, info, feedback, null);
        } else {
            submitFeedback(contactWay, info, feedback, serialNumber);
            // An empty list passes this check, but uploadLogs then sends nothing.
            if (logFileNames != null) {
                uploadLogs(serialNumber);
            }
        }
    }

    private void submitFeedback(String contactWay, String contactInfo, String feedback,
                                String serialNumber) {
        RequestBody requestBody;
        // Both branches build the same fields in the same order; serial_number is added only when
        // a serial number is given.
        if (serialNumber == null) {
            requestBody = new FormBody.Builder().add("app_id", "1").add("contact_way",
                    contactWay).add("contact_info", contactInfo).add("content",
                    feedback).build();
        } else {
            requestBody = new FormBody.Builder().add("app_id", "1").add("contact_way",
                    contactWay).add("contact_info", contactInfo).add("content",
                    feedback).add("serial_number", serialNumber).build();
        }

        Request request = new Request.Builder().url(
                "http://api.internal.example/Home/Index/feedback4k").post(
                requestBody).build();
        Call call = HttpClient.getClient().newCall(request);
        // The feedback response goes to FeedbackBodyCallback, separate from the log upload's
        // FeedbackCallback.
        call.enqueue(new FeedbackBodyCallback(this));
    }
}
