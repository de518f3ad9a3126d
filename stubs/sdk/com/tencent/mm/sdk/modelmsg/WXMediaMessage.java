// Stand-in for the WeChat open SDK's WXMediaMessage: the shared message with title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
