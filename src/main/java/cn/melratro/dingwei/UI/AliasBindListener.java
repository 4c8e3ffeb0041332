package cn.melratro.dingwei.UI;

import android.util.Log;

import com.vivo.push.IPushActionListener;

class AliasBindListener implements IPushActionListener //vivo推送别名绑定回调
{
    final BindAliasCallback outer;
    final String jPushAlias;
    AliasBindListener(BindAliasCallback out, String s)
    {
        outer=out;
        jPushAlias=s;
    }

    @Override
    public void onStateChanged(int i)
    {
        Log.d(outer.activity.TAG, " bindAlias= " + i);
        Log.e("initJPush", "begin Vivo Push altasResult 552:" + (" bindAlias= " + i + " alias = " +  jPushAlias));
    }
}
