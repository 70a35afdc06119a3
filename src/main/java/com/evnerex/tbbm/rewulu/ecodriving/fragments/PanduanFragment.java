/*
 * Shows a fixed vertical list of guide images. On its first call, onCreateView decodes seven
 * drawables at reduced size through decodeSampledBitmapFromResource and appends them, in order, to
 * bitmaps. It then gives the inflated root, which must itself be a RecyclerView, an adapter that
 * reads that list. onResume only records the activity; the tab index 0 is sent from
 * setUserVisibleHint once the activity is known.
 */
package com.evnerex.tbbm.rewulu.ecodriving.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnerex.tbbm.rewulu.ecodriving.MainActivity;
import com.evnerex.tbbm.rewulu.ecodriving.R;

import java.util.ArrayList;
import java.util.List;

public class PanduanFragment extends Fragment {

    private MainActivity activity;
    /**
     * Filled once, in drawable order, which is also the row order; the early return in
     * onCreateView keeps the images from being appended a second time.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    private View view;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(activity!=null){
            if(isVisibleToUser){
                activity.drawButton(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view!=null){
            return view;
        }

        view = inflater.inflate(R.layout.fragment_panduan,container,false);

        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_1));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_2));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_3));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_4));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_5));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_6));
        bitmaps.add(decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.panduan_7));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView)view).setLayoutManager(linearLayoutManager);
        ((RecyclerView)view).setAdapter(new DataAdapter());

        return view;
    }

    private class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataHolder> {

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.box_panduan,parent,false));
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position) {
            // Row position is the index into bitmaps, so row 0 shows panduan_1.
            holder.bind(bitmaps.get(position));
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public class DataHolder extends RecyclerView.ViewHolder {

            private ImageView img;

            public DataHolder(View itemView) {
                super(itemView);
                // The root of box_panduan must itself be an ImageView, since the whole item view
                // is cast.
                img = (ImageView) itemView;
            }

            public void bind(Bitmap bitmap){
                img.setImageBitmap(bitmap);
            }

        }

    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight without allocating pixels. Those bounds pick a sample size for a 320x470 target,
     * and the second pass does the real, downscaled decode.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);


        options.inSampleSize = calculateInSampleSize(options, 320, 470);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns a power of two, doubling it while both half-dimensions divided by it stay above the
     * targets. Example: a 1280x1880 image gives halves of 640x940; at 1, 940 > 470 and 640 > 320,
     * so the size becomes 2; at 2, 470 > 470 fails, so 2 is returned and the image decodes at
     * 640x940.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits within 320x470 on both sides keeps a sample size of 1 and
        // decodes at full size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
