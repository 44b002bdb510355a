/*
 * Keeps the user's contact list in memory as ordered teams (ContactsData, each a team record plus
 * its people) and derives id sets and id-to-Friend maps from it for lookups. The list comes from
 * the local cache, a server fetch or built-in default teams. Each wholesale load goes through
 * setContacts, which rebuilds the indexes, and then onTeamsChanged on the registered
 * ContactsListeners. Once observeNotifications(true) is called, NIM custom notifications trigger a
 * refetch or a removal callback. Moves, updates and removals edit the team lists in place and then
 * notify listeners.
 */
package com.lp.dds.listplus.ui.contact.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.cache.DataCallback;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.CustomSystemMessage;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import uikit.session2.OrganizationManager;
import uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;

public class ContactManager {
	
	/**
	 * Reads and writes the contact cache file and sends the contact-list and stranger requests.
	 */
	private ContactRepository contactCache = new ContactRepository(MyApplication.getInstance());
	
	/**
	 * setContacts clears and refills this same list object, so a reference handed to listeners
	 * stays current; all team lookups follow its order.
	 */
	private List<ContactsData> contacts;

	/**
	 * 包含对方信息
	 */
	private Set<String> contactIds;
	/**
	 * Every person in every team, keyed by String.valueOf(id); someone in two teams maps to the
	 * Friend that setContacts met last.
	 */
	private Map<String, Friend> friendsById;

	/**
	 * 包含好友信息
	 */
	private Set<String> friendIds;
	/**
	 * Same keys, limited to people in ttype 1 or 2 teams, like friendIds.
	 */
	private Map<String, Friend> friendById;

	private List<ContactsListener> listeners;

	private String cachedUserId;
	
	private static class SingletonHolder {
		static final ContactManager instance = new ContactManager();
	}

	public static ContactManager getInstance() {
		return SingletonHolder.instance;
	}

	public ContactManager() {
		contacts = new ArrayList<>();
		contactIds = new CopyOnWriteArraySet<>();
		friendsById = new ConcurrentHashMap<>();
		friendIds = new CopyOnWriteArraySet<>();
		friendById = new ConcurrentHashMap<>();
		listeners = new ArrayList<>();
	}

	/**
	 * 使用系统自定义消息来通知好友变化
	 */
	private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

		@Override
		public void onEvent(CustomNotification message) {
			handleNotification(message);
		}

