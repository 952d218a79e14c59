/*
 * Fills an about screen from app settings and links three follow cards to outside pages.
 * onCreateView inflates the layout and builds a SettingsDialogs helper and the Prefs instance. It
 * sets the action bar subtitle and reads email, developer and description from the first entry of
 * the app-settings list. Each card's click goes to the matching open method on the helper.
 */
package app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.elnonix.rtgguineeradiotv.utils.SettingsDialogs;

public class AboutFragment extends Fragment {
    public View rootView;
    TextView versionText;
    TextView descriptionText;
    TextView emailText;
    TextView developerText;

    CardView facebookCard;
    CardView twitterCard;
    CardView instagramCard;
    SettingsDialogs helper;
    Prefs prefs;

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        helper = new SettingsDialogs(requireContext());
        prefs = Prefs.getInstance(requireContext());
        helper.getActionBar().setSubtitle(getString(R.string.about_us));
        versionText = rootView.findViewById(R.id.textView_about_version);
        descriptionText = rootView.findViewById(R.id.about_desc);
        developerText = rootView.findViewById(R.id.about_us_developer);
        // setJustificationMode exists only from API 26 (O), so older devices keep the default
        // ragged text alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            descriptionText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        emailText = rootView.findViewById(R.id.about_us_email);
        // The version label is a fixed string written here and is not read from prefs or build
        // data.
        versionText.setText("2.0");
        facebookCard = rootView.findViewById(R.id.follow_facebook);
        twitterCard = rootView.findViewById(R.id.follow_twitter);
        instagramCard = rootView.findViewById(R.id.follow_insta);

        // All three texts come from index 0 of getAppSettings(), so that list must hold at least
        // one entry or List.get throws before the view is returned.
        emailText.setText(prefs.getAppSettings().get(0).getAboutUsEmail());
        developerText.setText(prefs.getAppSettings().get(0).getAboutUsDeveloper());
        descriptionText.setText(prefs.getAppSettings().get(0).getAboutUsDescription());


        // OnclickListeners
        facebookCard.setOnClickListener(this::openFacebook);
        twitterCard.setOnClickListener(this::openTwitter);
        instagramCard.setOnClickListener(this::openInstagram);

        return rootView;
    }

    /**
     * The three click handlers take the View only to match the listener signature and ignore it;
     * the helper decides what to open.
     */
    private void openFacebook(View view) {
        helper.openFacebook();
    }

    private void openTwitter(View view) {
        helper.openTwitter();
    }

    private void openInstagram(View view) {
        helper.openInstagram();
    }
}
