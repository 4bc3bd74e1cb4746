/*
 * Backs a list of installed apps, one row per AppInfo, each with a name, size, icon, a selection
 * check box and a hidden drawer of export, open, detail and uninstall actions. getView reuses rows
 * through a ViewHolder stored as the row's tag, and bind fills that holder from the item and from
 * the saved theme index. Every click goes to the single OnItemActionListener given to setListener;
 * with none set, clicks do nothing. Items live in one list that setItems replaces as a whole, and
 * the selected, expanded and hidden flags on each item decide what each bind shows.
 */
package com.melvotec.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melvotec.share.R;
import com.melvotec.share.SmartDrawer;
import com.melvotec.share.model.AppInfo;
import com.melvotec.share.util.ThemePrefs;

import java.util.ArrayList;

public final class AppListAdapter2 extends BaseAdapter {
    public AppListAdapter2(Context context) {
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<AppInfo>();
        this.context = context;
    }

    private Context context;

    private LayoutInflater mInflater;
    private ArrayList<AppInfo> mItems;

    private int selectedPosition = -1;

    /**
     * Each callback receives the position and item captured at the most recent bind of the clicked
     * row.
     */
    public interface OnItemActionListener {
        public void onToggleSelect(int position, AppInfo item);
        public void onExport(int position, AppInfo item);
        public void onOpen(int position, AppInfo item);
        public void onDetail(int position, AppInfo item);
        public void onUninstall(int position, AppInfo item);
    }

    /**
     * Maps theme indexes 0 to 3 onto drawer colors; any other index sets nothing, so a recycled
     * row keeps whatever color its last bind gave it.
     */
    private void setDrawerColor(SmartDrawer drawer, int themeIndex) {
        switch (themeIndex) {
            case 0:
                drawer.setBackgroundColor(context.getResources().getColor(R.color.material_deep_teal_500));
                break;
            case 1:
                drawer.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                drawer.setBackgroundColor(context.getResources().getColor(R.color.blue));
                break;
            case 3:
                drawer.setBackgroundColor(context.getResources().getColor(R.color.material_blue_grey_800));
                break;
        }
    }

    public AppInfo getItemAt(int position) {
        return mItems.get(position);
    }

    /**
     * The view must be a RelativeLayout whose grandparent is the SmartDrawer, otherwise the cast
     * inside the posted Runnable throws when it runs 200 ms later.
     */
    public void closeDrawerDelayed(View view) {
        final RelativeLayout itemView = (RelativeLayout) view;
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((SmartDrawer) itemView.getParent().getParent()).close();
            }
        }, 200);
    }

    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show only after
     * another notifyDataSetChanged.
     */
    public void setItems(ArrayList<AppInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an app across setItems
        // calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a null convertView gets a fresh inflation and holder; a recycled row already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.system_app_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItemAt(position), position);
        return convertView;
    }

    /**
     * Non-static so bind can read the enclosing adapter's context, listener and setDrawerColor.
     */
    public class ViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private ImageView iconView;

        private ImageView checkBox;
        private RelativeLayout exportView;
        private RelativeLayout openView;
        private RelativeLayout detailView;
        private RelativeLayout uninstallView;

        private SmartDrawer drawer;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.appName);
            sizeView = (TextView) convertView.findViewById(R.id.appSize);
            iconView = (ImageView) convertView.findViewById(R.id.appIcon);

            checkBox = (ImageView) convertView.findViewById(R.id.checkbox_icon);
            exportView = (RelativeLayout) convertView.findViewById(R.id.export_parent_view);
            openView = (RelativeLayout) convertView.findViewById(R.id.open_parent_view);
            detailView = (RelativeLayout) convertView.findViewById(R.id.detail_parent_view);
            uninstallView = (RelativeLayout) convertView.findViewById(R.id.unistall_parent_view);

            drawer = (SmartDrawer) convertView.findViewById(R.id.item_drawer);
        }

        private void bind(final AppInfo appInfo, final int position) {
            nameView.setText(appInfo.getName());
            sizeView.setText(appInfo.getSize());
            iconView.setImageDrawable(appInfo.getIcon());

            int themeIndex = ThemePrefs.getThemeIndex(context);
            setDrawerColor(drawer, themeIndex);

            // Expanded is a one-shot request: the bind that sees it opens the drawer and clears
            // the flag, so the next rebind of that item closes it again. Example: set expanded and
            // call notifyDataSetChanged, the row opens; scroll it away and back, it shows closed.
            if (appInfo.isExpanded()) {
                appInfo.setExpanded(false);
                drawer.setVisibility(View.VISIBLE);
                drawer.open();
            } else {
                drawer.close();
                drawer.setVisibility(View.GONE);
            }

            // AppUtils.loadInstalledApps sets hidden for system apps, so those rows offer no
            // uninstall action.
            if (appInfo.isHidden()) {
                uninstallView.setVisibility(View.GONE);
            } else {
                uninstallView.setVisibility(View.VISIBLE);
            }

            if (appInfo.isSelected())
                checkBox.setBackgroundResource(R.drawable.ic_check_box_selected);
            else
                checkBox.setBackgroundResource(R.drawable.ic_check_box_normal);

            // Listeners are set again on every bind so that a recycled row reports the item and
            // position it now shows, not the ones it was created for.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onToggleSelect(position, appInfo);
                        // Clearing expanded means any rebind after the toggle shows the drawer
                        // closed.
                        appInfo.setExpanded(false);
                        // The flash starts 100 ms after the click and lasts 700 ms; findViewById
                        // on the check box itself returns that same view because its id matches.
                        YoYo.with(Techniques.Flash)
                                .duration(700)
                                .delay(100)
                                .playOn(view.findViewById(R.id.checkbox_icon));
                    }
                }
            });

            exportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onExport(position, appInfo);
                        closeDrawerDelayed(view);
                    }
                }
            });

            openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpen(position, appInfo);
                        closeDrawerDelayed(view);
                    }
                }
            });

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDetail(position, appInfo);
                        closeDrawerDelayed(view);
                    }
                }
            });

            uninstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUninstall(position, appInfo);
                        closeDrawerDelayed(view);
                    }
                }
            });
        }
    }
}
