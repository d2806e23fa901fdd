/*
 * Search results screen. onCreate fetches the activity-scoped StreamViewModel and gives it this
 * fragment's lifecycle. onViewCreated binds the result list to the view model's adapter and an
 * infinite-scroll listener, then starts observing its state through PlaybackStateObserver, built
 * with this fragment. Because that observer is registered with observeForever, onDestroyView has
 * to remove it. The one instance kept in a final field is what makes that removal match.
 */
package app.ui.clicks;

import androidx.lifecycle.Observer;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.util.CoreUtils;


import app.ui.list.SuggestionAdapter;
import app.ui.list.SuggestionLogger;
import app.player.ui.InfiniteScrollListener;
import app.player.ui.StreamViewModel;

import java.util.Objects;

public class SearchFragment extends Fragment implements SuggestionAdapter.SuggestionCallback {
    public View descriptionLayout;
    public final Observer<Object> observer;
    public ProgressBar progressBar;
    public ListView resultList;
    public TextView resultCommentView;
    public StreamViewModel viewModel;
    public TextView stateView;

    public SearchFragment() {
        super(R.layout.fragment_search);
        this.observer = new PlaybackStateObserver(this);
    }

    public final void hideProgress() {
        CoreUtils.animateVisibility(progressBar, false, 300L);
    }

    public final void showSearchResult() {
        // Returns to the top so a fresh result starts from its first row.
        this.resultList.smoothScrollToPosition(0);

        // Example: with currentUrl abc the appended span is the six characters space, quote, abc,
        // quote. The view then reads as the search_result_comment text, that span and a colon.
        String content = this.viewModel.currentUrl;
        // The colour span covers the whole quoted value, including the leading space and both
        // quotes. It is exclusive at both ends, so appended text is not coloured.
        SpannableString valueSpan = new SpannableString(" \"" + content + "\"");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.jallalor_red, null));
        valueSpan.setSpan(colorSpan, 0, valueSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.resultCommentView.setText(R.string.search_result_comment);
        this.resultCommentView.append(valueSpan);
        this.resultCommentView.append(":");

        // The comment and list fade in over 400 and 500 ms while the progress bar fades out over
        // 300 ms.
        CoreUtils.animateVisibility(this.resultCommentView, true, 400L);
        hideProgress();
        CoreUtils.animateVisibility(this.resultList, true, 500L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(requireActivity())
                .get(StreamViewModel.class);
        // Stores the fragment's own lifecycle, not the view lifecycle, on the shared view model.
        this.viewModel.lifecycleOwner = getLifecycle();
    }

    @Override
    public void onDestroyView() {
        // observeForever has no lifecycle owner. Without this removal the observer would keep
        // firing into a destroyed view, and a second one would be added on the next onViewCreated.
        this.viewModel.state.removeObserver(this.observer);
        super.onDestroyView();
    }

    @Override
    public void onSuggestionClick(String suggestion, boolean committedOrClicked) {
        SuggestionLogger.logClick(this, suggestion, committedOrClicked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.progressBar = view.findViewById(R.id.progress);
        this.resultList = view.findViewById(R.id.infoListView);
        this.descriptionLayout = view.findViewById(R.id.description_layout);
        this.resultCommentView = view.findViewById(R.id.tv_result_comment);

        this.stateView = view.findViewById(R.id.tv_state);
        this.stateView.setVisibility(View.GONE);

        Objects.requireNonNull(this.viewModel);
        this.resultList.setOnScrollListener(new InfiniteScrollListener(this.viewModel));
        this.resultList.setAdapter(this.viewModel.adapter);

        this.viewModel.state.observeForever(this.observer);
    }
}
