package app.ui.clicks;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import e.x.r0;

import util.StringHelper;

import app.ColorIds;
import app.player.LayoutIds;
import app.player.StringIds2;
import app.player.ViewIds;
import app.ui.list.SuggestionAdapter;
import app.ui.list.SuggestionLogger;
import app.ui.model.ResultsScrollListener;
import app.player.ui.StreamViewModel;

import java.util.Objects;

public class SearchFragment extends e.l.d.y implements SuggestionAdapter.SuggestionCallback {
    public View descriptionLayout;
    /**
     * Created once in the constructor so that q0 and b0 pass the same instance.
     */
    public final e.o.q<StreamViewModel.StreamState> observer;
    public ProgressBar progressBar;
    public ListView resultList;
    public TextView resultCommentView;
    public StreamViewModel viewModel;
    public TextView stateView;

    public SearchFragment() {
        super();
        this.c0_2 = LayoutIds.fragment_search;
        this.observer = new PlaybackStateObserver(this);
    }

    public final void hideProgress() {
        r0.c(progressBar, false, 300L);
    }

    public final void showSearchResult() {
        this.resultList.smoothScrollToPosition(0);

        String content = this.viewModel.currentUrl;
        // The colour span covers the whole quoted value, including the leading space and both
        // quotes. 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so appended text is not coloured.
        SpannableString valueSpan = new SpannableString(StringHelper.concat(" \"", content, "\""));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(F().getColor(ColorIds.jallalor_red, null));
        valueSpan.setSpan(colorSpan, 0, valueSpan.length(), 33);

        // setText replaces any earlier comment before the value and ":" are appended.
        this.resultCommentView.setText(StringIds2.search_result_comment);
        this.resultCommentView.append(valueSpan);
        this.resultCommentView.append(":");

        r0.c(this.resultCommentView, true, 400L);
        hideProgress();
        r0.c(this.resultList, true, 500L);
    }

    @Override
    public void W(Bundle savedInstanceState) {
        // The view model is obtained here because q0 reads it and would otherwise throw.
        super.W(savedInstanceState);
        this.viewModel = new e.o.y(z0())
                .a(StreamViewModel.class);
        this.viewModel.lifecycleOwner = this.X;
    }

    @Override
    public void b0() {
        // The instance passed to f in q0 is passed to j here.
        this.viewModel.state.j(this.observer);
        this.M = true;
    }

    @Override
    public void onSuggestionClick(String suggestion, boolean committedOrClicked) {
        SuggestionLogger.logClick(this, suggestion, committedOrClicked);
    }

    @Override
    public void q0(View view, Bundle savedInstanceState) {
        this.progressBar = view.findViewById(ViewIds.progress);
        this.resultList = view.findViewById(ViewIds.infoListView);
        this.descriptionLayout = view.findViewById(ViewIds.description_layout);
        this.resultCommentView = view.findViewById(ViewIds.tv_result_comment);

        this.stateView = view.findViewById(ViewIds.tv_state);
        this.stateView.setVisibility(View.GONE);

        Objects.requireNonNull(this.viewModel);
        this.resultList.setOnScrollListener(new ResultsScrollListener(this.viewModel));
        this.resultList.setAdapter(this.viewModel.adapter);

        // Subscribed last, after the list and adapter are wired.
        this.viewModel.state.f(this.observer);
    }
}
