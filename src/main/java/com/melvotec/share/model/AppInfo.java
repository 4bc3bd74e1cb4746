/*
 * Holds one installed app's label, APK path, formatted size, icon, package and class names and
 * permission, plus three UI flags, hidden for system apps, selected and expanded, which the list
 * adapter reads and changes between binds. Identity rests on the package name alone.
 */
package com.melvotec.share.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class AppInfo {
    private String name;
    private String sourceDir;
    private String size;
    private Drawable icon;

    private boolean hidden;
    private boolean selected;
    private boolean expanded;
    private String packageName;

    private String className;
    private String permission;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded(){
        return this.expanded;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public boolean isSelected(){
        return this.selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their package names match, both null included, so a fresh
        // AppInfo for a package matches one already in a list whatever its flags or label.
        return o instanceof AppInfo && TextUtils.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        // A null package name hashes to 0, keeping this consistent with equals treating two nulls
        // as equal.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
