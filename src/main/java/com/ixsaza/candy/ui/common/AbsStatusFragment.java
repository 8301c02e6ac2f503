/*
 * Base for status-screen fragments: it keeps the click listener passed to setClickListener for
 * subclasses to forward taps to, and shows the str_network_not_capable message as a short toast.
 */
package com.ixsaza.candy.ui.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.StorageDirs;

public abstract class AbsStatusFragment extends Fragment implements ClickListenerSetter {
    protected View.OnClickListener clickListener;

    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void showNetworkError() {
        Toast.makeText(StorageDirs.getInstance().getContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
    }
}
