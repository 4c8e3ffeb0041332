// Stand-in for the Baidu map SDK (not served): the device position shown by the my-location
// layer, built with MyLocationData.Builder; without a renderer nothing shows it.
package com.baidu.mapapi.map;

public final class MyLocationData {

    private MyLocationData() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
