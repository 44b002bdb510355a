/*
 * Turns the items ContactDataProvider returns for a query into a flat list of RecyclerView rows.
 * For each group index of the registry, in order, it adds a header label followed by that group's
 * items. Headers and contacts use different view types and layouts. Only search changes the rows:
 * it rebuilds them, redraws the whole list, then tells the empty-state listener.
 */
package uikit.contact.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import uikit.UIKit;
import uikit.contact.core.item.ContactItem;
import uikit.contact.core.model.ContactInfo2;
import uikit.contact.core.provider.ContactDataProvider;

/**
 * The results of a contact search, grouped under the section headers of the registry. A tap on
 * a friend opens the chat with them, a tap on a team its team chat. The EmptyStateListener hears
 * whether a search found anything.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EmptyStateListener {
        void showEmpty();

        void hideEmpty();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTACT = 1;

    private final Context context;
    private final ContactTypeRegistry registry;
    private final ContactDataProvider provider;
    /** Each row: a header label (String) or a ContactItem. */
    private final List<Object> rows = new ArrayList<>();
    private EmptyStateListener emptyStateListener;

    public ContactAdapter(Context context, ContactTypeRegistry registry, ContactDataProvider provider) {
        this.context = context;
        this.registry = registry;
        this.provider = provider;
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        emptyStateListener = listener;
    }

    public void search(String query) {
        List<ContactItem> found = provider.provide(query);
        // Old rows are cleared first, so each search replaces the previous results rather than
        // adding to them.
        rows.clear();
        // Group indexes run from 0 upward, and every found item is scanned on each pass. The loop
        // stops at the first index above every item's index, so empty groups are skipped but later
        // groups still appear. Example: items in groups 0 and 2 give header 0 and its items,
        // nothing for 1, header 2 and its items, then stop at 3. An item with a negative index is
        // never shown. With no items found, the loop stops at once.
        for (int group = 0; ; group++) {
            List<ContactItem> members = new ArrayList<>();
            boolean groupExists = false;
            for (ContactItem item : found) {
                int index = registry.indexOf(registry.getTypeName(item));
                if (index >= group) {
                    groupExists = true;
                }
                if (index == group) {
                    members.add(item);
                }
            }
            if (!groupExists) {
                break;
            }
            if (!members.isEmpty()) {
                rows.add(registry.labelAt(group));
                rows.addAll(members);
            }
        }
        // The whole list is redrawn, since the rows can change completely from one search to the
        // next.
        notifyDataSetChanged();
        if (emptyStateListener != null) {
            // The list is empty when no item fell into any group, which includes the provider
            // finding nothing.
            if (rows.isEmpty()) {
                emptyStateListener.showEmpty();
            } else {
                emptyStateListener.hideEmpty();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a ContactItem is a header label taken from the registry.
        return rows.get(position) instanceof ContactItem ? TYPE_CONTACT : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_single_text : R.layout.item_contact_search;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A plain anonymous ViewHolder is enough, because onBindViewHolder looks up its views by
        // id each time.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == TYPE_CONTACT) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the holder is created,
                    // because the holder is reused for other rows. NO_POSITION occurs while the
                    // list is being rebuilt, and such a click is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        open(((ContactItem) rows.get(position)).getContact());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ContactItem) {
            ContactInfo2 info = ((ContactItem) row).getContact();
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(info.getDisplayName());
            ImageView head = (ImageView) holder.itemView.findViewById(R.id.iv_head);
            // Rows of contact type 2 get the fixed group icon. All other rows load the person's
            // icon by contact id.
            if (info.getContactType() == 2) {
                head.setImageResource(R.drawable.ic_head_group_medium);
            } else {
                UIKit.loadPersonIcon(head, info.getContactId());
            }
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_single_text)).setText((String) row);
        }
    }

    private void open(ContactInfo2 info) {
        if (info.getContactType() == 2) {
            // Matches the type-2 check in onBindViewHolder. Those contacts open through
            // openTaskSessionByState with the fixed arguments 1 and 2. All others open through
            // openSession with their id and display name.
            SessionHelper.openTaskSessionByState(context, info.getContactId(), 1, 2);
        } else {
            SessionHelper.openSession(context, info.getContactId(), info.getDisplayName());
        }
    }
}
