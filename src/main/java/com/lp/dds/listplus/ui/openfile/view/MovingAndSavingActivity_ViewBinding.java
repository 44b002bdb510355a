/*
 * Binds the six views of a MovingAndSavingActivity to its fields, and clears them again in unbind.
 * findRequiredViewAsType fails when an id is missing from the layout or has the wrong view type,
 * and names the field in its message. unbind may run only once: target is cleared on the first
 * call, so a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class MovingAndSavingActivity_ViewBinding implements Unbinder {

    private MovingAndSavingActivity target;

    /**
     * Looks the views up under the activity window's decor view, which holds the whole content
     * hierarchy.
     */
    public MovingAndSavingActivity_ViewBinding(MovingAndSavingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MovingAndSavingActivity_ViewBinding(MovingAndSavingActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", XRecyclerView.class);
        target.mBtnNewFile = Utils.findRequiredViewAsType(source, R.id.btn_newFile, "field 'mBtnNewFile'", Button.class);
        target.mBtnMoveSave = Utils.findRequiredViewAsType(source, R.id.btn_move_save, "field 'mBtnMoveSave'", Button.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // mTvCancel is bound to the view with id tv_edit.
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is copied and cleared before the activity's fields are nulled, so a repeated
        // call fails fast instead of touching the activity again.
        MovingAndSavingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mBtnNewFile = null;
        target.mBtnMoveSave = null;
        target.mTvTitle = null;
        target.mTvCancel = null;
    }
}
