/*
 * Plays a panoramic video from the "url" intent extra on a Rajawali surface through a
 * PanoramaRenderer, with play/pause, seek, screen-mode and control-mode buttons. The activity is
 * the renderer's playback listener and implements the media player prepared and completion
 * callbacks. It posts message 0 to PlaybackHandler when playback starts or runs, and message 3
 * five seconds after a control is used. Seek bar progress is treated as a percentage of the
 * renderer's duration. onPause forces single screen and stops the gyroscope.
 */
package com.cyvenor.instasdk.vr;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.instasdk.R;
import com.cyvenor.instasdk.render.panorama.PanoramaRenderer;
import com.cyvenor.instasdk.render.panorama.PlaybackListener;
import com.cyvenor.instasdk.util.TimeFormatter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer
        .OnPreparedListener, View.OnClickListener,
        PlaybackListener, DiscreteSeekBar.OnProgressChangeListener {

    private RajawaliSurfaceView surfaceView;
    PanoramaRenderer renderer;

    /**
     * PlaybackHandler is given this activity. Only messages 0 and 3 are posted to it, and 3 is
     * always delayed by 5000 ms.
     */
    private Handler handler = new PlaybackHandler(this);

    private ImageButton playButton;
    DiscreteSeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton screenButton;
    private ImageButton operateButton;

    private boolean playing = true;
    /**
     * Zeroed on prepare, replay and destroy, and set from the renderer's current position in
     * onPause.
     */
    private int position = 0;
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("TAG", "onCreate()");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The empty default sends a missing key to the same check as missing extras.
            url = extras.getString("url", "");
        }

        // Without a url, the activity finishes before any view is looked up or a renderer is
        // created.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "视频地址不能为空！", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        playButton = (ImageButton) findViewById(R.id.ib_controller);
        playButton.setOnClickListener(this);
        seekBar = (DiscreteSeekBar) findViewById(R.id.sb_progress);
        seekBar.setOnProgressChangeListener(this);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        screenButton = (ImageButton) findViewById(R.id.ib_screen);
        screenButton.setOnClickListener(this);
        operateButton = (ImageButton) findViewById(R.id.ib_operate);
        operateButton.setOnClickListener(this);
        operateButton.setTag(0);

        surfaceView = (RajawaliSurfaceView) findViewById(R.id.surfaceView);
        renderer = new PanoramaRenderer(this, url);
        renderer.setDataSource(url);
        renderer.setPlaybackListener(this);
        surfaceView.setSurfaceRenderer(renderer);
        // Playback starts at once; onPrepared later rewinds to position 0 and starts again.
        renderer.start();
        renderer.setSingleScreen(true);
        screenButton.setBackgroundResource(R.drawable.btn_screen_single);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i("onPrepared mediaPlayer:", renderer.toString());
        if (renderer != null) {
            position = 0;
            renderer.seekTo(position);
            renderer.start();
            handler.sendEmptyMessage(0);
            // The total time carries a leading slash so it reads as a suffix to the current time
            // view.
            totalTimeView.setText("/" + TimeFormatter.format(renderer.getDuration()));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ib_controller) {
            if (renderer != null) {
                if (renderer.isPlaying()) {
                    renderer.pause();
                } else {
                    renderer.start();
                }
            }
            // Each control click posts the same delayed message 3, whatever the branch.
            handler.sendEmptyMessageDelayed(3, 5000L);
        } else if (viewId == R.id.ib_screen) {
            // The screen and operate branches call the renderer without a null check and depend on
            // onCreate having passed the url check.
            renderer.setSingleScreen(!renderer.isSingleScreen());
            // Enabled here and disabled again only in the dual-screen branch, so single screen
            // always leaves the operate button usable.
            operateButton.setEnabled(true);
            if (renderer.isSingleScreen()) {
                screenButton.setBackgroundResource(R.drawable.btn_screen_single);
            } else {
                // Dual screen forces gyroscope control: touch mode off and the gyroscope running.
                renderer.setTouchMode(false);
                renderer.gyroscope.start();
                operateButton.setEnabled(false);
                operateButton.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                screenButton.setBackgroundResource(R.drawable.btn_screen_double);
            }
            handler.sendEmptyMessageDelayed(3, 5000L);
        } else if (viewId == R.id.ib_operate) {
            renderer.setTouchMode(!renderer.isTouchMode());
            if (renderer.isTouchMode()) {
                // Switching to touch stops the gyroscope only in single screen; in dual screen it
                // keeps running.
                if (renderer.isSingleScreen()) {
                    renderer.gyroscope.stop();
                }
                operateButton.setBackgroundResource(R.drawable.btn_operate_finger);
                // The tag is "0" for touch control and "1" for gyroscope control.
                operateButton.setTag("0");
            } else {
                renderer.gyroscope.start();
                operateButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                operateButton.setTag("1");
            }
            handler.sendEmptyMessageDelayed(3, 5000L);
        } else if (viewId == R.id.layout_guide) {
        } else if (viewId == R.id.iv_replay) {
            if (renderer != null) {
                // Replay rewinds the renderer, seek bar and stored position together, then resets
                // the camera to the identity orientation.
                renderer.seekTo(0);
                seekBar.setProgress(0);
                position = 0;
                renderer.start();
                if (renderer.getCameraController() != null) {
                    renderer.getCameraController().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i("TAG", "completion");
        if (renderer != null) {
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && renderer != null) {
            // Playback stays paused while the user drags; onStopTrackingTouch seeks and restarts
            // it.
            renderer.pause();
            // Progress is a percentage of the duration. With a duration of 200000 and progress 25,
            // the time shown is for 50000. Multiplying before dividing keeps short durations from
            // truncating: duration 50 at progress 50 gives 25, not 0.
            String timeText = TimeFormatter.format(renderer.getDuration() * progress / 100);
            currentTimeView.setText(timeText);
            this.seekBar.setIndicatorFormatter(timeText);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        renderer.pause();
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        Log.i("TAG", "onStopTrackingTouch()");
        if (renderer != null) {
            // Uses the same percentage mapping as onProgressChanged, so the seek lands on the time
            // last shown while dragging.
            int seekPosition = seekBar.getProgress() * renderer.getDuration() / 100;
            renderer.seekTo(seekPosition);
            renderer.start();
            handler.sendEmptyMessageDelayed(3, 5000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.onActivityDestroy();
        }
        position = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onActivityPause();
            if (renderer != null) {
                // Leaving the screen resets it to single screen and stops the gyroscope, so sensor
                // input does not continue while paused.
                renderer.setSingleScreen(true);
                renderer.gyroscope.stop();
                position = renderer.getCurrentPosition();
            }
        }
        // The play button is set back to its play image and tagged "1" after pausing.
        playButton.setBackgroundResource(R.drawable.btn_play);
        playButton.setTag("1");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the renderer, whatever the screen or control mode.
        if (renderer != null) {
            renderer.handleTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onPlaybackStateChanged() {
        // Only a change into the playing state posts message 0; pausing posts nothing.
        if (renderer != null && renderer.isPlaying()) {
            handler.sendEmptyMessage(0);
        }
    }
}
