/*
 * One screen with three jobs, chosen from its extras. parseExtras copies the extras into fields,
 * and createContentView inflates the share panel only for a share with no platform named.
 * initData, on first creation only, starts a direct share, a mini program, a login, or else just
 * closes. Every platform callback ends in onDone, which shows a failure's message and finishes.
 * onActivityResult and onDestroy pass this activity to ShareHandlerFactory so platform handlers
 * see results and are released.
 */
package com.soldalin.mpa.wxapi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.MiniProgramModel;
import com.soldalin.mpa.model.event.LoginEvent;
import com.soldalin.mpa.model.event.ShareCountEvent;
import com.soldalin.mpa.model.event.ShareSuccessEvent;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.c.PlatformConfig;
import com.soldalin.socialshare.d.ShareHandlerFactory;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareResult;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The share, sign-in and mini-program screen. With a share and no platform it shows the share
 * panel; with a share and a platform it shares there at once; with a platform alone it signs in
 * there; with a MiniProgramModel among its extras (the params of a "wechat_mini_program" page)
 * it opens that WeChat mini program. Every outcome closes the screen:
 * a share that went through posts ShareSuccessEvent and ShareCountEvent, a sign-in posts
 * LoginEvent, a failure shows its message.
 */
@RequiresPresenter(WXEntryPresent.class)
public class WXEntryActivity extends BaseActivity<WXEntryPresent> {

    static {
        // Runs once, when the class loads, and registers a config only where none exists, so a
        // config registered earlier keeps its app id.
        if (PlatformConfig.getConfig(Platform.WEIXIN) == null) {
            PlatformConfig.register(Platform.WEIXIN, new PlatformConfig().setAppId("YOUR_WX_APP_ID"));
        }
        if (PlatformConfig.getConfig(Platform.QQ) == null) {
            PlatformConfig.register(Platform.QQ, new PlatformConfig().setAppId("YOUR_QQ_APP_ID"));
        }
    }

    /**
     * action names the login platform by display name; path names the share platform or tags the
     * LoginEvent; content is the share action's label.
     */
    private String action;
    private String path;
    private String content;
    private ShareEntityBuilder shareBuilder;

    /** Sign in on the platform named by its display name; path tags the LoginEvent. */
    public static Bundle newPlatformArguments(String action, String path) {
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("path", path);
        return args;
    }

    /** Share, the user picking the platform. */
    public static Bundle newShareArguments(ShareEntityBuilder builder) {
        Bundle args = new Bundle();
        args.putSerializable("share", builder);
        return args;
    }

    /** Share on platform path (display name) with the action labelled content. */
    public static Bundle newShareTextArguments(String path, String content, ShareEntityBuilder builder) {
        // Builds on the share arguments, so the bundle carries the builder together with path and
        // content.
        Bundle args = newShareArguments(builder);
        args.putString("path", path);
        args.putString("content", content);
        return args;
    }

