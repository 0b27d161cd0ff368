/*
 * Builds a provider chain from AppModule and NetworkModule: base URL, context, cache file, debug
 * flag, converter factory and interceptor feed the RetrofitClient, which feeds ApiService, which
 * feeds one ApiRepository. Every provider is wrapped in DoubleCheck, so each value is made on the
 * first get() and then reused for the life of the component. Presenters pass themselves to the
 * public inject methods. Most of these store repository.get() into the presenter through a static
 * injector for that type, through ListPresentInjector, or through both. A component is obtained
 * only through Builder, and separately built components hold separate repositories.
 */
package com.soldalin.mpa.di;

import android.content.Context;

import com.soldalin.mpa.params.ApiService;
import com.soldalin.mpa.params.RetrofitClient;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.egret.MusicThemeExportPresent;
import com.soldalin.mpa.ui.egret.MusicThemeExportPresentInjector;
import com.soldalin.mpa.ui.egret.MusicThemePreviewPresent;
import com.soldalin.mpa.ui.egret.MusicThemePreviewPresentInjector;
import com.soldalin.mpa.ui.listgroup.base.ListPresentInjector;
import com.soldalin.mpa.ui.module.LaunchPresent;
import com.soldalin.mpa.ui.module.LaunchPresentInjector;
import com.soldalin.mpa.ui.module.MainPresent;
import com.soldalin.mpa.ui.module.MainPresentInjector;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.module.UploadImagesPresentInjector;
import com.soldalin.mpa.ui.module.UploadMusicPresent;
import com.soldalin.mpa.ui.module.UploadMusicPresentInjector;
import com.soldalin.mpa.ui.module.album.MusicAlbumMsgEditPresent;
import com.soldalin.mpa.ui.module.album.MusicAlbumMsgEditPresentInjector;
import com.soldalin.mpa.ui.module.album.PhotoExportPresent;
import com.soldalin.mpa.ui.module.album.VideoMsgEditPresent;
import com.soldalin.mpa.ui.module.album.VideoMsgEditPresentInjector;
import com.soldalin.mpa.ui.module.album.GalleryPickPresent;
import com.soldalin.mpa.ui.module.album.GalleryPickPresentInjector;
import com.soldalin.mpa.ui.module.export.VideoSharePresent;
import com.soldalin.mpa.ui.module.export.VideoShareBinder;
import com.soldalin.mpa.ui.module.found.InfoPresent;
import com.soldalin.mpa.ui.module.found.InfoPresentInjector;
import com.soldalin.mpa.ui.module.found.KuaiYinPresent;
import com.soldalin.mpa.ui.module.found.KuaiYinPresentInjector;
import com.soldalin.mpa.ui.module.home.NewsPresent;
import com.soldalin.mpa.ui.module.home.AlbumPresent;
import com.soldalin.mpa.ui.module.home.FoundPresent;
import com.soldalin.mpa.ui.module.home.FoundPresentInjector;
import com.soldalin.mpa.ui.module.home.HomePresent;
import com.soldalin.mpa.ui.module.home.HomePresentInjector;
import com.soldalin.mpa.ui.module.home.MinePresent;
import com.soldalin.mpa.ui.module.home.MinePresentInjector;
import com.soldalin.mpa.ui.module.login.BindPhonePresent;
import com.soldalin.mpa.ui.module.login.BindPhonePresentInjector;
import com.soldalin.mpa.ui.module.login.FindPwdNewPwdPresent;
import com.soldalin.mpa.ui.module.login.FindPwdNewPwdPresentInjector;
import com.soldalin.mpa.ui.module.login.FindPwdPhonePresent;
import com.soldalin.mpa.ui.module.login.FindPwdPhonePresentInjector;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.login.LoginPhoneActivity;
import com.soldalin.mpa.ui.module.login.LoginPresent;
import com.soldalin.mpa.ui.module.login.LoginPresentInjector;
import com.soldalin.mpa.ui.module.login.LoginThirdActivity;
import com.soldalin.mpa.ui.module.login.ModifyPasswordPresent;
import com.soldalin.mpa.ui.module.login.ModifyPasswordPresentInjector;
import com.soldalin.mpa.ui.module.login.RegisterPresent;
import com.soldalin.mpa.ui.module.login.RegisterPresentInjector;
import com.soldalin.mpa.ui.module.mine.BalanceListPresent;
import com.soldalin.mpa.ui.module.mine.ChangeNicknamePresent;
import com.soldalin.mpa.ui.module.mine.ChangeNicknamePresentInjector;
import com.soldalin.mpa.ui.module.mine.FeedBackPresent;
import com.soldalin.mpa.ui.module.mine.FeedBackPresentInjector;
import com.soldalin.mpa.ui.module.mine.FeedbackPathPresent;
import com.soldalin.mpa.ui.module.mine.FeedbackPathPresentInjector;
import com.soldalin.mpa.ui.module.mine.IncomePresent;
import com.soldalin.mpa.ui.module.mine.IncomePresentInjector;
import com.soldalin.mpa.ui.module.mine.MessageSetPresent;
import com.soldalin.mpa.ui.module.mine.MessageSetPresentInjector;
import com.soldalin.mpa.ui.module.mine.PersonalPresent;
import com.soldalin.mpa.ui.module.mine.PersonalPresentInjector;
import com.soldalin.mpa.ui.module.mine.SettingPresent;
import com.soldalin.mpa.ui.module.mine.SettingPresentInjector;
import com.soldalin.mpa.ui.module.mine.VersionInfoPresent;
import com.soldalin.mpa.ui.module.mine.VersionInfoPresentInjector;
import com.soldalin.mpa.ui.module.mine.VipPresent;
import com.soldalin.mpa.ui.module.mine.VipPresentInjector;
import com.soldalin.mpa.ui.module.mine.WithdrawalsPresent;
import com.soldalin.mpa.ui.module.mine.WithdrawalsPresentInjector;
import com.soldalin.mpa.ui.module.mine.WithdrawalsProgressPresent;
import com.soldalin.mpa.ui.module.mine.WithdrawalsProgressPresentInjector;
import com.soldalin.mpa.ui.module.music.MusicComputerPresent;
import com.soldalin.mpa.ui.module.music.MusicComputerPresentInjector;
import com.soldalin.mpa.ui.module.music.MusicMinePresent;
import com.soldalin.mpa.ui.module.music.MusicPhonePresent;
import com.soldalin.mpa.ui.module.music.MusicSearchPresent;
import com.soldalin.mpa.ui.module.music.MusicSearchPresentInjector;
import com.soldalin.mpa.ui.module.tuwen.ImageTextPresent;
import com.soldalin.mpa.ui.module.tuwen.ImageTextPresentInjector;
import com.soldalin.mpa.ui.module.tuwen.VideoCutPresent;
import com.soldalin.mpa.ui.module.tuwen.VideoCutPresentInjector;
import com.soldalin.mpa.ui.module.update.VersionPresent;
import com.soldalin.mpa.ui.module.update.VersionPresentInjector;
import com.soldalin.mpa.ui.module.video.AlbumChoosePresent;
import com.soldalin.mpa.ui.module.video.EditPresent;
import com.soldalin.mpa.ui.module.video.EditSubtitlePresent;
import com.soldalin.mpa.ui.module.video.MusicTabPresent;
import com.soldalin.mpa.ui.module.video.MusicTabPresentInjector;
import com.soldalin.mpa.ui.module.video.MusicThemeTypePresent;
import com.soldalin.mpa.ui.module.video.MusicThemeTypePresentInjector;
import com.soldalin.mpa.ui.module.video.MusicTypeListPresent;
import com.soldalin.mpa.ui.module.video.PreviewPresent;
import com.soldalin.mpa.ui.module.video.PreviewPresentInjector;
import com.soldalin.mpa.ui.module.video.PublishPresent;
import com.soldalin.mpa.ui.module.video.PublishPresentInjector;
import com.soldalin.mpa.ui.module.video.SceneEditPresent;
import com.soldalin.mpa.ui.module.video.ThemeDetailPresent;
import com.soldalin.mpa.ui.module.video.ThemeDetailPresentInjector;
import com.soldalin.mpa.ui.module.video.ThemePresent;
import com.soldalin.mpa.ui.module.video.ThemePresentInjector;
import com.soldalin.mpa.ui.module.video.ThemeTypeListPresent;
import com.soldalin.mpa.ui.module.video.ThemeTypesPresent;
import com.soldalin.mpa.ui.module.video.ThemeTypesPresentInjector;
import com.soldalin.mpa.ui.module.video.VideoPlayerLocalPresent;
import com.soldalin.mpa.ui.webgroup.WebFragmentPresent;
import com.soldalin.mpa.ui.webgroup.WebFragmentPresentInjector;
import com.soldalin.mpa.ui.webgroup.WebPresent;
import com.soldalin.mpa.ui.webgroup.WebPresentInjector;
import com.soldalin.mpa.ui.webgroup.WebVideoAlbumPresent;
import com.soldalin.mpa.ui.webgroup.WebVideoAlbumPresentInjector;

