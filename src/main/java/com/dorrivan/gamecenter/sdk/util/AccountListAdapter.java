/*
 * Backs a list of saved accounts, taken from AccountStore when the adapter is built. Tapping a
 * name passes that UserInfo to the listener. Tapping the delete icon removes the entry from
 * AccountStore by position, reloads the list, refreshes the views and then reports the position.
 * The list is reloaded only after a delete, so changes made elsewhere in AccountStore appear here
 * only after a delete.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import java.util.List;

/**
 * 已保存账号的下拉列表
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final AccountSelectListener listener;
    private List<UserInfo> users;

    public AccountListAdapter(Context context, AccountSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.users = AccountStore.getUsers();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after each delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(ResUtil.getLayoutId("dyb_user_sdk_option_item"), parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(ResUtil.getViewId("dyb_item_text"));
            holder.deleteImage = (ImageView) convertView.findViewById(ResUtil.getViewId("dyb_item_del"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, not only on inflation, because a recycled row must act
        // on its new user and position.
        final UserInfo user = users.get(position);
        holder.nameText.setText(user.getUserName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountSelected(user);
                }
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is by index, so it depends on the adapter's list having the same order
                // as the stored array; the list is reread right after.
                AccountStore.removeUser(position);
                users = AccountStore.getUsers();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAccountDeleted(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        ImageView deleteImage;
    }
}
