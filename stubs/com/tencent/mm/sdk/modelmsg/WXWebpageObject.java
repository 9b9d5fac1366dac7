/* Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served): web page content of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
