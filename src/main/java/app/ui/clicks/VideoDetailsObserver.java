package app.ui.clicks;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

import e.x.r0;

import f.f.a.q0;
import f.f.a.x0;

import app.DrawableIds;
import app.log.Logger;
import app.player.service.Notice;
import app.playback.info.PlayerCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Observes PlayerCommand updates for the details panel. A null command puts the panel in its
 * loading state, and a non-null one fills it and shows it.
 */
public final class VideoDetailsObserver implements e.o.q {
    public final VideoDetailsFragment fragment;

    @Override
    public final void a(Object obj) {
        VideoDetailsFragment fragment = this.fragment;
        PlayerCommand command = (PlayerCommand) obj;
        int defaultValue = VideoDetailsFragment.defaultValue;
        Objects.requireNonNull(fragment);

        // Null means no details yet: loading view fades in over 400 ms, details are hidden, and
        // the title is locked to one line and made not clickable, so the description cannot be
        // expanded.
        if (command == null) {
            r0.c(fragment.loadingView, true, 400L);
            fragment.detailRoot.setVisibility(View.INVISIBLE);

            fragment.toggleDescriptionView.setVisibility(View.GONE);
            fragment.titleRootLayout.setClickable(false);
            fragment.titleView.setMaxLines(1);
            r0.c(fragment.titleView, true, 0L);

            fragment.descriptionRootLayout.setVisibility(View.GONE);
        } else {
            Logger.info("VideoDetailsFragment", "VideoDetailsInfo handled..");

            // An empty title keeps whatever text the view already holds, unlike the fields below,
            // which are hidden when empty.
            if (!TextUtils.isEmpty(command.title)) {
                fragment.titleView.setText(command.title);
            }
            if (!TextUtils.isEmpty(command.uploaderName)) {
                fragment.uploaderNameView.setText(command.uploaderName);
                fragment.uploaderNameView.setVisibility(View.VISIBLE);
                fragment.uploaderNameView.setSelected(true);
            } else {
                fragment.uploaderNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(command.viewCount)) {
                fragment.viewCountView.setText(command.viewCount);
                fragment.viewCountView.setVisibility(View.VISIBLE);
            } else {
                fragment.viewCountView.setVisibility(View.GONE);
            }

            // The thumb icons and counts are hidden only when both counts are empty. Otherwise
            // each side is shown or hidden on its own.
            if (TextUtils.isEmpty(command.thumbsDownCount) && TextUtils.isEmpty(command.thumbsUpCount)) {
                fragment.thumbsDownView.setVisibility(View.GONE);
                fragment.thumbsUpView.setVisibility(View.GONE);
                fragment.thumbsUpCountView.setVisibility(View.GONE);
                fragment.thumbsDownCountView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(command.thumbsDownCount)) {
                    fragment.thumbsDownCountView.setText(command.thumbsDownCount);
                    fragment.thumbsDownCountView.setVisibility(View.VISIBLE);
                    fragment.thumbsDownView.setVisibility(View.VISIBLE);
                } else {
                    fragment.thumbsDownCountView.setVisibility(View.GONE);
                    fragment.thumbsDownView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(command.thumbsUpCount)) {
                    fragment.thumbsUpCountView.setText(command.thumbsUpCount);
                    fragment.thumbsUpCountView.setVisibility(View.VISIBLE);
                    fragment.thumbsUpView.setVisibility(View.VISIBLE);
                    fragment.thumbsDownView.setVisibility(View.INVISIBLE);
                } else {
                    fragment.thumbsUpCountView.setVisibility(View.GONE);
                    fragment.thumbsUpView.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(command.uploadDate)) {
                fragment.uploadDateView.setText(command.uploadDate);
                fragment.uploadDateView.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a date from the previous command
                // cannot reappear.
                fragment.uploadDateView.setText(null);
                fragment.uploadDateView.setVisibility(View.GONE);
            }

            Notice notice = command.notice;

            // Hidden up front so that a missing, empty or EMPTY notice leaves no stale
            // description. Types other than 1 make it visible again below. Type 1 leaves it to
            // DescriptionConsumer.
            fragment.descriptionView.setVisibility(View.GONE);
            if (notice != null && !TextUtils.isEmpty(notice.getContent()) && notice != Notice.EMPTY) {
                if (notice.getType() == 1) {
                    // HTML description is converted off the main thread and shown by the consumer
                    String content = notice.getContent();
                    Objects.requireNonNull(content, "item is null");
                    // Adding the subscription to fragment.disposables lets the fragment dispose of
                    // a conversion that is still pending.
                    fragment.disposables.c(
                            (new i.b.z.e.e.h_2<>(
                                    new i.b.z.e.e.f_2<>(content),
                                    HtmlConverter.INSTANCE
                            ))
                                    .e(i.b.b0.i_2.b)
                                    .a(i.b.v.a.b.a())
                                    .b(new DescriptionConsumer(fragment), i.b.z.b.f_2.e));
                } else {
                    // Type 2 content is rendered as Markdown on the calling thread, with the
                    // renderer built from scratch for each command.
                    if (notice.getType() == 2) {
                        Context context = fragment.A0();
                        ArrayList<i.a.a.a> plugins = new ArrayList<>(3);
                        TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;

                        plugins.add(new i.a.a.t.p_2());
                        plugins.add(new i.a.a.v.c(7, false));

                        if (plugins.isEmpty()) {
                            throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them");
                        }

                        i.a.a.n_2 pluginBuilder = new i.a.a.n_2(plugins);
                        for (i.a.a.a plugin : plugins) {
                            pluginBuilder.a(plugin);
                        }

                        List<i.a.a.a> builderPlugins = pluginBuilder.b;
                        p.a.c.c parserOptions = new p.a.c.c();
                        // Theme sizes are given in dp and rounded to pixels. At density 1.5, 8 dp
                        // gives 12 px, 24 gives 36, 4 gives 6, and 1 dp gives 2 px after the +0.5
                        // rounding.
                        float density = context.getResources().getDisplayMetrics().density;
                        i.a.a.t.s theme = new i.a.a.t.s();
                        theme.d = (int) (density * 8 + 0.5f);
                        theme.a = (int) (density * 24 + 0.5f);
                        theme.f = theme.b = (int) (density * 4 + 0.5f);
                        theme.e = theme.c = (int) (density * 1 + 0.5f);
                        i.a.a.e_2 renderOptions = new i.a.a.e_2();
                        i.a.a.k_2 visitorRegistry = new i.a.a.k_2();
                        i.a.a.g_2 drawableProvider = new i.a.a.g_2();
                        for (i.a.a.a plugin : builderPlugins) {
                            Objects.requireNonNull(plugin);
                            plugin.e(visitorRegistry);
                            plugin.d(drawableProvider);
                        }

                        i.a.a.t.t themeImpl = new i.a.a.t.t(theme);
                        i.a.a.h_2 spanFactories = new i.a.a.h_2(
                                Collections.unmodifiableMap(drawableProvider.a));
                        renderOptions.a = themeImpl;
                        renderOptions.g = spanFactories;

                        // Defaults are filled only for slots that are still null, so anything a
                        // plugin set earlier is kept.
                        if (renderOptions.b == null) {
                            renderOptions.b = new i.a.a.u.a();
                        }
                        if (renderOptions.c == null) {
                            renderOptions.c = new i.a.a.w.a();
                        }
                        if (renderOptions.d == null) {
                            renderOptions.d = new i.a.a.c();
                        }
                        if (renderOptions.e == null) {
                            renderOptions.e = new i.a.a.u.d.b(null);
                        }
                        if (renderOptions.f == null) {
                            renderOptions.f = new i.a.a.u.c();
                        }

                        i.a.a.f_2 markdownRenderer = new i.a.a.f_2(renderOptions, null);

                        List<p.a.c.e.b> blockFactories = parserOptions.a;
                        Set enabledBlockTypes = parserOptions.d;
                        Set defaultBlockTypes = p.a.a.j_2.p;
                        ArrayList parserFactories = new ArrayList();
                        parserFactories.addAll(blockFactories);
                        for (Class cls : (Set<Class>) enabledBlockTypes) {
                            parserFactories.add(p.a.a.j_2.q.get(cls));
                        }

                        p.a.c.b parserFactory = new p.a.c.b(parserOptions);
                        List<p.a.c.d_2> postProcessors = parserOptions.c;
                        List<p.a.c.f.a> inlineFactories = parserOptions.b;
                        p.a.a.t referenceMap = new p.a.a.t(inlineFactories, Collections.emptyMap());
                        new p.a.a.v(referenceMap);
                        List pluginList = Collections.unmodifiableList(builderPlugins);
                        TextView descriptionView = fragment.descriptionView;
                        String text = notice.getContent();

                        for (i.a.a.a plugin : (List<i.a.a.a>) pluginList) {
                            Objects.requireNonNull(plugin);
                        }

                        Objects.requireNonNull(text, "input must not be null");
                        p.a.a.j_2 documentParser = new p.a.a.j_2(parserFactories, parserFactory, inlineFactories);
                        // lineStart is the index of the first character not yet fed to the parser.
                        int lineStart = 0;

                        // feed the parser line by line, then render the document
                        while (true) {
                            int length = text.length();
                            int lineBreak = lineStart;
                            while (true) {
                                if (lineBreak >= length) {
                                    lineBreak = -1;
                                    break;
                                }
                                char charAt = text.charAt(lineBreak);
                                if (charAt == '\n' || charAt == '\r') {
                                    break;
                                }
                                lineBreak++;
                            }
                            if (lineBreak == -1) {
                                // Feeds the final line when it has no trailing break. If the text
                                // ends in a break, lineStart equals the length and nothing more is
                                // fed. Empty text feeds no lines.
                                if (text.length() > 0 && (lineStart == 0 || lineStart < text.length())) {
                                    documentParser.i(text.substring(lineStart));
                                }
                                documentParser.f(documentParser.n);
                                p.a.a.t referenceMap2 = new p.a.a.t(documentParser.k, documentParser.m);
                                Objects.requireNonNull(documentParser.j);
                                p.a.a.v renderSink = new p.a.a.v(referenceMap2);
                                for (p.a.c.e.a contributor : documentParser.o) {
                                    contributor.g(renderSink);
                                }

                                p.a.b.r node = documentParser.l.a;
                                for (p.a.c.d_2 postProcessor : postProcessors) {
                                    node = postProcessor.a(node);
                                }

                                for (i.a.a.a plugin : (List<i.a.a.a>) pluginList) {
                                    Objects.requireNonNull(plugin);
                                }

                                i.a.a.o_2 renderState = new i.a.a.o_2();
                                i.a.a.b imageSizeResolver = new i.a.a.b();
                                i.a.a.l_2 renderContext = new i.a.a.l_2(markdownRenderer, renderState, new i.a.a.s(), Collections.unmodifiableMap(visitorRegistry.a), imageSizeResolver);
                                node.a(renderContext);
                                for (i.a.a.a plugin : (List<i.a.a.a>) pluginList) {
                                    Objects.requireNonNull(plugin);
                                }
                                i.a.a.s spanState = renderContext.c;
                                Objects.requireNonNull(spanState);
                                SpannableStringBuilder buildingSpannable = new i.a.a.r(spanState.f);
                                for (i.a.a.q spanEntry : spanState.l) {
                                    buildingSpannable.setSpan(spanEntry.a, spanEntry.b, spanEntry.c, spanEntry.d);
                                }

                                // If rendering produced no text but the input had some, the raw
                                // Markdown is shown as plain text instead of leaving the view
                                // empty.
                                if (TextUtils.isEmpty(buildingSpannable) && !TextUtils.isEmpty(text)) {
                                    buildingSpannable = new SpannableStringBuilder(text);
                                }

                                // Plugins see the spannable before it is set, and the view after,
                                // so this order must be kept.
                                for (i.a.a.a markdownPlugin : (List<i.a.a.a>) pluginList) {
                                    markdownPlugin.b(descriptionView, buildingSpannable);
                                }
                                descriptionView.setText(buildingSpannable, bufferType);
                                for (i.a.a.a markdownPlugin : (List<i.a.a.a>) pluginList) {
                                    markdownPlugin.a(descriptionView);
                                }

                                break;
                            }
                            // The line passed to the parser excludes the break character itself.
                            documentParser.i(text.substring(lineStart, lineBreak));
                            lineStart = lineBreak + 1;
                            // Treats "\r\n" as one break. For "a\r\nb", lineStart moves from 2 to
                            // 3, so no empty line is fed between "a" and "b".
                            if (lineStart < text.length()) {
                                char charAt2 = text.charAt(lineBreak);
                                if (charAt2 == '\r') {
                                    if (text.charAt(lineStart) == '\n') {
                                        // skip both \r and \n
                                        lineBreak += 2;
                                        lineStart = lineBreak;
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other type is shown as plain text with web URLs linkified (mask 1 is
                        // Linkify.WEB_URLS).
                        fragment.descriptionView.setAutoLinkMask(1);
                        fragment.descriptionView.setText(notice.getContent(), TextView.BufferType.SPANNABLE);
                    }
                    fragment.descriptionView.setVisibility(View.VISIBLE);
                }
            }

            x0 request = q0.d().e(command.uploaderAvatarUrl);
            request.e(DrawableIds.ic_adl_bicolor_icon);
            request.b(DrawableIds.ic_adl_bicolor_icon);
            request.d(fragment.uploaderThumbnailView, null);

            // Details fade in over 400 ms while the loading view hides at once.
            r0.c(fragment.detailRoot, true, 400L);
            r0.c(fragment.loadingView, false, 0L);

            fragment.toggleDescriptionView.setImageResource(DrawableIds.arrow_down);
            fragment.toggleDescriptionView.setVisibility(View.VISIBLE);
            fragment.titleRootLayout.setClickable(true);

            // Every new command starts collapsed, matching the down arrow set above and the state
            // DescriptionToggleListener checks.
            fragment.descriptionRootLayout.setVisibility(View.GONE);
        }
    }

    public VideoDetailsObserver(VideoDetailsFragment videoDetailsFragment) {
        this.fragment = videoDetailsFragment;
    }
}
