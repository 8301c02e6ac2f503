// Stand-in for the sticker SDK's recommended-packages page (not in the tree): a list of the
// recommended packages by name; a tap goes to the package callback.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdetec.baseframe.ui.KeyedFragment;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFragment extends KeyedFragment {
    private int position;
    private PackageCallback packageCallback;
    private final List<EmojiPackage> packages = new ArrayList<EmojiPackage>();

    public RecommendedFragment() {
    }

    public RecommendedFragment(int position) {
        this.position = position;
    }

    @Override
    public String getKey() {
        return RecommendedFragment.class.getName() + position;
    }

    public void setPackageCallback(PackageCallback callback) {
        this.packageCallback = callback;
    }

    public void setPackages(List<EmojiPackage> list) {
        packages.clear();
        if (list != null) {
            packages.addAll(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<String> names = new ArrayList<String>();
        for (EmojiPackage p : packages) {
            names.add(p.getName() != null ? p.getName() : p.getGuid());
        }
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (packageCallback != null) {
                    packageCallback.onPackageClick(packages.get(pos));
                }
            }
        });
        return list;
    }
}
