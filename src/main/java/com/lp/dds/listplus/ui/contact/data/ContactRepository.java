/*
 * Wraps the contact-related server calls, the local caches for the contact list and the
 * friend-build list, and a scan of the phone's address book. Each remote method builds an
 * HttpRequest for one endpoint, adds the current account id as proxyUserToken plus its own
 * parameters, and executes it; the result goes to the caller's ResultCallback2. Each cache has a
 * load and a save under one fixed key, and the friend-build list also has a remove under its key,
 * so a load can only return what an earlier save stored. readLocalFriends is static and needs only
 * a Context.
 */
package com.lp.dds.listplus.ui.contact.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ContactApplyBean;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactRepository {

    /**
     * Supplies the main looper used for the Handler given to each cache load, and is passed to
     * every CacheUtils call.
     */
    private Context context;

    public ContactRepository(Context context) {
        this.context = context;
    }

    public void getPersonContacts(ResultCallback2 callback) {
        // The getTeamMembers flag is fixed at "1", and callers cannot change it.
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/getPersonContacts", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("getTeamMembers", "1");
        request.execute();
    }

    public void loadContactsCache(DataCallback<List<ContactsData>> callback) {
        // The anonymous Gson TypeToken subclass keeps the generic List<ContactsData> type at
        // runtime, so the cached data can be rebuilt as that list type.
        TypeToken<List<ContactsData>> token = new TypeToken<List<ContactsData>>() {};
        // A new Handler bound to the main looper is created on every call and passed to CacheUtils
        // along with the callback.
        CacheUtils.load(context,
                token,
                "key_contacts",
                new Handler(context.getMainLooper()),
                callback);
    }

    public void saveContactsCache(List<ContactsData> contactses) {
        // Stores under the same key that loadContactsCache reads.
        CacheUtils.save("key_contacts", contactses, context);
    }

    public void findContactApply(ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/findContactApply", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    public void addPersonToTeam(long id, String teamId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/addPersonToTeam", callback);
        // Only this request sets its own timeouts, 5000 ms to connect and 3000 ms to read; the
        // other methods keep HttpRequest's defaults.
        request.setConnectTimeout(5000L);
        request.setReadTimeout(3000L);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The apply id is sent as a decimal string, so 42L becomes "42".
        request.addParam("applyId", String.valueOf(id));
        request.addParam("teamId", teamId);
        request.execute();
    }

    public void deleteContactApply(long id, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/deleteContactApply", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("applyId", String.valueOf(id));
        request.execute();
    }

    public void addPersonToStrangerTeam(String id, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/addPersonToStrangerTeamForce", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("sourceId", id);
        request.execute();
    }

    /**
     * Builds one Friend for each address-book contact that has phone rows, with the display name
     * as pname and a mobile or work number as username. Contacts without a phone number are left
     * out. A contact whose numbers are all of other types is still added, but with no username.
     * Reading the contacts provider needs the contacts read permission.
     */
    public static List<Friend> readLocalFriends(Context context) {
        List<Friend> friendList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // A null cursor counts as zero rows, so the method returns an empty list.
        if ((cursor != null ? cursor.getCount() : 0) > 0) {
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                friend.setPname(name);
                // HAS_PHONE_NUMBER is read as a string and parsed; any value above zero starts a
                // query for that contact's phone rows.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    String contactId = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts._ID));
                    // Selects this contact's rows in the phone table by CONTACT_ID, with the id
                    // placed directly into the selection string.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+contactId,
                            null,
                            null
                    );
                    if ((pCur != null ? pCur.getCount() : 0) > 0) {
                        while (pCur.moveToNext()) {
                            String phoneNum = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.DATA1));
                            int type = pCur.getInt(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.DATA2));
                            // DATA2 holds the phone type, and only mobile and work numbers are
                            // kept. Each match overwrites the one before, so if a contact has two
                            // such numbers, the later row wins. The number is trimmed and then
                            // passed through TextUtil.removeWhitespace.
                            switch (type) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    friend.setUsername(TextUtil.removeWhitespace(phoneNum.trim()));
                                    break;
                            }
                        }
                        // Added once per contact, after all its phone rows have been read, and
                        // only when the phone cursor returned rows.
                        friendList.add(friend);
                    }
                    // The phone cursor is closed inside the loop, so no per-contact cursor stays
                    // open.
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            }
        }
        // The outer cursor is closed only after every contact has been read.
        if (cursor != null) {
            cursor.close();
        }

        return friendList;
    }

    /**
     * 通过用户名查询联系人状态
     */
    public void findContactStatus(String name, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://api.example/tc/userContactService/findContactStatusByUName", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("uName", name);
        request.execute();
    }

    /**
     * 获取好友建群缓存
     */
    public void loadFriendBuildCache(DataCallback<List<ContactApplyBean>> callback) {
        // Uses the same TypeToken approach as loadContactsCache, under key_friend_build, which the
        // save and clear methods below also use.
        TypeToken<List<ContactApplyBean>> token = new TypeToken<List<ContactApplyBean>>() {};
        CacheUtils.load(context,
                token,
                "key_friend_build",
                new Handler(context.getMainLooper()),
                callback);
    }

    /**
     * 存储好友建群缓存
     */
    public void saveFriendBuildCache(List<ContactApplyBean> list) {
        CacheUtils.save("key_friend_build", list, context);
    }
    /**
     * 清除好友建群缓存
     */
    public void clearFriendBuildCache() {
        CacheUtils.remove(context, "key_friend_build");
    }
}
