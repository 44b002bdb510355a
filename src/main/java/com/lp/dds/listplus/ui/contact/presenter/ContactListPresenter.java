/*
 * Fetches the user's contact groups through ContactRepository and puts a local "my device" group
 * in front. The combined list is published to the shared ContactManager and to the repository's
 * cache. A loading flag keeps at most one request in flight. A non-200 reply tells the view the
 * data is empty; transport errors are only logged.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.data.ContactRepository;
import com.lp.dds.listplus.ui.contact.view.ContactSubView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ContactListPresenter extends BasePresenter<ContactSubView> {
    /**
     * True from the moment a request is sent until its response or error arrives, since both paths
     * reset it. Calls made in between return without sending anything.
     */
    private boolean loading;
    private ContactRepository model;

    public ContactListPresenter(Context context) {
        super(context);
        this.model = new ContactRepository(context);
    }

    public void cancelRequests() {
        if (!loading) {
            loading = true;
            model.getPersonContacts(new ResultCallback2() {
                @Override
                public void onResponse(String response, int id) {
                    ResultNormal<List<ContactsData>> result = new GsonBuilder().create().fromJson(response,
                            new TypeToken<ResultNormal<List<ContactsData>>>() {
                            }.getType());
                    if (result.getCode() == 200) {
                        // The list starts empty, so insertMyDevice always adds the device group at
                        // index 0 and the server's groups follow it. A null data field leaves just
                        // that one group.
                        List<ContactsData> contactsDataList = new ArrayList<>();
                        insertMyDevice(contactsDataList);
                        if (result.getData() != null)
                            contactsDataList.addAll(result.getData());
                        // The same list goes to the in-memory manager and to the cache.
                        ContactManager.getInstance().setContacts(contactsDataList);
                        model.saveContactsCache(contactsDataList);
                    } else {
                        view.onDataEmpty();
                        Log.e("getContacts", "onError: " + result.getCode());
                    }
                    loading = false;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("getContacts", "onError: " + e.getMessage());
                    loading = false;
                }
            });
        }
    }

    //添加一个本机的项目
    private void insertMyDevice(List<ContactsData> contactsDataList) {
        // Adds the group only when the list is empty or its first group is not of ttype 6, so a
        // list that already starts with a device group is left alone. The new group holds a single
        // Friend.
        if (contactsDataList.isEmpty() || contactsDataList.get(0).getTeam().getTtype() != 6) {
            Friend myDevice = new Friend();
            myDevice.setPname("我的电脑");
            // The account string is parsed as a long and set as the id only when it is non-empty.
            if (!AppState.getAccount().equals(""))
                myDevice.setId(Long.parseLong(AppState.getAccount()));
            ContactsTeam myDeviceTeam = new ContactsTeam();
            myDeviceTeam.setTname("我的设备");
            myDeviceTeam.setTtype(6);
            ContactsData myDeviceContact = new ContactsData();
            myDeviceContact.setTeam(myDeviceTeam);
            List<Friend> myFriend = new ArrayList<>();
            myFriend.add(myDevice);
            myDeviceContact.setPersonList(myFriend);
            contactsDataList.add(0, myDeviceContact);
        }
    }
}
