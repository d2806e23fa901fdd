/*
 * Sets up and exposes the player's process-wide state. initialize creates the notification
 * channel, the download directories, the network config with its cookies, the content language and
 * country, the Rx error handler, a share receiver and the dependency graph kept in client. It must
 * run before anything reads client or the CoreUtils settings it fills. addLauncherShortcut asks
 * the launcher to pin a single shortcut to MainPlayerActivity. It reports the outcome through
 * ShortcutCallback, directly or through ShortcutReceiver once the pin callback broadcast arrives.
 */
package com.ralverex.player;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import core.util.CoreUtils;

import app.player.NoOpErrorHandler;
import app.player.PlayerConfig;
import app.player.PlayerDefaults;
import app.player.R;
import app.player.animation.AnimationCache;
import app.player.animation.AnimationValue;
import app.player.di.AppComponent;
import app.player.di.AppModule;
import app.player.di.PlayerClient;
import app.player.service.localization.ContentCountry;
import app.player.service.localization.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

/** Public facing API of the player. */
public class JallalorPlayer {
	/**
	 * Null until initialize assigns it, and replaced by a new graph on every initialize call.
	 */
	public static PlayerClient client;

	/**
	 * Receiver that addLauncherShortcut registers for its SHORTCUT_ADDED callback broadcast. It
	 * ignores the intent's contents.
	 */
	public static class ShortcutReceiver extends BroadcastReceiver {
		public final ShortcutCallback listener;

		public ShortcutReceiver(ShortcutCallback callback) {
			listener = callback;
		}

		@Override
		public void onReceive(Context context, @Nullable Intent intent) {
			// true tells the callback the shortcut was newly pinned. addLauncherShortcut passes
			// false when a shortcut with the same id is already pinned.
			if (listener != null) {
				listener.onShortcutAdded(true);
            }
			// Records the added shortcut in default preferences under shortcut_is_added_tag.
			androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shortcut_is_added_tag", true).apply();
			// Unregisters itself on the first broadcast, so each registration handles exactly one
			// callback.
			context.unregisterReceiver(this);
		}
	}

