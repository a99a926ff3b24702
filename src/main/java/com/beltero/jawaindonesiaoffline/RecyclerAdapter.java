/*
 * Serves two kinds of list, chosen by constructor. Given a word list, it binds word rows that open
 * DetailActivity; given only a context, it shows one toggle for each color theme in theme_array. A
 * null data_list selects theme mode in onCreateViewHolder, onBindViewHolder, getItemCount and
 * ViewHolder alike. In theme mode, the toggle matching the saved theme_pref is checked and kept in
 * selected_theme. Tapping another toggle unchecks that one, saves the new style and recreates the
 * activity so the theme takes effect.
 */
package com.beltero.jawaindonesiaoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private Context context;
    ArrayList<Word> data_list;
    private int[] theme_array;
    ToggleButton selected_theme;

    public RecyclerAdapter(Context context, ArrayList<Word> data_list) {
        this.context = context;
        this.data_list = data_list;
    }

    public RecyclerAdapter(Context context) {
        this.context = context;
        // This order sets each toggle's position; theme_pref stores the style id, not the index.
        this.theme_array = new int[]{
                R.style.AppTheme,
                R.style.GreenTheme,
                R.style.RedTheme,
                R.style.PurpleTheme,
                R.style.TealTheme,
                R.style.GreenBlueTheme,
                R.style.BlueGrayTheme,
                R.style.PinkTheme,
                R.style.DarkBlueTheme,
                R.style.DarkYellowTheme,
                R.style.BrownTheme,
                R.style.DarkRedTheme
        };

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout_id = R.layout.theme_chooser;
        if (data_list != null)
            layout_id = R.layout.word_list_item;

        android.view.View itemView = LayoutInflater.from(context).inflate(layout_id, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (data_list == null) {
            // Compares against the saved style with AppTheme as the default, so when nothing is
            // saved the first toggle is checked.
            if (theme_array[position] == MainActivity.preferences.getInt(context.getString(R.string.theme_pref), R.style.AppTheme)) {
                holder.color_btn.setChecked(true);
                selected_theme = holder.color_btn;
            } else
                holder.color_btn.setChecked(false);

            TypedArray array = context.obtainStyledAttributes(theme_array[position], new int[]{R.attr.colorPrimary});
            // mutate gives this drawable its own state, so the color filter tints only this toggle
            // and not other uses of color_state.
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.color_state, null).mutate();
            int color = array.getColor(0, Color.WHITE);
            array.recycle();
            // SRC_IN paints the theme's primary color (white if missing) over the drawable's
            // shape.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable d = getDrawable(color, drawable);

            holder.color_btn.setBackgroundDrawable(d);
            return;
        }

        final Word word = data_list.get(position);
        // MainActivity.isSecond decides whether the row title shows the meaning or the word.
        if (MainActivity.isSecond)
            holder.title.setText(word.getMeaning());
        else
            holder.title.setText(word.getWord());

        if (word.isUserAdded())
            holder.itemView.findViewById(R.id.user_added).setVisibility(View.VISIBLE);
        else
            holder.itemView.findViewById(R.id.user_added).setVisibility(View.GONE);

        ((View) holder.title.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens DetailActivity with the whole Word passed as the EXTRA_DETAILS
                // extra.
                context.startActivity(new Intent(context, DetailActivity
                        .class)
                        .putExtra(DetailActivity.EXTRA_DETAILS, word));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data_list == null)
            return theme_array.length;
        else
            return data_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ToggleButton color_btn;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            // Chosen the same way as the layout in onCreateViewHolder: word rows have list_title,
            // while each theme row is the ToggleButton itself.
            if (data_list != null)
                title = itemView.findViewById(R.id.list_title);
            else {
                color_btn = ((ToggleButton) itemView);
                color_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an already checked toggle unchecks it and does nothing else, so
                        // the saved theme changes only when a toggle becomes checked.
                        if (color_btn.isChecked()) {
                            if (selected_theme != null)
                                selected_theme.setChecked(false);
                            selected_theme = color_btn;

                            // getAdapterPosition maps the tapped holder back to its style.
                            // recreate then rebuilds the activity so the new theme takes effect.
                            MainActivity.preferences.edit().putInt(context.getString(R.string.theme_pref), theme_array[getAdapterPosition()]).apply();

                            ((Activity) context).recreate();
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds the toggle background: the tinted drawable with the checkmark layered on top when
     * checked, and the tinted drawable alone otherwise. The checked state is added first because
     * StateListDrawable uses the first matching state, and the empty set matches any state.
     */
    Drawable getDrawable(int color, Drawable d) {
        Drawable checkmark = ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.checkmark, null);

        StateListDrawable states = new StateListDrawable();
        LayerDrawable ld = new LayerDrawable(new Drawable[]{d, checkmark});

        states.addState(new int[]{android.R.attr.state_checked}, ld);
        states.addState(new int[]{}, d);
        return states;
    }
}
