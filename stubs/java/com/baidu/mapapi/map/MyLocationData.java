// Stand-in for the Baidu map SDK (not served): the device position shown by the my-location
// layer, built with MyLocationData.Builder.
package com.baidu.mapapi.map;

public final class MyLocationData {

    public final float direction;
    public final float accuracy;
    public final double latitude;
    public final double longitude;

    private MyLocationData(Builder builder) {
        this.direction = builder.direction;
        this.accuracy = builder.accuracy;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {

        private float direction;
        private float accuracy;
        private double latitude;
        private double longitude;

        public Builder() {
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
