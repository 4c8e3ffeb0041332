/*
 * Sets up process-wide shared objects when the application starts: a Volley request queue, the
 * application Context, an activity registry, MultiDex, the toast library, and the JVerification
 * SDK in debug mode. The static getters return null until onCreate has run. Activities add and
 * remove themselves from the registry, and finishLogin and finishAllActivity finish activities
 * from it.
 */
package cn.melratro.dingwei.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyApplication  extends Application {

    public static List<Activity> activityList;
    public static Context mContext;
    public static RequestQueue queues;
    @Override
    public void onCreate() {
        // The queue is built from the application context before super.onCreate() runs.
        queues = Volley.newRequestQueue(getApplicationContext());
        super.onCreate();
        mContext=getApplicationContext();
        activityList=new ArrayList<>();
        MultiDex.install(this);
        ToastUtils.init(this);
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(this);
    }

    public static Context getContext(){
        return mContext;
    }
    public static void addActivity(Activity activity){
        activityList.add(activity);
    }
    public  static void removeActivity(Activity activity){
        activityList.remove(activity);
    }

    public static void finishLogin() {
        int size = activityList.size();
        // Finishes every registered activity but the first (slot 0). With fewer than two
        // entries, the loop body never runs.
        for (int i = 0; i < size-1; i++) {
            activityList.get(i + 1).finish();
        }
    }
    public static void finishAllActivity() {
        int size = activityList.size();
        // finish() does not remove entries here; an entry leaves the list only through
        // removeActivity.
        for (int i = 0; i < size; i++) {
            activityList.get(i).finish();
        }
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

}
