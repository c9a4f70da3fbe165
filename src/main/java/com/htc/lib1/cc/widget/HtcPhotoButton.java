/*
 * Wraps the inflated photo_button layout as one button with an optional left-hand photo and a text
 * label. Construction inflates the layout, binds the inner views and saves the label's original
 * padding. All four image setters follow one rule: a usable image shows the left area and zeroes
 * the label's left padding, while a missing one hides the area and restores the saved padding.
 * Clicks and tags are routed to the inner main layout, and touches mirror the pressed state onto
 * the photo.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;

public class HtcPhotoButton extends RelativeLayout {

	private ImageView photoImage;
	private TextView fromText;
	private RelativeLayout mainLayout;
	private RelativeLayout leftLayout;
	private int paddingLeft;
	
	private int paddingRight;
	
	private int paddingTop;
	private int paddingBottom;
	
	OnClickListener clickListener = null;
	
	public HtcPhotoButton(Context context) {
		super(context);
		
		// An inflation failure is only printed, so the view still exists but may have no children
		// or bound views.
		try {
			inflateLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HtcPhotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		try {
			inflateLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void inflateLayout() throws Exception
	{
		// Clears earlier children so only the freshly inflated layout remains.
		removeAllViews();
		
		ViewGroup view = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(CommonControlResources.layout.photo_button, null);
		if(view==null)
			throw new Exception("no theme resource");
		
		addView(view);
		bindViews();
	}

	private void bindViews() {
		this.getResources();
		
		mainLayout = (RelativeLayout) findViewById(CommonControlResources.id.main);
		leftLayout = (RelativeLayout) findViewById(CommonControlResources.id.left);
		photoImage = (ImageView) findViewById(CommonControlResources.id.photo);
		fromText = (TextView) findViewById(CommonControlResources.id.from);
		
		// Saved once so setters can restore the left padding after a photo removed it: with a left
		// padding of 12, showing a photo sets 0 and clearing it brings back 12.
		this.paddingLeft = fromText.getPaddingLeft();
		this.paddingRight = fromText.getPaddingRight();
		this.paddingTop = fromText.getPaddingTop();
		this.paddingBottom = fromText.getPaddingBottom();
		
		// hide the photo area until an image is set
		setImageResource(-1);
	}

	@Override
	public Object getTag() {
		// Prefers the inner layout's tag; setTag writes both, so they normally match.
		if( mainLayout.getTag() != null )
			return mainLayout.getTag();
		else
			return super.getTag();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only drives the photo's pressed look; the event still goes through the default
		// interception below.
		switch(ev.getAction())
        {
	        case MotionEvent.ACTION_DOWN:
	        	if( photoImage != null)
	        	{
	        		photoImage.setPressed(true);
	        		photoImage.invalidate();
	        	}
	            break;
	        // Cancel is grouped with up so a gesture leaving the view does not leave the photo
	        // pressed.
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	        	if( photoImage != null)
        		{
	        		photoImage.setPressed(false);
        			photoImage.invalidate();
        		}
	            break;
        }
		
		return super.onInterceptTouchEvent(ev);
	}

	public void setImageBitmap(Bitmap bm) {
		// A null bitmap takes the hiding branch, restoring the saved left padding.
		if (photoImage != null && bm != null)
		{
			photoImage.setImageBitmap(bm);
			leftLayout.setVisibility(View.VISIBLE);
			fromText.setPadding(0, paddingTop, paddingRight, paddingBottom);
		}
		else
		{
			leftLayout.setVisibility(View.GONE);
			fromText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		if (photoImage != null && drawable != null)
		{
			photoImage.setImageDrawable(drawable);
			leftLayout.setVisibility(View.VISIBLE);
			fromText.setPadding(0, paddingTop, paddingRight, paddingBottom);
		}
		else
		{
			leftLayout.setVisibility(View.GONE);
			fromText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	public void setImageResource(int resId) {
		// Negative ids, like the -1 used during binding, hide the photo area; zero or above is
		// passed on.
		if (photoImage != null && resId >= 0)
		{
			photoImage.setImageResource(resId);
			leftLayout.setVisibility(View.VISIBLE);
			fromText.setPadding(0, paddingTop, paddingRight, paddingBottom);
		}
		else
		{
			leftLayout.setVisibility(View.GONE);
			fromText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	public void setImageURI(Uri uri) {
		if (photoImage != null && uri != null)
		{
			photoImage.setImageURI(uri);
			leftLayout.setVisibility(View.VISIBLE);
			fromText.setPadding(0, paddingTop, paddingRight, paddingBottom);
		}
		else
		{
			leftLayout.setVisibility(View.GONE);
			fromText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
		// The inner main layout receives the taps, so the listener is attached there.
		this.mainLayout.setOnClickListener(l);
	}

	@Override
	public void setTag(Object tag) {
		mainLayout.setTag(tag);
		super.setTag(tag);
	}

	public void setText(int resid) {
		if (fromText != null)
			fromText.setText(resid);
	}

	public void setText(CharSequence text) {
		if (fromText != null)
			fromText.setText(text);
	}

	public void setWidth(int px) {
		// Changes only the inner layout's width; this view's own layout params are untouched.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = px;
		mainLayout.setLayoutParams(lp);
	}
	
}
