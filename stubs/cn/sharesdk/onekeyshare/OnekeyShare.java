// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): collects the content and shares it to the
// platform set (through ShareSDK.getPlatform, so that platform's listener hears the result); with no
// platform set it first lets the user pick one from a list.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> content = new HashMap<>();
    private String platform;

    public void setPlatform(String platform) { this.platform = platform; }
    public void disableSSOWhenAuthorize() { }
    public void setTitle(String title) { content.put("title", title); }
    public void setTitleUrl(String titleUrl) { content.put("titleUrl", titleUrl); }
    public void setText(String text) { content.put("text", text); }
    public void setImageUrl(String imageUrl) { content.put("imageUrl", imageUrl); }
    public void setUrl(String url) { content.put("url", url); }

    public void show(Context context) {
        if (platform != null) {
            Platform p = ShareSDK.getPlatform(platform);
            if (p != null) p.share(content);
            return;
        }
        final String[] names = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME };
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareSDK.getPlatform(names[which]).share(content);
            }
        }).show();
    }
}
