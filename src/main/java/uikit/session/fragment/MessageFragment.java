/*
 * Shows and sends the messages of one chat. onActivityCreated reads the session from the
 * arguments, builds the list, input bar and action panel, loads one page of history and starts
 * observing incoming messages; onDestroy stops observing. The in-memory list messages backs the
 * adapter. History loads, incoming messages and sends add to it, and a session-clear event from
 * the message-list helper empties it. The fragment is also the container of every panel action, so
 * actions send through it, and it names this session as the chatting account while resumed and not
 * in the background.
 */
package uikit.session.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uikit.UIKit;
import uikit.session.SessionCustomization;
import uikit.session.actions.BaseAction;
import uikit.session.attachment.AttachmentParser;
import uikit.session.attachment.AttachmentRegistry;
import uikit.session.emoji.EmojiManager;
import uikit.session.helper.MessageListHelper;
import uikit.session2.TeamDataCache;
import uikit.session2.UserInfoCache;

/**
 * The messages of one chat, newest at the bottom, with the input bar to send text and the "more"
 * panel of the session's actions. Its arguments are the extras the chat screen was started with:
 * "account" (the session id), "type" (P2P or Team), "customization" and "anchor".
 */
public class MessageFragment extends BaseUiFragment implements BaseAction.Container, MessageListHelper.MessageListObserver {
    /**
     * Number of messages asked for by the single history query in loadMessages.
     */
    private static final int PAGE_SIZE = 20;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;

    /**
     * Oldest first, so the last index is the newest message and setSelection(size - 1) scrolls to
     * the bottom.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView listView;
    private EditText input;
    private LinearLayout actionsPanel;
    /**
     * Set by setInBackground. While it is true, updateChattingAccount sets the chatting account to
     * none instead of this session.
     */
    private boolean inBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        IMMessage anchor = null;
        if (arguments != null) {
            sessionId = arguments.getString("account");
            sessionType = (SessionTypeEnum) arguments.getSerializable("type");
            customization = (SessionCustomization) arguments.getSerializable("customization");
            anchor = (IMMessage) arguments.getSerializable("anchor");
        }
        bindViews();
        bindActions();
        // Without a session id nothing is loaded or observed. onDestroy checks the same condition,
        // so it unregisters only when registration happened.
        if (sessionId != null) {
            loadMessages(anchor);
            registerObservers(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names this session as the chatting account unless the fragment is in the background.
        // onPause resets the account to none.
        updateChattingAccount();
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionId != null) {
            registerObservers(false);
        }
    }

