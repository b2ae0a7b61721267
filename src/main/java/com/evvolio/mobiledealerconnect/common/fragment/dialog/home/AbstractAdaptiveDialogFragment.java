/*
 * Shows a dialog whose tile grid sits on a blurred, rounded, translucent copy of the activity
 * screen behind it. onCreateView draws the activity's decor view into a bitmap, then after the
 * first layout crops that snapshot to the grid's on-screen rectangle, blurs it, lays a light
 * translucent layer over it and sets the result as the grid background. onViewCreated fills the
 * grid with the tiles a subclass builds. The title is the subclass's string resource, mapped
 * through the current session profile. onResume sizes the dialog window to wrap its content.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.TileAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.util.List;

public abstract class AbstractAdaptiveDialogFragment extends AbstractDialogFragment<NavigationView> {

	/**
	 * Corner radius in dp, converted to pixels for both layers so the blurred image and the
	 * overlay have matching corners.
	 */
	public static final int DP_DEFAULT_ROUND_CORNER = 4;

	/**
	 * White at alpha 60 of 255 (about 24% opaque), drawn over the blur to lighten it.
	 */
	private static final int OVERLAY_COLOR = Color.argb(60, 255, 255, 255);

	/**
	 * Assigned in onCreateView and read by the layout callback and onViewCreated, which both run
	 * after it.
	 */
	private GridView mGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View screen = getActivity().getWindow().getDecorView();

		// The decor view must already have a size, because createBitmap rejects a zero width or
		// height.
		final Bitmap screenShot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(screenShot));

		Window window = getDialog().getWindow();
		// requestFeature must be called before the window's content is added, so it happens here
		// before the view is returned.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		View view = inflater.inflate(AppResources.Layout.dialog_fragment_adaptive, container, false);
		mGrid = (GridView) view.findViewById(AppResources.Id.adaptive_dialog_grid);

		// The grid's size and screen position are only known after layout, so the background is
		// built in a global layout callback.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Unregisters the callback so the blur is computed once rather than on
						// every layout pass.
						mGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);


						int[] location = new int[2];
						mGrid.getLocationOnScreen(location);
						int sourceX = location[0];
						int sourceY = location[1];

						int width = mGrid.getWidth();
						int height = mGrid.getHeight();

						// Crops the snapshot to the grid's rectangle, which must lie inside it.
						// For example, a grid at (100, 400) with size 600x500 needs a snapshot at
						// least 700 wide and 900 tall.
						Bitmap bitmap = Bitmap.createBitmap(screenShot,
								sourceX,
								sourceY,
								width,
								height);

						bitmap = ImageUtils.blurBitmap(getActivity(), bitmap, 25);

						// Same size as the crop, so the two layers line up exactly.
						Bitmap overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(overlayBitmap);
						canvas.drawColor(OVERLAY_COLOR);

						RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),
								overlayBitmap);
						RoundedBitmapDrawable roundedPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(),
								bitmap);
						roundedPhotoDrawable.setAntiAlias(true);
						roundedBitmapDrawable.setAntiAlias(true);
						roundedPhotoDrawable.setCornerRadius(ImageUtils.dpToPixels(DP_DEFAULT_ROUND_CORNER, getContext()));
						roundedBitmapDrawable.setCornerRadius(ImageUtils.dpToPixels(DP_DEFAULT_ROUND_CORNER, getContext()));

						// LayerDrawable draws in array order, so the translucent overlay is
						// painted on top of the blurred photo.
						Drawable[] layers = {
								roundedPhotoDrawable, roundedBitmapDrawable
						};
						LayerDrawable layerDrawable = new LayerDrawable(layers);

						mGrid.setBackgroundDrawable(layerDrawable);
					}
				}
		);

        // Uses the profile to turn the subclass's title resource into the section title that is
        // displayed.
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        TextView title = (TextView) view.findViewById(AppResources.Id.text_view_service);
        title.setText(getSectionName(getDialogTitleResId(), profile));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getDialog() is null when the fragment is not shown as a dialog, so the window is only
		// resized when one exists.
		if (getDialog() != null) {
			//Works with wrap content
			getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, so mGrid is already set when the adapter is attached.
		List<TileAdapter.Tile> tiles = getTilesFromProfile();

		TileAdapter adapter = new TileAdapter(getActivity(), tiles);
		mGrid.setAdapter(adapter);
	}

	/**
	 * Subclasses return the tiles in display order. An empty list leaves the grid empty.
	 */
	protected abstract List<TileAdapter.Tile> getTilesFromProfile();

	/**
	 * This method should return on app resource for the title to be used in the dialog
	 * @return Resource id to use on the dialog title
	 */
	protected abstract int getDialogTitleResId();

    /**
     * Resolves the resource id to its text and passes that text, not the id, to the profile, which
     * returns the title to show.
     */
    protected String getSectionName(int sectionTitleId, Profile profile) {
        String title =  getString(sectionTitleId);
        return profile.getSectionTitleBySectionId(title);
    }
}
