/*
 * Uploads a local image, GIF, WebP or video to cloud storage and reports progress as an RxJava
 * Observable of UploadProgressEvent. upload and uploadFile pick a file extension and call
 * uploadInternal. That method either emits the event at once for media that needs no upload, or
 * builds a dated, randomised object name, checks the network and optionally compresses the file.
 * It then hands off to Alibaba Cloud OSS when the token carries aliyun credentials, or to Qiniu
 * otherwise. Both backends push progress events and a final event holding the resulting URL into
 * the same subscriber. The static ossTask lets cancelUpload and the Rx hooks stop an OSS upload,
 * while UploadFlag lets Qiniu poll for cancellation.
 */
package com.soldalin.mpa.repository;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.QinNiuToken;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class MediaUploader {
    /**
     * Created on the first Qiniu upload and reused afterwards, so the Configuration built in later
     * calls is not applied.
     */
    private static UploadManager qiniuManager;
    /**
     * Handle of the most recent OSS upload. It is static so cancelUpload can reach it, and it is
     * cleared before each upload and on completion.
     */
    private static OSSAsyncTask ossTask;

    /**
     * Builds an OSS client from the temporary STS credentials in the token and starts an
     * asynchronous put of file under prefix/fileName. Progress, the final URL and errors all go to
     * subscriber.
     */
    private static void uploadToAliyun(QinNiuToken result, UploadProgressEvent event, Subscriber<? super Object> subscriber, StringBuilder fileName, File file) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(result.aliyunToken.accessKeyId, result.aliyunToken.accessKeySecret, result.aliyunToken.securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSS oss = new OSSClient(AppContext.getInstance().getContext(), result.endpoint, credentialProvider, conf);
        // The key also forms the reported URL: prefix "p" and name "a.jpg" give key "p/a.jpg" and
        // URL domain + "/p/a.jpg".
        String objectKey = result.prefix + "/" + fileName.toString();

        PutObjectRequest put = new PutObjectRequest(result.bucket, objectKey, file.getAbsolutePath());
        // Held in a one-element array so the progress lambda can update it.
        final long[] lastNotifyTime = {System.currentTimeMillis()};
        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> {
            // Truncated to a whole percent: 512 of 1024 bytes gives 50.
            int percent = (int) ((Double.valueOf(currentSize) / Double.valueOf(totalSize)) * 100);
            Logger.debug("aliyunLog percent:" + percent + ", file:" + file.getName());
            long currentTime = System.currentTimeMillis();
            if(subscriber == null || subscriber.isUnsubscribed()){
                return;
            }

            // Progress is forwarded at most once per 150 ms, except that 100 percent is always
            // forwarded so the last step is not dropped.
            boolean needNotify = false;
            // 限制通知频率
            if (percent == 100){//最后一个
                needNotify = true;
            }else if (currentTime - lastNotifyTime[0] >= 150){
                needNotify = true;
            }
            if (!needNotify){
                return;
            }
            event.needShowProgress = true;
            // The event carries a 0..1 fraction, so 50 percent becomes 0.5.
            event.percent = percent / 100.0F;
            subscriber.onNext(event);
            lastNotifyTime[0] = currentTime;
        });

        try {
            // If reading the file for its MD5 fails, the request goes out without this metadata
            // instead of being aborted.
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("application/octet-stream");
            // The Base64 Content-MD5 lets OSS reject a body that arrives altered.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(file.getAbsolutePath()));
            put.setMetadata(metadata);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ossTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                Logger.debug("PutObject aliyunLog UploadSuccess");
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                event.needShowProgress = false;
                // The success event turns off the progress display and carries the URL. onNext
                // comes before onCompleted so consumers see the URL first.
                event.uploadUrl = result.domain + "/" + objectKey;
                Logger.debug("aliyunLog url:" + event.uploadUrl);
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(event);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // Local failures such as lost connectivity map to a generic network error with
                    // code -9999.
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        subscriber.onError(new ApiException(-9999, AppContext.getStringById(R.string.network_error)));
                    }

                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("ErrorCode " + serviceException.getErrorCode());
                    Logger.error("RequestId " + serviceException.getRequestId());
                    Logger.error("HostId " + serviceException.getHostId());
                    Logger.error("RawMessage " + serviceException.getRawMessage());
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        String errorReason=AppContext.getStringById(R.string.net_fail);
                        String reason="statusCode:"+
                                serviceException.getStatusCode()+" errorCode:"+serviceException.getErrorCode()
                                +", msg:"+serviceException.getMessage();
                        // Server-side errors are logged in detail and surfaced with the HTTP
                        // status appended: a 403 yields the net_fail text followed by "(403)".
                        errorReason+="("+serviceException.getStatusCode()+")";
                        subscriber.onError(new ApiException(-9999, errorReason));
                    }
                }
            }
        });
    }

    /**
     * Cancels the OSS task only while it is still running, then always drops the reference. Qiniu
     * uploads are stopped through UploadFlag instead.
     */
    public static void cancelUpload() {
        if (ossTask != null && !ossTask.isCanceled() && !ossTask.isCompleted()) {
            ossTask.cancel();
        }
        ossTask = null;
    }

    /**
     * Reads only the image header (inJustDecodeBounds) to fill width and height without loading
     * pixels. It is skipped for .mp4 and for missing files, leaving the event's sizes unchanged.
     */
    private static void fillDimensions(String postfix, UploadProgressEvent event, File file) {
        if (!".mp4".equals(postfix) && file != null && file.exists() && file.isFile()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            event.width = opts.outWidth;
            event.height = opts.outHeight;
        }
    }

    private static void uploadToQiniu(QinNiuToken qiNiuToken, final UploadProgressEvent event, UploadFlag uploadFlag, final Subscriber<? super Object> subscriber, StringBuilder fileName, File compressFile) {
        // Starts at -100 so the first progress report always differs and is sent; later repeats of
        // the same percent are dropped.
        final double[] lastPercent = new double[]{-100};
        Configuration config = new Configuration.Builder().connectTimeout(10).responseTimeout(30).build();
        if (qiniuManager == null) {
            qiniuManager = new UploadManager(config);
        }
        // The completion handler sends a URL built from the token's domain and the key Qiniu
        // returns, or a net_fail error. It returns quietly if the subscriber is gone.
        qiniuManager.put(compressFile, fileName.toString(), qiNiuToken.token, (key, info, response) -> {
            if (info.isOK()) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                event.needShowProgress = false;
                event.uploadUrl = qiNiuToken.domain + "/" + key;
                Logger.debug("qiniu upload image success :" + event.uploadUrl);
                subscriber.onNext(event);
                subscriber.onCompleted();
            } else {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                String error = AppContext.getStringById(R.string.net_fail)+"。";
                subscriber.onError(new ApiException(-9999, error));
            }
        }, new UploadOptions(null, null, false, (key, percent) -> {
            Logger.debug("qiniu upload image percent:" + percent);
            if (subscriber == null || subscriber.isUnsubscribed() || lastPercent[0] == percent) {
                return;
            }
            event.needShowProgress = true;
            event.percent = (float) percent;
            event.uploadUrl = null;
            subscriber.onNext(event);
            lastPercent[0] = percent;
        }, () -> uploadFlag.cancelled));
    }

    /**
     * Anything in the "video" folder is treated as .mp4 whatever its content. Otherwise GIF and
     * WebP are detected from the path, and everything else becomes .jpg.
     */
    public static Observable<UploadProgressEvent> upload(QinNiuToken qiniuToken, boolean needCompress, String uploadImagePath, String uploadMediaPath, String folderName, UploadProgressEvent event) {
        String postfix;
        if ("video".equals(folderName)) {
            postfix = ".mp4";
        } else if (ChannelUtils.isGif(uploadMediaPath)) {
            postfix = ".gif";
        } else if (ChannelUtils.isWebp(uploadMediaPath)) {
            postfix = ".webp";
        } else {
            postfix = ".jpg";
        }
        return uploadInternal(qiniuToken, needCompress, uploadImagePath, uploadMediaPath, folderName, postfix, event);
    }

    /**
     * currentSize grows by one on every call, so a caller reusing one event across a batch gets a
     * running file count.
     */
    private static Observable<UploadProgressEvent> uploadInternal(QinNiuToken qinNiuToken, boolean needCompress, String uploadImagePath, String uploadMediaPath, String folderName, String postfix, UploadProgressEvent event) {
        UploadFlag uploadFlag = new UploadFlag();
        event.currentSize += 1;
        // Nothing is uploaded when the media path is empty, already starts with "http", or an
        // uploaded image path is supplied. The event is emitted once, carrying the image path if
        // present and otherwise the media path.
        if (TextUtils.isEmpty(uploadMediaPath) || uploadMediaPath.startsWith("http") || !TextUtils.isEmpty(uploadImagePath)) {
            event.uploadUrl = TextUtils.isEmpty(uploadImagePath) ? uploadMediaPath : uploadImagePath;
            event.needShowProgress = false;
            fillDimensions(postfix, event, uploadMediaPath == null ? null : new File(uploadMediaPath));
            return Observable.just(event);
        }

        // The body of create runs once per subscription, so naming, the network check and
        // compression happen only when someone subscribes.
        return Observable.create(subscriber -> {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            String uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().uid : null;
            StringBuilder fileNameBuilder = new StringBuilder(folderName);

            // The name layout is folder/yyyyMM/android-[uid-]NNNN-moli33-<millis>[device
            // info]<ext>, where NNNN is a random 1000..9999. One is added to the month because
            // Calendar months start at 0, and the month is zero-padded.
            fileNameBuilder.append(String.format("/%d%02d/", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1));
            fileNameBuilder.append("android-");
            if (!TextUtils.isEmpty(uid)) {
                fileNameBuilder.append(uid);
                fileNameBuilder.append("-");
            }

            String channelName = "";
            // Only video names carry the channel, app version, OS release, manufacturer-model and
            // hardware, separated by ~. Spaces become underscores so the key contains none.
            if (".mp4".equals(postfix)) {
                channelName = "~" + ChannelUtils.getChannel() +//渠道
                        "~" + ChannelUtils.getVersionName() + //版本
                        "~" + android.os.Build.VERSION.RELEASE + //系统版本
                        "~" + android.os.Build.MANUFACTURER + "-" + //制造厂商
                        android.os.Build.MODEL + "~" + //机型型号
                        android.os.Build.HARDWARE;//硬件厂商
                channelName = channelName.replaceAll(" ", "_");
            }
            fileNameBuilder.append(new Random().nextInt(9000) + 1000);
            fileNameBuilder.append("-moli33-");
            fileNameBuilder.append(System.currentTimeMillis());
            fileNameBuilder.append(channelName);
            fileNameBuilder.append(postfix);

            if (!NetworkUtils.isNetworkAvailable()) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onError(new ApiException(-9999, AppContext.getStringById(R.string.network_error)));
                return;
            }
            // Compression is requested only for still images when needCompress is set; .mp4 and
            // .gif files pass through untouched.
            File compressFile = BitmapUtils.compressImageIfNeeded(uploadMediaPath, FileUtils.CacheDir.IMAGE_CACHE, !(".mp4".equals(postfix) || ".gif".equals(postfix)) && needCompress);

            // A null or missing result is reported as an upload error ending in ~, which keeps it
            // distinct from the network error.
            if (compressFile == null || !compressFile.exists()) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onError(new ApiException(-9999, AppContext.getStringById(R.string.upload_error_message) + "~"));
                return;
            }
            Logger.debug("qiniu upload image file name " + fileNameBuilder.toString() + ", length: " + compressFile.length());
            fillDimensions(postfix, event, compressFile);

            // Cleared so cancelUpload cannot cancel an OSS task left over from an earlier upload.
            ossTask = null; //每次上传之前设置为空
            // The token decides the backend: aliyun credentials present means OSS, otherwise
            // Qiniu.
            if (qinNiuToken.aliyunToken != null) { //上传到阿里云
                uploadToAliyun(qinNiuToken, event, subscriber, fileNameBuilder, compressFile);
            } else {
                uploadToQiniu(qinNiuToken, event, uploadFlag, subscriber, fileNameBuilder, compressFile);
            }
        }).flatMap(uploadResult -> {
            // Progress events are wrapped in throttleLast(100 ms), while final events
            // (needShowProgress false) pass straight through.
            if (((UploadProgressEvent) uploadResult).needShowProgress)
                return Observable.just((UploadProgressEvent) uploadResult).throttleLast(100, TimeUnit.MILLISECONDS);
            else
                return Observable.just((UploadProgressEvent) uploadResult);
        }).doOnCompleted(() -> ossTask = null).doOnUnsubscribe(MediaUploader::cancelUpload).doOnError(throwable -> {
            // On completion the OSS handle is cleared, and unsubscribing cancels the OSS task. An
            // error cancels OSS and also raises uploadFlag so a Qiniu upload stops too.
            cancelUpload();
            if (uploadFlag != null) {
                uploadFlag.cancelled = true;
            }
        });
    }


    //上传文件
    public static Observable<UploadProgressEvent> uploadFile(QinNiuToken qinNiuToken,
                                                               String uploadMediaPath,
                                                               String folderName,
                                                               UploadProgressEvent event) {
        // The extension is everything from the last dot, so "/sd/clip.mp4" gives ".mp4". A path
        // with no dot makes substring throw StringIndexOutOfBoundsException.
        String postfix = uploadMediaPath.substring(uploadMediaPath.lastIndexOf("."), uploadMediaPath.length());
        // No image path and no compression are passed, so only an empty path or one starting with
        // "http" skips the real upload.
        return uploadInternal(qinNiuToken, false, null, uploadMediaPath, folderName, postfix, event);
    }

    /**
     * Cancel flag for one upload, shared by the Qiniu cancellation signal and the error handler.
     */
    private static class UploadFlag {
        private boolean cancelled = false;
    }
}
