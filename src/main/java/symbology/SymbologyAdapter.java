/*
 * Feeds symbology rows to an Android list, one row per SymbologyItem, each showing a title, an
 * optional subtitle and a switch. getView reuses recycled rows through a ViewHolder kept as the
 * view tag and rebinds them to the item at that position. It then attaches a
 * SymbologyCheckListener carrying this adapter, so switch changes reach whatever Callback is set
 * in listener.
 */
package symbology;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import app.seltevio.ui.Callback;
import com.zenvezo.pos_v2.R;

public final class SymbologyAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * Held by reference, not copied; every element must be a SymbologyItem because getView casts
     * it.
     */
    public final ArrayList items;
    public Callback listener;

    public SymbologyAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.capture_symbology_row, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.capture_row_title);
            viewHolder.subtitle = (TextView) view.findViewById(R.id.capture_row_subtitle);
            viewHolder.toggle = (Switch) view.findViewById(R.id.capture_row_switch);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SymbologyItem symbologyItem = (SymbologyItem) this.items.get(i);
        TextView textView = viewHolder.title;
        Switch toggle = viewHolder.toggle;
        String title = symbologyItem.title;
        boolean unsupported = symbologyItem.unsupported;
        textView.setText(title);
        // 0 and 8 are Android's View.VISIBLE and View.GONE, so the subtitle shows only for
        // unsupported items.
        viewHolder.subtitle.setVisibility(unsupported ? 0 : 8);
        // Clearing the listener first stops setChecked on a recycled row from firing the listener
        // bound to that row's previous item.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(symbologyItem.checked);
        toggle.setEnabled(!unsupported);
        toggle.setAlpha(unsupported ? 0.4f : 1.0f);
        // Unsupported rows get no listener, so they stay disabled and dimmed and never reach the
        // callback.
        if (!unsupported) {
            toggle.setOnCheckedChangeListener(new SymbologyCheckListener(this, symbologyItem));
        }
        return view;
    }
}
