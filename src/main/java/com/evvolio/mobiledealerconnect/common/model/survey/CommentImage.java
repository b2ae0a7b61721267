/*
 * Describes an image attached to an answer comment. Only the Base64 content and mime type go into
 * JSON; the ID, file name, parent answer ID and submitted flag are local. Pixels live in files:
 * setBitmapImage and the response conversion write a full-size file plus a smaller preview, and
 * getBitmapImage loads the full file back by name. The cursor constructor restores the stored
 * metadata without reading any pixels.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class CommentImage implements Serializable {
    private static final long serialVersionUID = -4896730099185891256L;
    @JsonIgnore(true)
    private String id;
    /**
     * Name of the stored full-size file; its preview is saved under this name followed by
     * "_preview".
     */
    @JsonIgnore(true)
    private String imageName;
    @JsonProperty("file_content")
    private String imageBase64;
    @JsonProperty("mime_type")
    private String mimeType;

    // the following fields are DB-only
    @JsonIgnore(true)
    private String answer;
    @JsonIgnore(true)
    private Boolean submitted;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public Boolean getSubmitted() {
        return submitted;
    }

    public void setSubmitted(Boolean submitted) {
        this.submitted = submitted;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
    
	public CommentImage() {
		super();
        // answer images are always stored as jpg, so the mime type is set by default.
        setMimeType("image/jpg");
    }

	/**
	 * Unlike the no-argument constructor, this sets no default mime type, so a null cursor leaves
	 * mimeType null.
	 */
	public CommentImage(Cursor c) {
		if (c != null) {
			setImageName(CursorUtils.getString(c, "CommentImages.imageFileName"));
			setMimeType(CursorUtils.getString(c, "CommentImages.mimeType"));
			setAnswer(CursorUtils.getString(c, "CommentImages.answer"));
			// Boolean.parseBoolean gives false for null or any text other than "true" in any case.
			setSubmitted(Boolean.parseBoolean(CursorUtils.getString(c, "CommentImages.submitted")));
			setId(CursorUtils.getString(c, "CommentImages.id"));
		}
	}
	
	public Bitmap getBitmapImage(Context context) {
		return AppUtils.loadBitmap(imageName, context);		
	}
	
	/**
	 * Saves the full bitmap under a name chosen by AppUtils.saveBitmap, then saves a resized copy
	 * sized from the questionnaire image dimensions. Both bitmaps are recycled, so callers must
	 * not use the passed bitmap afterwards.
	 */
	private String storeBitmapInFileSystem(Bitmap bitmap, Context context) {
		String fileName = AppUtils.saveBitmap(bitmap, context, null);		
		float previewWidth = context.getResources().getDimension(AppResources.Dimen.questionnaire_image_width);
		float previewHeight = context.getResources().getDimension(AppResources.Dimen.questionnaire_image_height);
		int intWidth = (int)AppUtils.dpToPx(context, previewWidth);
		int intHeight = (int)AppUtils.dpToPx(context, previewHeight);
		Bitmap previewBitmap = ImageUtils.resizeBitmap(bitmap, intHeight, intWidth);
		AppUtils.saveBitmap(previewBitmap, context, fileName.concat("_preview"));
		previewBitmap.recycle();
		bitmap.recycle();
		return fileName;
	}
	
	/**
	 * The passed bitmap is recycled during storage; the name and mime type change only when a file
	 * name comes back.
	 */
	public void setBitmapImage(Bitmap bitmap, Context context) {
		String fileName = storeBitmapInFileSystem(bitmap, context);
		if (fileName!=null) {
			setImageName(fileName);
			setMimeType("image/jpg");
		}
	}

	/**
	 * Decodes the Base64 content into a bitmap, scales it to the limit of
	 * ImageUtils.scaleBitmapToLimit, and stores it the same way as setBitmapImage; the result is
	 * always marked submitted.
	 */
	public static CommentImage parseFromQuestionnaireResponseCommentImage(QuestionnaireResponseCommentImage image, String answerId, Context context) {
		CommentImage newImage = new CommentImage();
		newImage.setAnswer(answerId);
		newImage.setId(UUID.randomUUID().toString());
		// With empty content no file is written and imageName stays null, but the ID, answer link,
		// mime type and submitted flag are still set.
		if(AppUtils.isNotEmpty(image.getImageBase64())){
			byte[] imageByteArray = AppUtils.base64Decode(image.getImageBase64());
			Bitmap imageBitmap = AppUtils.decodeBitmap(imageByteArray);
			imageBitmap = ImageUtils.scaleBitmapToLimit(imageBitmap);			
			String fileName = newImage.storeBitmapInFileSystem(imageBitmap, context);
			imageBitmap.recycle();
			if (fileName!=null) {
				newImage.setImageName(fileName);
			}
		}
		// The response's mime type replaces the "image/jpg" default from the constructor, even
		// when it is null.
		newImage.setMimeType(image.getMimeType());
		newImage.setSubmitted(true);
		return newImage;
	}
}
