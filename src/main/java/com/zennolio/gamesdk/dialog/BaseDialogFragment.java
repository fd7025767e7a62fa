/*
 * Base class for the SDK's dialogs. Each subclass names a layout resource and wires its views in
 * initView, which onCreateView calls after styling the window. onStart sizes the window from the
 * shorter screen side and the skin in XxBaseInfo.gXinxinLogo. show and dismiss switch to
 * state-loss-tolerant calls once the fragment manager has saved state. addViewInflateFinishReport
 * attaches a layout listener that sends analytics actions when the dialog is visible.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

	protected static final float ALPHA = 1f;
	/**
	 * Set in onAttach and used for resource lookup and toasts in subclasses; it is null before
	 * attach.
	 */
	public Activity mContext;
	
	@Override public void onAttach(Activity context) {
		super.onAttach(context);
		mContext = context;
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			if (window != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				  // The custom window animation is applied only on Android Q and later.
				  window.setWindowAnimations(XxUtils.addRInfo(mContext, "style", "xinxin_sec_dialog_animations"));
				}
				
				// A transparent window background, so only the layout's own drawing shows.
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			// Requested here, before DialogFragment sets the dialog content, because window
			// features must be requested before content is added.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉dialog的标题
		}
		
		// The container only supplies layout parameters; the fragment manager attaches the view.
		View view = inflater.inflate(XxUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
		initView(view);
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {

		// Without a dialog, turning showsDialog off stops super.onActivityCreated from treating
		// this fragment as a dialog.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		// Any exception from the superclass is printed and swallowed rather than thrown.
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void onStart() {
		super.onStart();

		// dialog宽高百分比设置
		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率大小


		if (getDialog() != null && getDialog().getWindow() != null) {
			int disPixels;
			if (dm.widthPixels > dm.heightPixels) {
				disPixels = dm.heightPixels;
			} else {
				disPixels = dm.widthPixels;
			}
			// Defaults to 80% width and 83% height of the shorter side. For example, a 720x1280
			// screen gives 576 by 597, since 597.6 truncates.
			double widthPixel = disPixels * 0.8;
			double heightPixel = disPixels * 0.83;

			switch (XxBaseInfo.gXinxinLogo) {
				case "female":
					widthPixel = disPixels * 0.9;
					heightPixel = disPixels * 0.9;
					break;
				case "mori":
					widthPixel = disPixels * 0.9;
					heightPixel = disPixels * 0.85;
					break;
				case "rural":
					widthPixel = disPixels * 0.9;
					// WRAP_CONTENT (-2) is stored as -2.0 and casts back to -2, so the window
					// still wraps.
					heightPixel = ViewGroup.LayoutParams.WRAP_CONTENT;
					break;
				case "qiji":
					widthPixel = disPixels * 0.95;
					heightPixel = ViewGroup.LayoutParams.WRAP_CONTENT;
					break;
				case "maoxian":
					widthPixel = disPixels * 0.95;
					break;
				case "shiqi":
					widthPixel = disPixels * 0.85;
					heightPixel = disPixels * 0.9;
					break;
				case "qiji2":
					widthPixel = disPixels * 0.85;
					heightPixel = ViewGroup.LayoutParams.WRAP_CONTENT;
					break;
				default:
			}

			// These dialog types always wrap their height, whatever the skin chose.
			if (this instanceof LoginDialog
					|| this instanceof PayDialog
					|| this instanceof PayFailTipsDialog
					|| this instanceof PayTipsDialog
					|| this instanceof XxTurnHideDialog
			) {
				heightPixel = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			getDialog().getWindow().setLayout((int) widthPixel, (int) heightPixel);
		}
	}

	public abstract String getLayoutId();

	public abstract void initView(View view);
	
	
	/**
	 * After state is saved, the dialog is added with commitAllowingStateLoss, because a plain
	 * commit would throw IllegalStateException.
	 */
	@Override public void show(FragmentManager manager, String tag) {
		if (isStateSaved(manager)) {
			manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
		} else {
			super.show(manager, tag);
		}
	}

	/**
	 * Mirrors show: once state is saved, it dismisses with state loss allowed instead of throwing.
	 */
	@Override public void dismiss() {
		if (isStateSaved(getFragmentManager())) {
			super.dismissAllowingStateLoss();
		} else {
			super.dismiss();
		}
	}
	
	/**
	 * Before Android O, reads the fragment manager's private "mStateSaved" field by reflection. A
	 * null manager or a failed lookup returns true, so callers take the state-loss path.
	 */
	private boolean isStateSaved(FragmentManager fm) {
		if (fm != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return fm.isStateSaved();
			} else {
				try {
					Field field = fm.getClass().getDeclaredField("mStateSaved");
					field.setAccessible(true);
					return field.getBoolean(fm);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 界面布局完成后埋点上报
	 *
	 * @param view
	 */
	protected void addViewInflateFinishReport(View view, String... actions) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, actions));
	}

	/**
	 * 界面布局完成后埋点上报,带参数
	 *
	 * @param view
	 */
	protected void addViewInflateFinishReport(View view, JSONObject obj, boolean isReportNow, String action) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, obj, isReportNow, action));
	}

	/**
	 * 进来只上报一次
	 *
	 */
	private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		String[] mAction;
		View mView;
		/**
		 * Only consulted below Jelly Bean, where the listener cannot be removed, to stop reporting
		 * again on later layouts.
		 */
		boolean mIsReport;

		JSONObject mExtension;
		/**
		 * Only matters when an extension object is given; true reports at once, false reports on
		 * the interval.
		 */
		boolean mReportNow;

		ViewGlobalLayoutListener(View view, String... action) {
			mView = view;
			mAction = action;
		}

		ViewGlobalLayoutListener(View view, JSONObject extension, boolean isReportNow, String... action) {
			mView = view;
			mAction = action;
			mExtension = extension;
			mReportNow = isReportNow;
		}

		@Override
		public void onGlobalLayout() {
			// Nothing is reported until the fragment is visible, so the listener keeps waiting
			// through earlier layout passes.
			if (isVisible()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Every action is reported, with the extension object when one was given.
					for (String action : mAction) {
						if (mExtension != null) {
							if (mReportNow) {
								LogReportUtils.getDefault().onReport(action, mExtension);
							} else {
								LogReportUtils.getDefault().onIntervalReport(action, mExtension);
							}
						} else {
							LogReportUtils.getDefault().onIntervalReport(action);
						}
					}
					if (mView != null) {
						// Removed after the first report, so the actions are sent once per
						// attachment.
						mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				} else {
					if (!mIsReport) {
						for (String action : mAction) {
							if (mExtension != null) {
								if (mReportNow) {
									LogReportUtils.getDefault().onReport(action, mExtension);
								} else {
									LogReportUtils.getDefault().onIntervalReport(action, mExtension);
								}
							} else {
								LogReportUtils.getDefault().onIntervalReport(action);
							}
						}
					}
				}
				mIsReport = true;
			}
		}

	}

}
