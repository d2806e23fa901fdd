/*
 * Shows search suggestions from a Cursor, one query text per row, with two clickable views per
 * row. Both views report the query to the callback given at construction, with a different boolean
 * flag for each.
 */
package app.ui.list;

import androidx.cursoradapter.widget.CursorAdapter;

import app.player.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


public class SuggestionAdapter extends CursorAdapter {
    public final SuggestionCallback callback;

    public SuggestionAdapter(Context context, SuggestionCallback callback) {
        // Starts with no cursor; flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
        super(context, null, 2);
        this.callback = callback;
    }

    @Override // CursorAdapter
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
    }

    @Override // CursorAdapter
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must have a "query" column; otherwise getColumnIndexOrThrow throws
        // IllegalArgumentException.
        int columnIndex = cursor.getColumnIndexOrThrow("query");
        String query = cursor.getString(columnIndex);
        ((TextView) view.findViewById(R.id.item_suggestion_query)).setText(query);
        // The suggestion_search view gets SuggestionInsertListener, which reports true, and
        // suggestion_insert gets SuggestionSearchListener, which reports false.
        view.findViewById(R.id.suggestion_search).setOnClickListener(new SuggestionInsertListener(this, query));
        view.findViewById(R.id.suggestion_insert).setOnClickListener(new SuggestionSearchListener(this, query));
    }

    /**
     * The boolean is true when suggestion_search is tapped and false for suggestion_insert.
     */
    public interface SuggestionCallback {
        void onSuggestionClick(String query, boolean search);
    }
}
