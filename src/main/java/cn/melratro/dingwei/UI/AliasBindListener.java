/*
 * Receives the outcome of a vivo push alias binding and only writes the returned state code, plus
 * the alias this listener was built with, to the log.
 */
package cn.melratro.dingwei.UI;

import android.util.Log;

import com.vivo.push.IPushActionListener;

class AliasBindListener implements IPushActionListener //vivo推送别名绑定回调
{
    final BindAliasCallback outer;
    final String jPushAlias;
    AliasBindListener(BindAliasCallback callback, String alias)
    {
        outer=callback;
        jPushAlias=alias;
    }

    @Override
    public void onStateChanged(int state)
    {
        Log.d(outer.activity.TAG, " bindAlias= " + state);
        Log.e("initJPush", "begin Vivo Push altasResult 552:" + (" bindAlias= " + state + " alias = " +  jPushAlias));
    }
}
