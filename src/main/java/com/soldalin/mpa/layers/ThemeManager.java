/*
 * Holds process-wide theme state: the cached template list, the current theme and the hasAllThemes
 * flag. loadTemplatesFor fetches templates or reuses the cache, passes each one through
 * prepareTemplate, and ends with SaveThemeFunc. loadTheme picks a theme, downloads and unpacks its
 * data, then fills its clip data from a URL or a local JSON file. loadFont and downloadMusic fetch
 * single assets and reuse files already on disk. Only singleton creation is locked; the other
 * fields are plain, and the Rx chains move between the io scheduler and the Android main thread.
 */
package com.soldalin.mpa.layers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx.adapter.ObservableBody;

import com.google.gson.stream.JsonReader;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.JsonRule;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.ToolListData;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.params.ErrorHandlers;
import com.soldalin.mpa.params.convert.TypedJsonConverter;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.util.DownloadHelper;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.ThemeLoader;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.ui.module.video.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主题管理类
 */

public class ThemeManager {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile ThemeManager instance;

  /**
   * Chosen theme. prepareTemplate and chooseSupportedTheme set it; clear() resets it to null.
   */
  private VideoTheme currentTheme;
  /**
   * Cached template list. When it is non-empty, applyCachedTemplates serves it in place of a
   * network response.
   */
  private List<VideoTemplate> templates;
  /**
   * Taken from the last response that passed through handleResponse. It keeps its old value when
   * the cache is served.
   */
  private boolean hasAllThemes;

  private ThemeManager() {
  }

