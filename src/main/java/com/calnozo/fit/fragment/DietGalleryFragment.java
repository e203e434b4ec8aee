/*
 * Shows one drawable as a page: newInstance stores the resource id in the arguments bundle,
 * onCreate reads it back into imageResId, and onCreateView inflates the layout and sets the image,
 * so the id survives the fragment being recreated.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DietGalleryFragment extends BaseFragment {

    private ImageView imageView;
    private int imageResId;

    public static DietGalleryFragment newInstance(int resId) {
        Bundle args = new Bundle();
        args.putInt("key_diet_gallery_res_id", resId);
        DietGalleryFragment f = new DietGalleryFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so imageResId is set before initViews runs; a missing bundle leaves it at 0.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            imageResId = args.getInt("key_diet_gallery_res_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_gallery, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_gallery);
        // Zero is never a valid resource id, so in that case the layout's own image is kept.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
    }
}
