/*
 * Shows the survey start page, the tab MainActivity opens first. It inflates the shared content
 * layout and has BaseFragment set up the WebView and begin loading the survey URL.
 */
package com.garvelor.webviewclient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garvelor.webviewclient.R;
import com.garvelor.webviewclient.listeners.PageSelectedListener;

public class SurveyFragment extends BaseFragment implements PageSelectedListener, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);

        setUIElements(view, "https://app.survey-service.example/start");

        return view;
    }

    @Override
    public void onPageSelected() {

    }

    /**
     * Has an empty body, and no view in this class registers it as a click listener.
     */
    @Override
    public void onClick(View v) {

    }
}
