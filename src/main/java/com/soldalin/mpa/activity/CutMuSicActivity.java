/*
 * Lets the user pick a start and end inside one local music file, preview that span, cut it into a
 * new file and upload it. initData reads the "music" extra and builds the two loading dialogs and
 * the player. The bar's listener keeps startMs, endMs and the size text current, and a 100 ms
 * timer moves the bar and stops playback at endMs. The cut button runs CutRunnable on a background
 * thread, which calls cutMusic and then, on the UI thread, uploadMusic to Qiniu.
 * UploadResultCallback calls confirmUpload, and Server_CallBack returns result 101 and closes the
 * screen, while isClickLocked blocks the buttons from the start of a cut until a cancel, failure
 * or success clears it.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.audio.AudioFile;
import com.soldalin.mpa.model.MyMusicModel;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.ui.widget.MusicProgressBar;
import com.soldalin.mpa.views.Mydialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;

public class CutMuSicActivity extends Activity implements View.OnClickListener {
    /**
     * Created anew by each startProgressTimer call and cancelled on pause, at the end of the piece
     * and in onDestroy; it stays null until playback first starts.
     */
    private Timer progressTimer;
    /**
     * Player length in ms, read once in initPlayer; it is the total given to the bar and the
     * divisor in getSelectedSize.
     */
    long duration;
    long pausePosition;

    /**
     * 将秒数换算为帧位置
     */
    public int toFrames(double seconds, int sampleRate, int channels) {
        // Adding 0.5 before the int cast rounds to the nearest frame for non-negative input. For
        // example, 1.5 s at 44100 Hz with 1152 samples per frame gives 1.5 * 44100 / 1152 = 57.
        return (int) (1.0 * seconds * sampleRate / channels + 0.5);
    }
    /**
     * 播放器
     */
    MediaPlayer mediaPlayer;
    /**
     * 播放按钮
     */
    private ImageView playButton;
    /**
     * 选择的音频开始时间
     */
    long startMs = 0;
    /**
     * 选择的音频结束时间
     */
    long endMs = 1;
    /**
     * Last player position read by ProgressTimerTask, in ms.
     */
    long playedMs = 0;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * Starts as the source track from the intent; UploadResultCallback replaces it with the
     * uploaded piece, so Server_CallBack hands the piece back to the caller.
     */
    MyMusicModel musicModel;
    /**
     * 上传进度dialog
     */
    Mydialog uploadDialog;
    /**
     * 裁剪进度dialog
     */
    Mydialog cutDialog = null;
    /**
     * 音频截取
     */
    private AudioFile audioFile;
    /**
     * 音乐路径
     */
    String musicPath = null;

    /**
     * Player position after the last finished seek, set by SeekCompleteListener.
     */
    long seekedMs = 0;
    /**
     * 是否正在播放
     */
    boolean isPlaying = false;
    private double progressRatio = -0.1;
    /**
     * True while the bar is being dragged or a seek is running; ProgressTimerTask skips its ticks
     * then so it does not overwrite the bar.
     */
    boolean isSeeking = false;
    boolean isPausedByUser = false;
    boolean isCutting = false;
    /**
     * 为 true 时界面按钮不响应点击
     */
    boolean isClickLocked = false;
    boolean isUploadFinished = false;
    /**
     * 是否取消上传
     */
    boolean isUploadCanceled = false;
    /**
     * Reset by CutRunnable before each cut and set by the cut dialog's cancel;
     * CreateExcelFileCallback returns its negation to the reader, and CutRunnable checks it before
     * uploading.
     */
    private boolean isCancelCut = false;
    /**
     * 播放器进度
     */
    MusicProgressBar progressBar;
    /**
     * 进入界面，初始的音乐总时间
     */
    long totalDuration;
    /**
     * 所选音乐片段大小
     */
    private TextView musicSizeView;
    /**
     * 音乐名称
     */
    private TextView musicNameView;
    /**
     * 规定上传大小
     */
    private TextView sizeHintView;
    /**
     * 上传按钮
     */
    private TextView cutButton;
    /**
     * 音乐文件大小
     */
    private long musicSize = 0;
    /**
     * Path of the cut file: cleared by CutRunnable before the cut and set by
     * CreateExcelFileCallback's constructor, so a null after the cut means the written file was
     * never reopened.
     */
    String url;
    /**
     * 数据格式
     */
    DecimalFormat sizeFormat = new DecimalFormat("0");
    double sizeValue = 0.0;
    /**
     * 开始结束时间
     */
    TextView startTimeView, endTimeView;
    /**
     * 播放进度
     */
    TextView playProgressView;

    /**
     * 为 true 时可直接开始播放，否则先准备播放器
     */
    boolean isPlayPending = false;


    /**
     * Both dialogs are built once here and reused for every cut and upload; their cancel listeners
     * set the matching cancel flag and clear isClickLocked so the screen responds again.
     */
    public void initData() {
        MyMusicModel music = (MyMusicModel) this.getIntent().getSerializableExtra("music");
        musicPath = music.url;
        musicSize = music.size;
        musicModel = (MyMusicModel) this.getIntent().getSerializableExtra("music");
            cutDialog = DialogUtil.createLoadingDialog(this);
            cutDialog.setLoadingText("正在裁剪音乐");
            cutDialog.setOnCancelListener(new Cut_CancelListener(this));
                setupViews(music);

                uploadDialog = DialogUtil.createLoadingDialog(this);
                uploadDialog.setLoadingText("音乐上传中:(0%)");
                uploadDialog.setCanceledOnTouchOutside(true);
                uploadDialog.setCancelable(true);
                uploadDialog.setOnCancelListener(new Upload_CancelListener(this));

    }

    /**
     * 设置界面布局
     *
     * @param model
     */
    public void setupViews(MyMusicModel model) {
        cutButton = (TextView) this.findViewById(R.id.btn_cut);
        cutButton.setOnClickListener(this);
        sizeHintView = (TextView) this.findViewById(R.id.tv_size_hint);
        musicNameView = (TextView) this.findViewById(R.id.tv_music_name);
        musicNameView.setText(model.getTitle());
        playProgressView = (TextView) this.findViewById(R.id.play_pro);
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        musicSizeView = (TextView) findViewById(R.id.tv_music_size);
        musicSizeView.setText("已选择音乐片段大小：" + model.getSize() + "M");
        //配置播放按钮
        playButton = ((ImageView) this.findViewById(R.id.btn_play));
        playButton.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        // A player left from an earlier call is released before a new one is made, so only one
        // player holds the file.
        if (mediaPlayer != null) {
            this.releasePlayer();
        }
        this.initPlayer(model);
    }

    /**
     * 裁剪上传
     *
     * @param path
     */
    public void cutMusic(String path) {
        // The cut goes under AppConfig.rootDir/pic, which is created here if missing.
        final File folder = new File(AppConfig.rootDir + "/pic");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String dir = AppConfig.rootDir + "/pic/";
        // The new name is the source's base name, an underscore, the current millis and the source
        // extension, e.g. /x/song.mp3 becomes song_<millis>.mp3; the path needs a dot after its
        // last slash for these substrings.
        String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
                + "_" + System.currentTimeMillis() + path.substring(path.lastIndexOf("."), path.length());
        int startFrame = 0;
        int numberFrames = 0;
        int sampleRate = 0;
        int channels = 0;
        try {

            // 加载音乐
            File ff = new File(path);
            // The source is loaded only to read its sample rate and samples per frame for the frame
            // maths below.
            audioFile = AudioFile.load(ff.getAbsolutePath(), null);
            sampleRate = audioFile.getSampleRate();
            channels = audioFile.getSamplesPerFrame();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // startMs and endMs become seconds and then frame indexes; e.g. 30000 to 60000 ms at 44100
        // Hz with 1152 samples per frame gives frames 1148 and 2297, so 1149 frames are written.
        // Exceptions other than IOException are dropped, and CutRunnable judges success from the
        // written file alone.
        try {
            double startTime = startMs / 1000.0;
            double endTime = endMs / 1000.0;
            startFrame = toFrames(startTime, sampleRate,
                    channels);
            numberFrames = toFrames(endTime,
                    sampleRate, channels);
            audioFile.writeFile(new File(dir, filename),
                    startFrame, numberFrames - startFrame);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
        }
        // Creating the callback sets activity.url; reopening the written file then reports
        // progress to the cut dialog and lets a cancel stop the reading.
        CreateExcelFileCallback callback = new CreateExcelFileCallback(this,
                dir, filename);
        try {
            AudioFile.load(dir + filename, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 向服务器确认上传
     *
     * @param url
     * @param name
     */
    public void confirmUpload(String url, String name) {
        // url and name are escaped with Uri.encode and the session token is appended as it is; the
        // request goes through HttpUtil, with Server_CallBack handling the reply.
        String token = UserSession.getToken();
        String builder = AppConfig.baseUrl +
                "/Index/Index/createUserMusic?token=" + token +
                "&url=" + Uri.encode(url) +
                "&name=" + Uri.encode(name);

        HttpUtil.request(this, builder, null, new Server_CallBack(this, url, name), null);
    }

    /**
     * 设置播放器拖动完成监听
     */
    public void initSeekListener() {
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
    }

    /**
     * 初始化播放器
     */
    public void initPlayer(MyMusicModel model) {
        // MediaPlayer.create returns null when the file cannot be opened; the screen then closes
        // and none of the later setup runs.
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(model.url)));
        if (mediaPlayer == null) {
            Toast.makeText(this, "音乐文件异常：" + model.getTitle(), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        //音乐文件异常监听
        mediaPlayer.setOnErrorListener(new MusicErrorListener(this, model));

        mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
        isPlayPending = true;
        try {

            // Any exception from this call is dropped; isPlayPending was set just before it, so
            // playMusic calls start directly.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {

        }
        //播放完成
        mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));

        // 初始播放时间（默认有播放时间值）
        duration = mediaPlayer.getDuration();
        // duration, totalDuration and endMs all start at the full length, so the first selection
        // is the whole track.
        totalDuration = mediaPlayer.getDuration();
        endMs = mediaPlayer.getDuration();
        //为播放器添加播放完成监听
        setCompletionListener();
        // 总共播放的时间
        endTimeView.setText(String.valueOf(MusicProgressBar.formatTime(duration)));

        progressBar = (MusicProgressBar) this.findViewById(R.id.pro_bar);
        progressBar.setTotalTime(duration);
        //拖动监听
        initSeekListener();
        //时间进度监听
        progressBar.setTimeProgressListener(new TimeProgressChangeListener(this));
    }
    /**
     * 启用定时器计算进度
     */
    public void startProgressTimer() {
        progressTimer = new Timer();
        ProgressTimerTask progressTask = new ProgressTimerTask(this);
        // Ticks start at once and repeat every 100 ms on the timer's own thread; ProgressTimerTask
        // posts its work to the UI thread.
        progressTimer.schedule(progressTask, 0, 100); // 查询频率,100毫秒
    }


    /**
     * 上传七牛云
     *
     * @param model
     */
    public void uploadMusic(MyMusicModel model) {
        // The remote key is music/, the title, an underscore, the millis and the extension, e.g.
        // music/song_<millis>.mp3, so repeated uploads of one title get distinct keys.
        // isUploadCanceled is reset before put because UploadCancelCheck reads it throughout the
        // transfer.
        File file = new File(model.url);
        String filename = "music/" + model.title + "_" +
                System.currentTimeMillis() + model.url.substring(model.url.lastIndexOf("."), model.url.length());
        // 上传文件
        isUploadCanceled = false;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, filename,
                "photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=",
                new UploadResultCallback(this, model, file),
                new UploadOptions(null, null, false,
                        new UploadProgressListener(this),
                        new UploadCancelCheck(this)));
    }

    /**
     * 播放器开始播放
     */
    public void playMusic() {
            // When isPlayPending is false, only preparation is requested and nothing plays;
            // MusicPreparedListener then sets the flag, so the next press plays. Otherwise start
            // resumes from the current position, which stopAtEnd and the timer rewind to startMs.
            if (!isPlayPending) {
                try {
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                }
            } else {
                mediaPlayer.start();
                isPlaying = true;
                startProgressTimer();
                progressBar.setIsPlaying(isPlaying);
                playButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_music_play));
                isPausedByUser = false;
            }
    }
    /**
     * 播放器暂停播放
     */
    public void pauseMusic() {
        playProgressView.setText("试听");
        playButton.setImageDrawable(getResources().getDrawable(
                R.drawable.icon_music_pause));
        // The position is kept before pausing, and the timer is cancelled so no tick runs while
        // paused; the next play creates a new timer.
        pausePosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        isPlaying = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressBar.setIsPlaying(isPlaying);
    }

    /**
     * 销毁播放器
     */
    public void releasePlayer()
    {
        //销毁播放器
        try {
            // Any exception from stop or release is dropped.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                //释放播放器
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 滑动后刷新界面大小显示
     */
    @SuppressLint("NewApi")
    public void refreshSize() {
        // The limit is 3 in the units formatSize returns: above it, the cut button gets the
        // not-upload background and a red hint, otherwise the upload background and a green hint.
        // The string must parse as a Double.
        String str = getSelectedSize();
        // 音乐大于3M，提示
        if (Double.valueOf(str) > 3) {
            cutButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_not_upload_shape));
            sizeHintView.setText("（超过范围大小）");
            sizeHintView.setTextColor(getResources().getColor(R.color.color_FF0000));
            musicSizeView.setText("已选择音乐片段大小：" + str + "M");
        } else {
            cutButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_upload_music));
            sizeHintView.setText("（允许范围大小）");
            sizeHintView.setTextColor(getResources().getColor(R.color.color_1EBC21));
            musicSizeView.setText("已选择音乐片段大小：" + str + "M");
        }
        // The 试听 label is restored only when the bar's static isPlaying flag says nothing is
        // playing.
        if (!MusicProgressBar.isPlaying) {
            playProgressView.setText("试听");
        }
    }
    /**
     * 设置播放完成监听
     */
    public void setCompletionListener() {
        // Called after MusicCompletionListener is set in initPlayer, this replaces it because a
        // MediaPlayer keeps a single completion listener; both call stopAtEnd.
        mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));
    }

    /**
     * 返回所选择的音乐大小
     */
    public String getSelectedSize() {
        // Scales the whole file size by the chosen share of the length; e.g. size 6000000 with
        // 30000 of 120000 ms gives 1500000 before formatting. The multiplication comes before the
        // long division, so the share is not truncated early.
        return MusicProgressBar.formatSize(musicSize * (endMs - startMs) / duration);
    }

    @Override
    public void onClick(View v) {
        // While isClickLocked is set, every button, back included, is ignored.
        if (!isClickLocked)
            switch (v.getId()) {
                case R.id.btn_play:
                    progressBar.setIsFirst(false);
                    if (isPlaying) {
                        pauseMusic();
                    } else {
                        playMusic();
                    }
                    break;
                case R.id.btn_cut:
                    // The same limit of 3 as in refreshSize blocks the cut; otherwise the cut runs
                    // on a new thread so reading and writing audio stays off the UI thread.
                    if (Double.valueOf(getSelectedSize()) > 3) {
                        Toast.makeText(this, "当前音乐大于3M，请重新裁剪后继续上传", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        cutDialog.show();
                        cutDialog.setCancelable(true);
                        cutDialog.setLoadingText("正在裁剪音乐");
                        Thread thread = new Thread(new CutRunnable(this));
                        thread.start();

                    }
                    break;
                case R.id.iv_back:
                        this.finish();

                default:
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, which finds its views.
        setContentView(R.layout.activity_cut_music);
        initData();

    }

    @Override
    protected void onDestroy() {
        try {
            // The player is released whenever it exists. The catch also absorbs a timer that
            // has not yet been created, since the timer only exists after playback has started.
            if (mediaPlayer != null) {
                this.releasePlayer();
                progressTimer.cancel();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    static class Cut_CancelListener implements android.content.DialogInterface.OnCancelListener {
        private final CutMuSicActivity activity;

        Cut_CancelListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            // Marks the cut as cancelled; CreateExcelFileCallback then returns false, and
            // CutRunnable skips both the upload and the failure toast.
            activity.isCancelCut = true;
            activity.isClickLocked = false;
        }
    }

    static class Upload_CancelListener implements android.content.DialogInterface.OnCancelListener {
        private final CutMuSicActivity activity;

        Upload_CancelListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            // UploadCancelCheck passes this to the running upload; UploadResultCallback then shows
            // no failure toast.
            activity.isUploadCanceled = true;
            activity.isClickLocked = false;
        }
    }

    /** Reading the written piece: its path becomes the screen's url; progress shows in the dialog. */
    static class CreateExcelFileCallback implements com.soldalin.mpa.utils.soundFile.CheapSoundFile.ProgressListener {
        private final CutMuSicActivity activity;

        CreateExcelFileCallback(CutMuSicActivity activity, String dir, String filename) {
            this.activity = activity;
            // Setting url here means it is set even if opening the file afterwards fails;
            // CutRunnable then checks the file itself.
            activity.url = dir + filename;
        }

        @Override
        public boolean reportProgress(final double fractionComplete) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fractionComplete of 0.42 shows 42%; the update is posted because the
                    // reader calls this on the cut thread.
                    activity.cutDialog.setLoadingText("正在裁剪音乐(" + (int) (fractionComplete * 100) + "%)");
                }
            });
            return !activity.isCancelCut;
        }
    }

    /** Cuts the chosen piece into a new file, then uploads it. */
    static class CutRunnable implements Runnable {
        private final CutMuSicActivity activity;

        CutRunnable(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Flags are reset before cutting so a cancel or url left from an earlier attempt does
            // not leak into this one.
            activity.isCancelCut = false;
            activity.isClickLocked = true;
            activity.url = null;
            activity.cutMusic(activity.musicPath);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.cutDialog.dismiss();
                    File cut = activity.url == null ? null : new File(activity.url);
                    // A cancel, a missing url, or a missing or empty file all count as failure and
                    // unlock the screen; only a failure that was not a cancel gets a toast.
                    if (activity.isCancelCut || cut == null || !cut.exists() || cut.length() == 0) {
                        activity.isClickLocked = false;
                        if (!activity.isCancelCut) {
                            Toast.makeText(activity, "音乐裁剪失败", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // The piece keeps the source's title, singer and album, takes the cut file's
                    // path and byte length, and gets the selected span in ms as its duration, e.g.
                    // 30000 to 60000 gives 30000.
                    MyMusicModel piece = new MyMusicModel();
                    piece.title = activity.musicModel.title;
                    piece.singer = activity.musicModel.singer;
                    piece.album = activity.musicModel.album;
                    piece.url = cut.getAbsolutePath();
                    piece.size = cut.length();
                    piece.duration = (int) (activity.endMs - activity.startMs);
                    piece.isCut = true;
                    activity.uploadDialog.setLoadingText("音乐上传中:(0%)");
                    activity.uploadDialog.show();
                    activity.uploadMusic(piece);
                }
            });
        }
    }

    /** The server took the uploaded piece (createUserMusic): it goes back to the music list. */
    static class Server_CallBack implements com.android.volley.Response.Listener<String> {
        private final CutMuSicActivity activity;
        private final String url;
        private final String name;

        Server_CallBack(CutMuSicActivity activity, String url, String name) {
            this.activity = activity;
            this.url = url;
            this.name = name;
        }

        @Override
        public void onResponse(String response) {
            // Result code 101 carries the piece, its remote address and its name back to the
            // caller.
            activity.uploadDialog.dismiss();
            activity.isClickLocked = false;
            activity.isUploadFinished = true;
            Toast.makeText(activity, "音乐上传成功!", Toast.LENGTH_SHORT).show();
            android.content.Intent data = new android.content.Intent();
            data.putExtra("music", activity.musicModel);
            data.putExtra("url", url);
            data.putExtra("name", name);
            activity.setResult(101, data);
            activity.finish();
        }
    }

    /** The Qiniu upload ended: on success the server is told of the piece. */
    static class UploadResultCallback implements com.qiniu.android.storage.UpCompletionHandler {
        private final CutMuSicActivity activity;
        private final MyMusicModel model;
        private final File file;

        UploadResultCallback(CutMuSicActivity activity, MyMusicModel model, File file) {
            this.activity = activity;
            this.model = model;
            this.file = file;
        }

        @Override
        public void complete(String key, com.qiniu.android.http.ResponseInfo info, org.json.JSONObject response) {
            // Only a successful, uncancelled upload goes on to the server; a cancelled upload ends
            // quietly, and any other failure shows a toast.
            if (info != null && info.isOK() && !activity.isUploadCanceled) {
                activity.musicModel = model;
                // The piece replaces musicModel so Server_CallBack returns it; the Qiniu key is
                // appended to a fixed address prefix.
                activity.confirmUpload("http://img-cdn.example/" + key, model.title);
            } else {
                activity.uploadDialog.dismiss();
                activity.isClickLocked = false;
                if (!activity.isUploadCanceled) {
                    Toast.makeText(activity, "音乐上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    static class UploadProgressListener implements com.qiniu.android.storage.UpProgressHandler {
        private final CutMuSicActivity activity;

        UploadProgressListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void progress(String key, final double percent) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A percent of 0.5 shows 50%; the change is posted so the dialog is touched
                    // only on the UI thread.
                    activity.uploadDialog.setLoadingText("音乐上传中:(" + (int) (percent * 100) + "%)");
                }
            });
        }
    }

    static class UploadCancelCheck implements com.qiniu.android.storage.UpCancellationSignal {
        private final CutMuSicActivity activity;

        UploadCancelCheck(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isCancelled() {
            // Read by the upload library during the transfer; true stops it.
            return activity.isUploadCanceled;
        }
    }

    static class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        private final CutMuSicActivity activity;

        SeekCompleteListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Clearing isSeeking lets ProgressTimerTask update the bar again.
            activity.isSeeking = false;
            activity.seekedMs = mp.getCurrentPosition();
        }
    }

    /** A file the player cannot read: said, and the screen closes. */
    static class MusicErrorListener implements MediaPlayer.OnErrorListener {
        private final CutMuSicActivity activity;
        private final MyMusicModel model;

        MusicErrorListener(CutMuSicActivity activity, MyMusicModel model) {
            this.activity = activity;
            this.model = model;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(activity, "音乐文件异常：" + model.getTitle(), Toast.LENGTH_SHORT).show();
            activity.finish();
            // Returning true marks the error as handled, so the player does not also call the
            // completion listener.
            return true;
        }
    }

    /** The player is ready: the next play starts at once. */
    static class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
        private final CutMuSicActivity activity;

        MusicPreparedListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            activity.isPlayPending = true;
        }
    }

    /** Playing stopped at the end: back to the start of the chosen piece. */
    static class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
        private final CutMuSicActivity activity;

        MusicCompletionListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            activity.stopAtEnd();
        }
    }

    static class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
        private final CutMuSicActivity activity;

        PlayCompletionListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            activity.stopAtEnd();
        }
    }

    /**
     * Cancels the timer and resets the play button and label, then seeks back to startMs so the
     * next play starts at the beginning of the chosen piece.
     */
    void stopAtEnd() {
        isPlaying = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressBar.setIsPlaying(false);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause));
        playProgressView.setText("试听");
        mediaPlayer.seekTo((int) startMs);
    }

    /** The chosen start and end moved: times, size and playing position follow. */
    static class TimeProgressChangeListener implements MusicProgressBar.TimeProgressListener {
        private final CutMuSicActivity activity;

        TimeProgressChangeListener(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSeekStateChanged(boolean seekState) {
            // True while the handles are dragged; ProgressTimerTask skips its ticks until this or
            // SeekCompleteListener clears it.
            activity.isSeeking = seekState;
        }

        @Override
        public void onTouchStateChanged(boolean touchState) {
        }

        @Override
        public void onSeekFinished(long startTime, long endTime, long playbackTime, boolean isPlaying) {
            update(startTime, endTime);
            // After a drag, the player jumps to the bar's playback time; SeekCompleteListener
            // clears isSeeking once the seek lands.
            activity.mediaPlayer.seekTo((int) playbackTime);
        }

        @Override
        public void onProgressUpdated(long startTime, long endTime, long playbackTime) {
            update(startTime, endTime);
        }

        /**
         * The bounds are stored first because refreshSize reads startMs and endMs through
         * getSelectedSize.
         */
        private void update(long startTime, long endTime) {
            activity.startMs = startTime;
            activity.endMs = endTime;
            activity.startTimeView.setText(MusicProgressBar.formatTime(startTime));
            activity.endTimeView.setText(MusicProgressBar.formatTime(endTime));
            activity.refreshSize();
        }
    }

    /** Every 100 ms while playing: the bar follows, and playing stops at the piece's end. */
    static class ProgressTimerTask extends java.util.TimerTask {
        private final CutMuSicActivity activity;

        ProgressTimerTask(CutMuSicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ticks already queued after a pause, or during a drag, return here without
                    // touching the bar.
                    if (!activity.isPlaying || activity.isSeeking) {
                        return;
                    }
                    long position = activity.mediaPlayer.getCurrentPosition();
                    activity.playedMs = position;
                    activity.progressBar.setProgress(position);
                    activity.playProgressView.setText(MusicProgressBar.formatTime(position));
                    // Reaching endMs pauses and rewinds to startMs; e.g. with endMs 60000, a tick
                    // reading 60050 stops there, so playback can run past the end by up to about
                    // one 100 ms tick.
                    if (position >= activity.endMs) {
                        activity.pauseMusic();
                        activity.progressTimer.cancel();
                        activity.mediaPlayer.seekTo((int) activity.startMs);
                    }
                }
            });
        }
    }
}