		// Content is parsed as JSON into a CustomSystemMessage. Type 5 refetches the list; type 6
		// only tells listeners the sender's account was removed and leaves the indexes as they
		// are; other types are ignored.
		public void handleNotification(CustomNotification message) {
			String body = message.getContent();
			Gson gson = new GsonBuilder().create();
			CustomSystemMessage systemMessage = gson.fromJson(body, CustomSystemMessage.class);
			switch (systemMessage.getType()) {
			case 5:
				fetchContacts();
				break;
			case 6:
				// 删除联系人
				for (ContactsListener l : listeners) {
					l.onContactRemoved(message.getFromAccount());
				}
				break;
			}
		}
	};

	/**
	 * true starts and false stops delivery to the observer above.
	 */
	public void observeNotifications(boolean observe) {
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, observe);
	}

	/**
	 * 对联系人的变化进行监听
	 * 
	 * @param listener 监听器
	 * @param register true 注册，false 反注册
	 */
	public void registerListener(ContactsListener listener, boolean register) {
		if (listener == null) {
			return;
		}
		if (register) {
			if (!this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		} else {
			this.listeners.remove(listener);
			
			// 在反注册联系人监听后，将列表的变化缓存至本地文件
			contactCache.saveContactsCache(contacts);
		}
	}

	public List<String> getContactIds() {
		List<String> copy = new ArrayList<>(contactIds.size());
		copy.addAll(contactIds);
		return copy;
	}

	/**
	 * 判断是否是联系人
	 * 
	 * @param id
	 *            - 联系人ID
	 * @return - 是否是联系人
	 */
	public boolean isContact(String id) {
		// True for anyone in any loaded team, including the user's own id in the device team;
		// isFriend covers only ttype 1 and 2 teams.
		return contactIds.contains(id);
	}

	/**
	 * 根据id查找联系人
	 */
	public Friend findFriend(String id) {
		// The search excludes the user's own account and the organization's default friend, so
		// those ids always give null.
		List<Friend> list = getContactsFiltered(false, false);
		for (Friend f : list) {
			if (id.equals(String.valueOf(f.id))) {
				return f;
			}
		}
		return null;
	}

	private void clearContactData() {
		contactIds.clear();
		friendsById.clear();
		friendIds.clear();
		friendById.clear();
		contacts.clear();
	}

	public void addContactId(String contactId) {
		contactIds.add(contactId);
	}

	/**
	 * Drops the id from the four indexes only; the team lists still hold the person.
	 */
	public void removeContactId(String id) {
		contactIds.remove(id);
		friendsById.remove(id);
		friendIds.remove(id);
		friendById.remove(id);
	}

	public void removeContact(String id) {
		removeContactId(id);

		// Only the first team in list order that holds the id loses that person; the loop stops
		// there.
		for (ContactsData data : contacts) {
			Friend f = extractFriend(data.getPersonList(), id);
			if (f != null) {
				break;
			}
		}

		for (ContactsListener l : listeners) {
			l.onContactRemoved(id);
		}
	}

	public void removeContactFromTeam(String id, long team) {
		removeContactId(id);

		for (ContactsData data : contacts) {
			// Only teams whose numeric id equals team are searched; the id leaves the indexes even
			// if the person stays in another team.
			if (team == data.getTeam().getId()) {
				Friend f = extractFriend(data.getPersonList(), id);
				if (f != null) {
					break;
				}
			}
		}

		for (ContactsListener l : listeners) {
			l.onContactRemoved(id);
		}
	}

	/**
	 * Removes through the iterator so the list can change mid-scan; returns the first Friend whose
	 * id as a string equals id, or null.
	 */
	private Friend extractFriend(Collection<Friend> collection, String id) {
		Iterator<Friend> i = collection.iterator();
		while (i.hasNext()) {
			Friend f = i.next();
			if (id.equals(String.valueOf(f.getId()))) {
				i.remove();
				return f;
			}
		}
		return null;
	}


	/**
	 * Starts three steps in order: read the cache, request fresh data, read the stored user id. A
	 * successful fetch always replaces the list, whereas cached or default teams apply only while
	 * the list is empty.
	 */
	public void loadContacts() {
		// 加载缓存
		contactCache.loadContactsCache(new DataCallback<List<ContactsData>>() {
			@Override
			public void onSuccess(List<ContactsData> list) {
				// The cached list is applied only while nothing is loaded, so it never replaces a
				// fetched list. The indexes are rebuilt before listeners are notified.
				if (contacts == null || contacts.isEmpty()) {
					setContacts(list);
					notifyContactsChanged(list);
				}
			}

			@Override
			public void onFailure() {
				// 加载内置的好友分组和陌生人分组
				loadDefaultTeams();
			}
		});

		// 进行请求，获取最新的联系人列表，并设置替换之前的联系人列表和缓存
		fetchContacts();

		// 加载已登录过的账号
		loadCachedUserId();
	}

	public void fetchContacts() {
		// 获取我的联系人
		contactCache.getPersonContacts(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("getContacts", "onError: " + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {

				Gson gson = new GsonBuilder().create();

				Type type = new TypeToken<ResultNormal<List<ContactsData>>>() {
				}.getType();
				ResultNormal<List<ContactsData>> result = gson.fromJson(response, type);

				// On code 200 a new list starts with the device team and then gets the server
				// teams, so null data leaves just the device team. That list replaces the
				// in-memory one, goes to listeners and is cached. Other codes and transport errors
				// only log.
				if (result.getCode() == 200) {
					List<ContactsData> list = new ArrayList<>();
					// 确保列表在第一项是设备信息
					ensureDeviceTeam(list);
					// 添加在列表中
					if (result.getData() != null)
						list.addAll(result.getData());

					setContacts(list);
					notifyContactsChanged(list);
					
					// 缓存通讯录至本地文件
					contactCache.saveContactsCache(list);
				} else {
					Log.e("getContacts", "onError: " + result.getCode());
				}
			}
		});
	}

	/**
	 * Clears, copies the given teams in and rebuilds the indexes: everyone enters contactIds and
	 * friendsById, and people in ttype 1 or 2 teams also enter friendIds and friendById. The
	 * argument must not be the field itself, since the field is cleared first. Listeners are not
	 * told here. Example: id 42 only in a ttype 3 team gives isContact("42") true and
	 * isFriend("42") false.
	 */
	public void setContacts(List<ContactsData> contacts) {
		this.clearContactData();
		this.contacts.addAll(contacts);

		for (ContactsData c : contacts) {
			for (Friend f : c.getPersonList()) {
				if (c.team.ttype == 1 ||
						c.team.ttype == 2) {
					this.friendIds.add(String.valueOf(f.getId()));
					this.friendById.put(String.valueOf(f.getId()), f);
				}

				this.contactIds.add(String.valueOf(f.getId()));
				this.friendsById.put(String.valueOf(f.getId()), f);
			}
		}
	}

	/**
	 * Does nothing unless the id is already a contact. Swaps in the new object at the first match
	 * in list order, refreshes the maps, calls onTeamsChanged then onFriendUpdated on each
	 * listener, and returns, so copies in later teams keep the old object.
	 */
	public void updateFriend(Friend friend) {
		if (!isContact(String.valueOf(friend.getId()))) {
			return;
		}

		for (ContactsData c : contacts) {
			for (Friend f : c.getPersonList()) {
				if (f.getId() == friend.getId()) {
					int index = c.getPersonList().indexOf(f);
					c.getPersonList().set(index, friend);

					if (isFriend(String.valueOf(friend.getId()))) {
						friendById.put(String.valueOf(friend.getId()), friend);
					}
					friendsById.put(String.valueOf(friend.getId()), friend);

					for (ContactsListener l : listeners) {
						l.onTeamsChanged(contacts);
						l.onFriendUpdated(friend);
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns a new outer list. Ttype 4 teams are copied with the user's own account left out and
	 * the same team object; other entries are the manager's own objects. AppState.getAccount must
	 * parse as a long.
	 */
	public List<ContactsData> getContactsWithoutSelf() {
		ArrayList<ContactsData> list = new ArrayList<>();
		for (ContactsData c : contacts) {
			if (c.getTeam().getTtype() == 4) {
				// 添加所有好友除开自己的账号
				ContactsData mc = new ContactsData();

				List<Friend> mf = new ArrayList<>();
				for (Friend friend : c.personList) {
					if (friend.id != Long.parseLong(AppState.getAccount())) {
						mf.add(friend);
					}
				}
				mc.setTeam(c.getTeam());
				mc.setPersonList(mf);

				list.add(mc);
			} else {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * 获取不包含“我的设备”分组的列表
	 */
	public ArrayList<ContactsData> getVisibleContacts() {
		ArrayList<ContactsData> list = new ArrayList<>();
		for (ContactsData c : contacts) {
			if (c.getTeam().getTtype() == 6) {
				continue;
			}
			
			if (c.getTeam().getTtype() == 4) {
				// 添加所有好友除开自己的账号
				ContactsData mc = new ContactsData();
				
				List<Friend> mf = new ArrayList<>();
				for (Friend friend : c.personList) {
					if (friend.id != Long.parseLong(AppState.getAccount())) {
						mf.add(friend);
					}
				}
				mc.setTeam(c.getTeam());
				mc.setPersonList(mf);
				
				list.add(mc);
			} else {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * Display order: the made-up new-friends entry (ttype 7), loaded teams of ttype 6, 2, 1 and 3,
	 * then the made-up group entry (ttype 5). Loaded teams of any other ttype, such as 4, are left
	 * out.
	 */
	public List<ContactsData> getAllTeams() {
		ArrayList<ContactsData> teams = new ArrayList<>();
		ContactsData nf = createNewFriendTeam();
		List<ContactsData> deviceTeams = getDeviceTeams();
		List<ContactsData> friendTeams = getFriendTeams();
		List<ContactsData> groupTeams = getGroupTeams();
		List<ContactsData> strangerTeams = getStrangerTeams();
		ContactsData g = createGroupTeam();

		teams.add(nf);
		teams.addAll(deviceTeams);
		teams.addAll(friendTeams);
		teams.addAll(groupTeams);
		teams.addAll(strangerTeams);
		teams.add(g);
		
		return teams;
	}

	/**
	 * 添加陌生人
	 */
	public void addStranger(String accountId) {
		// 添加至服务器的陌生人列表里
		contactCache.addPersonToStrangerTeam(accountId, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.d("ContactUtil.addStranger", "onError：" + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtil.d("ContactUtil.addStranger", "onResponse: " + response);

				// 重新获取通讯列表
				fetchContacts();
			}
		});
	}

	/**
	 * Callers pass the list they have just installed with setContacts.
	 */
	private void notifyContactsChanged(List<ContactsData> teams) {
		for (ContactsListener l : listeners) {
			l.onTeamsChanged(teams);
		}
	}

	/**
	 * 是否为好友？
	 *
	 * @param id 要判断的该联系人id
	 * @return true 如果是好友关系
	 */
	public boolean isFriend(String id) {
		return friendIds.contains(id);
	}
	public Friend getFriendById(String accountId) {
		return friendById.get(accountId);
	}

	/**
	 * 获取所有设备
	 * @return 所有设备组
	 */
	public List<ContactsData> getDeviceTeams() {
		return getTeamsOfType(6);
	}

	/**
	 * 获取所有好友组织
	 * @return 所有好友
	 */
	public List<ContactsData> getFriendTeams() {
		return getTeamsOfType(2);
	}

	/**
	 * 获取所有群组组织
	 * @return 所有群组
	 */
	public List<ContactsData> getGroupTeams() {
		return getTeamsOfType(1);
	}

	/**
	 * 获得所有陌生人组
	 * @return 所有陌生人组
	 */
	public List<ContactsData> getStrangerTeams() {
		return getTeamsOfType(3);
	}

	/**
	 * 按类型获取组
	 * @param teamType 组类型
	 * @return 该类型所有组织和组织的好友
	 */
	private List<ContactsData> getTeamsOfType(int teamType) {
		ArrayList<ContactsData> teams = new ArrayList<>();
		for (ContactsData c : contacts) {
			if (c.getTeam().ttype == teamType) {
				teams.add(c);
			}
		}
		return teams;
	}

	/**
	 * 获取第一个指定类型的组织
	 *
	 * @param teamType 组织类型
	 * @return 如果找到返回组织实例，否则返回null
	 */
	public ContactsTeam findTeamByType(int teamType) {
		for (ContactsData c : contacts) {
			if (c.getTeam().ttype == teamType) {
				return c.team;
			}
		}
		return null;
	}

	public ContactsTeam findTeamByFriendId(String id) {
		for (ContactsData c : contacts) {
			/*
			只在类型为1和2的分组中查找
			 */
			if (c.team.ttype != 1 &&
					c.team.ttype != 2) {
				continue;
			}
			for (Friend f : c.personList) {
				if (id.equals(String.valueOf(f.id))) {
					return c.team;
				}
			}
		}

		return null;
	}

	/**
	 * A display-only entry that is not added to the list; no person list is set on it.
	 */
	public ContactsData createGroupTeam() {
		ContactsTeam g = new ContactsTeam();
		g.setTname("我的群组");
		g.setTtype(5);

		ContactsData t = new ContactsData();
		t.setTeam(g);
		return t;
	}

	public ContactsData createNewFriendTeam() {
		ContactsTeam nf = new ContactsTeam();
		nf.setTname("新朋友");
		nf.setTtype(7);
		ContactsData n = new ContactsData();
		n.setTeam(nf);
		return n;
	}

	/**
	 * The break leaves only the inner loop, so the last team holding the id wins; the result is
	 * null if no team holds it.
	 */
	public ContactsTeam findTeamOfFriend(Friend friend) {
		ContactsTeam contactsTeam = null;
		for (ContactsData c : contacts) {
			for (Friend f : c.getPersonList()) {
				if (f.getId() == friend.getId()) {
					contactsTeam = c.getTeam();
					break;
				}
			}
		}

		return contactsTeam;
	}

	/**
	 * Inserts just before the last team: with [device, friends, strangers] the new team lands
	 * between friends and strangers. At least one team must be loaded, because index -1 throws.
	 * The new team's people are not indexed.
	 */
	public void addTeam(ContactsData team) {
		contacts.add(contacts.size() - 1, team);
		for (ContactsListener l : listeners) {
			l.onTeamsChanged(contacts);
		}
	}

	/**
	 * Both ids must parse as longs. The else-if means equal ids find no target, so nothing moves.
	 * The person moves only when both teams exist and the source holds them; listeners are told
	 * either way and the indexes stay unchanged.
	 */
	public void moveContact(String fromTeam, String toTeam, String person) {
		Friend target = null;
		ContactsData from = null;
		ContactsData to = null;

		for (ContactsData c : this.contacts) {
			if (c.getTeam().getId() == Long.parseLong(fromTeam)) {
				from = c;
			} else if (c.getTeam().getId() == Long.parseLong(toTeam)) {
				to = c;
			}
		}

		if (from != null && to != null) {
			target = extractFriend(from.getPersonList(), person);
		}

		if (target != null && to != null) {
			// 修改数据
			to.getPersonList().add(target);
		}

		for (ContactsListener l : listeners) {
			l.onTeamsChanged(contacts);
		}
	}

	public ContactsTeam getFriendTeam() {
		return findTeamByType(2);
	}

	public ContactsTeam getStrangerTeam() {
		return findTeamByType(3);
	}

	public interface ContactsListener {
		void onTeamsChanged(List<ContactsData> contacts);

		void onFriendUpdated(Friend friend);

		/**
		 * 当联系人的删除后被调用
		 *
		 * @param friendId 被删除联系人的ID
		 */
		void onContactRemoved(String friendId);
	}

	public void clearAll() {
		this.clearContactData();
	}

	/**
	 * 搜寻所有的好友
	 * @param kw 姓名中的关键字
	 * @return 找到的好友简略信息
	 */
	public List<SearchFriendBean> searchFriendBeans(String kw) {
		// Case-sensitive substring match on pname; an empty keyword finds nothing, and someone in
		// several teams yields one result per team.
		List<SearchFriendBean> list = new ArrayList<>();
		for (ContactsData d : contacts) {
			for (Friend f : d.getPersonList()) {
				String pname = f.getPname();
				if (!TextUtils.isEmpty(kw) &&
						!TextUtils.isEmpty(pname) &&
						pname.contains(kw)) {
					SearchFriendBean b = new SearchFriendBean();
					b.setTeam(d.getTeam());
					b.setFriend(f);
					list.add(b);
				}
			}
		}
		return list;
	}

	/**
	 * A null or empty keyword returns an empty list. Matching runs over the map values with the
	 * user's own account kept and the default friend left out, so each person appears once.
	 */
	public List<Friend> searchFriends(String kw) {
		List<Friend> list = new ArrayList<>();
		if (TextUtils.isEmpty(kw)) {
			return list;
		}

		List<Friend> friends = getContactsFiltered(true, false);
		for (Friend f : friends) {
			if (f.pname.contains(kw)) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Walks friendsById, so each id appears once and order follows the map rather than team order.
	 */
	public List<Friend> getContactsFiltered(boolean includeSelf, boolean includeFrontDesk) {
		List<Friend> list = new ArrayList<>();
		Collection<Friend> friends = friendsById.values();
		for (Friend f : friends) {
			String accountId = String.valueOf(f.id);
			
			if (!includeSelf && AppState.getAccount().equals(accountId)) {
				continue;
			}
			
			if (!includeFrontDesk && OrganizationManager.getInstance().getDefaultFriendId().equals(accountId)) {
				continue;
			}
			
			list.add(f);
		}
		return list;
	}

	/**
	 * Same exclusions as getContactsFiltered(false, false) plus a case-sensitive substring test;
	 * kw and each pname must be non-null, since contains is called on them directly.
	 */
	public List<Friend> searchContacts(String kw) {
		List<Friend> list = new ArrayList<>();
		Collection<Friend> friends = friendsById.values();
		for (Friend f : friends) {
			String accountId = String.valueOf(f.id);
			if (AppState.getAccount().equals(accountId)) {
				continue;
			}

			if (OrganizationManager.getInstance().getDefaultFriendId().equals(accountId)) {
				continue;
			}

			if (!f.getPname().contains(kw)) {
				continue;
			}

			list.add(f);
		}
		return list;
	}

	/**
	 * 加载内置的好友分组、陌生人分组
	 */
	private void loadDefaultTeams() {
		// The result is [device, friends, strangers] once ensureDeviceTeam has prepended the
		// device team. The list is installed, announced and cached only while nothing is loaded,
		// so a fetch that finished first is kept.
		List<ContactsData> list = new ArrayList<>(3);

		ContactsTeam f = new ContactsTeam();
		f.setTtype(2);
		f.setTname("我的好友");
		ContactsData fc = new ContactsData();
		fc.setTeam(f);
		fc.setPersonList(new ArrayList<Friend>());

		list.add(fc);

		ContactsTeam s = new ContactsTeam();
		s.setTtype(3);
		s.setTname("陌生人");
		ContactsData sc = new ContactsData();
		sc.setTeam(s);
		sc.setPersonList(new ArrayList<Friend>());

		list.add(sc);

		ensureDeviceTeam(list);
		if (contacts == null || contacts.isEmpty()) {
			setContacts(list);

			notifyContactsChanged(list);

			contactCache.saveContactsCache(list);
		}
	}

	/**
	 * 确保通讯录的列表第一项是“我的设备”
	 */
	private void ensureDeviceTeam(List<ContactsData> list) {
		// 如果第一项不是设备，则重新添加
		if (list.isEmpty() ||
				list.get(0).getTeam().getTtype() != 6) {

			// 默认第一个类型为设备
			Friend friend = new Friend();
			// The new team holds one Friend carrying the user's own account id;
			// AppState.getAccount must parse as a long.
			friend.setPname("我的电脑");
			friend.setId(Long.parseLong(AppState.getAccount()));

			ContactsTeam my = new ContactsTeam();
			my.setTname("我的设备");
			my.setTtype(6);

			ContactsData c = new ContactsData();
			c.setTeam(my);
			List<Friend> fl = new ArrayList<>();
			fl.add(friend);
			c.setPersonList(fl);

			// Prepends, so an existing first team of another type moves to index 1.
			list.add(0, c);
		}
	}

	private void loadCachedUserId() {
		cachedUserId = AppPreferences.UserPrefs.getUserId(MyApplication.getInstance());
	}

	/**
	 * 通过该方法来判断手机上的加载id所对应的账号是否是改变之后的账号
	 */
	public void setCachedUserId(String cachedUserId) {
		// The first call records the id and saves it to preferences, which loadContacts reads
		// back. A later, different id is saved to preferences, but the field keeps the old value.
		if (this.cachedUserId == null) {
			this.cachedUserId = cachedUserId;
			AppPreferences.UserPrefs.saveUserId(cachedUserId, MyApplication.getInstance());
		} else if (!this.cachedUserId.equals(cachedUserId)) {
			AppPreferences.UserPrefs.saveUserId(cachedUserId, MyApplication.getInstance());
		}
	}

	public String getCachedUserId() {
		return cachedUserId;
	}
}
