package com.lp.dds.listplus.ui.project.permission;

import com.lp.dds.listplus.network.entity.result.TaskAuthority;

import java.util.ArrayList;

/**
 * Pairs an archive's permission screen with its presenter.
 */
public interface PermissionContract {

    interface PermissionView {
        void setPresenter(PermissionPresenter presenter);

        /**
         * Presenter callbacks check this and leave the view alone once it returns false.
         */
        boolean isActive();

        void hideLoading();

        void showNetworkError();

        /**
         * Open to all, with no permission record of its own.
         */
        void hidePermissionSettings();

        /**
         * Open to all, with a permission record.
         */
        void showAllPermission();

        void showSpecifiedPermission(boolean specified);

        /**
         * Sets the switch without firing its listener; used when a save did not go through.
         */
        void setSwitchWithoutNotify(boolean editable);

        void setAllPermission(boolean editable);
    }

    interface PermissionPresenter {
        void loadPermissions(boolean specified);

        void enableAllPermission();

        void disableAllPermission();

        ArrayList<TaskAuthority> getSpecifiedMembers();
    }
}
