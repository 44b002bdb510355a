/*
 * Binds a list of customer records to rows showing the first contact's name, company and industry,
 * plus a call button. Row taps go to an OnClientClickListener. The call button either sends the
 * first contact's number straight to an OnCallClickListener or, when the customer has several
 * contacts, opens a bottom dialog. In that dialog the nested CallListAdapter sends the chosen
 * number to the same listener. The adapter keeps the caller's list by reference, so setClients,
 * addClient and removeClientById change that list and then notify the RecyclerView.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskCustomerJsonlBO;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.ClientViewHolder> {
    /**
     * Held by reference, not copied. It must not be null, because getItemCount and
     * setClients(null) dereference it.
     */
    private List<TaskCustomerBean> clients;
    private OnClientClickListener clientClickListener;
    private OnCallClickListener callListener;

    public ClientListAdapter(List<TaskCustomerBean> clients) {
        this.clients = clients;
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {
        final TaskCustomerBean customer = clients.get(position);
        List<TaskCustomerJsonlBO> contactsList = customer.getContactsList();
        // A customer counts as callable only when the first contact has a non-empty name; the
        // other contacts are not checked. For example, contacts [{name: ""}, {name: "B"}] give
        // false, so the placeholder text shows and the call button is hidden.
        boolean hasPhone = contactsList != null && !contactsList.isEmpty() && !TextUtils.isEmpty(contactsList.get(0).getName());
        holder.nameView.setText(hasPhone ? contactsList.get(0).getName() : "暂无联系人");
        holder.callButton.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        holder.companyView.setText(customer.getEnterpriseName());
        holder.industryView.setText(customer.getIndustryName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clientClickListener != null)
                    clientClickListener.onClientClick(customer);
            }
        });

        // Passing null when there is no contact also clears any listener that an earlier row left
        // on this recycled holder.
        holder.callButton.setOnClickListener(hasPhone ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One contact is called directly with its getTex1 value; two or more open the
                // picker dialog, which lists every contact.
                if (contactsList.size() == 1) {
                    if (callListener != null)
                        callListener.onCall(contactsList.get(0).getTex1());
                } else {
                    showCallDialog(holder.itemView.getContext(), contactsList);
                }
            }
        } : null);
    }

    /**
     * Builds a bottom-anchored, full-width dialog that lists the given contacts. Tapping one calls
     * through callListener, and Cancel only closes the dialog.
     */
    private void showCallDialog(final Context context, List<TaskCustomerJsonlBO> list) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom);
        View view = View.inflate(context, R.layout.view_dialog_client_list_call, null);
        RecyclerView callList = view.findViewById(R.id.client_call_list);
        callList.setAdapter(new CallListAdapter(list));
        // With more than six entries the list gets a fixed height from resources, so it scrolls
        // instead of growing. Six or fewer entries keep the layout's own height.
        if (list.size() > 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) callList.getLayoutParams();
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.client_list_dialog_call_height);
            callList.setLayoutParams(params);
        }

        TextView cancel = view.findViewById(R.id.client_call_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        // Read after setContentView, because the view only has layout params once the dialog
        // window has attached it. Stretching it to the display width makes the sheet span the
        // screen.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
            // Same six-entry cutoff as the list height: the window height is fixed at 360dp,
            // converted to pixels for the device density.
            if (list.size() > 6) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.height = DensityUtils.dpToPx(context, 360);
                dialog.getWindow().setAttributes(lp);
            }
        }
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    /**
     * A null argument empties the current list in place instead of storing null, so the adapter
     * never holds a null list. Any other list is adopted by reference.
     */
    public void setClients(List<TaskCustomerBean> clients) {
        if (clients == null)
            this.clients.clear();
        else
            this.clients = clients;
        notifyDataSetChanged();
    }

    public void addClient(TaskCustomerBean client) {
        int position = clients.size();
        clients.add(client);
        notifyItemInserted(position + 1);
    }

    public void setOnClientClickListener(OnClientClickListener listener) {
        this.clientClickListener = listener;
    }

    public void removeClientById(long id) {
        int i;
        // Linear search for the first client with a matching id. When none matches, i ends at
        // size, becomes -1, and nothing is removed or notified.
        for (i = 0; i < clients.size(); i++) {
            if (clients.get(i).getId() == id)
                break;
        }
        if (i == clients.size())
            i = -1;
        if (i != -1) {
            clients.remove(i);
            notifyItemRemoved(i + 1);
        }
    }

    public void setOnCallClickListener(OnCallClickListener listener) {
        this.callListener = listener;
    }

    /**
     * Backs the dialog list: each row shows a contact's name and number, and a tap forwards the
     * number to the outer adapter's callListener, which is why this is an inner, non-static class.
     */
    class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallItemHolder> {
        private List<TaskCustomerJsonlBO> phones;

        CallListAdapter(List<TaskCustomerJsonlBO> phones) {
            this.phones = phones;
        }

        @Override
        public CallItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CallItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_client_call, parent, false));
        }

        @Override
        public void onBindViewHolder(CallItemHolder holder, int position) {
            final TaskCustomerJsonlBO phone = phones.get(position);
            holder.nameView.setText(phone.getName());
            holder.phoneView.setText(phone.getTex1());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callListener != null)
                        callListener.onCall(phone.getTex1());
                }
            });
        }

        @Override
        public int getItemCount() {
            return phones.size();
        }

        class CallItemHolder extends RecyclerView.ViewHolder {
            TextView nameView, phoneView;

            CallItemHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.client_call_item_name);
                phoneView = itemView.findViewById(R.id.client_call_item_phone);
            }
        }
    }

    class ClientViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up here but never set by onBindViewHolder.
         */
        RoundedImageView avatarView;
        TextView nameView, industryView, companyView;
        ImageView callButton;

        ClientViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_client_avatar);
            nameView = itemView.findViewById(R.id.item_client_name);
            industryView = itemView.findViewById(R.id.item_client_industry);
            companyView = itemView.findViewById(R.id.item_client_company);
            callButton = itemView.findViewById(R.id.item_client_call);
        }
    }

    public interface OnClientClickListener {
        void onClientClick(TaskCustomerBean client);
    }

    /**
     * Receives the raw getTex1 string; no formatting or checking happens in this adapter.
     */
    public interface OnCallClickListener {
        void onCall(String phone);
    }
}
