/*
 * Abstract base for dialogs that build their own views through four subclass hooks and then size
 * and place their own window. onCreate removes the title bar, runs loadLayout, findViewById,
 * processLogic and setListener in that order, then makes the background transparent. It sizes the
 * window either to the full display or from screen orientation, screen size and the scale given to
 * the constructor. String overloads of setContentView and findViewById turn resource names into
 * ids at runtime through XResourceUtil, so subclasses can refer to layouts and views by name.
 */
package com.sp.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Multiplier for the dp sizes computed in onCreate; for example 0.9 in portrait on a 720-wide
	 * screen gives dip2px(378).
	 */
	private float mScale;
	/**
	 * Only the three-argument constructor changes this; all other constructors keep it centered.
	 */
	private int gravity_direction = Gravity.CENTER;
	/**是否全屏显示*/
	private boolean mMatchParent;
	
	public BaseDialog(Context context, float scale) {
		super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		this.mScale = scale;
	}
	
	public BaseDialog(Context context, float scale , int gravity) {
		super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		this.mScale = scale;
		this.gravity_direction = gravity;
	}
	
	public BaseDialog(Context context, float scale, String dialogStyleId) {
		// The style id is parsed from a decimal string, so a non-numeric string throws
		// NumberFormatException when the dialog is constructed.
		super(context, Integer.parseInt(dialogStyleId));
		this.mScale = scale;
	}
	
	/**
	 * 创建 BaseDialog, 如果dialog 需要全屏显示，调用此方法创建
	 * @param context
	 * @param matchParent 是否全屏显示
	 */
	public BaseDialog(Context context, boolean matchParent) {
		super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
		this.mMatchParent = matchParent;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, and content is set inside
		// initView, so this call comes before both super.onCreate and initView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Views are loaded before the window attributes below are changed, so the new size applies
		// to a dialog that already has its content.
		initView();
		
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		
        if (mMatchParent) {
            params.width = XCommUtil.getWidthMetrics(getContext());
            params.height = XCommUtil.getHeightMetrics(getContext());

        } else {
            // 设置对话框的 宽高
            if (XCommUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                int screenWidth = XCommUtil.getScreenWidth(getContext());
                // Portrait example with scale 1: a 720-wide screen gives width dip2px(420); a
                // 600-wide screen gives dip2px(380); below 480 the width is nine tenths of the
                // display width in pixels.
                if (screenWidth >= 720) {
                    params.width =XCommUtil.dip2px(getContext(),  420 * this.mScale);
                } else if( screenWidth >= 480){
                    params.width = XCommUtil.dip2px(getContext(),  380 * this.mScale);
                } else {
                    params.width = XCommUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                // mScale is applied a second time here. With scale 0.5 the width is dip2px(210),
                // and the height is about 210 × 1.0667 × 0.5 ≈ 112 dp in pixels.
                params.height = (int) (params.width * 1.0666667f * mScale);
            } else {
                int screenHeight = XCommUtil.getScreenHeight(getContext());
                if (screenHeight >= 720) {
                    params.height = XCommUtil.dip2px(getContext(),  420 * this.mScale);
                } else if( screenHeight >= 480){
                    params.height = XCommUtil.dip2px(getContext(),  380 * this.mScale);
                } else {
                    params.height = (int) (XCommUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                }
                // In landscape the width ignores mScale; a 1920-pixel display width gives 1080.
                params.width = XCommUtil.getWidthMetrics(getContext()) * 9 / 16;
            }
        }
		params.gravity = gravity_direction;

		
		window.setAttributes(params);
		// Touches outside the dialog never dismiss it.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// The order matters: the layout must exist before views are looked up, and views must be
		// found before logic and listeners use them.
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * 加载视图布局文件
	 */
	protected abstract void loadLayout() ;
	
	/**
	 * 获取dialog中的控件实例
	 */
	protected abstract void findViewById() ;
	
	/**
	 * 处理控件的业务逻辑
	 */
	protected abstract void processLogic() ;
	
	/**
	 * 控件设置监听
	 */
	protected abstract void setListener() ;


	/**
	 * 按布局名称设置视图
	 */
	public void setContentView(String layoutId) {
		// Resolves the layout name to an id before handing it to the platform.
		super.setContentView(XResourceUtil.getLayoutId(getContext(), layoutId));
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
	}
	
	public View findViewById(String id) {
		return super.findViewById(XResourceUtil.getId(getContext(), id));
	}

}
