package com.garrino.makers.json;

/**
 * Reply of app/user/getmobilebydeviceid: the mobile number last used on this device.
 */
public class GetMobileBean extends BaseJson {

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        public String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
