package com.beldario.appid1190.map_module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.Styleable;

/**
 * Circle with an icon and a text label. Animations play on the inner circleLayout, not on this
 * LinearLayout.
 */
public class CircleView extends LinearLayout {
  Context context;
  RelativeLayout circleLayout;
  TextView circleText;
  ImageView icon;

 public CircleView(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.context = context;
  // The circle holds the icon with the text centred over it.
  circleLayout = new RelativeLayout(context);
  icon = new ImageView(context);
  circleText = new TextView(context);
  RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
  circleLayout.addView(icon, iconParams);
  RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
  circleLayout.addView(circleText, textParams);
  addView(circleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  setAttrs(attrs);
 }

 /**
  * Rotate the circle 180 degrees.
  */
 private void rotate180()
 {
 	Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_around_center_point_180);
 	circleLayout.startAnimation(anim);
 }
 /**
  * Rotate the circle 360 degrees.
  */
 private void rotate360()
 {
 	Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_around_center_point_360);
 	circleLayout.startAnimation(anim);
 }
 /**
   * Setting attribute structure set
   * @param attrs Attribute sets
   */
 private void setAttrs(AttributeSet attrs) {
  if (attrs != null) {
   // Indices 0 to 2 are the icon, the circle color (default blue) and the text color (default
   // white). Icon and circleText must already be set, and a is recycled only after all three
   // reads.
   TypedArray a=getContext().obtainStyledAttributes(attrs, Styleable.CircleView,0,0);
   setIcon(a.getDrawable(0));
   setCircleBackGround( a.getColor(1 , Color.BLUE));
   setCircleTextColor(a.getColor(2, Color.WHITE));
   a.recycle();
   
  }
 }

 
 /**
  * Loads R.anim.vibrate on every call and plays it on circleLayout only.
  */
 public void vibrate(){
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.vibrate);
	 	circleLayout.startAnimation(anim);
 }
 /**
  * Set the background circle color
  * @param color background color
  */
 public void setCircleBackGround(int color) {
  // Rebuilds the pressed and unpressed backgrounds on every call. The cast requires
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
   // Order matters: the first matching state is used, so pressed must come before the WILD_CARD
   // entry, which matches any state.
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
  * Set the text circle
  * @param text text circle
  */
 public void setCircleText(String text) {
  circleText.setText(text);
 }

 /**
  * Set the color circle text
  * @param textColor circle text color
  */
 public void setCircleTextColor(int textColor) {
  circleText.setTextColor(textColor);
 }

 
 public void setCircleTextWithAnimate(String text) {
	 rotate180();
	 // The text changes immediately; the second half-turn starts when the first one (300 ms) ends,
	 // since a new startAnimation would replace it.
	 circleText.setText(text);
	 circleLayout.postDelayed(new Runnable() {
		 public void run() {
			 rotate360();
		 }
	 }, 300);
}

 /**
  * Set the icon circle
  * @param icon icon drawable
  */
 public void setIcon(Drawable icon) {
  this.icon.setImageDrawable(icon);
 }

 
 
}
