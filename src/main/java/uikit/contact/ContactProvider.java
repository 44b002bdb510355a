package uikit.contact;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider.UserInfo;

import java.util.List;

/**
 * Supplies the UI kit with the user's contacts.
 */
public interface ContactProvider {

    List<UserInfo> getFriendUserInfos();

    String getContactDisplayName(String account);
}
