/*
 * Gives the SDK's fragments a fixed view setup: onCreateView reads arguments, picks a layout,
 * inflates it, binds views, fills them and attaches listeners, in that order. A subclass's
 * loadViewLayout must call setContentView so that resId is nonzero. Otherwise nothing is inflated
 * and the later hooks never run.
 */
package com.evdalio.sdk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdalio.sdk.utils.XResourceUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public View mContentView;

    public LayoutInflater mInflater;
    private int resId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        getExtraParams();
        loadViewLayout();
        // resId stays 0 unless loadViewLayout set it. The view lookups need mContentView, so they
        // run only after inflation.
        if (resId != 0){
            mContentView = inflater.inflate(resId, container, false);
            findViewById();
            processLogic();
            setListener();
            return mContentView;
        }else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    public void setContentView(int resId){
        this.resId = resId;
    }

    public void setContentView(String layoutName){
        this.resId = XResourceUtil.getLayoutId(getActivity(), layoutName);
    }

    /**
     * Both lookups work only after inflation, because mContentView is null before then.
     */
    public View findViewById(String idName){
        return mContentView.findViewById(XResourceUtil.getId(getActivity(), idName));
    }

    public View findViewById(int id){
        return mContentView.findViewById(id);
    }

}
