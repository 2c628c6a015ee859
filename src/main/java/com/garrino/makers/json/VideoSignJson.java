/*
 * Carries one signature string inside a non-static inner Content object.
 */
package com.garrino.makers.json;

public class VideoSignJson extends BaseJson {
    public Content content;

    public class Content {
        public String signature;
    }
}
