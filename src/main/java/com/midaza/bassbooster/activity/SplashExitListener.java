/*
 * Removes the system splash screen view when SplashActivity's fade-out animator ends, so the view
 * leaves the window only after it has fully faded.
 */
package com.midaza.bassbooster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.window.SplashScreenView;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.S)
class SplashExitListener extends AnimatorListenerAdapter {
    final SplashScreenView view;
    final SplashActivity activity;

    SplashExitListener(SplashActivity activity, SplashScreenView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.remove();
    }
}
