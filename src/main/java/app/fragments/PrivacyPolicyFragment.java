/*
 * Shows the privacy policy page inside a WebView. onCreateView sets the action bar title,
 * configures the WebView, loads a fixed address and returns the binding root. When the page
 * finishes loading, the client shows the WebView and hides the progress bar. The binding is kept
 * in a field so that callback can reach both views.
 */
package app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.utils.SettingsDialogs;
import databinding.PrivacyPolicyBinding;

public class PrivacyPolicyFragment extends Fragment {
    PrivacyPolicyBinding binding;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = PrivacyPolicyBinding.inflate(inflater, container, false);
        SettingsDialogs helper = new SettingsDialogs(requireContext());
        helper.getActionBar().setTitle(getString(R.string.privacy_policy));
        binding.webView.setBackgroundColor(Color.WHITE);
        // The WebView never takes focus, in touch mode or otherwise.
        binding.webView.setFocusableInTouchMode(false);
        binding.webView.setFocusable(false);
        binding.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript, script-opened and multiple windows and DOM storage are turned on, and media
        // may start without a user gesture.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setSupportMultipleWindows(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        binding.webView.loadUrl("https://policy-site.example/privacy-policy");
        // onPageFinished runs for every page that finishes loading. Each call shows the WebView
        // and hides the progress bar again, so after the first load the spinner stays hidden.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.webView.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
            }
        });
        return binding.getRoot();
    }
}
