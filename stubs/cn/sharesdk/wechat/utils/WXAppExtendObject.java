// Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils): an app-extension media object.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
}
