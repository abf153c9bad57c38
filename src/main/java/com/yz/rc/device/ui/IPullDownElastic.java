/*
 * Declares what a pull-down refresh header supplies: its layout and height, a hook driven by the
 * four state codes, and setters for tips, last-update text, arrow, progress bar and animation.
 */
package com.yz.rc.device.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 可以被下拉拉动的界面需要实现的接口方法
 */
public interface IPullDownElastic {

	/**
	 * State codes passed to changeElasticState; each implementation chooses how to show them.
	 */
	static final int RELEASE_To_REFRESH = 0;  
	static final int PULL_To_REFRESH = 1;  
	static final int REFRESHING = 2;  
	static final int DONE = 3;  
	
    /**
     * 当下拉拉动时，应该显示的布局
     * @return 将返回一个view,作为下拉拉动时，显示出来的界面
     * */
    View getElasticLayout();
    
    /**
     * 当下拉拉动时，应该显示的布局的高度
     * @return 返回一个int类型的高度值
     * */
    int getElasticHeight();

    /**
     * 设置刷新状态改变时，UI的状态
     * @param state 当前的状态
     * @param show 是否显示
     * */
    void changeElasticState(int state, boolean show);
    
    
    /**
     * 往这个界面中设置提示
     * */
    void setTips(String tips);
    
    /**
     * 是否显示上一次的刷新数据时间
     * */
    public void showLastUpdate(int viewVisibility);
    
    

    /**
     * 设置上一次刷新数据的时间
     * */
    public void setLastUpdateText(String text);
    
    
    public void showArrow(int viewVisibility);
    
    public void showProgressBar(int viewVisibility);
    
    public void startAnimation(Animation animation);
    
    public void clearAnimation();
}
