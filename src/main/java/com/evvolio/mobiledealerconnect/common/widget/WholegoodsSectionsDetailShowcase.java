/*
 * Menu showcase that switches between an expanded sections container and a gallery image button.
 * Expanding plays the explode animation on the sections and fades the image out; collapsing plays
 * implode and fades the image back in. Every step runs through a Handler. isExpanded starts true,
 * so the gallery does nothing until collapseAfterDelay has collapsed the view once; after that, a
 * gallery tap expands for four seconds and then collapses again.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

public class WholegoodsSectionsDetailShowcase extends LinearLayout implements
		Animation.AnimationListener {

	/**
	 * True while the sections are shown; both expand methods and collapseAfterDelay return early
	 * based on it.
	 */
	private boolean isExpanded;
	
	private Animation explodeAnimation, implodeAnimation, fadeOutAnimation, fadeInAnimation;
	
	private LinearLayout sectionsContainer;
	private ImageView galleryImage;
	/**
	 * Created during construction, so it posts to the looper of the thread that built the view.
	 */
	private Handler handler = new Handler(); 
	
	public WholegoodsSectionsDetailShowcase(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View showcaseView = inflater.inflate(R.layout.wholegoods_sections_detail_showcase,
				this, true);
		
		View firstDivider = showcaseView.findViewById(R.id.wholegoods_detail_menu_first_divider);
		View secondDivider = showcaseView.findViewById(R.id.wholegoods_detail_menu_second_divider);
		View thirdDivider = showcaseView.findViewById(R.id.wholegoods_detail_menu_third_divider);

		firstDivider.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.secondary_grey_color_ih));
		secondDivider.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.secondary_grey_color_ih));
		thirdDivider.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.secondary_grey_color_ih));
		
		sectionsContainer = (LinearLayout) showcaseView.findViewById(R.id.container_sections_showcase);
		sectionsContainer.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.secondary_color_ih));
		galleryImage = (ImageView) showcaseView.findViewById(R.id.image_showcase_gallery);
		galleryImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context,
				R.drawable.bt_menu_gallery_ih));
		setupGalleryClick();
		
		isExpanded = true;
		
		explodeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.explode);
		explodeAnimation.setAnimationListener(this);

		implodeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.implode);
		implodeAnimation.setAnimationListener(this);

		// Fade-in lasts 800 ms after a 200 ms offset, makes the image visible as soon as it starts
		// and ends at full opacity.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator()); 
		fadeInAnimation.setDuration(800);
		fadeInAnimation.setStartOffset(200);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				galleryImage.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		// Fade-out hides the image with GONE only when it ends, so the image can still be tapped
		// during the 800 ms fade, but such taps return early because isExpanded is already true.
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator()); 
		fadeOutAnimation.setDuration(800);
		fadeInAnimation.setStartOffset(200);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				galleryImage.setVisibility(GONE);
			}
		});
	}
	
	private void setupGalleryClick() {
		galleryImage.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Posting defers the expansion to a later pass of the handler's message queue
				// instead of running it inside the click.
				handler.post(new Runnable() {					
	                @Override
	                public void run() {
	                	
	                	expandForDuration(4000L);
	                }
	            });
				
			}
		});
	}
	
	
	/**
	 * The view's own listener on explode and implode does nothing; state changes happen in the
	 * posted runnables instead.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void expandSections() {
		if (isExpanded) return;
		//show expand animation
		sectionsContainer.startAnimation(explodeAnimation);
		//fade out gallery image
		galleryImage.startAnimation(fadeOutAnimation);
		
		// Set right after starting the animations, not when they end.
		isExpanded = true;
	}
	
	private void collapseImmediately() {
		collapseAfterDelay(0);
	}
	
	public void collapseAfterDelay(long delayMillis) {
		// The flag is checked now but cleared only when the runnable runs, after delayMillis.
		if (!isExpanded) return;
		
		handler.postDelayed(new Runnable() {			 
			@Override
			public void run() {
				sectionsContainer.startAnimation(implodeAnimation);
				galleryImage.startAnimation(fadeInAnimation);
				
				isExpanded = false;
			}
		}, delayMillis);
		
	}
	
	public void expandForDuration(long durationMilliseconds) {
		// Returns early while expanded, which includes the initial state. Example: after a
		// collapse, a tap expands at once, and the runnable posted here collapses 4000 ms later
		// through a zero-delay post.
		if (isExpanded) return;
		
		expandSections();
		
		handler.postDelayed(new Runnable() {			 
			@Override
			public void run() {
				collapseImmediately();
			}
		}, durationMilliseconds);
	}
}
