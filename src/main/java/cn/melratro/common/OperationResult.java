/*
 * Carries an operation's outcome: a success flag that starts true, plus exception and content
 * fields.
 */
package cn.melratro.common;

import android.R;

public class OperationResult {
    public boolean IsSuccess = true;

    public R.string Exception;

    public R.string Content;
}
