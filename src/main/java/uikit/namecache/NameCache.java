/*
 * Resolves a display name for a chat target and holds one shared name-change notifier for the
 * whole process. Names come from the user or team caches according to session type. Listeners are
 * added, removed and notified through static methods that pass through to the notifier.
 */
package uikit.namecache;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

import uikit.UIKit;
import uikit.session2.TeamDataCache;
import uikit.session2.UserInfoCache;

public class NameCache {
    private static NameChangeNotifier notifier;

    public static String getDisplayName(String targetId, SessionTypeEnum sessionType){
        if (sessionType == SessionTypeEnum.P2P){
            // Chatting with one's own account shows a fixed label instead of the user name.
            if (UIKit.getAccountId().equals(targetId)){
                return "我的电脑";
            }
            return UserInfoCache.getInstance().getUserDisplayName(targetId);
        }else if (sessionType == SessionTypeEnum.Team){
            return TeamDataCache.getInstance().getTeamName(targetId);
        }
        // Any other session type falls back to the raw id.
        return targetId;
    }

    public static void addListener(NameChangeNotifier.NameChangeListener listener) {
        // The notifier is made on the first addListener, and until then removeListener and
        // notifyListeners do nothing.
        if (notifier == null) {
            notifier = new NameChangeNotifier(UIKit.getAppContext());
        }
        notifier.addListener(listener);
    }

    public static void removeListener(NameChangeNotifier.NameChangeListener listener) {
        if (notifier != null) {
            notifier.removeListener(listener);
        }
    }


    public static void notifyListeners(final List<String> names){
        if (notifier != null){
            notifier.notifyListeners(names);
        }
    }
}
