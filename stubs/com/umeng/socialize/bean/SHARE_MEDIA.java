// Stand-in for the Umeng share service (its platform enum), not the Umeng SDK.
package com.umeng.socialize.bean;

/** The share and login platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