  public static ThemeManager getInstance() {
    // The first check avoids locking once the instance exists. The second check, made inside the
    // lock, stops two threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (ThemeManager.class) {
        if (instance == null) {
          instance = new ThemeManager();
        }
      }
    }
    return instance;
  }

  private Response handleResponse(Response response) {
    // The flag is false when the response or its data is null. The data is cast to ToolListData,
    // so any other payload type throws ClassCastException.
    hasAllThemes = response != null && response.data != null && ((ToolListData) response.data).hasAllThemes;
    boolean needClearCache = response != null && response.data != null
        && ((ToolListData) response.data).needClearCache;
    // The response is rebuilt with its data cast to ListData, the type the flattening step in
    // loadTemplatesFor casts to.
    return new Response(response.code, response.msg, (ListData) response.data);
  }

  private List<VideoTemplate> chooseSupportedTheme(List<VideoTemplate> templates) {
    // A theme already chosen is kept. Otherwise the first template's default theme is used, so the
    // list must not be empty.
    this.currentTheme = currentTheme == null ? templates.get(0).getDefVideoTheme() : currentTheme;
    // If the version of that theme is not supported, the default theme of the first supported
    // template replaces it. If no template is supported, the unsupported theme stays selected.
    if (!currentTheme.isSupportVersion()) {
      for (VideoTemplate template : templates) {
        if (template.isSupportVersion()) {
          currentTheme = template.getDefVideoTheme();
          break;
        }
      }
    }
    // loadTheme filters on isSelect to find the theme it should load.
    currentTheme.isSelect = true;
    this.templates = templates;
    return templates;
  }

  /**
   * compose calls this when the chain is assembled, so the cache is checked at build time, not at
   * subscription time.
   */
  private Observable<Response> applyCachedTemplates(Observable<Response> observable) {
    // 缓存可用时直接使用缓存数据
    if (templates != null
        && !templates.isEmpty()) {
      ListData<VideoTemplate> cacheData = new ListData<>();
      cacheData.list = templates;
      // Code 1 with a null message marks the cached response. The upstream network observable is
      // dropped and never subscribed, so no request is made and handleResponse does not run.
      return Observable
          .just(new Response(1, null, cacheData));
    }
    return observable;
  }

  private VideoTemplate prepareTemplate(VideoTemplate template) {
    VideoTheme videoTheme = template.getDefVideoTheme();
    videoTheme.isExistsAndDel();
    ConfigRepository.getInstance().markVideoAdThemes(template);
    // A default theme always becomes current and overrides any earlier pick. Templates run in
    // order, so the last default theme in a pass wins.
    if (videoTheme.isDefaultTheme()) {
      currentTheme = videoTheme;
    }
    // If there is no default theme yet, the first template that is neither locked nor flagged by
    // videoAdView supplies the theme. After that, this rule no longer changes the choice.
    if (currentTheme == null && !template.isLock() && !template.videoAdView()) {
      currentTheme = template.getDefVideoTheme();
    }
    return template;
  }

  public VideoTemplate applyTemplate(VideoTemplate template) {
    prepareTemplate(template);
    return template;
  }

  public List<VideoTemplate> selectThemes(List<VideoTemplate> templates) {
    chooseSupportedTheme(templates);
    return templates;
  }

  /**
   * The cached list is cleared in place before the reference is dropped, so any other holder of
   * the same list also sees it empty.
   */
  public void clear() {
    currentTheme = null;
    if (templates != null) {
      templates.clear();
      templates = null;
    }
  }

  /** The network gates before a download: the download goes on once the network is there. */
  static void handleFlag(Observable observable, Boolean available) {
  }

  static void handleCheckResult(Observable observable, Boolean available) {
  }

  static void handleNetworkResult(Observable observable, Boolean available) {
  }

  /** The downloaded file stays where the downloader put it; the path goes on. */
  static void storeFile(String path, File file) {
  }

  /** A downloaded font becomes the font of the image's text style. */
  static void bindImageFile(ImageDetail detail, File file) {
    // The font path is set only when the text style is non-null; otherwise the file is ignored.
    if (detail.mDragonTextStyle != null) {
      detail.mDragonTextStyle.setFontFilePath(file.getAbsolutePath());
    }
  }

  public boolean getHasAllThemes() {
    return hasAllThemes;
  }

  /**
   * 加载字体
   */
  public Observable<File> loadFont(final ImageDetail detail, FileDownloader downloader) {
    // detail.mDragonTextStyle must be non-null, because its font name is read when the Observable
    // is assembled, before subscribeOn moves the work to io.
    return Observable.just(detail.mDragonTextStyle.getFontFileName())
        .flatMap(fontFileName -> {
          if (!TextUtils.isEmpty(fontFileName)) {
            File fontFile = FileUtils.getMpaFontFile(fontFileName);
            // A font that already exists on disk as a regular file is reused. Otherwise it is
            // downloaded from the current template's fontDownloadUrl with the file name appended,
            // for example that base URL followed by "a.ttf".
            if (fontFile != null && fontFile.exists() && fontFile.isFile()) {
              return Observable.just(fontFile);
            } else {
              return DownloadHelper
                  .downloadFile(
                      LayersManager.getInstance().getTemplate().fontDownloadUrl
                          + fontFileName,
                      downloader);
            }
          }
          return Observable.just(new File("test"));
        })
        .map(new ImageFileBinder(detail))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<Music> downloadMusic(Music music, JsonRule musicMd5Rule,
                                         JsonRule musicTypeRule, File saveFile, final ProgressCallback callback) {
    // Three steps run in order: fill in a missing MD5, fill in a missing file type, then download
    // the file. The emitted string only passes between the steps and is replaced by music at the
    // end.
    return Observable.just("")
        .flatMap(s -> {
          // The MD5 is fetched only when it is empty and getMD5Url starts with "http", which
          // matches both http and https.
          if (TextUtils.isEmpty(music.md5) && !TextUtils.isEmpty(music.getMD5Url) && music.getMD5Url.startsWith("http")) {
            Request networkRequest = OkGo.get(music.getMD5Url);
            networkRequest
                .converter(new StringConvert());
            // The body is converted to a String. The request observable goes to
            // ObservableGateFunc1 inside a flatMap over NetworkUtils.observeNetworkAvailable.
            return ((Observable) ((GetRequest) networkRequest).adapt(new ObservableBody<>()))
                .compose((Observable.Transformer<Object, Object>) observable ->
                    NetworkUtils.observeNetworkAvailable()
                        .flatMap(new ObservableGateFunc1(observable)))
                .flatMap(json -> {
                  // musicMd5Rule selects the MD5 value from the response body text.
                  music.md5 = (String) JsonRule.getJson(musicMd5Rule, (String) json);
                  return Observable.just(s);
                })
                .onErrorResumeNext(ErrorHandlers.errorResumeFunc());
          }
          return Observable.just(s);
        })
        .flatMap(s -> {
          // Same pattern as the MD5 step, but driven by musicFileType and getInfoUrl, with
          // ObservableGateFunc2 as the gate.
          if (TextUtils.isEmpty(music.musicFileType) && !TextUtils.isEmpty(music.getInfoUrl) && music.getInfoUrl.startsWith("http")) {
            Request networkRequest = OkGo.get(music.getInfoUrl);
            networkRequest
                .converter(new StringConvert());
            return ((Observable) ((GetRequest) networkRequest).adapt(new ObservableBody<>()))
                .compose((Observable.Transformer<Object, Object>) observable ->
                    NetworkUtils.observeNetworkAvailable()
                        .flatMap(new ObservableGateFunc2(observable)))
                .flatMap(json -> {
                  music.setMusicFileType((String) JsonRule.getJson(musicTypeRule, (String) json));
                  return Observable.just(s);
                })
                .onErrorResumeNext(ErrorHandlers.errorResumeFunc());
          }
          return Observable.just(s);
        })
        .flatMap(s -> {
          // When isExistsAndDel returns true, the download is skipped and the carried value passes
          // straight through.
          if (music.isExistsAndDel()) {
            return Observable.just(s);
          }
          String url = music.url;
          // The downloader is given saveFile, the callback and the music item before
          // DownloadHelper starts the transfer.
          MusicDownloader downloader = new MusicDownloader(saveFile);
          downloader.withCallback(callback, music);
          // FilePathFunc wraps the carried string. The next step discards its output and always
          // emits music.
          return DownloadHelper.downloadFile(url, downloader)
              .map(new FilePathFunc((String) s));
        })
        .flatMap(o -> Observable.just(music))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  public Observable<List<VideoTemplate>> loadTemplates(final ApiRepository source) {
    return loadTemplatesFor(source, null);
  }

  public Observable<List<VideoTemplate>> loadTemplatesFor(final ApiRepository source,
                                                          String toolId) {
    // Stages: handleResponse, then cache substitution, then each template through
    // TemplateApplyFunc on io, then toList, then SaveThemeFunc. loadTemplates passes a null
    // toolId.
    return source.getVideoTemplates(toolId)
        .map(response -> handleResponse(response))
        .compose(observable -> applyCachedTemplates(observable))
        .observeOn(Schedulers.io())
        .flatMap(dataResponse -> Observable.from(((ListData<VideoTemplate>) dataResponse.data).list))
        .map(new TemplateApplyFunc(this))
        .toList()
        .map(new SaveThemeFunc(this));
  }

  /**
   * Loads one theme: selectedTheme if one is given, otherwise the theme that template loading
   * marked isSelect. It then ensures the data is present, unpacks it, and attaches the clip data.
   */
  public Observable<VideoTheme> loadTheme(final ApiRepository source, VideoTheme selectedTheme, boolean needDecompression, final ProgressCallback callback) {
    if (selectedTheme != null) {
      // The log records whether the zip file and the unpacked resource directory already exist.
      Logger.log("load theme : "+selectedTheme.getName()+", zip:"+new File(selectedTheme.getResourceZipFilePath()).exists()+", deZip:"+new File(selectedTheme.getResourcePath()).exists()+", needDecompression:"+needDecompression);
    }
    // When selectedTheme is non-null, the compose step below replaces the whole upstream. Template
    // loading, the isSelect filter and the ThemeDataV1 deletion then never run for that call.
    return loadTemplates(source)
        .flatMap(Observable::from)
        .map(video -> video.getDefVideoTheme())
        .filter(theme -> theme.isSelect)
        .doOnNext(t -> FileUtils.deleteRecursive(new File(FileUtils.getThemeDataV1Path())))
        .compose(obs -> selectedTheme != null ? Observable.just(selectedTheme) : obs)
        .observeOn(Schedulers.io())
        // 下载主题数据
        .flatMap(t -> {
          // Missing data is downloaded to the temp zip path, and jumpRightNow copies
          // isDefaultSelect. Data already present sets jumpRightNow to true and skips the
          // download.
          if (!t.isExistsAndDel()) {
            ThemeDownloader downloader = new ThemeDownloader(new File(t.getResourceZipTempFilePath()));
            downloader.start(callback, t);
            t.jumpRightNow = t.isDefaultSelect;
            return DownloadHelper.downloadFile(t.getDataUrl(), downloader)
                .flatMap(file -> Observable.just(t))
                .doOnNext(theme -> theme.setResourceExist(true))
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> {
                  // On failure the theme is marked as having no resources, and the same error is
                  // passed on.
                  t.setResourceExist(false);
                  return Observable.error(e);
                });
          } else {
            t.jumpRightNow = true;
            return Observable.just(t);
          }
        })
        .observeOn(Schedulers.io())
        .flatMap(theme -> ThemeLoader.loadTheme(theme, needDecompression))
        .flatMap(theme -> {
          // If ThemeLoader already produced clip data, nothing is fetched and ThemeClipMerger is
          // skipped.
          if (theme.clipData != null) {
            return Observable.just(theme);
          }
          // clipUrl must be non-null. An http(s) clipUrl is fetched and parsed as a VideoTheme;
          // any other value is a path resolved against the theme's resource directory.
          return Observable.just(theme.clipUrl.startsWith("http"))
              .flatMap(flag -> {
                if (flag) {
                  Request networkRequest = OkGo.get(theme.clipUrl);
                  networkRequest
                      .converter(new TypedJsonConverter<>(VideoTheme.class));

                  // The request observable goes to OnBooleanResult inside a flatMap over the
                  // network-availability stream, and errors go through
                  // ErrorHandlers.errorResumeFunc.
                  return ((Observable) ((GetRequest) networkRequest).adapt(new ObservableBody<>()))
                      .compose((Observable.Transformer<Object, Object>) observable ->
                          NetworkUtils.observeNetworkAvailable()
                              .flatMap(new OnBooleanResult(observable)))
                      .onErrorResumeNext(ErrorHandlers.errorResumeFunc());
                } else {
                  return Observable.just(theme.getResourcePath(theme.clipUrl))
                      .flatMap(f -> {
                        // Without decompression, the theme itself goes to ThemeClipMerger as the
                        // source, so its clipData is left as it is.
                        if (!needDecompression) {
                          return Observable.just(theme);
                        }
                        try {
                          if (selectedTheme != null) {
                            Logger.log("load theme read json: "+selectedTheme.getName()+", zip:"+new File(selectedTheme.getResourceZipFilePath()).exists()+", deZip:"+new File(selectedTheme.getResourcePath()).exists());
                          }

                          // try-with-resources closes the reader whether parsing succeeds or
                          // throws.
                          try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(f))) {
                            JsonReader reader = new JsonReader(inputStreamReader);
                            Gson gson = new Gson();
                            VideoTheme videoTheme = (VideoTheme) gson.fromJson(reader, VideoTheme.class);
                            return Observable.just(videoTheme);
                          }
                        } catch (Exception e) {
                          e.printStackTrace();
                          // Any read or parse failure force-deletes the theme data and becomes an
                          // ApiException with code -1.
                          theme.deleteDataForce();
                          return Observable.error(new ApiException(-1, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5"));
                        }
                      });
                }
              })
              .map(new ThemeClipMerger(theme));
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(v -> {
          // On success, isDefaultSelect is cleared on selectedTheme and success is reported under
          // its id.
          if (callback != null) {
            selectedTheme.isDefaultSelect = false;
            callback.onThemeLoaded(selectedTheme.getId(), true);
          }
        })
        .onErrorResumeNext(e -> {
          if (callback != null) {
            // On error, a pending default selection is cleared and announced through
            // onDefaultSelectChanged(false) before the failure is reported. The original error is
            // then emitted again.
            if (selectedTheme.isDefaultSelect) {
              selectedTheme.isDefaultSelect = false;
              callback.onDefaultSelectChanged(false);
            }
            callback.onThemeLoaded(selectedTheme.getId(), false);
          }
          return Observable.error((Throwable) e);
        });
  }

}