import com.soldalin.mpa.ui.module.album.MyAlbumPresent;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorThemeTypePresent;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorThemeTypePresentInjector;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorEditPresent;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorEditPresentInjector;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorTypeListPresent;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorAlbumPresent;
import com.soldalin.mpa.ui.module.seniorAlbum.SeniorAlbumPresentInjector;
import com.soldalin.mpa.ui.module.mine.MessagePresent;
import com.soldalin.mpa.ui.module.music.MusicCutPresent;
import com.soldalin.mpa.ui.module.music.MusicCutPresentInjector;
import com.soldalin.mpa.ui.module.music.MusicPresent;
import com.soldalin.mpa.ui.module.home.LifePresent;
import com.soldalin.mpa.ui.module.home.LifePresentInjector;
import com.soldalin.mpa.wxapi.WXEntryPresent;
import com.soldalin.mpa.wxapi.WXEntryPresentInjector;

import java.io.File;

import okhttp3.Interceptor;

import retrofit2.Converter;

public final class PresenterComponent implements AppComponent {
  /**
   * Each provider field is assigned exactly once, in initialize, and holds a DoubleCheck wrapper,
   * so get() yields one shared object per component.
   */
  private javax.inject.Provider<String> baseUrl;

  /**
   * The context comes from AppModule. In this class it is read only by the cacheFile factory.
   */
  private javax.inject.Provider<Context> context;

