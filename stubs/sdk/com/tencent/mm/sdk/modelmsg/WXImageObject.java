// Stand-in for the WeChat open SDK's WXImageObject: a shared image given as encoded bytes.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
