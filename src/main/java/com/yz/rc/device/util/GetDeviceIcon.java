/*
 * Sets an ImageView's background to a drawable chosen by a numeric device code passed as a string.
 * getIconByIndex is a chain of string comparisons with one branch per known code, and no other
 * state is read. Codes with no branch leave the background unchanged.
 */
package com.yz.rc.device.util;

import android.content.Context;
import android.widget.ImageView;

import com.yz.uh.R;

public class GetDeviceIcon {
	private String index;
	private Context context;
	private ImageView iconIv;
	
	public GetDeviceIcon(Context context, ImageView iconIv) {
		super();
		this.context = context;
		this.iconIv = iconIv;
	}
	
	/**
	 * Codes "1" and "4" to "33" have branches, and "2" and "3" have none. Comparing from the
	 * constant side means a null index matches no branch and throws nothing.
	 */
	public void getIconByIndex(String index){
		this.index = index;
		// Each branch looks up its drawable through the Context's resources on every call, so
		// nothing is cached between calls.
		if ("1".equals(index)) {
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reco));
		}else if("4".equals(index)){
			// Codes "4" to "9" map in order to l01, l02, l3, l4, l5 and l6. For example, "6" skips
			// the "1", "4" and "5" tests and sets l3.
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l01));
		}else if("5".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l02));
		}else if("6".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l3));
		}else if("7".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l4));
		}else if("8".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l5));
		}else if("9".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l6));
		}else if("10".equals(index)){
			// From "10" onward, code n maps to drawable e(n−9). For example, "15" sets e6 and "33"
			// sets e24.
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e1));
		}else if("11".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e2));
		}else if("12".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e3));
		}else if("13".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e4));
		}else if("14".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e5));
		}else if("15".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e6));
		}else if("16".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e7));
		}else if("17".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e8));
		}else if("18".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e9));
		}else if("19".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e10));
		}else if("20".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e11));
		}else if("21".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e12));
		}else if("22".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e13));
		}else if("23".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e14));
		}else if("24".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e15));
		}else if("25".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e16));
		}else if("26".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e17));
		}else if("27".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e18));
		}else if("28".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e19));
		}else if("29".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e20));
		}else if("30".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e21));
		}else if("31".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e22));
		}else if("32".equals(index)){
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e23));
		}else if("33".equals(index)){
			// Any code above "33", or one not in this list, ends the chain with no change to the
			// view.
			this.iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e24));
		}
	}
	

}
