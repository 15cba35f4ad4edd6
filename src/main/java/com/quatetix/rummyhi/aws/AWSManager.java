/*
 * Lazily created singleton that holds only a static activity reference and a log tag, with no
 * further behavior.
 */
package com.quatetix.rummyhi.aws;

import org.cocos2dx.javascript.AppActivity;

public class AWSManager
{
    private static AWSManager mInstace;
    public static AWSManager getInstance()
    {
        if (null == mInstace) {
            mInstace = new AWSManager();
        }

        return mInstace;
    }
    public static AppActivity curActivity;

    static String TAG = "AWSManager";

}
