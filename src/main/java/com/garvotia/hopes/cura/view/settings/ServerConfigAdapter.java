/*
 * Adapts a list of server configurations to list rows and sends the row actions on to a listener.
 * getView reuses rows through a ViewHolder kept in each view's tag, and on every bind it sets new
 * listeners that capture the current item. Tapping edit, delete or info goes to
 * IServerConfigItemListener. Tapping the default checkbox first writes the new default to the
 * database with ServerManagerSQLiteHelper and then tells the listener. A long press on the info
 * icon shows or hides the SSO login label. Tapping that label runs an SSO feature check and then
 * an SSO login, which on success sets the global login state in MobiApplication and opens
 * HomeActivity.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.login.DynamicSSOLoginHelper;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;

import java.util.ArrayList;

public class ServerConfigAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy; getCount, getItem and getView all index into it,
     * so later changes by the caller show after the list is refreshed.
     */
    ArrayList<ServerConfigEntity> items;
    /**
     * May be null; the delete, edit and info helpers then do nothing.
     */
    IServerConfigItemListener mListener;
    /**
     * Set to true in the constructor; getView reads it on every bind to decide whether the delete
     * icon is shown.
     */
    boolean isDeletable;
    /**
     * Used to inflate rows and to open the server database when a default is chosen.
     */
    private Activity mContext;

    public ServerConfigAdapter(Activity context, ArrayList<ServerConfigEntity> items, IServerConfigItemListener listener) {
        super();
        this.mContext = context;
        this.items = items;
        mListener = listener;

        isDeletable = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServerConfigEntity item = items.get(position);

        // A null entry returns the recycled view as it is, without binding any data or listeners.
        if (item == null) {
            return convertView;
        }

        ViewHolder holder;
        // A new row is inflated and its views are looked up once; storing the holder in the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_serverconfig, null);

            holder = new ViewHolder();
            holder.edtServerName = (TextView) convertView.findViewById(R.id.edtServerName);
            holder.edtServerURL = (TextView) convertView.findViewById(R.id.edtServerURL);

            holder.ivDefault = (ImageView) convertView.findViewById(R.id.ivDefault);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);

            holder.ivInfo = (ImageView) convertView.findViewById(R.id.ivInfo);

            holder.lltHeader = (View) convertView.findViewById(R.id.lltHeader);
            holder.ssoLogin = (TextView) convertView.findViewById(R.id.ssoLogin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the header, so the list has a single header at its top.
        if (position == 0) {
            holder.lltHeader.setVisibility(View.VISIBLE);
        } else {
            holder.lltHeader.setVisibility(View.GONE);
        }

        // A recycled row may still carry another row's long-press state; each row starts as the
        // layout shows it.
        holder.ssoLogin.setVisibility(View.VISIBLE);

        holder.edtServerName.setText(item.getServerName());
        holder.edtServerURL.setText(item.getServerURL());

        // A value of 1 shows the checked box; any other value, such as 0, shows the empty box.
        if (CommonFunctions.getIntValue(item.getIsDefaultServer()) == 1) {
            holder.ivDefault.setImageResource(android.R.drawable.checkbox_on_background);
        } else {
            holder.ivDefault.setImageResource(android.R.drawable.checkbox_off_background);
        }

        if (isDeletable) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space, so the other views in the row keep
            // their places.
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }

        //bind the click listener to the views to be clickable
        holder.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markServerConfigAsDefault(item);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteServerRequest(item);
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editServerConfig(item);
            }
        });

        // A final copy lets the anonymous listeners reach the holder of this row.
        final ViewHolder viewHolder = holder;
        holder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the displayed text when the tap happens;
                // GetServerInfoClicked ignores an empty one.
                String serverUrl = CommonFunctions.getTextViewValue(viewHolder.edtServerURL);
                GetServerInfoClicked(serverUrl);
            }
        });

        // Returning false leaves the long press unconsumed, so releasing it may also fire the info
        // click above.
        holder.ivInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (viewHolder.ssoLogin.getVisibility() == View.VISIBLE) {
                    viewHolder.ssoLogin.setVisibility(View.GONE);
                } else {
                    viewHolder.ssoLogin.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        holder.ssoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SSO check and the later login use MobiApplication.currentActivity, not the
                // adapter's activity.
                SSOLoginHelper.checkSSOFeature(MobiApplication.currentActivity, new SSOLoginHelper.CheckSSOCallBack() {

                    @Override
                    public void onFinished(boolean isEnabled, String url, String clientId, String authority, String redirectUrl) {
                        if (isEnabled) {
                            //Login
                            Toast.makeText(MobiApplication.currentActivity, "SSO is enabled. starting SSO login...", Toast.LENGTH_SHORT).show();
                            DynamicSSOLoginHelper helper = new DynamicSSOLoginHelper();
                            helper.start(MobiApplication.currentActivity, url, clientId, authority, redirectUrl, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
                                @Override
                                public void onFinished(boolean isSuccess, String email, String error) {
                                    if (isSuccess) {
                                        // The global SSO flags, email and user name are all set
                                        // before HomeActivity starts, so the new screen sees the
                                        // signed-in state.
                                        MobiApplication.isRequiredSSOLogin = true;
                                        MobiApplication.isSSOEnabled = true;

                                        MobiApplication.ssoEmail = email;
                                        //save current username for next login
                                        SharedPreferenceUtils.setLastLoginUserName(MobiApplication.currentActivity, email);
                                        MobiApplication.loginUserName = email;
                                        //login success.
                                        Intent i = new Intent(MobiApplication.currentActivity, HomeActivity.class);
                                        // CLEAR_TOP with NEW_TASK opens HomeActivity and removes
                                        // any activities above it; NO_ANIMATION together with
                                        // overridePendingTransition(0, 0) suppresses the
                                        // transition.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        MobiApplication.currentActivity.startActivity(i);
                                        MobiApplication.currentActivity.overridePendingTransition(0, 0);
                                    } else {
                                        // On failure the error text from the SSO helper is shown
                                        // in a single-button dialog whose click listener does
                                        // nothing.
                                        KtCommonUtils.INSTANCE.showConfirmDialogSingle(MobiApplication.currentActivity, "Login Failed!", error, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            //Toast
                            Toast.makeText(MobiApplication.currentActivity, "Server is not enabled SSO", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Called when the SSO feature check itself fails, as opposed to the server
                    // simply not having SSO enabled.
                    @Override
                    public void onError(String error) {
                        //Toast Fail
                        Toast.makeText(MobiApplication.currentActivity, "SSO checking failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return convertView;
    }

    private void deleteServerRequest(ServerConfigEntity item) {
        if (mListener == null) {
            return;
        }

        mListener.onServerConfigItemDeleteRequest(item);
    }

    private void editServerConfig(ServerConfigEntity item) {
        if (mListener == null) {
            return;
        }

        mListener.onServerConfigItemEdit(item);
    }

    private void GetServerInfoClicked(String serverUrl) {
        if (mListener == null) {
            return;
        }

        // Skips the listener for an empty URL, so onServerInfoClicked is only called with text
        // present.
        if (CommonFunctions.isNullOrEmpty(serverUrl)) {
            return;
        }

        mListener.onServerInfoClicked(serverUrl);
    }

    private void markServerConfigAsDefault(ServerConfigEntity item) {
        // The database is updated before the listener is told, so a listener that reloads the list
        // from the database sees the new default.
        ServerManagerSQLiteHelper dbServerManager = new ServerManagerSQLiteHelper(mContext);
        dbServerManager.updateDefaultServer(item.getServerID());

        mListener.onServerConfigItemMakeAsDefault(item);
    }

    /**
     * Implemented by the screen that owns the list; each method gets the row's entity or, for
     * info, the URL shown in the row.
     */
    public interface IServerConfigItemListener {
        public void onServerConfigItemMakeAsDefault(ServerConfigEntity entity);

        public void onServerConfigItemDeleteRequest(ServerConfigEntity entity);

        public void onServerConfigItemEdit(ServerConfigEntity entity);

        public void onServerInfoClicked(String serverUrl);
    }

    /**
     * Caches the row's views between binds; each holder belongs to exactly one inflated row
     * through that row's tag.
     */
    public class ViewHolder {
        public TextView edtServerName;
        public TextView edtServerURL;

        public ImageView ivDefault;
        public ImageView ivDelete;
        public ImageView ivEdit;
        public ImageView ivInfo;

        public View lltHeader;
        public TextView ssoLogin;
    }
}
