/*
 * Supplies a wheel's item views from an array: getItemsCount bounds the indices, getItemText turns
 * an index into text, and getItem inflates or reuses a row and writes that text into its first
 * TextView.
 */
package app.common.base.ui.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array. Each item is the given layout, whose TextView (the root, or the first
 * one inside it) shows the item's toString().
 */
public class ArrayWheelAdapter<T> {

    public Context context;
    public T[] items;
    public int itemResource;

    public ArrayWheelAdapter(Context context, T[] items, int itemResource) {
        this.context = context;
        this.items = items;
        this.itemResource = itemResource;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range gives null rather than throwing, and so does any index when items
        // is null; a null element gives an empty string.
        if (index < 0 || index >= getItemsCount()) return null;
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView textView = findTextView(view);
        if (textView != null) textView.setText(getItemText(index));
        return view;
    }

    /**
     * Searches depth-first in child order, so the earliest TextView in the layout gets the text;
     * when there is none, getItem returns the view unchanged.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
