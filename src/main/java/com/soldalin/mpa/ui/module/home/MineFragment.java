/*
 * Drives the mine tab from the UserSession: showUser draws the cached user or a logged-out state,
 * and onResume does that at once and then asks the presenter to load the user. Account actions
 * pass through requireLogin, which sends a logged-out user to the login screen and drops the
 * action. The avatar is changed in two steps: a tagged single-image pick with upload, then an
 * EventBus GalleryEvent that carries the result back to onGalleryEvent.
 */
package com.soldalin.mpa.ui.module.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.login.BindPhoneActivity;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.mine.MessageActivity;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's mine tab: profile, daily sign-in, nickname, avatar, messages, VIP, feedback, version,
 * logout and deleting the account. Anything that needs an account sends a logged-out user to
 * login first.
 */
@RequiresPresenter(MinePresent.class)
public class MineFragment extends BaseFragment<MinePresent> {
    /** Tags the avatar pick's GalleryEvent. */
    private static final String AVATAR_PICK = "MineFragment_avatar";
    private ImageView avatarView;
    private TextView nameView;
    private CheckBox goodSwitch;
    private CheckBox commentSwitch;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than its view's, and paired with the
        // unregister in onDestroy; registering the same object twice makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View contentView) {
        avatarView = contentView.findViewById(R.id.ivMineAvatar);
        nameView = contentView.findViewById(R.id.tvMineName);
        goodSwitch = contentView.findViewById(R.id.cbMineGoodSwitch);
        commentSwitch = contentView.findViewById(R.id.cbMineCommentSwitch);
        ((TextView) contentView.findViewById(R.id.tvMineVersion))
                .setText(getString(R.string.mine_version, ChannelUtils.getVersionName()));
    }

    @Override
    protected void setListener() {
        avatarView.setOnClickListener(v -> {
            if (requireLogin()) {
                // The app's single-image picker uploads the pick; its URL comes back as a GalleryEvent.
                UploadImage upload = new UploadImage();
                upload.upload = 1;
                upload.dir = upload.imageType = "avatar";
                // At most one image, uploaded by the picker, with AVATAR_PICK as extra data so
                // onGalleryEvent can tell this result from other gallery events.
                GalleryConfig.create().setMaxNum(1).setNeedUpload(true).setUploadImage(upload)
                        .setExtraData(AVATAR_PICK).start(getContext(), 0);
            }
        });
        nameView.setOnClickListener(v -> {
            if (requireLogin()) {
                editNickname();
            }
        });
        findView(R.id.tvMineSign).setOnClickListener(v -> {
            if (requireLogin()) {
                getPresenter().sign();
            }
        });
        findView(R.id.tvMineMessage).setOnClickListener(v -> {
            if (requireLogin()) {
                IntentNavigator.startActivityByClass(getContext(), MessageActivity.class);
            }
        });
        // These taps skip requireLogin, but showUser hides both switches when logged out;
        // isChecked already holds the state after the click's toggle.
        goodSwitch.setOnClickListener(v -> getPresenter().setMessageOption(1, goodSwitch.isChecked()));
        commentSwitch.setOnClickListener(v -> getPresenter().setMessageOption(2, commentSwitch.isChecked()));
        findView(R.id.tvMineBindPhone).setOnClickListener(v -> {
            if (requireLogin()) {
                IntentNavigator.startActivityByClass(getContext(), BindPhoneActivity.class);
            }
        });
        // VIP and feedback open config pages without a login check.
        findView(R.id.tvMineVip).setOnClickListener(v -> getPresenter().openConfigPage(AppConfig.TYPE_MENBER));
        findView(R.id.tvMineFeedback).setOnClickListener(v -> getPresenter().openConfigPage(AppConfig.TYPE_FEEDBACK));
        findView(R.id.tvMineLogout).setOnClickListener(v -> {
            // The session is cleared first so showUser redraws the logged-out state at once.
            UserSession.logout();
            showUser();
        });
        findView(R.id.tvMineDelete).setOnClickListener(v -> {
            if (requireLogin()) {
                // Deletion runs only after the user confirms in the dialog.
                ConfirmDialog.create(getContext())
                        .setMessage(R.string.mine_delete_account_confirm)
                        .setOnConfirmListener(c -> getPresenter().deleteAccount())
                        .build().show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing the cached user before the load means the tab shows something while the load
        // runs.
        showUser();
        getPresenter().loadUser();
    }

    private boolean requireLogin() {
        // Returns false after starting login, so the caller's action is not resumed after a
        // successful login.
        if (!UserSession.getInstance().isLoggedIn()) {
            IntentNavigator.startActivityByClass(getContext(), LoginActivity.class);
            return false;
        }
        return true;
    }

    private void editNickname() {
        EditText input = new EditText(getContext());
        // Reads the user info without a null check; callers reach this only after requireLogin has
        // passed.
        input.setText(UserSession.getInstance().getUserInfo().nickname);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.mine_change_nickname)
                .setView(input)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_sure, (d, w) -> {
                    // Surrounding spaces are trimmed, and an empty or all-space name is ignored,
                    // so "  " changes nothing.
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        getPresenter().changeNickname(name);
                    }
                })
                .show();
    }

    /**
     * Delivered on the main thread, so the presenter call and any view update run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Untagged or empty events are ignored, and only the first entry is used, matching the
        // limit of one set for the avatar pick.
        if (event.isExtraData(AVATAR_PICK) && !event.isDataEmpty()) {
            getPresenter().changeAvatar(event.data.get(0));
        }
    }

    public void showUser() {
        // Logged out, the name shows the login prompt, both switches are hidden and unchecked, and
        // the default avatar is shown.
        UserInfo user = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo() : null;
        nameView.setText(user == null ? getString(R.string.mine_login) : user.nickname);
        goodSwitch.setVisibility(user == null ? View.GONE : View.VISIBLE);
        commentSwitch.setVisibility(user == null ? View.GONE : View.VISIBLE);
        goodSwitch.setChecked(user != null && user.isOpenAlbumGoodSwitch());
        commentSwitch.setChecked(user != null && user.isOpenAlbumCommentSwitch());
        // A logged-in user without an avatar URL also gets the default image.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            ImageLoader.loadCircleImage(getContext(), avatarView, user.avatar);
        } else {
            avatarView.setImageResource(R.drawable.ic_default_avatar);
        }
    }

    public void onSigned() {
        ToastUtil.showShortToastRes(R.string.mine_signed);
    }
}
