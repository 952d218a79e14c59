package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * STAND-IN for the ad networks (AdMob, Meta Audience Network, AppLovin, StartApp), which are ad
 * services that can't be had here. A banner is a plain view that names the network and the unit
 * id; an interstitial is a plain full-screen dialog with a close button. Nothing is fetched.
 */
public final class AdNetwork {

    private AdNetwork() {
    }

    public static View createBanner(Context context, String network, String unitId) {
        TextView banner = new TextView(context);
        banner.setText(network + " ad: " + unitId);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public static final class Interstitial {
        final String network;
        final String unitId;

        public Interstitial(String network, String unitId) {
            this.network = network;
            this.unitId = unitId;
        }

        /**
         * Shows the ad over the whole screen; onClosed runs once it is closed.
         */
        public void show(Activity activity, Runnable onClosed) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout layout = new FrameLayout(activity);
            layout.addView(createBanner(activity, network, unitId));
            Button close = new Button(activity);
            close.setText("Close");
            layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            close.setOnClickListener(view -> dialog.dismiss());
            dialog.setOnDismissListener(d -> onClosed.run());
            dialog.show();
        }
    }
}
