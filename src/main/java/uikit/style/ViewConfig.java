/*
 * Mutable per-view settings: style id, navigation button background, enabled, hidden and title.
 */
package uikit.style;

import com.lp.dds.listplus.R;

public class ViewConfig {

    public int styleId = 0;

    public int navigationButtonBackground = R.drawable.selector_navigation_btn;

    public boolean enabled = true;

    public boolean hidden = false;

    public String title;
}
