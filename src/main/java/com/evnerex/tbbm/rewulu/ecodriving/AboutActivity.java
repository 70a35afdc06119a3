/*
 * Shows an about screen made of six collapsible sections and a navigation button that acts as
 * back. onCreate registers the activity as the click listener for the six section titles and the
 * navigation button, and stores the six body layouts in fields. It then fills five bodies from
 * HTML string resources and the version body from the package's versionName. onClick reads those
 * fields, so it depends on onCreate having set them. Each title tap toggles its own body between
 * GONE and VISIBLE.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Body containers set once in onCreate; onClick toggles each one when the title with the
     * matching id is tapped.
     */
    private RelativeLayout about_app, accurate_app, how_app, term_app, license_app, version_app;

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.nav_btn:
                onBackPressed();
                break;
            case R.id.text_about_app_title:
                // Only GONE counts as hidden: a GONE body becomes VISIBLE and any other state,
                // INVISIBLE included, becomes GONE, so repeated taps alternate GONE, VISIBLE,
                // GONE.
                if(about_app.getVisibility()==View.GONE){about_app.setVisibility(View.VISIBLE);}
                else{about_app.setVisibility(View.GONE);}
                break;
            case R.id.text_app_accurate:
                if(accurate_app.getVisibility()==View.GONE){accurate_app.setVisibility(View.VISIBLE);}
                else{accurate_app.setVisibility(View.GONE);}
                break;
            case R.id.text_how_app:
                if(how_app.getVisibility()==View.GONE){how_app.setVisibility(View.VISIBLE);}
                else{how_app.setVisibility(View.GONE);}
                break;
            case R.id.text_term_app:
                if(term_app.getVisibility()==View.GONE){term_app.setVisibility(View.VISIBLE);}
                else{term_app.setVisibility(View.GONE);}
                break;
            case R.id.text_license_app:
                if(license_app.getVisibility()==View.GONE){license_app.setVisibility(View.VISIBLE);}
                else{license_app.setVisibility(View.GONE);}
                break;
            case R.id.text_version_app:
                if(version_app.getVisibility()==View.GONE){version_app.setVisibility(View.VISIBLE);}
                else{version_app.setVisibility(View.GONE);}
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.text_about_app_title).setOnClickListener(this);
        findViewById(R.id.text_app_accurate).setOnClickListener(this);
        findViewById(R.id.text_how_app).setOnClickListener(this);
        findViewById(R.id.text_term_app).setOnClickListener(this);
        findViewById(R.id.text_license_app).setOnClickListener(this);
        findViewById(R.id.text_version_app).setOnClickListener(this);
        findViewById(R.id.nav_btn).setOnClickListener(this);

        // The casts require these layout views to be RelativeLayouts; any other type throws
        // ClassCastException here.
        about_app = (RelativeLayout) findViewById(R.id.about_app_body);
        accurate_app = (RelativeLayout) findViewById(R.id.app_accurate_body);
        how_app = (RelativeLayout) findViewById(R.id.app_how_body);
        term_app = (RelativeLayout) findViewById(R.id.app_term_body);
        license_app = (RelativeLayout) findViewById(R.id.app_license_body);
        version_app = (RelativeLayout) findViewById(R.id.app_version_body);
        ((TextView) findViewById(R.id.text_license_app_body)).setText(Html.fromHtml(getResources().getString(R.string.about_app_license_body)));
        ((TextView) findViewById(R.id.text_term_app_body)).setText(Html.fromHtml(getResources().getString(R.string.about_app_term_body)));
        ((TextView) findViewById(R.id.text_how_app_body)).setText(Html.fromHtml(getResources().getString(R.string.about_app_how_body)));
        ((TextView) findViewById(R.id.text_app_accurate_body)).setText(Html.fromHtml(getResources().getString(R.string.about_accurate_body)));
        ((TextView) findViewById(R.id.text_about_app_body)).setText(Html.fromHtml(getResources().getString(R.string.about_app_body)));

        try {
            // Looks up this app's own package with flags 0, which asks for no extra data.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Copies versionName into a new String before showing it.
            String version = new String(pInfo.versionName);
            ((TextView) findViewById(R.id.text_version_body)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, only the stack trace is printed and the version text keeps
            // whatever the layout gave it.
            e.printStackTrace();
        }

    }
}