    private void bindViews() {
        listView = findView(R.id.message_list_view);
        input = findView(R.id.message_input);
        actionsPanel = findView(R.id.message_actions_panel);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The session options are looked up on each click, so they can be set or replaced
                // after the views are built.
                if (UIKit.getSessionOptions() != null) {
                    UIKit.getSessionOptions().onMessageClick(getActivity(), messages.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (UIKit.getSessionOptions() != null) {
                    UIKit.getSessionOptions().onMessageLongClick(getActivity(), messages.get(position));
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        findView(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so input made only of whitespace is not sent and stays in
                // the field.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && sessionId != null) {
                    sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
                    input.setText("");
                }
            }
        });
        findView(R.id.message_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: a visible panel becomes gone, and any other state becomes
                // visible.
                actionsPanel.setVisibility(isInputPanelShowing() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void bindActions() {
        // A missing customization or action list gives an empty panel.
        List<BaseAction> actions = customization == null || customization.actions == null
                ? Collections.<BaseAction>emptyList() : customization.actions;
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // The index is the action's position in customization.actions. makeRequestCode encodes
            // it, and onActivityResult below decodes it to find the same action, so both must read
            // the same list.
            action.setContainer(this, i);
            TextView button = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.nim_message_action, actionsPanel, false);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsPanel.addView(button);
        }
    }

    private void loadMessages(IMMessage anchor) {
        // Without an anchor, the query starts from an empty message for this session with time 0.
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A null result or a fragment already detached from its activity drops the
                        // page.
                        if (result == null || getActivity() == null) {
                            return;
                        }
                        List<IMMessage> history = new ArrayList<>();
                        for (IMMessage message : result) {
                            // Ignored messages are left out. So are messages already in the list
                            // by isTheSame, which keeps a message that came through the observer
                            // before the query returned from showing twice.
                            if (!isIgnored(message) && !containsMessage(message)) {
                                history.add(message);
                            }
                        }
                        // History goes in front of anything received meanwhile, so older messages
                        // stay above newer ones.
                        messages.addAll(0, history);
                        refreshMessageList();
                        listView.setSelection(messages.size() - 1);
                    }
                });
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, register);
        // Also registers for session-clear events, which arrive in onClearMessages.
        MessageListHelper.getInstance().registerObserver(this, register);
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> received) {
            boolean added = false;
            for (IMMessage message : received) {
                // One batch can hold messages of other chats, so only this session id and type are
                // kept. sessionId is not null here, because the observer is registered only when
                // it was set.
                if (sessionId.equals(message.getSessionId()) && message.getSessionType() == sessionType && !isIgnored(message)) {
                    messages.add(message);
                    added = true;
                }
            }
            // The list is refreshed and scrolled only when the batch added something.
            if (added) {
                refreshMessageList();
                listView.setSelection(messages.size() - 1);
            }
        }
    };

    private boolean isIgnored(IMMessage message) {
        return UIKit.getSessionListener() != null && UIKit.getSessionListener().shouldIgnore(message);
    }

    /**
     * Linear scan of the whole list. loadMessages calls it once per history message, so the cost
     * grows with both sizes.
     */
    private boolean containsMessage(IMMessage message) {
        for (IMMessage existing : messages) {
            if (existing.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClearMessages(String clearedSessionId) {
        // Only the list of the cleared session is emptied.
        if (clearedSessionId != null && clearedSessionId.equals(sessionId)) {
            messages.clear();
            refreshMessageList();
        }
    }

    @Override
    public void sendMessage(IMMessage message) {
        // The message is appended right after being handed to the SDK, without waiting for the
        // send result. The false argument is the SDK's resend flag.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messages.add(message);
        refreshMessageList();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public String getAccount() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /**
     * Does nothing until bindViews has created the adapter.
     */
    public void refreshMessageList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isInputPanelShowing() {
        return actionsPanel != null && actionsPanel.getVisibility() == View.VISIBLE;
    }

    public void hideInputPanel() {
        if (actionsPanel != null) {
            actionsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes the "more" panel first; true when it did.
     */
    public boolean handleBackPressed() {
        if (isInputPanelShowing()) {
            hideInputPanel();
            return true;
        }
        return false;
    }

    /**
     * While in the background (another page of the screen is shown) the messages of this chat
     * are not counted as read.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        // A fragment that is not resumed leaves the SDK unchanged now; onResume applies the flag
        // later, and onPause clears the account anyway.
        if (isResumed()) {
            updateChattingAccount();
        }
    }

    private void updateChattingAccount() {
        if (sessionId != null && !inBackground) {
            NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
    }

    /**
     * Results of screens an action started (see BaseAction.makeRequestCode) go back to that
     * action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inverts makeRequestCode. For action index 1 and code 4, the request code is (2 << 8) + 4
        // = 516. Then 516 >> 8 = 2 gives index 1, and 516 & 0xff gives 4.
        int index = (requestCode >> 8) - 1;
        // Codes below 256 give index -1 and are ignored, as are indexes past the action list.
        // Results of screens not started through an action therefore stop here.
        if (customization == null || customization.actions == null || index < 0 || index >= customization.actions.size()) {
            return;
        }
        // Results that are not RESULT_OK never reach the action.
        if (resultCode == Activity.RESULT_OK) {
            customization.actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private String senderName(IMMessage message) {
        String from = message.getFromAccount();
        // The signed-in user's own messages show a fixed label instead of a name.
        if (from != null && from.equals(UIKit.getAccountId())) {
            return getString(R.string.message_sender_me);
        }
        // In a team chat the name comes from the team member cache; otherwise it comes from the
        // user cache.
        if (sessionType == SessionTypeEnum.Team) {
            return TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, from);
        }
        return UserInfoCache.getInstance().getUserDisplayName(from);
    }

    private String contentOf(IMMessage message) {
        // Text messages show their content with emoticon tags replaced by emoji.
        if (message.getMsgType() == MsgTypeEnum.text) {
            return EmojiManager.getInstance().decode(message.getContent());
        }
        // Other messages use the parser registered for the attachment's class. Without one they
        // show their content, or, when it is empty, the type name in brackets, such as "[image]".
        AttachmentParser parser = AttachmentRegistry.parserFor(message.getAttachment());
        if (parser != null) {
            return parser.describe(message);
        }
        return TextUtils.isEmpty(message.getContent()) ? "[" + message.getMsgType().name() + "]" : message.getContent();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when history is put in front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is filled again instead of being inflated anew.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
            IMMessage message = getItem(position);
            ((TextView) view.findViewById(R.id.message_item_name)).setText(senderName(message));
            ((TextView) view.findViewById(R.id.message_item_content)).setText(contentOf(message));
            return view;
        }
    }
}
