// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): one Platform object per known platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public final class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() { }

    /**
     * Does nothing in this stub, unlike ShareSDK, which sets the SDK up for the app.
     */
    public static void initSDK(Context context) { }

    public static synchronized Platform getPlatform(String name) {
        if (!PLATFORMS.containsKey(name)) {
            Platform p = Wechat.NAME.equals(name) ? new Wechat() : WechatMoments.NAME.equals(name) ? new WechatMoments()
                    : SinaWeibo.NAME.equals(name) ? new SinaWeibo() : null;
            if (p == null) return null;
            PLATFORMS.put(name, p);
        }
        return PLATFORMS.get(name);
    }
}
