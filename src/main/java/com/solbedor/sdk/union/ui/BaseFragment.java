/*
 * Base for the SDK's fragments. Subclasses use activity, which is null until onAttach, and
 * callback, which ActivityContainer sets before adding the fragment.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;

import com.yuedong.sdkpubliclib.isdk.ICallback;

/**
 * SDK 界面的基类: 所在的 activity 和结果回调
 */
public class BaseFragment extends Fragment {
    protected Activity activity;
    protected ICallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }
}
