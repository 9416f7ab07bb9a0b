// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share target by name, with its listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /** Shares the content (no network here): the share completes, reported to the listener on the main looper. */
    public void share(final HashMap<String, Object> content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, content);
            }
        });
    }
}
