/*
 * Plays a list of items copied from DlnaItemStore, starting at the item named by the intent. Once
 * the surface exists, prepareMedia builds the MediaPlayer, and setSource resets it, sets the data
 * source and starts a VideoPrepareTask thread. onPrepared then starts playback. A static playTag
 * counter ties each SeekBarScheduleThread to one play run: pausing, resuming, skipping or
 * releasing bumps it, so the old thread exits. For http sources, onBufferingUpdate pauses and
 * resumes by comparing buffered with played percent, and a download button can save the current
 * item.
 */
package com.evberix.escamera.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.model.DlnaItemStore;
import com.evberix.escamera.dlna.util.TimeFormatter;
import com.evberix.escamera.dlna.network.DlnaIntentReader;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.support.DownloadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link playTag} 播放计数器，使用该计数器进行线程管理
 * {@link isHttp} 来源为http请求，则允许进行缓存
 * {@link mMediaPlayer} 播放器
 * <p/>
 * <p/>  视频播放
 */
public class VideoPlayer extends Activity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Static, so it is shared by all instances. Each SeekBarScheduleThread stores the value
     * current when it is created and quits once this differs; bumping it is how progress threads
     * are stopped.
     */
    static int playTag = 0;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * Static and replaced on each onCreate; it is passed to DownloadManager so download events
     * come back here.
     */
    private static Handler uiHandler;
    /**
     * Null until prepareMedia and again after releasePlayer; SeekBarScheduleThread also stops when
     * it sees null.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Built lazily and cached by VideoErrorDialogTask.
     */
    AlertDialog errorDialog;
    private RelativeLayout titleLayout = null;
    private RelativeLayout miniPlayLayout = null;

    VideoPlayerSeekListener seekListener;
    SeekBar seekBar;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    TextView curTimeText, totalTimeText;

    private TextView titleText;

    public ImageButton pauseButton, prevButton, nextButton;
    public Button returnButton;
    Button downloadButton;

    private DownloadManager downloadTask = null;

    Item mCurrentItem;
    /**
     * A separate list filled at onCreate, so later changes to the store's own list do not shift
     * indices here.
     */
    private List<Item> itemList;
    /**
     * Counts from the end of itemList: the item used is at size - currentIndex - 1, so with 4
     * items, index 0 is the last element.
     */
    private int currentIndex;
    /**
     * Position saved by pausePlayback for the next resume; -1 means none is saved, and resume
     * reads the live position instead.
     */
    private long savedPosition = -1;

    /**
     * The starting item's URL, read by VideoLoadTask and by initViews to choose http mode;
     * skipping changes mCurrentItem, not this.
     */
    String url;

    private boolean isBuffering; // 视频缓冲标志
    /**
     * Set by onPrepared and cleared by the first buffering resume, so one early buffering update
     * can start playback once the buffer leads.
     */
    private boolean isPrepared; // 视频准备完成标志
    /**
     * Decides the buffering UI, whether the download button shows, and whether onPrepared resets
     * the progress display.
     */
    private boolean isHttp;

    /*************************************************************************************************
     *                                   VideoPlayer 生命周期 函数，完成视频各项初始化                        *
     * ***********************************************************************************************/
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_layout_land);
        uiHandler = new VideoMessageHandler(this);
        itemList = new ArrayList<Item>();
        itemList.addAll(DlnaItemStore.getInstance().getItems());

        mCurrentItem = DlnaIntentReader.readItem(getIntent());
        // Defaults to 0 when the intent carries no index.
        currentIndex = getIntent().getIntExtra("player_index", 0);
        url = mCurrentItem.getUrl();
        App.logMessage("VideoPlayer", "url = " + url, 2);

        App.logMessage("VideoPlayer", "mItemsList.size = " + itemList.size(), 4);

        // Runs after url is set, because it reads url to decide isHttp.
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        App.logMessage("VideoPlayer", "PreviewFragment--->onDestroy", 0);
        super.onDestroy();
        // Calling this after onPause already released is harmless: the null check skips the player
        // and only playTag is bumped.
        releasePlayer();

    }

    @Override
    public void onPause() {
        App.logMessage("VideoPlayer", "PreviewFragment--->onPause", 0);
        super.onPause();
        // Leaving the foreground releases the player and stops the progress thread.
        releasePlayer();

    }


    /*************************************************************************************************
     *                                   VideoPlayer 自定义函数辅助                                   *
     * ***********************************************************************************************/

    //    构建媒体播放器对象，加载资源
    final void prepareMedia(String url) {
        // A null or empty url leaves mMediaPlayer unset and returns without starting anything.
        if (null == url || "".equals(url)) {
            App.logMessage("VideoPlayer", "流媒体url为空！", 0);
            return;
        }
        // Reuses an existing player; setSource resets it before the new data is set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // Binds output to mHolder, so this must run after initViews has fetched the holder.
        mMediaPlayer.setDisplay(mHolder);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The title is taken through the reversed index, so itemList must be non-empty and
        // currentIndex must lie in 0 to size-1.
        setSource(url, itemList.get(itemList.size() - currentIndex - 1).getTitle());
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        mMediaPlayer.setOnSeekCompleteListener(new VideoSeekCompleteListener(
                this));
        // Hardware volume keys then adjust the music stream the player uses.
        VideoPlayer.this
                .setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 防止视频播放的时候灭屏
        mMediaPlayer.setScreenOnWhilePlaying(true);
    }

    /**
     * 流式加载视频缓存
     *
     * @param path 视频源
     */

    @SuppressWarnings("deprecation")
    private void setSource(String path, String name) {
        // Non-http sources keep the download button as initViews hid it; for http, the button
        // hides once DownloadManager reports the path as downloaded.
        App.logMessage("VideoPlayer", "path = " + path, 4);
        if (isHttp && DownloadManager.isDownloaded(path)) {
            downloadButton.setVisibility(View.GONE);
        } else if (isHttp) {
            downloadButton.setVisibility(Button.VISIBLE);
        }

        if (name != null) {
            titleText.setText(name);
        }

        // 加载资源，准备播放
        seekBar.setProgress(0);
        curTimeText.setText(TimeFormatter
                .format(0));
        // reset puts the player back in its idle state, the only state in which setDataSource is
        // accepted, so switching items works on a player that has already played.
        mMediaPlayer.reset();
        // Failures are only printed; the prepare thread below still starts.
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Local sources show only the spinner; http sources also show the progress layout.
        if (isHttp) {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // 单独开启子程序，缓冲视频加载
        new Thread(
                new VideoPrepareTask(this)).start();
    }

    /**
     * Wraps a one-step move: with 3 items, 3 becomes 0 and -1 becomes 2; values already in range
     * pass through.
     */
    private int wrapIndex(int currentIndex) {
        if (currentIndex < 0)
            currentIndex = itemList.size() - 1;
        if (currentIndex >= itemList.size())
            currentIndex = 0;
        return currentIndex;
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        // Reached from onPrepared, so the player is prepared when start runs.
        App.logMessage("VideoPlayer", "startV", 0);
        progressBar.setVisibility(View.GONE);
        mMediaPlayer.start();
        App.logMessage("VideoPlayer", "startVideo playing...", 0);
        // The bump retires any earlier progress thread, and the new one takes the fresh tag,
        // counting from the current position against the full duration.
        playTag++;

        // 单独开启线程来显示进度
        new SeekBarScheduleThread(this, playTag,
                mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration()).start();
    }

    final void showErrorDialog() {
        // Posts the dialog work to the UI thread, so this can be called from any thread.
        runOnUiThread(new VideoErrorDialogTask(this));
    }

    /**
     * 释放资源
     */
    public void releasePlayer() {
        // The bump comes first, so the progress thread exits even when no player exists.
        this.playTag++;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling makes the next prepareMedia build a fresh player and tells the progress
            // thread to stop.
            mMediaPlayer = null;
        }
    }

    /**
     * 播放视频
     */
    public void resume() {
        App.logMessage("VideoPlayer", "play", 2);
        mMediaPlayer.start();
        // A new tag, so the thread started below is the only one still running.
        this.playTag++;
        progressBar.setVisibility(View.GONE);

        // Uses the position saved by pausePlayback: paused at 42000 ms, the new thread counts up
        // from 42000.
        if (savedPosition == -1) {
            savedPosition = mMediaPlayer.getCurrentPosition();
        }
        new SeekBarScheduleThread(this, playTag, savedPosition,
                mMediaPlayer.getDuration()).start();
        // Cleared so that a later resume without a pause reads the live position.
        savedPosition = -1;

        if (mMediaPlayer.isPlaying()) {
            App.logMessage("VideoPlayer",
                    "mMediaPlayer.start() >>> mMediaPlayer.isPlaying = true ", 4);
        } else {
            App.logMessage("VideoPlayer",
                    "mMediaPlayer.start() >>> mMediaPlayer.isPlaying = false ", 4);
        }
    }

    /**
     * 暂停播放视频
     */
    public void pausePlayback() {

        // The bump comes before pausing, so the progress thread exits on its next 20 ms check.
        this.playTag++;
        mMediaPlayer.pause();
        savedPosition = mMediaPlayer.getCurrentPosition();
    }

    /**
     * 播放下一个节目
     */
    public void playNext() {
        App.logMessage("VideoPlayer", "*** playNext", 4);
        progressBar.setVisibility(View.VISIBLE);
        this.playTag++;
        // With 3 items and currentIndex 2, wrapIndex gives 0 and index becomes 2, the last
        // element; each step moves toward the front of itemList.
        this.currentIndex = wrapIndex(this.currentIndex + 1);

        int index = itemList.size() - this.currentIndex - 1;

        App.logMessage("VideoPlayer", "********* mItemsList.size() = " + itemList.size(), 0);

        index = index % itemList.size();
        mCurrentItem = itemList.get(index);
        this.setSource(mCurrentItem.getUrl(), mCurrentItem.getTitle());
    }

    /**
     * 播放上一个节目
     */
    public void playPrevious() {
        // With 3 items and currentIndex 0, wrapIndex gives 2 and index becomes 0, the first
        // element; each step moves toward the end of itemList.
        this.playTag++;
        this.currentIndex = wrapIndex(this.currentIndex - 1);

        int index = itemList.size() - this.currentIndex - 1;

        App.logMessage("VideoPlayer", "********* mItemsList.size() = " + itemList.size(), 0);

        index = index % itemList.size();
        mCurrentItem = itemList.get(index);
        this.setSource(mCurrentItem.getUrl(), mCurrentItem.getTitle());
    }

    /*************************************************************************************************
     *                                   VideoPlayer 继承父类接口实现                                 *
     * ***********************************************************************************************/

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A zero duration would divide by zero below, so such updates are skipped.
        if (mp.getDuration() == 0) {
            return;
        }
        // Played share in whole percent: at 100000 of 200000 ms, curPercent is 50.
        int curPercent = mp.getCurrentPosition() * 100
                / mp.getDuration();
        // A buffer lead under 5 points before 94 percent pauses for buffering; for example, 53
        // buffered at 50 played.
        if (percent - curPercent < 5 && curPercent < 94) {
            // 暂停
            App.logMessage("Buffer", "*pause", 4);
            pausePlayback();
            this.playTag++;
            progressBar.setVisibility(View.VISIBLE);
            isBuffering = true;
        } else if (percent - curPercent > 10 && isBuffering ||
                percent - curPercent > 10 && isPrepared ||
                percent >= 99 && isBuffering) {
            // 播放
            App.logMessage("Buffer", "*play", 4);
            // Reached when the lead passes 10 points while buffering or just after prepare (for
            // example, 61 at 50), or while buffering once 99 percent is buffered.
            resume();
            isBuffering = false;
            // Clearing isPrepared lets the prepare-time trigger fire only once.
            isPrepared = false;
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id; a tap on the video shows or hides the title and control bars
     * together.
     */
    @Override
    public void onClick(View view) {
        App.logMessage("VideoPlayer", "onClick", 0);
        switch (view.getId()) {
            case R.id.surfaceView11:
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    titleLayout.setVisibility(View.GONE);
                    miniPlayLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    miniPlayLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.video_player_return:
                finish();
                break;
            case R.id.video_player_download:
                // One DownloadManager is created on first use and reused for later downloads.
                if (downloadTask == null) {
                    downloadTask = new DownloadManager(uiHandler);
                }
                Toast.makeText(VideoPlayer.this,
                        R.string.toast_video_file_is_downloading,
                        Toast.LENGTH_SHORT).show();
                downloadTask.startDownload(0,
                        mCurrentItem.getUrl());
                break;
            case R.id.btn_pause:
                // The button shows the play icon while paused and the pause icon while playing.
                if (mMediaPlayer.isPlaying()) {
                    pauseButton
                            .setBackgroundResource(R.drawable.selector_play_btn);
                    pausePlayback();
                } else {
                    pauseButton
                            .setBackgroundResource(R.drawable.selector_pause_btn);
                    resume();
                }
                break;
            case R.id.btn_playpre:
                playPrevious();
                break;
            case R.id.btn_playnext:
                playNext();
                break;

        }

    }

    /**
     * Advances to the next item and wraps at the end, so the list plays in a loop; this is also
     * reached after an error, because VideoErrorListener returns false.
     */
    public void onCompletion(MediaPlayer arg0) {
        playNext();
        App.logMessage("VideoPlayer", "媒体播放结束", 0);
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        App.logMessage("VideoPlayer", "流媒体准备结束, 预处理完成", 3);
        App.logMessage("Buffer", "onPrepared", 4);
        // Lets onBufferingUpdate resume once the buffer is far enough ahead.
        isPrepared = true;
        startPlayback();
        if (!isHttp) { // 如果不为流媒体源，更改UI显示
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // For http sources, this bump stops the progress thread that startPlayback just
            // launched and zeroes the bar; the display restarts when buffering calls resume.
            playTag++;
            seekBar.setProgress(0);
            curTimeText.setText(TimeFormatter.format(0));
        }
    }

    public void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
        App.logMessage("VideoPlayer", "onVideoSizeChanged called", 0);
        // Only logs; a zero width or height gets a separate message and nothing is resized.
        if (i == 0 || j == 0) {
            App.logMessage("VideoPlayer", "改变视频大小： video width(" + i + ") or height(" + j + ")", 0);
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        App.logMessage("VideoPlayer", "surfaceChanged called --改变", 0);
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Loading waits for the surface, since prepareMedia attaches mHolder; the work runs on a
        // VideoSourceLoader thread.
        App.logMessage("VideoPlayer", "surfaceCreated called --新建", 0);
        // 线程加载资源
        new Thread(new VideoSourceLoader(
                this)).start();
    }


    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Only logs; the player is released in onPause and onDestroy instead.
        App.logMessage("VideoPlayer", "surfaceDestroyed called --销毁 ", 0);
    }

    /*************************************************************************************************
     *                                   VideoPlayer 初始化UI控件, 更新UI                       *
     * ***********************************************************************************************/
    public void initViews() {
        // Fetches every view the playback code uses and sets the click handlers; this must run
        // after setContentView.
        miniPlayLayout = (RelativeLayout) findViewById(R.id.miniplayLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.play_layout_title);
        curTimeText = (TextView) findViewById(R.id.tv_curTime);
        totalTimeText = (TextView) findViewById(R.id.tv_totalTime);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_rl);
        seekBar = (SeekBar) findViewById(R.id.playback_seeker);
        seekListener = new VideoPlayerSeekListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        titleText = (TextView) findViewById(R.id.tv_content);

        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        prevButton = (ImageButton) findViewById(R.id.btn_playpre);
        nextButton = (ImageButton) findViewById(R.id.btn_playnext);
        pauseButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        returnButton = (Button) findViewById(R.id.video_player_return);
        returnButton.setOnClickListener(this);
        downloadButton = (Button) findViewById(R.id.video_player_download);
        downloadButton.setOnClickListener(this);

        // VIDEO SURFACEVIEW

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView11);
        mHolder = mSurfaceView.getHolder();
        // A deprecated setting that newer platform versions ignore, since they pick the buffer
        // type themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setOnClickListener(this);
        mHolder.addCallback(this);
        // Any url containing "http" counts as a stream, which covers https too; other sources lose
        // the download button and progress views.
        if (url.indexOf("http") < 0) {
            isHttp = false;
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            isHttp = true;
            downloadButton.setVisibility(Button.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }


}
