/*
 * Lets a RecyclerView open context menus as an AdapterView does. When a child asks for its context
 * menu, the list records that child's adapter position and item id in an AdapterContextMenuInfo.
 * The framework then reads it through getContextMenuInfo while building the menu.
 */
package com.dalmezo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>给长按菜单添加AdapterContextMenuInfo，使得RecyclerView也能像AdapterView一样添加长按菜单
 */
public class RecyclerViewImplContextMenu extends RecyclerView {
    private AdapterView.AdapterContextMenuInfo contextMenuInfo;

    public RecyclerViewImplContextMenu(Context context) {
        super(context);
    }

    public RecyclerViewImplContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewImplContextMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public AdapterView.AdapterContextMenuInfo getContextMenuInfo() {
        // Returns null until a child has first requested a context menu, and afterwards the info
        // for the most recent one.
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int adapterPosition = this.getChildAdapterPosition(originalView);
        long adapterId = getChildItemId(originalView);
        // Stored before calling super so the info is ready when the framework queries it. The
        // position is NO_POSITION for a view that is not bound to the adapter, and the id is NO_ID
        // when the adapter lacks stable ids.
        contextMenuInfo = new AdapterView.AdapterContextMenuInfo(originalView, adapterPosition, adapterId);
        return super.showContextMenuForChild(originalView);
    }
}
