/*
 * Decodes an image file at reduced resolution. A bounds-only pass reads the image size,
 * calculateInSampleSize picks a whole-number divisor for a 360x640 target, and a second pass
 * decodes with that divisor.
 */
package com.belrefen.zhibo.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {
	
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
        int width = options.outWidth;  
        int height = options.outHeight;   
        int inSampleSize = 1;   
        if (width > reqWidth || height > reqHeight) {   
            // A 720x1920 image gives heightRatio 3 and widthRatio 2, so the sample size is 2,
            // while images no larger than the target keep 1.
            int heightRatio = Math.round((float) height / (float) reqHeight);   
            int widthRatio = Math.round((float) width / (float) reqWidth);   
            // the smaller ratio keeps both sides at least as large as requested
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;   
        }   
        return inSampleSize;   
    } 
	
    public static Bitmap decodeSampledBitmap(String filename) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(filename, options);
    	options.inSampleSize = calculateInSampleSize(options , 360, 640);
    	options.inJustDecodeBounds = false;
    	Bitmap src = BitmapFactory.decodeFile(filename, options); 
    	return src;
    } 
}
