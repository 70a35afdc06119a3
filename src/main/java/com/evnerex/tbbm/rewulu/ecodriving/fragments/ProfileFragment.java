/*
 * Profile page showing the user's picture, sign-in vendor icon, name and join date, plus totals
 * summed over every saved trip. onCreateView inflates the layout once and initialises the shared
 * ImageLoader. onResume relies on both being set, so it can only run after onCreateView. The user
 * fields are filled inside a try block, so an exception there is printed and the trip totals are
 * still drawn. getCircleBitmap turns the loaded picture into an oval before it is shown.
 */
package com.evnerex.tbbm.rewulu.ecodriving.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;

import java.util.Calendar;

public class ProfileFragment extends Fragment {

    private View view;
    private MainActivity activity;
    /**
     * Set in onCreateView and used by onResume to fetch the picture.
     */
    private ImageLoader imageLoader;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity is only known after onResume, so earlier hints do nothing; later, becoming
        // visible passes index 3 to drawButton.
        if(activity!=null){
            if(isVisibleToUser){
                activity.drawButton(3);
            }
        }
    }

    /**
     * The canvas is first cleared to transparent, then an opaque oval is drawn, and the copy is
     * drawn over it with SRC_IN. SRC_IN keeps picture pixels only where the oval is, so the red
     * colour acts purely as a mask. The oval fills the bitmap's full bounds, so a non-square
     * picture becomes an ellipse. Only the mutable copy is recycled; the source bitmap is left
     * alone.
     */
    private Bitmap getCircleBitmap(Bitmap sourceBitmap) {
        Bitmap mutableBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Bitmap circleBitmap = Bitmap.createBitmap(mutableBitmap.getWidth(), mutableBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        Paint p = new Paint();
        Rect rect = new Rect(0,0,mutableBitmap.getWidth(),mutableBitmap.getHeight());
        RectF rectF = new RectF(rect);
        p.setAntiAlias(true);
        c.drawARGB(0, 0, 0, 0);
        p.setColor(Color.RED);
        c.drawOval(rectF, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(mutableBitmap, rect, rect, p);
        mutableBitmap.recycle();
        return circleBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (MainActivity) getActivity();

        // An exception anywhere in the user section is printed and skips the rest of that section
        // only.
        try {

            // The load is asynchronous, so the picture view is filled later, in the callback, with
            // the oval-cropped bitmap.
            imageLoader.loadImage(Me.me().getCurrentUser().getPicture(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {

                    super.onLoadingComplete(imageUri, v, loadedImage);
                    ((ImageView)view.findViewById(R.id.picture)).setImageBitmap(getCircleBitmap(loadedImage));

                }
            });

            ((ImageView)view.findViewById(R.id.vendor)).setImageResource(Me.me().getCurrentUser().getAuth_vendor()==Config.AUTH_FB?R.drawable.ic_facebook_circle_color_128:R.drawable.ic_circle_google_plus_128);

            ((TextView)view.findViewById(R.id.title)).setText(Me.me().getCurrentUser().getName());
            // The join date comes from the created_at milliseconds; Calendar.MONTH is zero-based
            // (March gives 2) and is passed to monthCalendarToString together with the year.
            Calendar joined = Calendar.getInstance();
            joined.setTimeInMillis(Me.me().getCurrentUser().getCreated_at());
            ((TextView)view.findViewById(R.id.joined)).setText("Bergabung "+Utils.monthCalendarToString(joined.get(Calendar.MONTH))+", "+joined.get(Calendar.YEAR));

        }catch (Exception e){
            e.printStackTrace();
        }

        // With no trips the loop does nothing, so every total shows 0.
        double eco = 0
                ,non_eco = 0,eco_fuel = 0,non_eco_fuel = 0;
        long time = 0;
        double distance = 0;

        for(TripData data : Me.me().getTripDatas()){

            eco+=data.getEco_distance();
            non_eco+=data.getNon_eco_distance();
            eco_fuel+=data.getEco_fuelage();
            non_eco_fuel+=data.getNon_eco_fuelage();

            // Adds each trip's duration in milliseconds; trips of 10 and 20 minutes sum to
            // 1,800,000 ms before getDurationBreakdown formats the total.
            time+=data.getTime_end() - data.getTime_start();

            // The total distance is the eco plus non-eco distance of each trip, so it always
            // equals the sum of the eco and non_eco totals shown above.
            distance+=data.getEco_distance() + data.getNon_eco_distance();


        }


        ((TextView)view.findViewById(R.id.eco)).setText(Utils.round(eco,4)+" km");
        ((TextView)view.findViewById(R.id.non_eco)).setText(Utils.round(non_eco,4)+" km");
        ((TextView)view.findViewById(R.id.eco_fuel)).setText(Utils.round(eco_fuel,4)+" lt");
        ((TextView)view.findViewById(R.id.non_eco_fuel)).setText(Utils.round(non_eco_fuel,4)+" lt");

        ((TextView)view.findViewById(R.id.timer)).setText(Utils.getDurationBreakdown(time));
        ((TextView)view.findViewById(R.id.speedo)).setText(Utils.round(distance,4)+" km");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(this.view!=null){
            return this.view;
        }

        this.view = inflater.inflate(R.layout.fragment_profile,container,false);

        // This runs only on the first onCreateView, because a cached view makes the method return
        // before reaching it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        return this.view;
    }



}
