/*
 * Base class for the app's fragments. It inflates the subclass's layout from getLayoutID and keeps
 * it in mRootView for the view helpers. It registers the fragment with EventBus from onCreate
 * until onDestroy, so methods annotated with @Subcriber receive events. A title bar with id
 * titlebar shows or hides its hint according to NetUtil connectivity, once when the layout is
 * inflated and again on each "network_change" event after getTitleBar has cached it. Toasts and
 * activity launches go through the host BaseActivity when the fragment is attached, and through
 * the application context otherwise.
 */
package com.elralio.framework.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elralio.framework.utils.NetUtil;
import com.elralio.framework.utils.RndLog;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * Fragment基类,子类需要使用注解@Subcriber来定义自己关心的事件
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * 布局根视图
	 */
	protected View mRootView;

	private TitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the window in which annotated
        // subscriber methods such as onNetworkChange are called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A zero id means the subclass supplies no layout, so the default Fragment view is used
		// and mRootView stays unset.
		if (getLayoutID() != 0) {
			mRootView = inflater.inflate(getLayoutID(), null);
            if(mRootView != null){
                // Any exception from the title bar lookup is swallowed, so the inflated view is
                // still returned.
                try {
                    TitleBar bar = mRootView.findViewById(R.id.titlebar);
                    if (bar != null) {
                        if (!NetUtil.isConnected(App.getApp())) {
                            bar.showHint();
                        } else {
                            bar.hideHint();
                        }
                    }
                }catch (Exception e){}
                return mRootView;
            }
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Returns null until onCreateView has set mRootView; otherwise it makes the fragment itself
	 * the click listener, so subclasses handle clicks in onClick.
	 */
	protected View setViewClick(int resId) {
		if (mRootView == null) {
			return null;
		}
		View v = mRootView.findViewById(resId);
		v.setOnClickListener(this);
		return v;
	}

	protected View findViewById(int id) {
		// Falls back to getView() and caches it, so lookups also work when the view did not come
		// from getLayoutID.
		if (mRootView == null) {
			mRootView = getView();
		}
		if (mRootView != null) {
			return mRootView.findViewById(id);
		}
		return null;
	}

	protected void showToast(String msg) {
		// The host activity must be a BaseActivity or this cast throws; a detached fragment shows
		// the toast through the application context instead.
		BaseActivity act = (BaseActivity) getActivity();
		if (act != null) {
			act.showToast(msg);
		} else {
			Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void startActivity(Class<? extends BaseActivity> clazz) {
		BaseActivity act = (BaseActivity) getActivity();
		if (act != null) {
			act.startActivity(clazz);
		} else {
			Intent i = new Intent(App.getApp(), clazz);
			// The application context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getApp().startActivity(i);
		}

	}

	protected abstract int getLayoutID();

	/**
	 * 切换到该Fragment时会回调这个方法
	 */
	public void onShow2User() {

	}

	public abstract void onApiCompleted();

    @Subcriber(mode = ThreadMode.MAIN, tag = "network_change")
    public void onNetworkChange(String data) {
        // mTitleBar is set only by getTitleBar, so before a subclass calls that, this handler only
        // logs.
        if (mTitleBar != null) {
            if (!NetUtil.isConnected(App.getApp())) {
                mTitleBar.showHint();
            } else {
                mTitleBar.hideHint();
            }
        }
        RndLog.d("BaseFragment","network_change");
    }

    public boolean isLogin(){
        // The user counts as logged in when Session holds a user with a non-empty id.
        return !TextUtils.isEmpty(Session.getInstance().getUserId());
    }

    protected TitleBar getTitleBar() {
		// The bar is looked up once and then cached; getView() must already be non-null, and a
		// layout without R.id.titlebar makes this throw.
		if(mTitleBar ==null){
            mTitleBar = getView().findViewById(R.id.titlebar);
        }
		if(mTitleBar  ==null){
			throw new RuntimeException("布局文件中没有导入标题，不能调用getTitleBar方法");
		}
		return mTitleBar ;
	}
}
