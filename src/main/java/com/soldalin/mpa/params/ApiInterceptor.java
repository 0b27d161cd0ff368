/*
 * An OkHttp interceptor that merges a fixed set of app, device and user params into each request
 * before it goes out. Form-like POST bodies are rebuilt with the params appended, and every other
 * request carries them in the query. A value the request already has always wins over the common
 * one.
 */
package com.soldalin.mpa.params;

import android.text.TextUtils;

import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.DeviceIdManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the app's common params to every API call (form body for POST, query otherwise).
 * Header "publicParams:NO" leaves a call without them; header "baseurl" names the base a call
 * belongs to ("user": the theme calls, served from the same base in this build). Both headers
 * are removed before the request goes out.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any case of NO opts out. A missing header means the params are added.
        boolean publicParams = !"NO".equalsIgnoreCase(request.header("publicParams"));
        // Both headers are stripped on both paths, opt-out calls included.
        Request.Builder builder = request.newBuilder()
                .removeHeader("publicParams")
                .removeHeader("baseurl");
        if (!publicParams) {
            return chain.proceed(builder.build());
        }

        Map<String, String> params = commonParams();
        RequestBody body = request.body();
        // Only POSTs with no body, a form body or an empty body become forms. JSON or multipart
        // POSTs keep their body and take the params in the query. An empty non-form body is
        // replaced by a form holding just the common params.
        if ("POST".equals(request.method()) && (body == null || body instanceof FormBody || body.contentLength() == 0)) {
            FormBody.Builder form = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    // Existing fields are copied first, still encoded, and their names are struck
                    // from the common params. So a form that sends channel keeps its own value and
                    // gets no second channel.
                    form.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    params.remove(formBody.name(i));
                }
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The query follows the same rule: GET /list?channel=7 keeps channel=7 and gains
                // the remaining params.
                if (request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(url.build());
        }
        return chain.proceed(builder.build());
    }

    /**
     * The same common params ApiRepository sends by hand to the attribution calls.
     */
    private static Map<String, String> commonParams() {
        // LinkedHashMap keeps insertion order, so the params go out in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        UserSession session = UserSession.getInstance();
        // A stored user without a token counts as signed out here, so no sa_id, token or journalCt
        // is sent for that user.
        UserInfo user = session.isLoggedIn() ? session.getUserInfo() : null;
        // Falls back to "0" when there is no user or the user has no journalCt.
        params.put("create_time", user != null && !TextUtils.isEmpty(user.journalCt) ? user.journalCt : "0");
        params.put("app", "mlxc");
        params.put("platform", "android");
        params.put("device_id", DeviceIdManager.getInstance().getDeviceId());
        if (user != null && !TextUtils.isEmpty(user.sa_id)) {
            params.put("sa_id", user.sa_id);
        }
        params.put("sys", "1");
        params.put("apiver", "1");
        params.put("appver", "49");
        params.put("bugver", "49");
        params.put("videover", "11");
        params.put("channel", String.valueOf(ChannelUtils.getChannel()));
        params.put("versionCode", String.valueOf(ChannelUtils.getVersionCode()));
        if (user != null) {
            // Sent only for a signed-in user, with a fixed prefix in front of the stored token.
            params.put("token", "mlxc-" + user.token);
        }
        return params;
    }
}
