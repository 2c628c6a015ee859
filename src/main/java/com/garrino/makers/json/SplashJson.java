package com.garrino.makers.json;

/**
 * Reply of app/advert/getSplashAd. advert is null when no advert is running; innerType and innerId
 * say which page a tap on the advert opens.
 */
public class SplashJson extends BaseJson {

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        public Advert advert;

        public Advert getAdvert() {
            return advert;
        }
    }

    public static class Advert {

        public String imageUrl;
        public String innerType;
        public String innerId;
        public String text;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInnerType() {
            return innerType;
        }

        public String getInnerId() {
            return innerId;
        }

        public String getText() {
            return text;
        }
    }
}
