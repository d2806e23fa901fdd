/*
 * Resolves a URL to kiosk info as a Callable. It walks the service's kiosk list and stops at the
 * first kiosk whose handler accepts the URL. That handler maps the URL to a kiosk id, which is
 * looked up in the same map; the kiosk found there supplies the link factory and the extractor.
 * After fetching the page, it builds a KioskInfo from the service id, the link and the name. It
 * then copies the items and errors from the page that CoreUtils.X returns. If no handler accepts
 * the URL, or the derived id has no entry, it throws ExtractionException.
 */
package app.animation;

import app.player.model.StreamItem;
import app.player.service.ItemsPage;
import app.player.service.ListInfo;
import app.player.service.ServiceBase;
import app.player.service.exceptions.ExtractionException;
import app.player.service.kiosk.KioskEntry;
import app.player.service.kiosk.KioskInfo;
import app.player.service.kiosk.KioskList;
import app.player.service.link.ListLink;
import app.player.service.sites.main.KioskExtractor;
import app.player.service.sites.main.KioskFactory;

import core.util.CoreUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Loads the kiosk info for a URL.
 */
public final class UrlResolveCallable implements Callable {

    public final int sourceId;
    public final String url;

    public UrlResolveCallable(int sourceId, String url) {
        this.sourceId = sourceId;
        this.url = url;
    }

    @Override
    public final Object call() throws ExtractionException, IOException {
        ServiceBase ExService = CoreUtils.getService(sourceId);

        KioskList kioskList = ExService.createExtractor();
        // Retrieve kiosk info
        for (Map.Entry<String, KioskEntry> entry : kioskList.kiosks.entrySet()) {
            KioskEntry kiosk = entry.getValue();

            // The first accepting kiosk decides, in the map's iteration order; later kiosks are
            // never checked.
            if (kiosk.handlerFactory.acceptsUrl(url)) {
                String finalKioskId = kiosk.handlerFactory.getId(url);
                // The id comes from the URL, so the entry found here can differ from the kiosk
                // whose handler matched.
                KioskEntry finalKiosk = kioskList.kiosks.get(finalKioskId);
                if (finalKiosk == null) {
                    throw new ExtractionException("No kiosk found with the type: " + finalKioskId);
                }
                final KioskFactory ext = finalKiosk.factory;
                // The URL is rebuilt from the kiosk id rather than reusing the caller's URL, so
                // the link is the kiosk's own.
                final String contentCountry = finalKiosk.handlerFactory.fromId(finalKioskId).url;
                ListLink LinkHandler = ext.linkFactory.fromUrl(contentCountry);
                KioskExtractor loadUrl = new KioskExtractor(ext.service, LinkHandler, finalKioskId);
                // The page must be fetched before getName and the item extraction read from it.
                loadUrl.fetchPage();
                ListInfo<StreamItem> info = new KioskInfo(loadUrl.service.serviceId, (ListLink) loadUrl.link,
                        loadUrl.getName());
                ItemsPage opt = CoreUtils.X(info, loadUrl);
                info.setItems(opt.items);
                // Errors are kept on the info alongside the items, so a partial result still comes
                // back instead of an exception.
                info.setErrors(opt.errors);
                return info;
            }
        }
        // Reached only when no kiosk handler accepts the URL, including when the kiosk list is
        // empty.
        throw new ExtractionException("Could not find a kiosk that fits to the url: " + url);
    }

}
