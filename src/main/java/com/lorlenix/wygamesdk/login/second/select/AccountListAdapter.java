/*
 * Binds the saved-accounts list to RecyclerView rows. It reports taps on a row's name or delete
 * icon to an AccountItemListener by row index. The adapter keeps the caller's list reference and
 * copies nothing, so whoever changes the list must call refresh afterwards.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

/**
 * Rows of the saved-accounts popup: the account name, tapped to select it, and a delete button.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountHolder> {

    public interface AccountItemListener {

        void onItemSelect(int position);

        void onItemDelete(int position);
    }

    /**
     * Shared with the caller. An item removed from it without calling refresh leaves rows bound to
     * indexes that may no longer exist.
     */
    private List<AccountInfo> accounts;
    private AccountItemListener listener;

    public AccountListAdapter(List<AccountInfo> accounts, AccountItemListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    /**
     * Redraws every row; it does not report which items changed, so there are no per-item
     * animations.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceLookup.getResourceId("wy_item_account_list", "layout"), parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(final AccountHolder holder, int position) {
        holder.accountTv.setText(accounts.get(position).getAccount());
        holder.accountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so after
                // deletions the index matches the current list. While an update is still pending
                // it can be NO_POSITION, and the listener receives that value as it is.
                listener.onItemSelect(holder.getAdapterPosition());
            }
        });
        // Both listeners are replaced on every bind, so a recycled holder never reports the
        // account it showed earlier.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        TextView accountTv;
        ImageView deleteIv;

        AccountHolder(View itemView) {
            super(itemView);
            accountTv = itemView.findViewById(ResourceLookup.getResourceId("account_name_tv", "id"));
            deleteIv = itemView.findViewById(ResourceLookup.getResourceId("delete_account_iv", "id"));
        }
    }
}
