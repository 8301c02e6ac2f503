// Stand-in for the sticker SDK's download button (not in the tree): a Button whose text takes
// another colour while a download runs.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

public class DownloadButton extends Button {
    private ColorStateList normalTextColors;
    private int downloadingTextColor;
    private boolean downloading;

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownloadingTextColor(int color) {
        downloadingTextColor = color;
        if (downloading) {
            super.setTextColor(color);
        }
    }

    @Override
    public void setTextColor(int color) {
        normalTextColors = ColorStateList.valueOf(color);
        if (!downloading) {
            super.setTextColor(color);
        }
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        if (downloading) {
            super.setTextColor(downloadingTextColor);
        } else if (normalTextColors != null) {
            super.setTextColor(normalTextColors);
        }
    }

    public boolean isDownloading() {
        return downloading;
    }
}
