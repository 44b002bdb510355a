/*
 * Callback that receives a row view when the list recycles it.
 */
package uikit.common.adapter;

import android.view.View;

public interface ViewRecycleListener {

    void onViewRecycled(View view);

}
