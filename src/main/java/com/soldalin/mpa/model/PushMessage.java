/*
 * Push payload parsed by Gson from short keys and passed between components as a Parcelable.
 * isIllegal screens out messages the app cannot act on, and isJumpActivity and isForceNotify read
 * the action and type codes. isReceiverActivity matches the transient receiverActivity name, which
 * is never written to the parcel.
 */
package com.soldalin.mpa.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

/**
 * 推送消息
 */
public class PushMessage implements Parcelable
{
    /**
     * ACTION_ codes apply to action and SHOW_ codes to typeId; SHOW_TOP_DIALOG and ACTION_ACTIVITY
     * share the value 1 but belong to different fields.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ACTIVITY = 1;
    public static final int SHOW_TOP_DIALOG = 1;
    public static final int SHOW_CENTER_DIALOG = 2;
    public static final int SHOW_NOTIFY = 3;
    /**
     * 通知主页消息标题
     */
    @SerializedName("h")
    public String title;
    /**
     * 消息内容
     */
    @SerializedName("c")
    public String content;
    /**
     * 消息id
     */
    @SerializedName("u")
    public String uId;
    /**
     * 消息类型
     */
    @SerializedName("v")
    public int typeId;
    /**
     * 执行动作
     */
    @SerializedName("a")
    public int action;

    /**
     * 跳转的页面
     */
    @SerializedName("page")
    public NativePage page;
    //////////////////////////////系统通知///////////////////////////
    /**
     * 系统通知栏标题
     */
    @SerializedName("sh")
    public String notifyTitle;
    /**
     * 系统通知栏内容
     */
    @SerializedName("sc")
    public String notifyContent;
    //////////////////////////////系统通知///////////////////////////

    /**
     * 接受的activity
     */
    public transient String receiverActivity;

    public PushMessage()
    {
    }

    public boolean isForceNotify()
    {
        return typeId == SHOW_NOTIFY;
    }

    public boolean isIllegal()
    {
        // Illegal when content is empty, when action is neither 0 nor 1, or when typeId is outside
        // 1 to 3. For example, content "hi" with action 1 and typeId 2 is legal, while typeId 4
        // makes it illegal.
        return TextUtils.isEmpty(content) || ((action != ACTION_NONE && action != ACTION_ACTIVITY) || typeId <= 0 || typeId > 3);
    }

    public boolean isJumpActivity()
    {
        return action == ACTION_ACTIVITY;
    }

    public boolean isReceiverActivity(String activityName)
    {
        // True when both names are null or both hold equal strings.
        return receiverActivity == activityName || (activityName != null && receiverActivity != null && activityName.equals(receiverActivity));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, or values land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.uId);
        dest.writeInt(this.typeId);
        dest.writeInt(this.action);
        dest.writeParcelable(this.page, flags);
        dest.writeString(this.notifyTitle);
        dest.writeString(this.notifyContent);
    }

    protected PushMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.uId = in.readString();
        this.typeId = in.readInt();
        this.action = in.readInt();
        this.page = in.readParcelable(NativePage.class.getClassLoader());
        this.notifyTitle = in.readString();
        this.notifyContent = in.readString();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
