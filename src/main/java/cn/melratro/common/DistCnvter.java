/*
 * Geometry helpers for coordinates: getDistance and getDirection each compute a flat-earth
 * distance in metres between two longitude/latitude points. azimuthAngle gives a clockwise bearing
 * in degrees from the positive y axis, from 0 up to below 360.
 */
package cn.melratro.common;

public class DistCnvter {
    //地球半径m
    private static final double R=6371229.0;

    //圆周率
    private static final double PI=Math.PI;
    /** @Description 计算两点之间的距离，输入经纬度值（非墨卡托），输出距离（单位：米）
     *
     * */
    public static double getDistance(double longt1, double lat1, double longt2, double lat2) {
        double x, y, out;
        // PI*R/180 turns degrees into arc length, and the east-west span shrinks by the cosine of
        // the mean latitude. Example: one degree of latitude gives y of about 111199 metres.
        x = (longt2 - longt1) * PI * R
                * Math.cos(((lat2 + lat1) / 2) * PI / 180) / 180;
        y = (lat2 - lat1) * PI * R / 180;
        out = Math.hypot(x, y);
        return out;
    }

    /** @Description 输入起点，终点（经纬度），与getDistance相同，返回两点距离（单位：米）*/
    public static double getDirection(double longt1, double lat1, double longt2, double lat2)
    {
        double x, y, out;
        x = (longt2 - longt1) * PI * R
                * Math.cos(((lat2 + lat1) / 2) * PI / 180) / 180;
        y = (lat2 - lat1) * PI * R / 180;
        out = Math.hypot(x, y);
        return out;
    }

    /**
     * 已知两点坐标，求两点形成直线与y轴形成的夹角。
     * @return 从y轴正方向顺时针的角度（单位：度）
     */
    public static double azimuthAngle(double x1, double y1, double x2, double y2){
        // Each quadrant adds a base angle to an arctangent. From (0,0), (1,1) gives 45, (1,-1)
        // gives 135, (-1,-1) gives 225 and (-1,1) gives 315. Identical points give 0, and a point
        // straight below gives 180.
        double angle = 0.0;
        double dx = x2 - x1;
        double dy = y2 - y1;
        if(x2 == x1){
            angle = 0.0;
            if(y2 == y1){
                angle = 0.0;
            }
            else if(y2 < y1){
                angle = Math.PI;
            }
        }
        else if(x2 > x1 && y2 >= y1){
            // When dy is 0 here, dx/dy is positive infinity and atan returns PI/2, so a point due
            // east gives 90.
            angle = Math.atan(dx / dy);
        }
        else if(x2 > x1 && y2 < y1){
            angle = Math.PI / 2 + Math.atan(-dy / dx);
        }
        else if(x2 < x1 && y2 < y1){
            angle = Math.PI + Math.atan(dx / dy);
        }
        else if(x2 < x1 && y2 >= y1){
            angle = 3.0 * Math.PI / 2.0 + Math.atan(dy / -dx);
        }
        return (angle * 180 / Math.PI);
    }
}
