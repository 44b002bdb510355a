/*
 * Stand-in for the unserved QQ open SDK (com.tencent.tauth): only the members that the project's
 * live code calls, written from those callers. The QQ service itself is not rebuilt: a share is
 * handed to the system share sheet as plain text (title, summary and link).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Reads "title", "summary" and "targetUrl" from params. The listener hears onComplete with
     * params once the share sheet is started, or onError when nothing can take the share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(value);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, params.getString("title")));
            if (listener != null) {
                listener.onComplete(params);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "no app can share", e.getMessage()));
            }
        }
    }
}
