/*
 * Builds file paths for emotion and music assets from the directories and config version that
 * EmotionService reports, then decodes those files into bitmaps and drawables. Emotion frames live
 * under emotionDir/version/unzip/ENName, with a parallel zip tree, and music assets sit under
 * musicDir/unzip/ENName. BitmapFactory yields null for files that fail to decode, and that null
 * passes through to callers. The crop and grayscale helpers recycle the bitmap they read.
 */
package com.ixsaza.candy.model.emotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.di.CoreManager;

import java.io.File;

/**
 * 表情资源
 */
public class EmotionResources {

  /**
   * @return 表情图片
   */
  public static Drawable getEmotionDrawable(EmotionInfo emotionInfo) {
    // The frame count is inclusive: start 0 and end 4 give 5 frames.
    int count =
        emotionInfo.getAnimationIndexEnd() - emotionInfo.getAnimationIndexStart() + 1;
    // Only a range of more than one frame becomes an animation; otherwise the single icon image is
    // returned.
    if (count > 1) {
      AnimationDrawable animationDrawable = new AnimationDrawable();
      for (int i = emotionInfo.getAnimationIndexStart(); i <= emotionInfo.getAnimationIndexEnd();
          i++) {
        Drawable drawable = getEmotionFrameDrawable(emotionInfo, i);
        if (drawable != null) {
          // Each frame gets an equal integer share of the total duration, so 1000 over 3 frames
          // gives 333 ms each.
          animationDrawable.addFrame(drawable, emotionInfo.getAnimationDuration() / count);
        } else {
          // One undecodable frame discards the whole animation instead of showing a partial one.
          return null;
        }
      }
      animationDrawable.setOneShot(false);
      return animationDrawable;
    } else {
      return getEmotionFrameDrawable(emotionInfo, emotionInfo.getIconImageIndex());
    }
  }

  public static Drawable getEmotionFrameDrawable(EmotionInfo emotionInfo, int index) {
    //往裁剪的位置外扩6%
    Bitmap bitmap = BitmapFactory.decodeFile(getEmotionImagePath(emotionInfo, index));
    if (bitmap == null) {
      return null;
    } else {
      // Crops the central half of the image, extended by 6% of the width on every side. For a
      // width of 100, scale is 6, xy is 19 and wh is 62, covering 19 to 81 on both axes. Only the
      // width is used, so the height must be at least xy plus wh.
      int scale = Math.round(bitmap.getWidth() * 0.06f);
      int xy = bitmap.getWidth() / 4 - scale;
      int wh = bitmap.getWidth() / 2 + (2 * scale);
      Bitmap cropped = Bitmap.createBitmap(bitmap, xy, xy, wh, wh);
      // The full-size decode is freed once the crop exists, and only the cropped bitmap is kept.
      bitmap.recycle();

      BitmapDrawable result = new BitmapDrawable(cropped);
      return result;
    }
  }

  public static Bitmap getEmotionBitmap(EmotionInfo emotionInfo, int index) {
    return BitmapFactory.decodeFile(getEmotionImagePath(emotionInfo, index));
  }

  public static Bitmap getGrayEmotionBitmap(EmotionInfo emotionInfo, int index) {
    return toGrayscale(getEmotionBitmap(emotionInfo, index));
  }

  public static Bitmap getMusicBitmap(MusicInfo musicInfo) {
    return BitmapFactory.decodeFile(getMusicImagePath(musicInfo));
  }

  public static Bitmap getGrayMusicBitmap(MusicInfo musicInfo) {
    return toGrayscale(getMusicBitmap(musicInfo));
  }

  public static String getEmotionImagePath(EmotionInfo emotionInfo, int index) {
    // With emotion dir /d, version 3, ENName smile, id 7 and index 2, this gives
    // /d/3/unzip/smile/smile_7_2.png.
    return getUnzipPath(CoreManager.get(EmotionService.class).getEmotionConfigVersion(),
        getENName(emotionInfo)) + File.separator + getEmotionFileName(emotionInfo, index);
  }

  public static String getEmotionZipImagePath(EmotionInfo emotionInfo, int index) {
    return getZipPath(CoreManager.get(EmotionService.class).getEmotionConfigVersion(),
        getENName(emotionInfo)) + File.separator + getEmotionFileName(emotionInfo, index);
  }

  public static String getUnzipPath(int configVersion, String ENName) {
    return CoreManager.get(EmotionService.class).getEmotionDir() + File.separator + configVersion
        + File.separator + "unzip" + File.separator + ENName;
  }

  public static String getZipPath(int configVersion, String ENName) {
    return CoreManager.get(EmotionService.class).getEmotionDir() + File.separator + configVersion
        + File.separator + "zip" + File.separator + ENName;
  }

  public static String getENName(EmotionInfo emotionInfo) {
    return emotionInfo.getENName();
  }

  /**
   * ENName_id_index.png
   */
  public static String getEmotionFileName(EmotionInfo emotionInfo, int index) {
    return emotionInfo.getENName() + "_" +
        emotionInfo.getId() + "_" +
        index + ".png";
  }

  private static Bitmap toGrayscale(Bitmap bmpOriginal) {
    // Null input passes through, so a failed decode in the gray getters yields null.
    if (bmpOriginal == null) return null;
    int height = bmpOriginal.getHeight();
    Bitmap bmpGrayscale =
        Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmpGrayscale);
    Paint paint = new Paint();
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(0);
    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
    paint.setColorFilter(f);
    c.drawBitmap(bmpOriginal, 0, 0, paint);
    // The source is recycled after drawing, so callers must not reuse a bitmap they pass in.
    bmpOriginal.recycle();
    return bmpGrayscale;
  }

  public static String getZipRootPath() {
    // Built from the music directory, not the emotion one.
    return CoreManager.get(EmotionService.class).getMusicDir() + File.separator + "zip";
  }

  public static String getMusicUnzipDir(MusicInfo musicInfo) {
    return CoreManager.get(EmotionService.class).getMusicDir() + File.separator + "unzip"
        + File.separator + musicInfo.getENName();
  }

  public static String getMusicImagePath(MusicInfo musicInfo) {
    return getMusicUnzipDir(musicInfo) + File.separator + musicInfo.getENName() + ".png";
  }

  public static String getMusicFilePath(MusicInfo musicInfo) {
    return getMusicUnzipDir(musicInfo) + File.separator + musicInfo.getFileName();
  }
}
