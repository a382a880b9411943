/*
 * Loads an image by Uri, shrinks it, turns it upright and re-encodes it as JPEG, either to a
 * temporary cache file (getScaledUri) or to an in-memory stream (getScaledIStream); it also saves
 * remote images to the public Pictures folder. Decoding takes two passes over the Uri:
 * getUriOption reads only the dimensions, then createTempBitmap reuses the same Options object to
 * decode with a power-of-two sample size. Orientation comes from EXIF, with MediaStore as the
 * fallback. createRotateBitmap then applies it. saveRemoteImage hands a Picasso-loaded bitmap to
 * saveBitmap, which writes the file, shows a toast and triggers a media scan.
 */
package com.zalredex.dscun.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Public and not final, and getOutputMediaUri reads it on every call; saveBitmap builds its
     * folder name on its own and does not use this field.
     */
    public static String IMAGE_SUB_DIR = "dscun";

    /**
     * Type codes for getOutputMediaUri and getTempUri: MEDIA_TYPE_IMAGE gives an IMG_ prefix and a
     * .jpg name, and any other value gives a bare timestamp name with no extension.
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_OTHER = 1;

    /**
     * The caller owns the stream, and it is not closed here; an empty stream gives an empty array.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        byte[] res;
        if (inputStream instanceof ByteArrayInputStream) {
            // For a ByteArrayInputStream, available() is exactly the number of remaining bytes, so
            // one read fills the array.
            int size = inputStream.available();
            res = new byte[size];
            inputStream.read(res, 0, size);
        } else {
            // Other streams are copied in 10 KB chunks until read returns -1, because their
            // available() may be smaller than the real length.
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
            int buffSize = 1024 * 10;
            byte[] buff = new byte[buffSize];
            int len;
            while ((len = inputStream.read(buff, 0, buffSize)) != -1) {
                byteBuff.write(buff, 0, len);
            }
            res = byteBuff.toByteArray();
        }

        return res;
    }


    /**
     * Only power-of-two downsampling is applied here, with no exact rescaling, so the output can
     * be larger than maxW by maxH; it returns null if any IOException occurs.
     */
    public static Uri getScaledUri(Context context, Uri imgUri,
                                   int maxW, int maxH, int quality) {

        Uri resultUri = null;
        try {
            // Must come first, since createTempBitmap and calculateInSampleSize read outWidth and
            // outHeight from this Options object.
            BitmapFactory.Options options = getUriOption(context, imgUri);
            Bitmap tempBitmap = createTempBitmap(context, imgUri, maxW, maxH, options);
            int orientation = getOrientation(context, imgUri);
            Bitmap result = createRotateBitmap(tempBitmap, orientation);
            // A fresh cache-dir file Uri, so repeated calls do not overwrite earlier results.
            resultUri = getTempUri(context, ImageUtil.MEDIA_TYPE_IMAGE);
            OutputStream outputStream = context.getContentResolver().openOutputStream(resultUri);
            result.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            resultUri = null;
        }
        return resultUri;
    }

    /**
     * Unlike getScaledUri, this also scales exactly to fit the box, and it keeps the whole JPEG in
     * memory; IOException goes to the caller.
     */
    public static InputStream getScaledIStream(Context context, Uri imgUri, int maxW, int maxH, int quality) throws IOException {

        BitmapFactory.Options options = getUriOption(context, imgUri);
        // Example: a 3000x1000 image gives ratio 3, so the limits become 3000 and 1000, the sample
        // size stays 1 and createScaledBitmap keeps 3000x1000.
        float ratio = (float) options.outWidth / options.outHeight;
        // Very wide or very tall images keep their original size
        if ((ratio >= 2) || ((float) options.outHeight / options.outWidth >= 2)) {
            maxH = options.outHeight;
            maxW = options.outWidth;
        }
        Bitmap tempBitmap = createTempBitmap(context, imgUri, maxW, maxH, options);
        // Downsampling has already cut the size by a power of two; this step fits the result into
        // maxW by maxH exactly.
        Bitmap scaledBitmap = createScaledBitmap(tempBitmap, maxW, maxH);
        int orientation = getOrientation(context, imgUri);
        Bitmap result = createRotateBitmap(scaledBitmap, orientation);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());

    }

    /**
     * With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns no
     * bitmap, so the image is not loaded into memory.
     */
    private static BitmapFactory.Options getUriOption(Context context, Uri imgUri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(imgUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return options;
    }

    /**
     * The Uri is opened again because the stream used by getUriOption was consumed and closed.
     */
    private static Bitmap createTempBitmap(Context context, Uri imgUri, int maxW, int maxH, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(imgUri);
        options.inSampleSize = calculateInSampleSize(options, maxW, maxH);
        // Must be cleared, or decodeStream would again return only the bounds and give a null
        // bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }

    /**
     * Example: a 4000x3000 image with limits of 1000 gives halves of 2000 and 1500; at a sample
     * size of 1 both halves exceed the limits, so it doubles to 2; at 2, 750 is not above 1000, so
     * it stops at 2 and the decode is 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxW, int maxH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both limits return 1 and are decoded at full size.
        if ((height > maxH) || (width > maxW)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > maxH
                    && (halfWidth / inSampleSize) > maxW) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Fits the bitmap inside maxW by maxH and keeps its aspect ratio, shrinking along whichever
     * side is further over its limit.
     */
    private static Bitmap createScaledBitmap(Bitmap tempBitmap, int maxW, int maxH) {
        int realW = tempBitmap.getWidth();
        int realH = tempBitmap.getHeight();
        int scaledW;
        int scaledH;
        // Both sides must be strictly smaller than the limit to skip scaling; when a side equals
        // its limit, the else branch gives a scale of 1 on that side.
        if ((realW < maxW) && (realH < maxH)) {
            scaledW = realW;
            scaledH = realH;
        } else {
            // Example: 2000x1500 into 1000x1000 gives scaleW 2.0 and scaleH 1.5; width is the
            // limiting side, so the result is 1000x750.
            float scaleW = (float) realW / maxW;
            float scaleH = (float) realH / maxH;
            if (scaleW > scaleH) {
                scaledW = maxW;
                scaledH = (int) (realH / scaleW);
            } else {
                scaledW = (int) (realW / scaleH);
                scaledH = maxH;
            }
        }
        return Bitmap.createScaledBitmap(tempBitmap, scaledW, scaledH, true);
    }

    /**
     * EXIF is tried first, using the Uri's path as a file path. MediaStore is asked when that path
     * cannot be read as a file (a content Uri) or the EXIF tag holds a value other than normal or a
     * plain rotation.
     */
    private static int getOrientation(Context context, Uri photoUri) {
        int orientation = getOrientationFromExif(photoUri.getPath());
        if (orientation == -1) {
            orientation = getOrientationFromMediaStore(context, photoUri);
        }
        return orientation;
    }

    private static int getOrientationFromExif(String imagePath) {
        // If reading EXIF throws IOException, this returns -1, so the MediaStore lookup follows.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing orientation tag reads as ORIENTATION_NORMAL and so gives 0.
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;

                // Flipped and transposed EXIF values land here and return -1, which sends
                // getOrientation on to MediaStore.
                default:
                    orientation = -1;
                    break;
            }
        } catch (IOException e) {
            Log.e("ImageUtil", "Unable to get image exif orientation", e);
            orientation = -1;
        }
        return orientation;
    }

    /**
     * Returns 0 when the query gives no cursor, -1 when the cursor has anything other than exactly
     * one row, and otherwise the stored orientation in degrees.
     */
    private static int getOrientationFromMediaStore(Context context, Uri photoUri) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = contentResolver.query(photoUri, projection, null, null, null);
        if (cursor == null) return 0;

        int orientation = -1;
        if (cursor.getCount() != 1) {
            orientation = -1;
            cursor.close();
        } else {
            cursor.moveToFirst();
            // Column 0 is the only projected column, ORIENTATION.
            orientation = cursor.getInt(0);
            cursor.close();
        }

        return orientation;
    }

    /**
     * With an orientation of 0 the same bitmap object is returned; any other value creates a new
     * bitmap rotated clockwise by that many degrees, and for 90 or 270 the width and height swap.
     */
    private static Bitmap createRotateBitmap(Bitmap bmp, int orientation) {
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;
    }

    /**
     * Gives a file Uri in the public Pictures folder under IMAGE_SUB_DIR, or null when storage is
     * not mounted or the folder cannot be created.
     */
    public static Uri getOutputMediaUri(int type) {
        Uri result = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            android.util.Log.d("ImageUtil", "SDCard not mounted");
            return result;
        }

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                ImageUtil.IMAGE_SUB_DIR
        );

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                android.util.Log.d("ImageUtil", "failed to create directory");
                return result;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(DateUtil.getServerDate());
        File mediaFile;
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
                break;
            default:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + timeStamp);
        }
        result = Uri.fromFile(mediaFile);
        return result;
    }

    /**
     * The file itself is not created here; the caller writes to the Uri, as getScaledUri does.
     */
    public static Uri getTempUri(Context context, int type) {
        // Files go in the app cache directory under the time and a random part, so calls in the
        // same second get different Uris.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(DateUtil.getServerDate()) + "_" + getUUID();
        File mediFile;
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                mediFile = new File(context.getCacheDir() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
                break;
            default:
                mediFile = new File(context.getCacheDir() + File.separator
                        + timeStamp);
        }
        return Uri.fromFile(mediFile);
    }

    public static String getUUID() {
        // Gives 32 hexadecimal characters, because the dashes are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void saveRemoteImage(final Context context, String url) {
        // On success the bitmap goes to saveBitmap; on failure a toast with code=1 is shown.
        Picasso.with(context).load(url).into(new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                saveBitmap(context, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                ToastUtil.show(context, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25 code=1");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named by getUUID, into the Pictures folder under
     * a subfolder named dscun.
     */
    private static void saveBitmap(Context context, Bitmap bitmap) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dscunDir = new File(picturesDir.getAbsolutePath() + File.separator + "dscun");
        // The return value is ignored; if the folder is still missing, FileOutputStream throws,
        // and the catch below turns that into a failed save.
        dscunDir.mkdirs();
        File file = new File(dscunDir, ImageUtil.getUUID() + ".jpg");
        boolean result = false;
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            ToastUtil.show(context, "\u4fdd\u5b58\u56fe\u7247\u5230" + file.getAbsolutePath());
            refreshAlbum(context, file);
        } else {
            // On failure, any partly written file is deleted, and a toast ending in code=2 is
            // shown.
            file.delete();
            ToastUtil.show(context, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25 code=2");
        }
    }

    private static void refreshAlbum(Context context, File imageFile) {

        Uri localUri = Uri.fromFile(imageFile);
        // The media scanner broadcast indexes the new file so that gallery apps can list it.
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        context.sendBroadcast(localIntent);
    }
}
