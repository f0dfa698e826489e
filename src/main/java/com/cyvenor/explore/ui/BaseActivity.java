/*
 * Shared base for the app's screens: each activity registers with AppManager in onCreate and is
 * handed back to it in onDestroy, a connection heartbeat runs between onResume and onPause, and
 * helpers show toasts and alert dialogs. When pollingEnabled is true, onResume calls startPolling
 * and onPause cancels pollSubscription. A subclass that clears the flag before onResume therefore
 * gets no heartbeat. The dialog and toast fields hold the instance last shown, so the next call
 * can replace or dismiss it.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.util.LanguageUtils;
import com.cyvenor.explore.widget.AlertStyle;
import com.cyvenor.explore.widget.AlertView;
import com.cyvenor.explore.widget.OnAlertItemListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

abstract public class BaseActivity extends RxAppCompatActivity
{
    static final String TAG = BaseActivity.class.getSimpleName();

    // <editor-fold defaultstate="collapsed" desc="vars">
    // Some timer polling is used to verify connection
    // It will be canceled on onPause, and restarted again after onResume
    protected Subscription pollSubscription;
    /**
     * One observer instance serves every heartbeat subscription started in onResume and receives
     * its results on the main thread.
     */
    private CameraDisconnectObserver pollSubscriber = new CameraDisconnectObserver(this);

    // for Dialog
    protected AlertView dialog;
    /**
     * Set to the R.string.tip text in onCreate; showBackAlert uses it as the dialog title.
     */
    protected String title;
    protected String message;
    /**
     * Written by showBackAlert and kept between calls, so an unmatched id reuses the previous
     * array.
     */
    protected String[] buttons;
    protected Toast toast;

    /**
     * Read in both onResume and onPause, so a subclass must set it before onResume to turn the
     * heartbeat off.
     */
    protected boolean pollingEnabled = true;
    // </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(BaseActivity.this);
        title = getString(R.string.tip);
    }

    protected void startPolling()
    {
        // Each 2-second tick is mapped through TakeRecordHeartTestFunc. If no result arrives
        // within 10 seconds, the timeout raises an error, the error action shuts down the camera
        // connection, and the stream ends.
        pollSubscription =
            /*
            Poll every 2 seconds.
            Call unsubscribe() in onPause() to avoid memory leaks
             */
            Observable.interval(2, TimeUnit.SECONDS)
                .flatMap(new TakeRecordHeartTestFunc(this))
                // Unsubscribe together with the activity lifecycle
                .compose(bindToLifecycle())
                // Keep only the latest item if the consumer is too slow
                .onBackpressureLatest()
                // Fail if nothing arrives within 10 seconds
                .timeout(10, TimeUnit.SECONDS)
                // Shut down the camera connection on error
                .doOnError(new ErrorHandlerAction(this))
                // Process requesting on an I/O thread
                .subscribeOn(Schedulers.io())
                // Deliver results to main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pollSubscriber);
    }

    // 弹出 返回提示弹出框
    protected void showBackAlert(Activity mActivity, String hint,int canel_Id) {
        // Id 0 gives a single back button and id 1 a back-to-home button; any other id leaves
        // buttons unchanged, which is null if it was never set.
        OnAlertItemListener listener = new ActivityFinishListener(mActivity,canel_Id);
        if (canel_Id == 0) {
            buttons = new String[]{getString(R.string.back)};
        } else if (canel_Id == 1) {
            buttons = new String[]{getString(R.string.back_home)};
        }

        // The buttons go in as destructive titles, so showSimpleDialog makes the dialog
        // non-cancelable whenever buttons is non-null.
        showSimpleDialog(title, hint, null, buttons, null, listener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (pollingEnabled)
        {
            startPolling();
        }
        // Reapplied on every resume so that the language stored in Insta360Application takes
        // effect when returning to this screen.
        LanguageUtils.setLanguage(BaseActivity.this, Insta360Application.getLanguage());
    }

    @Override
    protected void onPause()
    {
        if (pollingEnabled)
        {
            unsubscribe(pollSubscription);
        }
        super.onPause();
    }

    /*
    Safely perform subscription cancellation
     */
    protected void unsubscribe(Subscription subscription)
    {
        // Null and already-cancelled subscriptions are skipped, so repeated calls are harmless.
        if (null != subscription && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Fields are cleared before AppManager.finishActivity, which pairs with the addActivity
        // call in onCreate.
        pollSubscription = null;
        pollSubscriber = null;
        dialog = null;
        toast = null;
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    protected void showToast(String message)
    {
        // A toast still on screen is cancelled, so rapid calls show only the latest message.
        if (toast != null)
        {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showDialog(String title, String message, String cancelButtonTitle, String[] destructiveButtonTitles, String[] lastButtonTitles, OnAlertItemListener listener, boolean showLoading)
    {
        // Only a cancelable current dialog is dismissed; either way the field is then replaced by
        // the new dialog.
        if (dialog != null && dialog.isCancelable())
        {
            dialog.dismiss();
        }

        dialog = new AlertView(title, message, cancelButtonTitle, destructiveButtonTitles, lastButtonTitles, this, AlertStyle.Alert, listener);

        if (showLoading)
        {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(BaseActivity.this).inflate(R.layout.alert_loading, null);
            dialog.addContentView(layout);
        }

        // Any destructive titles make the dialog non-cancelable.
        if (destructiveButtonTitles != null)
        {
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Closes the dialog tracked by showDialog; dialogs from showSimpleDialog are never stored, so
     * this does not reach them.
     */
    protected void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void showSimpleDialog(String title, String message, String cancelButtonTitle, String[] destructiveButtonTitles, String[] lastButtonTitles, OnAlertItemListener listener)
    {
        AlertView dialog = new AlertView(title, message, cancelButtonTitle, destructiveButtonTitles, lastButtonTitles, this, AlertStyle.Alert, listener);
        if (destructiveButtonTitles != null)
        {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Log.i(TAG, "onLowMemory()");
    }
}