	/** Hands the link that the player's share buttons broadcast to the system's share chooser. */
	public static class ShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the broadcast has no URL extra, EXTRA_TEXT is sent as null.
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("com.ralverex.jallalor.player.extra_url"));
			// NEW_TASK is needed because the receiving context is the application, not an
			// activity.
			context.startActivity(Intent.createChooser(send, context.getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

    /**
     * Supplies the color theme that the rest of the player reads.
     */
    public interface ThemeProvider {
        @NonNull Theme getTheme();
    }

    /**
     * Default provider that delegates to PlayerDefaults.resolveTheme with itself. initialize
     * replaces it with the caller's provider.
     */
    @NonNull public static ThemeProvider themeProvider = new ThemeProvider() {
        @NonNull
        @Override
        public Theme getTheme() {
            return PlayerDefaults.resolveTheme(this);
        }
    };

	/** Enum indicating supported color themes. */
	public enum Theme {
        AUTO,
		LIGHT,
		DARK
	}

    /**
     * onShortcutNotSupported is called when the launcher cannot pin shortcuts.
     * onShortcutAdded(false) is called for an already pinned shortcut, and onShortcutAdded(true)
     * comes from ShortcutReceiver after a successful pin.
     */
    public interface ShortcutCallback {
        void onShortcutAdded(boolean added);
        void onShortcutNotSupported();
    }

	/**
	 * The config is published to PlayerConfig.instance before its cookies are set. Since the same
	 * object is mutated afterwards, readers of instance see the cookie changes too.
	 */
	public static void initialize(@NonNull Application application, @NonNull ThemeProvider themeProvider) {
		Context context = application.getApplicationContext();
		createNotificationChannel(context);
		JallalorPlayer.themeProvider = themeProvider;

        // Sets the default folder for each download type: video goes to Downloads and audio to
        // Music.
        CoreUtils.setDefaultDirectory(application, R.string.download_path_video_key, Environment.DIRECTORY_DOWNLOADS);
        CoreUtils.setDefaultDirectory(application, R.string.download_path_audio_key, Environment.DIRECTORY_MUSIC);

		PlayerConfig playerConfig = new PlayerConfig(new OkHttpClient.Builder());
		PlayerConfig.instance = playerConfig;

        // The saved reCAPTCHA cookies are always stored under recaptcha_cookies, as an empty
        // string when none are saved.
        String recaptchaCookies = androidx.preference.PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getString(application.getApplicationContext().getString(R.string.recaptcha_cookies_key), "");
        playerConfig.cookies.put("recaptcha_cookies", recaptchaCookies);

		Context appContext = application.getApplicationContext();
		String restrictedModeKey = appContext.getString(R.string.youtube_restricted_mode_enabled);
		// With restricted mode enabled a fixed cookie is added. Otherwise it is removed, so the
		// cookies match the current preference.
		if(androidx.preference.PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(restrictedModeKey, false)){
			playerConfig.cookies.put("youtube_restricted_mode_key", "PREF=f2=8000000");
		}else playerConfig.cookies.remove("youtube_restricted_mode_key");

		// Evict every entry from the cache
		LruCache<String, AnimationValue> cache = AnimationCache.lruCache;
		synchronized (cache) {
			// A target of -1 is below any possible size, so trimming removes entries until the
			// cache is empty.
			cache.trimToSize(-1);
		}

		SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(application);
        // Both values come from stored settings, falling back to resource defaults. They are
        // replaced below by the system locale when the setting was never saved.
        Language contentLanguage = Language.fromCode(pm.getString(application.getString(R.string.content_language_key), application.getString(R.string.default_language_value)));
        ContentCountry country = new ContentCountry(pm.getString(application.getString(R.string.content_country_key), application.getString(R.string.default_country_value)));

		// Published through CoreUtils statics for the rest of the player to read.
		CoreUtils.playerConfig = playerConfig;
		CoreUtils.contentLanguage = contentLanguage;
		CoreUtils.contentCountry = country;

        // Language and country codes of the default locale, such as "en" and "US".
        String language = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        Language systemLanguage = new Language(language, countryCode);
        // The default locale stands for a language or country that the user has not chosen in
        // settings. For example "en_US" gives ContentCountry("US"), and a locale with an empty
        // country falls back to ContentCountry.DEFAULT.
        if (!pm.contains(application.getString(R.string.content_language_key))) CoreUtils.contentLanguage = systemLanguage;
        if (!pm.contains(application.getString(R.string.content_country_key))) CoreUtils.contentCountry = (systemLanguage.getCountryCode().isEmpty() ? ContentCountry.DEFAULT : new ContentCountry(systemLanguage.getCountryCode()));

		// Routes errors that RxJava cannot deliver to a no-op handler instead of letting them be
		// thrown.
		RxJavaPlugins.setErrorHandler(NoOpErrorHandler.INSTANCE);
		// Registered on the application for the life of the process, and never unregistered here.
		application.registerReceiver(new ShareReceiver(), new IntentFilter("com.ralverex.jallalor.player.action_share_url"));

		// The player's object graph, built once; view models and the media service take their
		// store, queue controller and notification manager from it.
		client = new AppComponent(new AppModule(application), null);
	}

	@SuppressLint("ObsoleteSdkInt")
	public static void addLauncherShortcut(Context context, @NonNull ShortcutReceiver shortcutReceiver) {
		// Without pin support the listener hears of it and no request is made.
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            shortcutReceiver.listener.onShortcutNotSupported();
		} else {
			// A fixed id, so there is only one shortcut. It is also used to detect a shortcut that
			// is already pinned.
			String id = "#1";

			Integer name = R.string.player_title;
			Intent intent = new Intent(context, MainPlayerActivity.class).setAction(Intent.ACTION_MAIN);

			Integer icon = R.drawable.ic_player;
			// Stays empty below API 25, so the duplicate check below finds nothing there.
			List<ShortcutInfo> shortcuts = Collections.emptyList();

			// API 30 and up lists pinned shortcuts with FLAG_MATCH_PINNED, and API 25 to 29 uses
			// getPinnedShortcuts.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
				shortcuts = shortcutManager.getShortcuts(ShortcutManager.FLAG_MATCH_PINNED);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
				List<ShortcutInfo> activeShortcuts = new ArrayList<>();
				activeShortcuts.addAll(shortcutManager.getPinnedShortcuts());
				shortcuts = activeShortcuts;
			}

			// When a shortcut with the same id is already pinned, the listener gets false and no
			// new pin request is sent.
			for (ShortcutInfo shortcutInfo : shortcuts) {
				if (id.equals(shortcutInfo.getId())) {
                    shortcutReceiver.listener.onShortcutAdded(false);
					return;
				}
			}

			// Holds exactly one intent. A label resource that resolves to an empty string throws
			// before any request is made.
			Intent[] intents = { intent };
			CharSequence cSequence = context.getString(name);
            IconCompat icon2 = IconCompat.createWithResource(context, icon);
            if (TextUtils.isEmpty(cSequence)) {
				throw new IllegalArgumentException("Shortcut must have a non-empty label");
			} else if (intents.length == 0) {
				throw new IllegalArgumentException("Shortcut must have an intent");
			} else {
				// This action matches the IntentFilter that ShortcutReceiver is registered with.
				// The receiver does not read the duplicate extra.
				Intent callbackIntent = new Intent("general.intent.action.SHORTCUT_ADDED");
				callbackIntent.putExtra("duplicate", false);

				// Wraps the callback broadcast so the launcher can fire it when the pin succeeds.
				PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, callbackIntent, 0);

                try {
                    // A registration failure is only printed. The pin request still goes ahead,
                    // but no callback will reach the listener.
                    context.registerReceiver(shortcutReceiver, new IntentFilter("general.intent.action.SHORTCUT_ADDED"));
                } catch (Exception e){
                    e.printStackTrace();
                }

                IntentSender intentSender = successCallback.getIntentSender();

                // API 26 and up pin through ShortcutManager. Older versions fall back to the
                // launcher's INSTALL_SHORTCUT broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                            .setShortLabel(cSequence)
                            .setIntents(intents)
                            .setIcon(icon2.toIcon(context))
                            .setRank(0);
                    // API 29 and up set long-lived directly. Earlier versions store the same flag
                    // in extras under extraLongLived.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        builder.setLongLived(false);
                    } else {
                        PersistableBundle extras = new PersistableBundle();
                        extras.putBoolean("extraLongLived", false);
                        builder.setExtras(extras);
                    }
                    ShortcutInfo shortcutInfo = builder.build();

                    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                    // On success the launcher sends intentSender, which delivers the broadcast to
                    // ShortcutReceiver.
                    shortcutManager.requestPinShortcut(shortcutInfo, intentSender);
				} else if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    // The legacy extras carry the last intent in the array (its only one) and the
                    // label as a plain string.
                    Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                            .putExtra("android.intent.extra.shortcut.INTENT", intents[intents.length - 1])
                            .putExtra("android.intent.extra.shortcut.NAME", cSequence.toString());
                    icon2.checkResource(context);
                    // Type 1 passes the bitmap as is, type 5 passes it through the legacy
                    // adaptive-icon conversion (getBitmap does it), and type 2 sends a resource
                    // reference from the icon's package. Every
                    // other type throws.
                    switch (icon2.mType) {
                        case 1:
                            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon2.getBitmap());
                            break;
                        case 5:
                            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon2.getBitmap());
                            break;
                        case 2:
                            try {
                                // A resource icon is resolved against a context for the icon's own
                                // package. A missing package becomes an IllegalArgumentException.
                                Context createPackageContext = context.createPackageContext(icon2.getResPackage(), 0);
                                shortcutIntent.putExtra(
                                        "android.intent.extra.shortcut.ICON_RESOURCE",
                                        Intent.ShortcutIconResource.fromContext(createPackageContext, icon2.mInt1));
                                break;
                            } catch (PackageManager.NameNotFoundException e) {
                                throw new IllegalArgumentException("Can't find package " + icon2.getResPackage(), e);
                            }
                        default:
                            throw new IllegalArgumentException("Icon type not supported for intent shortcuts");
                    }
                    // With a sender, an ordered broadcast is used so that a receiver that sends
                    // that sender runs as the final receiver.
                    if (intentSender == null) {
                        context.sendBroadcast(shortcutIntent);
                    } else {
                        context.sendOrderedBroadcast(shortcutIntent, null, new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context receiverContext, Intent result) {
                                try {
                                    // A failed send is ignored, and the listener is then never
                                    // told of the shortcut.
                                    intentSender.sendIntent(receiverContext, 0, null, null, null);
                                } catch (IntentSender.SendIntentException ignored) {
                                }
                            }
                        }, null, -1, null, null);
                    }
                }
            }
		}
	}

	/** Creates a notification channel but only on android APIs 26+. */
	private static void createNotificationChannel(@NonNull Context context) {
		// Below API 26 no channel is created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = context.getString(R.string.notification_channel_id);
			String name = context.getString(R.string.notification_channel_name);
			String description = context.getString(R.string.notification_channel_description);
			// IMPORTANCE_LOW shows the player's notifications without sound.
			NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
			channel.setDescription(description);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
				manager.createNotificationChannel(channel);
			} else {
                new Exception("Cannot get NotificationManager. Notification Channel for JallalorPlayer not created.");
			}
		}
	}
}
