/*
 * Persists the logged-in user's id in the private SharedPreferences file "longuserset" under key
 * "userID". GetUserID returns an empty string until SetUserID has stored a value, and commit
 * writes synchronously.
 */
package cn.melratro.common;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheHelp {

    // 缓存
    public void SetUserID(Context cxt, String userID) {// 保存用户的id到本地
        SharedPreferences spPreferences = cxt.getSharedPreferences("longuserset", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPreferences.edit();
        editor.putString("userID", userID);// 登录用户id保存在本地
        editor.commit();
    }

    public String GetUserID(Context cxt)// 获取用户UserID
    {
        SharedPreferences spPreferences = cxt.getSharedPreferences("longuserset", Context.MODE_PRIVATE);
        return spPreferences.getString("userID", "");
    }
}
