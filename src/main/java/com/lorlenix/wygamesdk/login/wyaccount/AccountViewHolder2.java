/*
 * A RecyclerView row holder that shows one account string; tapping the row passes the row's
 * current text and the position last given to bind to the listener's onClickAccount.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class AccountViewHolder2 extends RecyclerView.ViewHolder {
    private TextView accountText;
    private int position;
    private AccountViewHolder listener;

    public AccountViewHolder2(View view, AccountViewHolder listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text and position are read when the tap happens, not when the listener is set,
                // so a recycled row reports whatever bind stored most recently.
                AccountViewHolder2.this.listener.onClickAccount(AccountViewHolder2.this.accountText.getText().toString(), AccountViewHolder2.this.position);
            }
        });
        this.accountText = (TextView) view.findViewById(ResourceLookup.getResourceId("wk_account_tv", "id"));
    }

    public void bind(String text, int position) {
        this.position = position;
        this.accountText.setText(text);
    }
}