    @Override
    public void parseExtras(Bundle extras) {
        action = extras.getString("action");
        path = extras.getString("path");
        content = extras.getString("content");
        // Any of these is null when its key was not put in the extras.
        shareBuilder = (ShareEntityBuilder) extras.getSerializable("share");
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Returns no panel when there is nothing to share, or when a platform is already named and
        // initData shares directly.
        if (shareBuilder == null || !TextUtils.isEmpty(path)) {
            return null;
        }
        View view = inflater.inflate(R.layout.layout_share, container, false);
        // Each button fixes a platform and action pair: WeChat chat or timeline, QQ friend or
        // Qzone, and Weibo.
        view.findViewById(R.id.share_wxfriens).setOnClickListener(v -> share(Platform.WEIXIN, Platform.PlatformAction.WX_SESSION));
        view.findViewById(R.id.share_wxfrendszone).setOnClickListener(v -> share(Platform.WEIXIN, Platform.PlatformAction.WX_TIMELINE));
        view.findViewById(R.id.share_qqfrieds).setOnClickListener(v -> share(Platform.QQ, Platform.PlatformAction.QQ_FRIEND));
        view.findViewById(R.id.share_qqzone).setOnClickListener(v -> share(Platform.QQ, Platform.PlatformAction.QQ_QZONE));
        view.findViewById(R.id.share_sina).setOnClickListener(v -> share(Platform.SINA, Platform.PlatformAction.SINA_SHARE));
        view.findViewById(R.id.share_copy).setOnClickListener(v -> copyLink());
        view.findViewById(R.id.share_cancel).setOnClickListener(v -> finish());
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated activity starts nothing, so a share or login is not sent a second time.
        if (savedInstanceState != null) return;
        // An empty bundle keeps findMiniProgram from iterating over null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (shareBuilder != null) {
            // With a share but no platform, the panel waits for a button.
            if (!TextUtils.isEmpty(path)) {
                // A name that maps to no platform or action arrives in share as null and ends as a
                // failure.
                share(Platform.fromDisplayName(path), Platform.PlatformAction.fromLabel(content));
            }
        } else if (findMiniProgram(extras) != null) {
            MiniProgram program = findMiniProgram(extras).getMiniProgram();
            // A mini program's outcome posts no event; it only reaches onDone.
            ShareHandlerFactory.getHandler(Platform.WEIXIN, this).shareMiniProgram(program, (success, result) -> onDone(success, result));
        } else if (Platform.fromDisplayName(action) != null) {
            Platform platform = Platform.fromDisplayName(action);
            ShareHandlerFactory.getHandler(platform, this).login((success, result) -> {
                // Posted for success and failure alike, tagged with path, before the screen
                // closes.
                EventBus.getDefault().post(new LoginEvent(success, result, platform, path));
                onDone(success, result);
            });
        } else {
            // Extras matching none of the cases close the screen at once.
            finish();
        }
    }

    /** The mini program a "wechat_mini_program" page names in its params (as the model or its JSON). */
    private static MiniProgramModel findMiniProgram(Bundle extras) {
        // Returns the first value, in the bundle's key iteration, that is a MiniProgramModel or
        // parses into one with a non-empty programId.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof MiniProgramModel) {
                return (MiniProgramModel) value;
            }
            // Only strings starting with "{" after trimming are parsed. Malformed JSON is skipped,
            // and so is valid JSON such as {"path":"p"} that leaves programId empty.
            if (value instanceof String && ((String) value).trim().startsWith("{")) {
                try {
                    MiniProgramModel model = new Gson().fromJson((String) value, MiniProgramModel.class);
                    if (model != null && !TextUtils.isEmpty(model.programId)) return model;
                } catch (JsonSyntaxException ignored) {
                }
            }
        }
        return null;
    }

    private void share(Platform platform, Platform.PlatformAction platformAction) {
        // An unknown platform or action produces a failure, which onDone shows before closing.
        if (platform == null || platformAction == null) {
            onDone(false, new ShareResult().setMessage("分享失败"));
            return;
        }
        // shareBuilder is non-null here, because both callers run only when a share was passed.
        // build() picks the media type from the builder's fields.
        ShareHandlerFactory.getHandler(platform, this).share(shareBuilder.build(), platformAction, (success, result) -> {
            if (success) {
                // Both events are posted only on success, the count event carrying the builder's
                // extraData.
                EventBus.getDefault().post(new ShareSuccessEvent(shareBuilder));
                EventBus.getDefault().post(new ShareCountEvent(shareBuilder.extraData));
            }
            onDone(success, result);
        });
    }

    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing link copies an empty string. The toast confirms the copy and the screen then
        // closes.
        cm.setPrimaryClip(ClipData.newPlainText("text", shareBuilder.link == null ? "" : shareBuilder.link));
        ToastUtil.showShortMessage("链接已复制");
        finish();
    }

    private void onDone(boolean success, ShareResult result) {
        // Only a failure with a non-empty message is shown; success, or a failure without text,
        // closes silently.
        if (!success && result != null && !TextUtils.isEmpty(result.getMessage())) {
            ToastUtil.showShortMessage(result.getMessage());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results of screens started during a platform request to ShareHandlerFactory along
        // with this activity.
        ShareHandlerFactory.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases this activity's handlers before the base teardown.
        ShareHandlerFactory.release(this);
        super.onDestroy();
    }
}
