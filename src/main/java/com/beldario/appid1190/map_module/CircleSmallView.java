package com.beldario.appid1190.map_module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldario.appid1190.R;
import com.beldario.appid1190.Styleable;
import com.beldario.appid1190.helper.Helper;

/**
 * Round icon button. showCircle and hideCircle move the whole view by changing its own bottom
 * margin, although the animation is started on the inner circleLayout.
 */
public class CircleSmallView extends RelativeLayout {
  Context context;
  ImageView icon;
  RelativeLayout circleLayout;

 public CircleSmallView(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.context = context;
  circleLayout = new RelativeLayout(context);
  icon = new ImageView(context);
  LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  iconParams.addRule(CENTER_IN_PARENT);
  circleLayout.addView(icon, iconParams);
  addView(circleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  setAttrs(attrs);
 }


 /**
   * Setting attribute structure set
   * @param attrs Attribute sets
   */
 private void setAttrs(AttributeSet attrs) {
  if (attrs != null) {
   // Styleable index 0 is read as the icon and index 1 as the circle color, which defaults to
   // blue. Recycle only after both reads, because the TypedArray can't be used once recycled.
   TypedArray a=getContext().obtainStyledAttributes(attrs, Styleable.CircleSmallView,0,0);
   setIcon(a.getDrawable(0));
   setCircleBackGround( a.getColor(1 , Color.BLUE));
   a.recycle();
   
  }
 }
 
 
 /**
  * Raises the view by 80 dp over 500 ms, starting from its bottom margin at call time. For
  * example, at density 2 a start margin of 10 px ends at 10 + 160 = 170 px.
  */
 public void showCircle(){
	  
		Log.d("CircleSmallView","showCircleWithAnimate");
	 	setVisibility(View.VISIBLE);

	 	//Calculate the margin offset in pixels
	 	final int targetMargin= (int) Helper.dipToPixels(context, 80);
	 	LayoutParams lp=(LayoutParams) this.getLayoutParams();
	 	// Captured once so each frame adds to the starting margin instead of compounding the
	 	// previous frame's value.
	 	final int bottomMargin =lp.bottomMargin;
	 	Animation a = new Animation(){
	 	    @Override
	 		protected void applyTransformation(float interpolatedTime, Transformation t) {
	 	        LayoutParams lp = (LayoutParams) getLayoutParams();
	 	        // The Animation only drives this callback. The visible motion comes from
	 	        // re-applying the layout params each frame, which requests a new layout.
	 	        lp.bottomMargin=bottomMargin + (int)(targetMargin*interpolatedTime);
	 	        setLayoutParams(lp);
	 	    }
	 	};
	 	a.setDuration(500);
	 	circleLayout.startAnimation(a);
}
	 /**
	  * Mirror of showCircle: lowers the margin by 80 dp from its value at call time. Two calls
	  * without a showCircle between them lower it by 160 dp.
	  */
	 public void hideCircle(){
		  
			Log.d("CircleSmallView","showCircleWithAnimate");
		 	setVisibility(View.VISIBLE);

		 	//Calculate the margin offset in pixels
		 	final int targetMargin= (int) Helper.dipToPixels(context, 80);
		 	LayoutParams lp=(LayoutParams) this.getLayoutParams();
		 	final int bottomMargin =lp.bottomMargin;
		 	Animation a = new Animation(){
		 	    @Override
		 		protected void applyTransformation(float interpolatedTime, Transformation t) {
		 	        LayoutParams lp = (LayoutParams) getLayoutParams();
		 	        lp.bottomMargin=bottomMargin - (int)(targetMargin*interpolatedTime);
		 	        setLayoutParams(lp);
		 	        // GONE is applied only when the interpolated time equals 1, after the margin
		 	        // has been fully reduced.
		 	        if(interpolatedTime==1f)
		 	        	setVisibility(View.GONE);
		 	    }
		 	};
		 	a.setDuration(500);
		 	circleLayout.startAnimation(a);
	}
 /**
  * Set the background circle color
  * @param color background color
  */
 public void setCircleBackGround(int color) {
  // Each call builds a fresh state list, so the last color set wins. The cast below requires
  // R.drawable.circle to be a GradientDrawable.
  Drawable shape= context.getResources().getDrawable(R.drawable.circle);
  if( shape != null){
   GradientDrawable bgShape = (GradientDrawable)shape.mutate();
   bgShape.setColor(color);
   // Description:
   // GradientDrawable.getConstantState() return a state object, inherited
   // from Drawable.ConstantState, of GradientDrawable.GradientState. That
   // state class has a method: newDrawable() who return GradientDrawable.
   // Both are mutated, so neither color reaches the other or the cached R.drawable.circle.
   GradientDrawable bgShapeTemp = (GradientDrawable)bgShape.getConstantState().newDrawable().mutate();
   // Init background shape temporary drawable for changing color when
   // the view is pressed.
   bgShapeTemp.setColor(context.getResources().getColor(R.color.LightBlue));
   // StateListDrawable uses the first matching entry, so the pressed entry must be added before
   // WILD_CARD, which matches every state.
   StateListDrawable stateListDrawable = new StateListDrawable();
   // Description:
   // First, add style of drawable when view is pressed.
   stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bgShapeTemp);
   // Description:
   // Second, add style of drawable when view is not pressed.
   stateListDrawable.addState(StateSet.WILD_CARD, shape);
   // Description:
   // ... and, finally, set the state of the drawable to the background of the view.
   if(Build.VERSION.SDK_INT >= 16)
	   circleLayout.setBackground(stateListDrawable);
   else
	   circleLayout.setBackgroundDrawable(stateListDrawable);
  }
 }
 
 

 /**
  * Set the icon circle
  * @param icon icon drawable
  */
 public void setIcon(Drawable icon) {
  this.icon.setImageDrawable(icon);
 }

 
 
}