  private javax.inject.Provider<File> cacheFile;

  /**
   * Provider type arguments must be reference types, so the debug flag is carried as a boxed
   * Boolean.
   */
  private javax.inject.Provider<Boolean> debug;

  private javax.inject.Provider<Converter.Factory> converterFactory;

  private javax.inject.Provider<Interceptor> interceptor;

  /**
   * This depends on all five providers above it, so fetching it first resolves the base URL, cache
   * file, debug flag, converter factory and interceptor.
   */
  private javax.inject.Provider<RetrofitClient> retrofit;

  private javax.inject.Provider<ApiService> apiService;

  /**
   * This is the only provider that the inject methods read. Its first get() pulls the whole chain
   * beneath it, down to the RetrofitClient.
   */
  private javax.inject.Provider<ApiRepository> repository;

  /**
   * The order of assignments matters because each line passes earlier fields into a factory. A
   * field is still null until its line runs, so moving retrofit above baseUrl, for example, would
   * hand RetrofitFactory a null provider.
   */
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
    // DoubleCheck.provider memoizes the wrapped factory: its first get() runs the factory under a
    // lock, and later calls, including concurrent ones, return the same object.
    this.baseUrl = dagger.internal.DoubleCheck.provider(BaseUrlFactory.create(networkModuleParam));
    this.context = dagger.internal.DoubleCheck.provider(ContextFactory.create(appModuleParam));
    // The context provider is passed in, so the line that assigns context must come before this
    // one.
    this.cacheFile = dagger.internal.DoubleCheck.provider(CacheFileFactory.create(networkModuleParam, context));
    this.debug = dagger.internal.DoubleCheck.provider(DebugFactory.create(networkModuleParam));
    this.converterFactory = dagger.internal.DoubleCheck.provider(ConverterFactoryFactory.create(networkModuleParam));
    this.interceptor = dagger.internal.DoubleCheck.provider(InterceptorFactory.create(networkModuleParam));
    this.retrofit = dagger.internal.DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, baseUrl, cacheFile, debug, converterFactory, interceptor));
    // ApiServiceFactory.get calls retrofit.get(), so the memoized RetrofitClient built above is
    // the one used to create the service.
    this.apiService = dagger.internal.DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, retrofit));
    // The repository wraps the memoized ApiService, so every presenter injected by this component
    // talks through the same service and client.
    this.repository = dagger.internal.DoubleCheck.provider(RepositoryFactory.create(networkModuleParam, apiService));
  }

  /**
   * The helper pattern works as follows: fetch the memoized repository, hand it to the presenter's
   * static injector, and return the same instance. The first such call in a component's life
   * builds the network chain on the calling thread.
   */
  private LaunchPresent injectLaunchPresent(LaunchPresent instance) {
    LaunchPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * The three LoginPresent helpers differ only in the activity type argument. After erasure they
   * would clash as overloads, so each one gets its own name.
   */
  private LoginPresent<LoginActivity> injectLoginActivityPresent(LoginPresent<LoginActivity> instance) {
    LoginPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private LoginPresent<LoginThirdActivity> injectThirdPresent(LoginPresent<LoginThirdActivity> instance) {
    LoginPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private LoginPresent<LoginPhoneActivity> injectPhonePresent(LoginPresent<LoginPhoneActivity> instance) {
    LoginPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * The returned instance is discarded by the public inject method. It is returned only so the
   * helper can be used in an expression.
   */
  private MainPresent injectMainPresent(MainPresent instance) {
    MainPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private HomePresent injectHomePresent(HomePresent instance) {
    HomePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private RegisterPresent injectRegisterPresent(RegisterPresent instance) {
    RegisterPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private FindPwdPhonePresent injectFindPwdPhonePresent(FindPwdPhonePresent instance) {
    FindPwdPhonePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private FindPwdNewPwdPresent injectFindPwdNewPwdPresent(FindPwdNewPwdPresent instance) {
    FindPwdNewPwdPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ModifyPasswordPresent injectModifyPasswordPresent(ModifyPasswordPresent instance) {
    ModifyPasswordPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private PersonalPresent injectPersonalPresent(PersonalPresent instance) {
    PersonalPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private BindPhonePresent injectBindPhonePresent(BindPhonePresent instance) {
    BindPhonePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ChangeNicknamePresent injectChangeNicknamePresent(ChangeNicknamePresent instance) {
    ChangeNicknamePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private SettingPresent injectSettingPresent(SettingPresent instance) {
    SettingPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * The presenter gets the repository twice, first through ListPresentInjector and then through
   * FoundPresentInjector. Because the provider is memoized, both receive the same object.
   */
  private FoundPresent injectFoundPresent(FoundPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    FoundPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Only ListPresentInjector is used here, with no type-specific injector. The same applies to the
   * photo export, news, music mine, music type list, theme type list, album choose, music phone,
   * subtitle and balance list helpers.
   */
  private AlbumPresent injectAlbumPresent(AlbumPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private PhotoExportPresent injectPhotoExportPresent(PhotoExportPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private VideoMsgEditPresent injectVideoMsgEditPresent(VideoMsgEditPresent instance) {
    VideoMsgEditPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private NewsPresent injectNewsPresent(NewsPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private GalleryPickPresent injectGalleryPickPresent(GalleryPickPresent instance) {
    GalleryPickPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MinePresent injectMinePresent(MinePresent instance) {
    MinePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private FeedBackPresent injectFeedBackPresent(FeedBackPresent instance) {
    FeedBackPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private WebPresent injectWebPresent(WebPresent instance) {
    WebPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private WebVideoAlbumPresent injectWebVideoAlbumPresent(WebVideoAlbumPresent instance) {
    WebVideoAlbumPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private InfoPresent injectInfoPresent(InfoPresent instance) {
    InfoPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private KuaiYinPresent injectKuaiYinPresent(KuaiYinPresent instance) {
    KuaiYinPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private UploadImagesPresent injectUploadImagesPresent(UploadImagesPresent instance) {
    UploadImagesPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private UploadMusicPresent injectUploadMusicPresent(UploadMusicPresent instance) {
    UploadMusicPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private WebFragmentPresent injectWebFragmentPresent(WebFragmentPresent instance) {
    WebFragmentPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private PublishPresent injectPublishPresent(PublishPresent instance) {
    PublishPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private PreviewPresent injectPreviewPresent(PreviewPresent instance) {
    PreviewPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private VideoCutPresent injectVideoCutPresent(VideoCutPresent instance) {
    VideoCutPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Like FoundPresent, this presenter goes through ListPresentInjector first and then through its
   * own injector, and both receive the same repository.
   */
  private ThemePresent injectThemePresent(ThemePresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    ThemePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicMinePresent injectMusicMinePresent(MusicMinePresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ThemeTypesPresent injectThemeTypesPresent(ThemeTypesPresent instance) {
    ThemeTypesPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicThemeTypePresent injectMusicThemeTypePresent(MusicThemeTypePresent instance) {
    MusicThemeTypePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicTypeListPresent injectMusicTypeListPresent(MusicTypeListPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ThemeTypeListPresent injectThemeTypeListPresent(ThemeTypeListPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ThemeDetailPresent injectThemeDetailPresent(ThemeDetailPresent instance) {
    ThemeDetailPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * The repository reaches this presenter through VideoShareBinder.bindModel rather than an
   * injectRepository method, but the value is the same memoized one.
   */
  private VideoSharePresent injectVideoSharePresent(VideoSharePresent instance) {
    VideoShareBinder.bindModel(instance, repository.get());
    return instance;
  }

  private MusicAlbumMsgEditPresent injectMusicAlbumMsgEditPresent(
      MusicAlbumMsgEditPresent instance) {
    MusicAlbumMsgEditPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private AlbumChoosePresent injectAlbumChoosePresent(AlbumChoosePresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicPhonePresent injectMusicPhonePresent(MusicPhonePresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * This injector exposes setMusicRepository rather than injectRepository. The argument is still
   * the shared ApiRepository, not a separate music type.
   */
  private MusicThemeExportPresent injectMusicThemeExportPresent(MusicThemeExportPresent instance) {
    MusicThemeExportPresentInjector.setMusicRepository(instance, repository.get());
    return instance;
  }

  /**
   * The argument here is the same shared ApiRepository, passed through setMusicRepository as in
   * the export helper above.
   */
  private MusicThemePreviewPresent injectMusicThemePreviewPresent(MusicThemePreviewPresent instance) {
    MusicThemePreviewPresentInjector.setMusicRepository(instance, repository.get());
    return instance;
  }

  private MessageSetPresent injectMessageSetPresent(MessageSetPresent instance) {
    MessageSetPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private VipPresent injectVipPresent(VipPresent instance) {
    VipPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicTabPresent injectMusicTabPresent(MusicTabPresent instance) {
    MusicTabPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private EditSubtitlePresent injectEditSubtitlePresent(EditSubtitlePresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicSearchPresent injectMusicSearchPresent(MusicSearchPresent instance) {
    MusicSearchPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private MusicComputerPresent injectMusicComputerPresent(MusicComputerPresent instance) {
    MusicComputerPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Despite the name injectUpdateRepository, the object passed is the same ApiRepository that
   * every other presenter receives.
   */
  private VersionPresent injectVersionPresent(VersionPresent instance) {
    VersionPresentInjector.injectUpdateRepository(instance, repository.get());
    return instance;
  }

  private IncomePresent injectIncomePresent(IncomePresent instance) {
    IncomePresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private BalanceListPresent injectBalanceListPresent(BalanceListPresent instance) {
    ListPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private WithdrawalsPresent injectWithdrawalsPresent(WithdrawalsPresent instance) {
    WithdrawalsPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private WithdrawalsProgressPresent injectWithdrawalsProgressPresent(
      WithdrawalsProgressPresent instance) {
    WithdrawalsProgressPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private VersionInfoPresent injectVersionInfoPresent(VersionInfoPresent instance) {
    VersionInfoPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private ImageTextPresent injectImageTextPresent(ImageTextPresent instance) {
    ImageTextPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  private FeedbackPathPresent injectFeedbackPathPresent(FeedbackPathPresent instance) {
    FeedbackPathPresentInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Private so that only Builder.build can create a component. Construction finishes by filling
   * every provider field, but no network object is created until a repository is first requested.
   */
  private PresenterComponent(AppModule appModuleParam, NetworkModule networkModuleParam) {

    initialize(appModuleParam, networkModuleParam);

  }

  /**
   * Returns a fresh Builder each time. Nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each public inject method delegates to its private helper and ignores the returned instance. A
   * presenter is expected to call it on itself before it uses the repository.
   */
  @Override
  public void inject(MainPresent mainPresent) {
    injectMainPresent(mainPresent);
  }

  @Override
  public void inject(HomePresent homePresent) {
    injectHomePresent(homePresent);
  }

  /**
   * This takes a distinct method name instead of an inject overload, because
   * LoginPresent<LoginPhoneActivity>, LoginPresent<LoginActivity> and
   * LoginPresent<LoginThirdActivity> all erase to the same parameter type.
   */
  @Override
  public void injectPhone(LoginPresent<LoginPhoneActivity> loginPhoneActivityLoginPresent) {
    injectPhonePresent(loginPhoneActivityLoginPresent);
  }

  /**
   * Routes the LoginActivity variant to its own helper. Calling injectPhone or injectThird with
   * this presenter would not compile, because the type argument must match.
   */
  @Override
  public void injectLogin(LoginPresent<LoginActivity> loginActivityLoginPresent) {
    injectLoginActivityPresent(loginActivityLoginPresent);
  }

  @Override
  public void injectThird(LoginPresent<LoginThirdActivity> loginThirdActivityLoginPresent) {
    injectThirdPresent(loginThirdActivityLoginPresent);
  }

  @Override
  public void inject(RegisterPresent registerPresent) {
    injectRegisterPresent(registerPresent);
  }

  @Override
  public void inject(FindPwdPhonePresent findPwdPhonePresent) {
    injectFindPwdPhonePresent(findPwdPhonePresent);
  }

  @Override
  public void inject(FindPwdNewPwdPresent findPwdNewPwdPresent) {
    injectFindPwdNewPwdPresent(findPwdNewPwdPresent);
  }

  @Override
  public void inject(ModifyPasswordPresent modifyPasswordPresent) {
    injectModifyPasswordPresent(modifyPasswordPresent);
  }

  @Override
  public void inject(PersonalPresent personalPresent) {
    injectPersonalPresent(personalPresent);
  }

  @Override
  public void inject(BindPhonePresent bindPhonePresent) {
    injectBindPhonePresent(bindPhonePresent);
  }

  @Override
  public void inject(ChangeNicknamePresent changeNicknamePresent) {
    injectChangeNicknamePresent(changeNicknamePresent);
  }

  @Override
  public void inject(SettingPresent settingPresent) {
    injectSettingPresent(settingPresent);
  }

  /**
   * Reaches FoundPresent through the helper that injects twice, via ListPresentInjector and
   * FoundPresentInjector.
   */
  @Override
  public void inject(FoundPresent foundPresent) {
    injectFoundPresent(foundPresent);
  }

  @Override
  public void inject(AlbumPresent albumPresent) {
    injectAlbumPresent(albumPresent);
  }

  @Override
  public void inject(PhotoExportPresent photoExportPresent) {
    injectPhotoExportPresent(photoExportPresent);
  }

  @Override
  public void inject(VideoMsgEditPresent videoMsgEditPresent) {
    injectVideoMsgEditPresent(videoMsgEditPresent);
  }

  @Override
  public void inject(NewsPresent newsPresent) {
    injectNewsPresent(newsPresent);
  }

  @Override
  public void inject(GalleryPickPresent galleryPickPresent) {
    injectGalleryPickPresent(galleryPickPresent);
  }

  @Override
  public void inject(MinePresent minePresent) {
    injectMinePresent(minePresent);
  }

  @Override
  public void inject(FeedBackPresent feedBackPresent) {
    injectFeedBackPresent(feedBackPresent);
  }

  @Override
  public void inject(WebPresent webPresent) {
    injectWebPresent(webPresent);
  }

  @Override
  public void inject(WebVideoAlbumPresent webVideoAlbumPresent) {
    injectWebVideoAlbumPresent(webVideoAlbumPresent);
  }

  @Override
  public void inject(InfoPresent infoPresent) {
    injectInfoPresent(infoPresent);
  }

  @Override
  public void inject(KuaiYinPresent kuaiYinPresent) {
    injectKuaiYinPresent(kuaiYinPresent);
  }

  /**
   * The body is empty, so an EditPresent passed here receives no repository from this component
   * and its fields stay as they were.
   */
  @Override
  public void inject(EditPresent editPresent) {
  }

  @Override
  public void inject(UploadImagesPresent uploadImagesPresent) {
    injectUploadImagesPresent(uploadImagesPresent);
  }

  @Override
  public void inject(UploadMusicPresent uploadMusicPresent) {
    injectUploadMusicPresent(uploadMusicPresent);
  }

  @Override
  public void inject(WebFragmentPresent webFragmentPresent) {
    injectWebFragmentPresent(webFragmentPresent);
  }

  @Override
  public void inject(PublishPresent publishPresent) {
    injectPublishPresent(publishPresent);
  }

  @Override
  public void inject(PreviewPresent previewPresent) {
    injectPreviewPresent(previewPresent);
  }

  @Override
  public void inject(VideoCutPresent videoCutPresent) {
    injectVideoCutPresent(videoCutPresent);
  }

  /**
   * Like FoundPresent, ThemePresent is routed to a helper that injects through two injectors.
   */
  @Override
  public void inject(ThemePresent themePresent) {
    injectThemePresent(themePresent);
  }

  @Override
  public void inject(MusicMinePresent musicMinePresent) {
    injectMusicMinePresent(musicMinePresent);
  }

  @Override
  public void inject(ThemeTypesPresent themeTypesPresent) {
    injectThemeTypesPresent(themeTypesPresent);
  }

  @Override
  public void inject(MusicThemeTypePresent musicThemeTypePresent) {
    injectMusicThemeTypePresent(musicThemeTypePresent);
  }

  @Override
  public void inject(MusicTypeListPresent musicTypeListPresent) {
    injectMusicTypeListPresent(musicTypeListPresent);
  }

  @Override
  public void inject(ThemeTypeListPresent themeTypeListPresent) {
    injectThemeTypeListPresent(themeTypeListPresent);
  }

  @Override
  public void inject(ThemeDetailPresent themeDetailPresent) {
    injectThemeDetailPresent(themeDetailPresent);
  }

  /**
   * The body is empty, so a VideoPlayerLocalPresent gets nothing injected and the repository chain
   * is not touched by this call.
   */
  @Override
  public void inject(VideoPlayerLocalPresent videoPlayerLocalPresent) {
  }

  /**
   * This goes through the VideoShareBinder path rather than an Injector class.
   */
  @Override
  public void inject(VideoSharePresent videoSharePresent) {
    injectVideoSharePresent(videoSharePresent);
  }

  @Override
  public void inject(MusicAlbumMsgEditPresent musicAlbumMsgEditPresent) {
    injectMusicAlbumMsgEditPresent(musicAlbumMsgEditPresent);
  }

  @Override
  public void inject(AlbumChoosePresent albumChoosePresent) {
    injectAlbumChoosePresent(albumChoosePresent);
  }

  @Override
  public void inject(MusicPhonePresent musicPhonePresent) {
    injectMusicPhonePresent(musicPhonePresent);
  }

  @Override
  public void inject(MusicThemeExportPresent musicThemeExportPresent) {
    injectMusicThemeExportPresent(musicThemeExportPresent);
  }

  @Override
  public void inject(MusicThemePreviewPresent musicThemePreviewPresent) {
    injectMusicThemePreviewPresent(musicThemePreviewPresent);
  }

  /**
   * The body is empty, so a SceneEditPresent receives no repository here.
   */
  @Override
  public void inject(SceneEditPresent sceneEditPresent) {
  }

  @Override
  public void inject(MessageSetPresent messageSetPresent) {
    injectMessageSetPresent(messageSetPresent);
  }

  @Override
  public void inject(LaunchPresent launchPresent) {
    injectLaunchPresent(launchPresent);
  }

  @Override
  public void inject(VipPresent vipPresent) {
    injectVipPresent(vipPresent);
  }

  @Override
  public void inject(MusicTabPresent musicTabPresent) {
    injectMusicTabPresent(musicTabPresent);
  }

  @Override
  public void inject(EditSubtitlePresent editSubtitlePresent) {
    injectEditSubtitlePresent(editSubtitlePresent);
  }

  @Override
  public void inject(MusicSearchPresent musicSearchPresent) {
    injectMusicSearchPresent(musicSearchPresent);
  }

  @Override
  public void inject(MusicComputerPresent musicComputerPresent) {
    injectMusicComputerPresent(musicComputerPresent);
  }

  /**
   * Goes to the helper that calls injectUpdateRepository.
   */
  @Override
  public void inject(VersionPresent versionPresent) {
    injectVersionPresent(versionPresent);
  }

  @Override
  public void inject(IncomePresent incomePresent) {
    injectIncomePresent(incomePresent);
  }

  @Override
  public void inject(BalanceListPresent balanceListPresent) {
    injectBalanceListPresent(balanceListPresent);
  }

  @Override
  public void inject(WithdrawalsPresent withdrawalsPresent) {
    injectWithdrawalsPresent(withdrawalsPresent);
  }

  @Override
  public void inject(WithdrawalsProgressPresent withdrawalsProgressPresent) {
    injectWithdrawalsProgressPresent(withdrawalsProgressPresent);
  }

  @Override
  public void inject(VersionInfoPresent versionInfoPresent) {
    injectVersionInfoPresent(versionInfoPresent);
  }

  @Override
  public void inject(ImageTextPresent imageTextPresent) {
    injectImageTextPresent(imageTextPresent);
  }

  @Override
  public void inject(FeedbackPathPresent feedbackPathPresent) {
    // This is the last presenter served through a private helper. The methods after it inject
    // directly without one.
    injectFeedbackPathPresent(feedbackPathPresent);
  }

  /**
   * The presenters below call inject(this) too; each gets the same repository.get() value.
   */
  @Override
  public void inject(MyAlbumPresent myAlbumPresent) {
    // MyAlbumPresent receives the repository only through ListPresentInjector, with no
    // type-specific injector.
    ListPresentInjector.injectRepository(myAlbumPresent, repository.get());
  }

  @Override
  public void inject(SeniorThemeTypePresent seniorThemeTypePresent) {
    // This is a direct call to the type's own injector, with no list injection first.
    SeniorThemeTypePresentInjector.injectRepository(seniorThemeTypePresent, repository.get());
  }

  @Override
  public void inject(SeniorEditPresent seniorEditPresent) {
    SeniorEditPresentInjector.injectRepository(seniorEditPresent, repository.get());
  }

  @Override
  public void inject(SeniorTypeListPresent seniorTypeListPresent) {
    // Only list injection is used, as with MyAlbumPresent.
    ListPresentInjector.injectRepository(seniorTypeListPresent, repository.get());
  }

  @Override
  public void inject(SeniorAlbumPresent seniorAlbumPresent) {
    SeniorAlbumPresentInjector.injectRepository(seniorAlbumPresent, repository.get());
  }

  @Override
  public void inject(MessagePresent messagePresent) {
    // MessagePresent is served by ListPresentInjector alone.
    ListPresentInjector.injectRepository(messagePresent, repository.get());
  }

  @Override
  public void inject(MusicCutPresent musicCutPresent) {
    // Injection goes through MusicCutPresentInjector alone.
    MusicCutPresentInjector.injectRepository(musicCutPresent, repository.get());
  }

  @Override
  public void inject(MusicPresent musicPresent) {
    // MusicPresent is served by ListPresentInjector alone.
    ListPresentInjector.injectRepository(musicPresent, repository.get());
  }

  @Override
  public void inject(LifePresent lifePresent) {
    // Injection goes through LifePresentInjector alone.
    LifePresentInjector.injectRepository(lifePresent, repository.get());
  }

  @Override
  public void inject(WXEntryPresent wXEntryPresent) {
    // Injection goes through WXEntryPresentInjector alone. This is the only presenter outside the
    // ui packages that this component serves.
    WXEntryPresentInjector.injectRepository(wXEntryPresent, repository.get());
  }

  /**
   * Collects the modules for one component. AppModule has to be set, while NetworkModule is filled
   * in by build.
   */
  public static final class Builder {
    /**
     * No method of this Builder assigns this field, so it is null until build and build then
     * always creates a new NetworkModule.
     */
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException right away on null, so a missing
     * module is reported when it is set, not later.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * appModule is passed to Preconditions.checkBuilderRequirement together with AppModule.class before it is used.
     */
    public AppComponent build() {
      // If appModule() was never called, this throws an IllegalStateException naming AppModule,
      // and no component is created.
      dagger.internal.Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Each build makes a new component with its own memoized providers. Two components built
      // this way would therefore create two repositories and two Retrofit clients.
      return new PresenterComponent(appModule, networkModule);
    }
  }
}
