/*
 * Checks that a photo wider than the screen may zoom past the medium scale in landscape, using
 * Robolectric's land qualifier. The test opens the photo detail screen on one local photo and
 * finds its PhotoDetailFragment. It lays that fragment's PhotoView out at 1920x1080 by hand. Then
 * it gives updateMaxScale a 2000x1000 bitmap directly and expects the maximum scale to end above
 * the medium one.
 */
package com.ixsaza.candy.ui.common.photoview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import app.navigation.Navigator;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PhotoDetailTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aWidePhotoInALandscapeViewZoomsBeyondTheMediumScale() {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        // The path is only built in the cache folder and the test never writes the file; the
        // bitmap that drives the scale is handed over directly further down.
        photos.add(PhotoInfo.localPhoto(new File(live.app.getCacheDir(), "wide.png").getPath()));
        // as the album and chat screens open it
        Navigator.openPhotoDetail(Robolectric.setupActivity(Activity.class), photos, 0);
        PhotoDetailActivity activity = (PhotoDetailActivity) new Screens(live.app).follow(3000);
        PhotoDetailFragment page = null;
        // The last PhotoDetailFragment among the activity's fragments becomes the page under test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoDetailFragment) {
                page = (PhotoDetailFragment) fragment;
            }
        }
        PhotoView view = (PhotoView) page.getView();
        // Measuring and laying out by hand fixes the view at a landscape 1920x1080 size before the
        // scale is set from the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1920, 1080);

        // what the image loader's pre-processor hands over for a 2000x1000 photo
        page.updateMaxScale(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        assertTrue(view.getMaximumScale() > view.getMediumScale());
    }
}
