/*
 * Pairs every constant with a fixed class-name substring through its private constructor;
 * getClassNamePart is the only way to read it.
 */
package app.notify.scan;

/**
 * Ad networks that AdModuleScanner looks for. Each one names a part of a class name: a component
 * whose fully qualified class name contains that part is counted as that network's SDK. The name
 * of the constant is what the list shows and searches for.
 */
public enum AdNetwork {
    TAd("com.skplanet.tad"),
    Adam("net.daum.adam"),
    AdMob("com.google.ads"),
    AdMobService("com.google.android.gms.ads"),
    /**
     * Some parts are bare words with no package dots, so a containment match finds them anywhere
     * in a fully qualified class name.
     */
    Dawin("dawin"),
    InMobi("com.inmobi"),
    Adlib("com.mocoplex.adlib"),
    AppLift("com.applift"),
    TapJoy("com.tapjoy"),
    MillennialMedia("com.millennialmedia"),
    AppFlood("com.appflood"),
    MoPub("com.mopub"),
    ShallWeAd("shallwead"),
    Mojise("mojise"),
    AirPush("com.airpush"),
    LeadBolt("com.Leadbolt"),
    Moolah("moolah"),
    SendDroid("senddroid"),
    AppLovin("com.applovin"),
    Appboy("com.appboy"),
    Amazon("com.amazon.device.ads");

    private final String classNamePart;

    AdNetwork(String classNamePart) {
        this.classNamePart = classNamePart;
    }

    public String getClassNamePart() {
        return classNamePart;
    }
}
