// Stand-in for the Tencent COS upload service (its client config), not the COS SDK.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
