package com.garrino.makers.json;

/**
 * Reply of app/share/dosharesuccess. An empty shareQuota means today's share reward is used up.
 */
public class ShareJson extends BaseJson {

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        public String shareQuota;

        public String getShareQuota() {
            return shareQuota;
        }
    }
}
