/*
 * Shows the loading screen: the logo is placed at a height derived from the screen and a
 * frame-animated spinner is started below it. All setup happens in initOnEnterAction;
 * setEnterAction and the other hooks are empty, and no buttons exist to enable or disable.
 */
package com.drabevia.android.scene;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import com.transitionseverywhere.Scene;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabevia.android.R;
import com.drabevia.android.fragment.LoginFragment;

public class LoadingScene extends BaseSceneHolder {

    private final String TAG = "LoadingScene";
    private ImageView progressLoginBar;

    public LoadingScene(ViewGroup sceneRoot, LoginFragment fragmentParent) {
        super(R.layout.scene_loading, fragmentParent,
                Scene.getSceneForLayout(sceneRoot, R.layout.scene_loading, fragmentParent.getActivity()));
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void readValuesFromSharedPreferences() {

    }

    @Override
    protected void saveValuesToSharedPreferences() {

    }

    @Override
    protected void setEnterAction() {

    }

    @Override
    protected void initOnEnterAction() {

        // Heights are taken from the default display's pixel metrics, so every offset below scales
        // with the screen height.
        DisplayMetrics metrics = new DisplayMetrics();
        fragmentParent.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ivLogo = scene.getSceneRoot().findViewById(R.id.iv_drabevia_logo_top);
        LinearLayout.LayoutParams lpLogo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margin equals the slide-in offset minus the resting offset. For example, with
        // heightPixels 1920 and fractions 0.3 and 0.1, this is 576 − 192 = 384. Each term is
        // truncated to int separately.
        int newMargin = (int) fragmentParent.getResources().getFraction(R.fraction.logo_slide_in_from_top, metrics.heightPixels, 1) - (int) fragmentParent.getResources().getFraction(R.fraction.logo_stay_top, metrics.heightPixels, 1);
        lpLogo.setMargins(0, newMargin, 0, 0);
        ivLogo.setLayoutParams(lpLogo);
        // The top padding adds the resting offset back, so in the example above the logo's content
        // starts 384 + 192 = 576 pixels down, the full slide-in offset.
        ivLogo.setPadding(0, (int) fragmentParent.getResources().getFraction(R.fraction.logo_stay_top, metrics.heightPixels, 1), 0, 0);

        progressLoginBar = (ImageView) scene.getSceneRoot().findViewById(R.id.progressBar);

        LinearLayout.LayoutParams lpSpinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The spinner's top margin is its own fraction of the screen height, applied in the same
        // way as the logo's offsets.
        lpSpinner.setMargins(0, (int) fragmentParent.getResources().getFraction(R.fraction.spinner_slide_in_from_bottom, metrics.heightPixels, 1), 0, 0);
        progressLoginBar.setLayoutParams(lpSpinner);

        // The spinner's background is cast to AnimationDrawable and started here; a background of
        // any other type would throw ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) progressLoginBar.getBackground();
        frameAnimation.start();
    }

    @Override
    protected void initOnExitAction() {

    }

    @Override
    public String getScreenName() {
        return "Loading";
    }

    @Override
    protected void setExitAction() {

    }

    @Override
    protected void disableOthersButtons() {
    }

    @Override
    protected void enableOthersButtons() {

    }
}
