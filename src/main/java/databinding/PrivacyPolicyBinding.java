/*
 * Inflates the layout, looks up the WebView and ProgressBar once, and keeps them with the root for
 * the screen that shows the policy page.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elnonix.rtgguineeradiotv.R;

/**
 * View binding for R.layout.privacy_policy.
 */
public final class PrivacyPolicyBinding {
    private final View rootView;
    public final WebView webView;
    public final ProgressBar progressBar;

    private PrivacyPolicyBinding(View rootView) {
        this.rootView = rootView;
        this.webView = rootView.findViewById(R.id.webView);
        this.progressBar = rootView.findViewById(R.id.progressBar);
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added by hand, so getRoot returns the
        // layout's own root rather than the parent; parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PrivacyPolicyBinding(root);
    }

    public View getRoot() {
        return rootView;
    }
}
