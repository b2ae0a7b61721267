package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * This class contains common methods for resizing/loading images
 */
public final class ImageUtils
{
  /* JPEG quality used when re-encoding a bitmap to read its bounds */
  public static int jpegQuality = 80;
  /**
   * Longest side allowed by scaleBitmapToLimit; smaller images keep their size.
   */
  private static int maxImageSize = 1166;

  /**
   * Converts dp to pixels for a given context
   */
  public static float dpToPixels(float dp, Context context)
  {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // densityDpi / 160f is float division, so 240 dpi gives a factor of 1.5.
    return dp * (metrics.densityDpi / 160f);
  }

  /**
   * Blurs a bitmap. The source bitmap is recycled.
   */
  public static Bitmap blurBitmap(Context context, Bitmap image, int blurSize)
  {
    float radius = blurSize;

    // The output copy is made before the source is recycled below, since the blur result is
    // written back into it.
    Bitmap outputBitmap = image.copy(image.getConfig(), true);

    RenderScript rs = RenderScript.create(context);

    Allocation tmpIn = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

    // The input allocation already holds the pixels, so the source can be recycled here; callers
    // must not use it after this call.
    image.recycle();
    Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());

    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    // ScriptIntrinsicBlur takes a float radius; blurSize is passed as is.
    theIntrinsic.setRadius(radius);

    theIntrinsic.setInput(tmpIn);

    theIntrinsic.forEach(tmpOut);
    tmpOut.copyTo(outputBitmap);

    return outputBitmap;
  }

  /**
   * scales a portal image back to the max size
   */
  public static Bitmap scaleBitmapToLimit(Bitmap bitmap)
  {
    //Converts bitmap to byte array
    Bitmap scaledBitmap = null;

    if (bitmap != null)
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (!bitmap.isRecycled())
      {
        // A recycled bitmap is not compressed, so the stream stays empty and the decoded bounds
        // are not filled in.
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;

      byte[] imageData = out.toByteArray();
      ByteArrayInputStream in = new ByteArrayInputStream(imageData);

      // Only the bounds are decoded; no pixel memory is allocated for this pass.
      BitmapFactory.decodeStream(in, null, options);

      float outWidth = options.outWidth;
      float outHeight = options.outHeight;

      int newWidth = (int) outWidth;
      int newHeight = (int) outHeight;

      //Find ratio for image resize
      float aspectRatio;
      // aspectRatio is always the long side over the short side, so it is at least 1.
      if (outWidth >= outHeight)
      {
        aspectRatio = (outWidth / outHeight);
      }
      else
      {
        aspectRatio = (outHeight / outWidth);
      }

      if (newWidth > maxImageSize || newHeight > maxImageSize)
      {
        if (outWidth > outHeight)
        {
          // Example: 2332x1166 gives ratio 2, so height becomes 583 and width 2332*583/1166 =
          // 1166.
          newHeight = (int) (maxImageSize / aspectRatio);
          newWidth = (int) (outWidth * newHeight) / (int) outHeight;
        }
        else
        {
          newWidth = (int) (maxImageSize / aspectRatio);
          newHeight = (int) (outHeight * newWidth) / (int) outWidth;
        }
      }

      // If the bitmap is recycled, null is returned.
      if (!bitmap.isRecycled())
      {
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
      }
    }

    return scaledBitmap;
  }

  /**
   * Resize a bitmap using the given parameters
   */
  public static Bitmap resizeBitmap(Bitmap bitmap, int reqHeight, int reqWidth)
  {
    Bitmap scaledBitmap = null;
    // Both sizes zero means no target; a single zero side still divides below.
    if (reqHeight == 0 && reqWidth == 0)
    {
      return null;
    }
    //Converts bitmap to byte array
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    byte[] imageData = out.toByteArray();
    ByteArrayInputStream in = new ByteArrayInputStream(imageData);

    BitmapFactory.decodeStream(in, null, options);

    float widthTemp = options.outWidth;
    float heightTemp = options.outHeight;
    float ratioSquare;
    int newHeight = 0;
    int newWidth = 0;

    // Keep the aspect ratio; a square image takes the smaller requested side.
    if (widthTemp > heightTemp)
    {
      // Example: 1000x500 with reqWidth 200 gives ratio 5, so the result is 200x100.
      ratioSquare = widthTemp / (float)reqWidth;
      newHeight = (int) (heightTemp / ratioSquare);
      newWidth = reqWidth;
    }
    else if (heightTemp > widthTemp)
    {
      ratioSquare = heightTemp / (float)reqHeight;
      newWidth = (int) (widthTemp / ratioSquare);
      newHeight = reqHeight;
    }
    else if (heightTemp == widthTemp)
    {
      // A square source takes the smaller of the two requested sides.
      if (reqWidth <= reqHeight)
      {
        newWidth = newHeight = reqWidth;
      }
      else
      {
        newWidth = newHeight = reqHeight;
      }
    }

    scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    return scaledBitmap;
  }

  /**
   * Reads an image file asynchronously and shows it in the given view
   */
  public static void loadRemoteImage(final ImageView imageView, final String path, Context ctx,
                                     Handler handler)
  {
    FileStorage fileStorage = FileStorage.getInstance();
    fileStorage.decryptFileAsync(ctx, new ReadFileTask.ReadFileCallback(handler)
    {
      // On a read or decrypt error the view is cleared, not left with an older image.
      @Override
      public void onError(int errorCode)
      {
        imageView.setImageDrawable(null);
      }

      @Override
      public void onSuccess(byte[] data)
      {
        // A null decode leaves the view unchanged.
        Bitmap b = AppUtils.decodeBitmap(data);
        if (b != null)
        {
          imageView.setImageBitmap(b);
        }
      }
    }, path);
  }

  /**
   * Shows an image from the portal using ImageLoader cache. If the image
   * doesn't exist in the cache and the device is offline, the image from local storage is
   * loaded.
   */
  public static void displayPortalImage(Context context, Handler handler, ImageView imageView,
                                  String fileUrl)
  {
    String completeUrl = "https://images.example/" + fileUrl;
    // check to see if we have this image in memory
    List<Bitmap> cachedBitmaps = MemoryCacheUtil.findCachedBitmapsForImageUri(completeUrl,
        ImageLoader.getInstance().getMemoryCache());
    // Memory cache hits go straight to ImageLoader, even when offline.
    boolean existsInMemeory = AppUtils.hasElements(cachedBitmaps);
    if (existsInMemeory)
    {
      // if the image it's in memory use the ImageLoader implementation
      ImageLoader.getInstance().displayImage(completeUrl, imageView);
    }
    else
    {
      // if not, check to see if theres a connection,
      if (AppUtils.isNetworkAvailable(context))
      {
        // if so, attempt to download the image.
        ImageLoader.getInstance().displayImage(completeUrl, imageView);
      }
      else
      {
        // if not, do we have this image locally?
        FileStorage fileStorage = FileStorage.getInstance();
        // Offline with no local file, nothing is shown and the view keeps its current image.
        String filePath = fileStorage.getLocalFilePath(fileUrl, context);

        if (fileStorage.fileExists(filePath))
        {
          // if so, load the image from local storage.
          loadRemoteImage(imageView, filePath, context, handler);
        }
      }
    }

  }

  /**
   * Rotates a given bitmap image
   */
  public static Bitmap rotateBitmap(Bitmap source, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
        matrix, true);
  }
}
