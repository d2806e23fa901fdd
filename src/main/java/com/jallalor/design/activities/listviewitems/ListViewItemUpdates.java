/*
 * A list row for one update item. The constructor inflates the row_upd layout, puts a
 * DownloadWithProgressView into its container and wires that view's clicks to the UpdateListener.
 * setValues fills the text views from an UpdateItem and stores the item as the download view's
 * tag. The click handler reads that tag, so a click does nothing until setValues has bound a
 * non-null item. setProgress later moves only the progress bar.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.design.activities.UpdateListener;
import com.jallalor.design.widgets.DownloadWithProgressView;
import com.jallalor.logic.resources.RawResources;
import com.jallalor.stats.FileSizeFormat;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List view item for the updates screen.
 *
 */
public class ListViewItemUpdates extends LinearLayout {
	/**
	 * Slf4j Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(ListViewItemUpdates.class);

	private UpdateItem item;
	private UpdateListener listener;

	DownloadWithProgressView downloadView;
	private LinearLayout downloadContainer;
	private TextView nameView;
	private TextView descriptionView;
	private TextView dateView;
	private TextView sizeView;

	/**
	 * One formatter is shared by every row; it gives a four-digit year, then a two-digit month and
	 * day, separated by slashes.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");

	/**
	 * Get a human readable size string.
	 *
	 * @param size
	 *            Size to format.
	 * @return Formatted string.
	 */
	private String formatSize(int size) {
		// formats size in a readable format
		return FileSizeFormat.formatSize(size);
	}

	/**
	 * List view item for the updates screen.
	 *
	 * @param context
	 *            activity context
	 */
	public ListViewItemUpdates(Context context, final UpdateListener listener) {
		super(context);

		this.listener = listener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row_upd, null);

		downloadView = new DownloadWithProgressView(context);
		// Until setValues binds an item, the button shows state 0 and has no tag.
		downloadView.setState(0);

		downloadContainer = view
				.findViewById(R.id.linearLayoutForDownloadImageView);

		downloadContainer.addView(downloadView);
		downloadView.setClickable(true);

		downloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item comes from the tag, not the item field, so the handler always acts on
				// whatever setValues bound last; a null tag (unbound or cleared row) makes the
				// click a no-op.
				UpdateItem item = (UpdateItem) downloadView.getTag();
				if (item != null) {
					// Only states 0, 1 and 2 trigger an action; any other state falls through and
					// the click is ignored.
					switch (item.getState()) {
					case 0:
						// The listener's boolean result picks the next displayed state; this
						// handler changes only the view and never writes to the item.
						if (listener.onUpdateItemDownload(item))
							downloadView.setState(1); // downloading
						else
							downloadView.setState(5); // fail
						break;
					case 1:
						if (listener.onUpdateItemCancelDownload(item))
							downloadView.setState(0); // download
						else
							downloadView.setState(5); // fail
						break;
					case 2:
						if (listener.onUpdateItemInstall(item))
							downloadView.setState(4); // install
						else
							downloadView.setState(5); // fail
						break;
					}
				}
			}
		});

		nameView = view.findViewById(R.id.textViewUpdateItemName);
		descriptionView = view
				.findViewById(R.id.textViewUpdateItemDescription);
		dateView = view.findViewById(R.id.textViewUpdateItemDate);
		sizeView = view.findViewById(R.id.textViewUpdateItemSize);

		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	public void setValues(UpdateItem item) {
		this.item = item;

		// A null item blanks every field, resets progress and state, and drops the tag so later
		// clicks are ignored.
		if (item == null) {
			nameView.setText("");
			descriptionView.setText("");
			dateView.setText("");
			sizeView.setText("");
			downloadView.setProgress(0);
			downloadView.setState(0);
			downloadView.setTag(null);
		} else {

			// filter name
			int resId = RawResources.getResourceIdByType(
					"filter_name_" + item.getFilterId(), "string");
			nameView.setText(getResources().getString(resId));

			// filter description
			resId = RawResources.getResourceIdByType(
					"filter_desc_" + item.getFilterId(), "string");
			descriptionView.setText(getResources().getString(resId));

			// download size
			int size = item.getSize();
			// Zero or negative sizes leave the size field blank instead of showing a formatted
			// value.
			if (size > 0) {
				sizeView.setText(formatSize(size));
			} else {
				sizeView.setText("");
			}

			// last update
			dateView.setText(dateFormat.format(item.getLastUpdate()));

			// download progress and state
			downloadView.setProgress(item.getProgress());
			downloadView.setState(item.getState());

			this.downloadView.invalidate();

			// link between the action button and the model object
			downloadView.setTag(item);
		}
	}

	/**
	 * Only the progress changes; the state and tag stay as setValues left them.
	 */
	public void setProgress(int value) {
		downloadView.setProgress(value);
		this.invalidate();
	}
}
