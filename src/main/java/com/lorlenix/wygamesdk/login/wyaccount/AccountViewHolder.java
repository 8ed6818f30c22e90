/*
 * Holds one row of the account list. Clicks on the row report the position stored by the last
 * bindAccount call to the listener.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class AccountViewHolder extends RecyclerView.ViewHolder {

    private TextView accountText;
    AccountAdapter.OnAccountItemListener listener;
    /**
     * Starts at 0 and is replaced on each bind, so a recycled row reports the position it was last
     * bound to.
     */
    int position;

    public AccountViewHolder(View itemView, AccountAdapter.OnAccountItemListener listener) {
        super(itemView);
        this.listener = listener;
        // The click handler reads the position field when the click happens, so rebinding the row
        // needs no new handler.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountViewHolder.this.listener.onItemClick(position);
            }
        });
        accountText = (TextView) itemView.findViewById(ResourceLookup.getResourceId("wk_account_tv", "id"));
    }

    public void bindAccount(String account, int position) {
        this.position = position;
        accountText.setText(account);
    }

    /**
     * The account argument is ignored; only the position is forwarded, as a row click would do.
     */
    public void onClickAccount(String account, int position) {
        listener.onItemClick(position);
    }
}
