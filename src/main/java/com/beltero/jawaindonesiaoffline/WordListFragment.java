/*
 * Shows a paged list of words from MainActivity.dbManager in a RecyclerView, picking all words,
 * history or favourites by the static type. populateList turns type and an offset into a database
 * query. onCreateView loads offset 0, and the scroll listener appends further pages and shows a
 * scroll-to-top button. For history and favourites, a clear button opens a confirm dialog that
 * empties both the table and the adapter. The static type, adapter and nodata are shared by every
 * instance, so type has to be set before the view is created.
 */
package com.beltero.jawaindonesiaoffline;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WordListFragment extends Fragment {
    /**
     * Read by populateList, onCreateView, clearData and onStart to choose the query, whether
     * clearing is offered and which table is cleared.
     */
    public static int type;
    static final int TYPE_NONE = 0;
    static final int TYPE_HISTORY = 1;
    static final int TYPE_FAV = 2;
    public static RecyclerAdapter adapter;
    public static TextView nodata;
    RecyclerView word_view;
    LinearLayoutManager manager;
    FloatingActionButton scrollToTop;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_list, container, false);

        scrollToTop = view.findViewById(R.id.scrollToTop);
        scrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.scrollToPosition(0);
            }
        });

        word_view = view.findViewById(R.id.word_list);
        // The cast requires the layout's RecyclerView to use a LinearLayoutManager, since the
        // position lookups below depend on it.
        manager = (LinearLayoutManager) word_view.getLayoutManager();

        adapter = new RecyclerAdapter(getContext(), populateList(0));
        word_view.setAdapter(adapter);
        word_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibility = manager.findFirstVisibleItemPosition();
                // A first visible position of 1 or more means the top row has scrolled off, so the
                // button appears.
                if (firstVisibility >= 1)
                    toggleScroller(true);
                else
                    toggleScroller(false);

                // Load the next page once a full page is already shown
                int totalItems = manager.getItemCount();
                // Every scroll event with at least LIMIT items fetches from offset totalItems;
                // with a LIMIT of 20, a list of 20 rows asks for rows from offset 20 and appends
                // them at positions 20 onward.
                if (totalItems >= DBManager.LIMIT) {
                    ArrayList<Word> more = populateList(totalItems);
                    adapter.data_list.addAll(more);
                    // Notifying only the new range keeps the rows already on screen bound as they
                    // are.
                    adapter.notifyItemRangeInserted(totalItems, more.size());
                }
            }
        });

        final FloatingActionButton clear_btn = view.findViewById(R.id.clear_btn);
        // The else pairs with the inner if, so the empty message appears only for history or
        // favourites with no rows.
        if (type != TYPE_NONE)
            if (adapter.getItemCount() > 0)
                clear_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearData(view);
                    }
                });
            else {
                nodata = view.findViewById(R.id.no_data);
                nodata.setText("No Data Found");
                nodata.setVisibility(View.VISIBLE);
            }

        return view;
    }

    private void clearData(View view) {
        String title = " " + getString(type == TYPE_HISTORY ? R.string.settings_history : R.string.favourite);

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_history_delete);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView no = dialog.findViewById(R.id.tx_no);
        TextView yes = dialog.findViewById(R.id.tx_yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true clears history and false clears favourites, the same flag meaning getWords
                // uses.
                MainActivity.dbManager.clearTable(type == TYPE_HISTORY);

                // Emptying the in-memory list as well keeps the screen in step with the cleared
                // table.
                adapter.data_list.clear();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void toggleScroller(boolean shown) {
        if (shown)
            scrollToTop.setVisibility(View.VISIBLE);
        else
            scrollToTop.setVisibility(View.GONE);
    }

    /**
     * offset is passed straight to the query; an unknown type yields null.
     */
    public static ArrayList<Word> populateList(int offset) {
        switch (type) {
            case TYPE_NONE:
                return MainActivity.dbManager.getWords(offset);
            case TYPE_HISTORY:
                return MainActivity.dbManager.getWords(true, offset);
            case TYPE_FAV:
                return MainActivity.dbManager.getWords(false, offset);
            default:
                return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Favourites are reloaded from offset 0 on every start, replacing the adapter's list, and
        // the scroller is hidden when nothing remains.
        if (type == TYPE_FAV) {
            adapter.data_list.clear();
            adapter.data_list = populateList(0);
            adapter.notifyDataSetChanged();
            if (adapter.data_list.size() == 0)
                toggleScroller(false);
        }
    }
}
