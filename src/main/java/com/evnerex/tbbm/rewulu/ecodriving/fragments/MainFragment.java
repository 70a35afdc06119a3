/*
 * Home page that pages through the motors in a ViewPager, with kiri and kanan buttons to step
 * between pages and btn_start to begin. onCreateView inflates the layout on its first call only
 * and wires all three buttons to onClick. onResume records the activity, asks it to draw button 1
 * if this page is visible, and installs a new WizardPagerAdapter. The adapter builds page n from
 * Me.me().getMotors().get(n). Because of that, the pager's current item is also the index that
 * btn_start uses to pick the motor.
 */
package com.evnerex.tbbm.rewulu.ecodriving.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evnerex.tbbm.rewulu.ecodriving.MainActivity;
import com.evnerex.tbbm.rewulu.ecodriving.Me;
import com.evnerex.tbbm.rewulu.ecodriving.R;

public class MainFragment extends Fragment implements View.OnClickListener {

    private ViewPager pager;
    private View view;
    private MainActivity activity;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity is null until the first onResume, so a hint delivered before then is
        // dropped and onResume makes up for it.
        if(activity!=null){
            if(isVisibleToUser){
                activity.drawButton(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (MainActivity) getActivity();
        // The page is often shown before it resumes, as at the app's start: mark its tab now.
        if(getUserVisibleHint()){
            activity.drawButton(1);
        }
        // A new adapter on each resume rebuilds the page count from the current motor list. Its
        // view cache starts empty, so pages are inflated again; bitmaps already stored on the
        // motors are reused.
        pager.setAdapter(new WizardPagerAdapter());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached root keeps the existing listeners and pager, so the setup below
        // runs only once.
        if(view!=null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_main,container,false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        view.findViewById(R.id.kiri).setOnClickListener(this);
        view.findViewById(R.id.kanan).setOnClickListener(this);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kiri:
                // Steps back one page unless already on page 0.
                if(pager.getCurrentItem()!=0){
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
                break;

            case R.id.kanan:
                // Steps forward only while the next index is below the count; with 3 motors,
                // pressing this on item 2 gives 3 < 3, so nothing happens.
                if(pager.getCurrentItem()+1<pager.getAdapter().getCount()){
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;

            case R.id.btn_start:
                // With no motors there is no page to pick from, so nothing starts; otherwise the
                // motor at the current page index is stored before startMap runs.
                if(!Me.me().getMotors().isEmpty()){
                    Me.me().setMotor(Me.me().getMotors().get(pager.getCurrentItem()));
                    activity.startMap();
                }
                break;

        }
    }

    private class WizardPagerAdapter extends PagerAdapter {

        /**
         * Page views keyed by position. destroyItem only removes a view from the container, so a
         * later instantiateItem for that position re-adds the same view instead of inflating a new
         * one.
         */
        private final SparseArray<View> views;
        private final ImageLoader imageLoader;

        /**
         * Reads the fragment's activity field. That field is set in onResume just before this
         * adapter is built there, so it is non-null at this point.
         */
        public WizardPagerAdapter() {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            views  = new SparseArray<>();
        }

        private View createView(ViewGroup parent, final int pos) {
            View currentView;
            if(views.get(pos) != null){
                currentView = views.get(pos);
            }else{
                ViewGroup view = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.box_motor, parent, false);
                // The first inflation is used only as the parent argument, for layout parameters,
                // and is never attached; currentView is the second inflation.
                currentView = LayoutInflater.from(activity).inflate(R.layout.box_motor, view, false);
                ImageView img = (ImageView) currentView.findViewById(R.id.img);
                ((TextView) currentView.findViewById(R.id.tv)).setText(Me.me().getMotors().get(pos).getSample());
                // A motor without a stored bitmap has its image loaded from getImg_sample(). When
                // loading completes, the bitmap is saved on the motor, so later page builds take
                // the direct setImageBitmap branch. The final pos lets the callback update the
                // right motor.
                if(Me.me().getMotors().get(pos).getBitmap()==null){
                    imageLoader.displayImage(Me.me().getMotors().get(pos).getImg_sample(), img, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            Me.me().getMotors().get(pos).setBitmap(loadedImage);
                        }
                    });
                }else{
                    img.setImageBitmap(Me.me().getMotors().get(pos).getBitmap());
                }
                views.put(pos, currentView);
            }
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = createView(collection, position);
            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare by identity and destroyItem can cast the object back to a View.
            collection.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return Me.me().getMotors().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
