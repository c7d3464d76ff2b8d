/*
 * Shows a round book cover that turns steadily for as long as its view exists. onCreateView
 * creates and starts the animator, and onDestroyView cancels it, so each new view gets its own
 * animator.
 */
package com.lorrimex.englishlisteningalllevel.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;

import com.lorrimex.englishlisteningalllevel.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Fragment_book_cycle extends Fragment {
    private View view;
    private CircleImageView circleImageView;
    private ObjectAnimator objectAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_cycle, container, false);
        circleImageView = view.findViewById(R.id.imgcircle);
        //Animation: endless linear rotation of the cover
        objectAnimator = ObjectAnimator.ofFloat(circleImageView, "rotation", 0f, 360f);
        // One full 0 to 360 degree turn takes 10000 ms. RESTART jumps from 360 back to 0, which
        // draws the same as 360, so the turn looks unbroken.
        objectAnimator.setDuration(10000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The endless turn ends with its view; onCreateView starts a new one.
        objectAnimator.cancel();
        super.onDestroyView();
    }
}
