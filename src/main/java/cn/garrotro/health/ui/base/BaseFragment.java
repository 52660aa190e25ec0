/*
 * Base for pages: onAttach keeps the activity as mContext, and findViewById searches the root
 * inflated in onCreateView. The dialog and navigation helpers cast the host activity to
 * CommonActivity, so the host must implement it.
 */
package cn.garrotro.health.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 页面基类：加载getViewLayoutId()的布局后调用initView()
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	private View mRoot;

	public abstract int getViewLayoutId();

	public abstract void initView();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRoot = inflater.inflate(getViewLayoutId(), container, false);
		initView();
		return mRoot;
	}

	/**
	 * Works only from initView on; before onCreateView, mRoot is null and this call throws.
	 */
	public View findViewById(int id) {
		return mRoot.findViewById(id);
	}

	/**
	 * 返回键
	 * 
	 * @return true：已处理
	 */
	public boolean onBackPress() {
		// Returning false lets FragmentMrg.onKeyBack go on to pop the back stack.
		return false;
	}

	/**
	 * Returns null once the fragment is detached.
	 */
	public Context getContext() {
		return getActivity();
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	public void showProgressDialog(String message) {
		((CommonActivity) getActivity()).showProgressDialog(message);
	}

	public void cancelProgressDialog() {
		// Replies can arrive after the page is detached, when getActivity() is null, so the call
		// is skipped then.
		if (getActivity() != null) {
			((CommonActivity) getActivity()).cancelProgressDialog();
		}
	}

	public void showToast(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public void toFragment(Fragment fragment, boolean isBack) {
		((CommonActivity) getActivity()).toFragment(fragment, isBack);
	}

	public void toFragment(Fragment fragment, boolean isBack, boolean isInAnimation) {
		((CommonActivity) getActivity()).toFragment(fragment, isBack, isInAnimation);
	}

	/**
	 * token is a window token, such as editText.getWindowToken().
	 */
	public void closeInputMethodManager(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}
}
