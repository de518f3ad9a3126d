// Stand-in for the WeChat open SDK's WXMusicObject: a shared music page and its stream address.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
