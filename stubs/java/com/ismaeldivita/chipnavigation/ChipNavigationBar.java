// Stand-in for the chip-navigation-bar library's ChipNavigationBar: a bar that shows the items of
// the menu resource its layout names (app:cnb_menuResource), one tappable item each. A tap, or
// setItemSelected(id, true), marks the item selected and tells the listener its id.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = getResources().getIdentifier("cnb_menuResource", "attr", context.getPackageName());
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        int menuRes = array.getResourceId(0, 0);
        array.recycle();
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Each item shows only its title as plain text and its menu icon is dropped, while the
            // library's chips show the icon and add the title only to the selected item.
            TextView chip = new TextView(context);
            chip.setId(item.getItemId());
            chip.setText(item.getTitle());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(0, 24, 0, 24);
            chip.setOnClickListener(v -> setItemSelected(item.getItemId(), true));
            addView(chip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemSelected(int id, boolean selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            boolean isThis = chip.getId() == id && selected;
            chip.setSelected(isThis);
            chip.setBackgroundColor(isThis ? 0xFF3949AB : 0x00000000);
            chip.setTextColor(isThis ? 0xFFFFFFFF : 0xFF212121);
        }
        if (selected && listener != null) {
            listener.onItemSelected(id);
        }
    }
}
