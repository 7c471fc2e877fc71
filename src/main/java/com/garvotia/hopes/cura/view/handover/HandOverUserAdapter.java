/*
 * Supplies the rows of a dropdown of users. Each row shows the trimmed "UserName" from that user's
 * map, or the prompt text on every row when isOptionSelected is false.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;

import java.util.ArrayList;
import java.util.HashMap;

public class HandOverUserAdapter extends BaseAdapter {

    public static final String TAG = "PatientsAdapter";

    private Context mContext;
    private ArrayList<User> users;
    /**
     * Text shown on each row in place of the user name while isOptionSelected is false.
     */
    String prompt;
    boolean isOptionSelected;

    public HandOverUserAdapter(Context context, ArrayList<User> users, boolean isOptionSelected, String prompt) {
        this.mContext = context;
        this.users = users;
        this.isOptionSelected = isOptionSelected;
        this.prompt = prompt;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and convertView is not reused; the cast requires
        // the Context to be an Activity.
        View rowView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.spinner_dropdown_text_view, viewGroup, false);

        User user = users.get(i);
        TextView itemTextView = (TextView) rowView.findViewById(R.id.spinnerDropdownTextView);
        // A null user or a null user map leaves the row's text as the layout supplies it, and so
        // does a missing "UserName" when isOptionSelected is true.
        if(user != null) {
            HashMap<String, String> selected = user.getMapUser();
            if(selected != null) {
                String userName = selected.get("UserName");
                if(isOptionSelected) {
                    if (userName != null)
                        itemTextView.setText(userName.trim());
                } else {
                    itemTextView.setText(prompt);
                }
            }
        }
        return rowView;
    }
}
