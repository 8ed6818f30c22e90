/*
 * Binds a list of account-name strings to rows, with each AccountViewHolder given the shared click
 * listener. The list stays empty until updateAccounts supplies one.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.RecyclerView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {

    public interface OnAccountItemListener {
        void onItemClick(int position);
    }

    /**
     * Starts empty, so getItemCount is 0 before the first update.
     */
    private List<String> accounts = new ArrayList<>();
    private OnAccountItemListener listener;

    public AccountAdapter(OnAccountItemListener listener) {
        this.listener = listener;
    }

    public void updateAccounts(List<String> accounts) {
        // The reference is taken over without copying; any later change to the caller's list shows
        // only after the next notify.
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceLookup.getResourceId("wy_item_wk_account", "layout"), parent, false);
        return new AccountViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        // Passes the bind-time index, which the holder can report back through the listener.
        holder.bindAccount(accounts.get(position), position);
    }
}
